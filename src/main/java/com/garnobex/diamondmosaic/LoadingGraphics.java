/*
 * Draws the loading screens each frame: in app mode 1, a white background with a centred logo
 * bitmap that fades in and out over the loading progress; in app mode 2, a plain dark blue fill.
 */
package com.garnobex.diamondmosaic;

import android.graphics.Canvas;
import android.graphics.Color;

public class LoadingGraphics
{
	public void draw(Graphics graphics, Game game, Canvas canvas)
	{
		if (game.appMode == 1)
		{
			canvas.drawColor(Color.rgb(255, 255, 255));
			
			// The alpha ramps up over the first LOADING_PROGRESS_ALPHA of progress and down over
			// the last. For example, progress at half of LOADING_PROGRESS_ALPHA gives
			// (int)(0.5*255) = 127.
			if (game.loadingProgress < Game.LOADING_PROGRESS_ALPHA)
			{
				graphics.alphaPaint.setAlpha((int)(game.loadingProgress*255/Game.LOADING_PROGRESS_ALPHA));
			}
			else if (game.loadingProgress > Game.LOADING_PROGRESS_END-Game.LOADING_PROGRESS_ALPHA)
			{
				graphics.alphaPaint.setAlpha((int)((Game.LOADING_PROGRESS_END-game.loadingProgress)*255/Game.LOADING_PROGRESS_ALPHA));
			}
			else
			{
				graphics.alphaPaint.setAlpha(255);
			}
			
			/******************* ADS ********************/
			int offsetHeight = 0;
			if (game.ads.adsEnabled && game.ads.adsPosition==0)
			{
				// The banner height is in touch-coordinate units, and is scaled by 60/zoom like
				// the touch input in Main, so the logo centres in the area below a top banner.
				offsetHeight = game.ads.bannerHeight * 60 / game.zoom;
			}
			/*******************  ADS ********************/
			
			graphics.drawBitmap(canvas, graphics.garnobex, game.screenWidth/2, (game.screenHeight-offsetHeight)/2, graphics.alphaPaint, 4);
		}
		else if (game.appMode == 2)
		{
			canvas.drawColor(Color.rgb(0, 30, 60));
		}
	}
}
