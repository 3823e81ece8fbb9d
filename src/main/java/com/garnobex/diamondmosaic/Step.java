/*
 * Runs one tick of the app: it resets the click zone, advances the clocks and restarts music once
 * the post-track delay runs out. It then hands control to the menu, game or loading step, chosen
 * by appMode and gameMode.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;

import java.util.TimerTask;

public class Step {
	
	public GameStep gameStep = new GameStep();
   public MenuStep menuStep = new MenuStep();
   public LoadingStep loadingStep = new LoadingStep();
   
   public void next(Main main, TimerTask task, Context context, 
    		Game game, Control control, Loader loader, Sound sound) {
    	game.clickZone.reset(control);
    	game.idle1 = game.idle;
    	game.idle = true;
    	// Keeps the float clock below 65536, e.g. 65535.5 plus a step of 1 gives 0.5.
    	if ((game.time += game.step) >= 65536.0f) game.time -= 65536.0f;
    	if (game.sound.musicEnable) {
    		if (game.musicComplete) {
    			if ((game.musicDelay -= game.step) <= 0) {
    				game.musicComplete = false;
    				game.sound.loadNextMusic(context, game);
    			}
    		}
    	}
    	
    	game.intTime = (game.intTime + 1) % 65536;
    	if (game.appMode == 3) {
    		int absGameMode = Math.abs(game.gameMode);
    		// Modes at or beyond ±100 run the menu step; below that, only ±1 runs the game step,
    		// and ads advance only in appMode 3.
    		if ((game.gameMode >= 100) || (game.gameMode <= -100)) {
    			menuStep.next(main, context, game, loader, control);
    		} else {
    			if (absGameMode == 1) {
    				gameStep.next(context, game, loader, control);
    			}
    		}
    		game.ads.next(context, game.step);
    		
    	} else  if ((game.appMode == 1) 
    			|| (game.appMode == -1) 
    			|| (game.appMode == 2)
    			|| (game.appMode == -2)) {
    		
    		 loadingStep.next(context, game, loader, control);
    	}
    }
}
