/*
 * Advances the loading phases on each call. A negative app mode marks a phase to restart: -1 or -2
 * resets progress, loads that phase's basic graphics and becomes 1 or 2. Phase 1 runs on progress:
 * global resources load once past LOADING_PROGRESS_LOAD, and the phase ends at
 * LOADING_PROGRESS_END. Phase 2 loads global resources on one call and leaves on the next. Both
 * phases end by freeing their loading graphics, setting switchMode, entering app mode 3 and
 * loading the next music.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;

public class LoadingStep
{
	public void next(Context context, Game game, Loader loader, Control ctrl)
	{
		
		if (game.appMode == 2 || game.appMode == -2)
		{
			game.idle = false;
			if (game.appMode == -2)
			{
				game.appMode = 2;
				game.globalResourcesLoaded = false;
				loader.loadSecondBasicGraphics(context);
				
				game.loadingProgress = 0f;
			}
			else
			{
				// The flag splits mode 2 into two calls, so a tick passes between loading the
				// global graphics and switching mode.
				if (game.globalResourcesLoaded)
				{
					loader.clearSecondBasicGraphics();
					
					game.switchMode = true;
					game.appMode = 3;
					// Keeps the magnitude but forces it non-positive (5 becomes -5, and -5 stays
					// -5). Main only requests drawing while gameMode >= 0.
					game.gameMode = -Math.abs(game.gameMode);
					
	
					game.sound.loadNextMusic(context, game);
				}
				else
				{
					loader.loadGlobalGraphics(context);
					game.globalResourcesLoaded = true;
					
					game.sound.reinitSound(context);
				}
			}
		}
		else if (game.appMode == 1 || game.appMode == -1)
		{
			game.idle = false;
			if (game.appMode == -1)
			{
				game.appMode = 1;
				game.loadingProgress = 0f;
				game.globalResourcesLoaded = false;
				loader.loadBasicGraphics(context);
			}
			
			if (game.appMode == 1)
			{
				// Main clamps game.step to 0..2, so at a steady 50 ms per tick progress grows by 1
				// each call.
				game.loadingProgress += game.step;
				
				if (game.globalResourcesLoaded == false && game.loadingProgress >= Game.LOADING_PROGRESS_LOAD)
				{
					loader.loadGlobalGraphics(context);
					game.globalResourcesLoaded = true;
					
					game.sound.reinitSound(context);
				}
				
				// Only this first-start path sets gameMode to -100 and initializes consent and
				// ads.
				if (game.loadingProgress >= Game.LOADING_PROGRESS_END)
				{
					loader.clearBasicGraphics();
					
					game.switchMode = true;
					game.appMode = 3;
					game.gameMode = -100;
					
					game.sound.loadNextMusic(context, game);
					
					/******************* ADS ********************/
					game.ads.setBlackColor();
					GDPR.checkGDPR(context, game);
					game.ads.initAllAds(context, game);
					/*******************  ADS ********************/
				}
			}
		}
		
	}
}
