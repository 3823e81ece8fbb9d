/*
 * Wraps the game's drawing view in a layout with a banner strip and rotates a clickable in-house
 * banner inside that strip. initMainView must run first, because it creates the handler, adBox and
 * leftAdBanner that the other methods use. Each frame, next counts down a timer. Every 1000 units
 * of step it asks yandexAd for a banner and, once banner_load_failed is set, moves leftAdBanner on
 * to the next app from myAds. Clicking the banner opens its URL, or switches the Game to an error
 * mode when there is no network or the launch fails.
 */
package com.garnobex.diamondmosaic.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garnobex.diamondmosaic.Game;
import com.garnobex.diamondmosaic.Graphics;
import com.garnobex.diamondmosaic.Main;

import java.io.InputStream;

public class Ads {
	
	public boolean adsEnabled;
	
	public int bannerHeight;
	public int graphicsHeight;
	public int adsPosition;
	public RelativeLayout screen, adBox;
	public RelativeLayout leftAdBanner;
	public YandexAd yandexAd = null;
	public MyAds myAds = null;
	public Handler handler;
	
	public int leftBannerImageIndex;
	public float leftBannerTime;
	public String leftBannerUrl;
	public int rightBannerImageIndex;
	public boolean rightBannerEnabled;
	public float rightBannerTime;
	
	public static final int[] RIGHT_BANNERS = {
		0,0
	};
	
	public boolean banner_load_failed;
	
	public Ads(Context context, int adsPosition, boolean rightBannerEnabled, 
			boolean test) {
		this.myAds = new MyAds(context, "diamond mosaic", "any",
			   0, 1, 9, 3);
		this.adsEnabled = true;
		
		this.adsPosition = adsPosition;
		this.rightBannerEnabled = rightBannerEnabled;
		this.graphicsHeight = 0;
		
		this.leftBannerUrl = "";
		this.banner_load_failed = false;
		
		this.yandexAd = new YandexAd(this);
		
		double rand = Math.random();
		// Gives a value from -1 to size-2; loadNextLeftBanner adds 1 before use, so the first
		// banner shown is any of 0 to size-1.
		this.leftBannerImageIndex = (int)(rand * myAds.apps.getSize()) - 1;
		
		// With the two-entry table this starts at 1.
		this.rightBannerImageIndex = Ads.RIGHT_BANNERS.length - 1;
		
		this.leftBannerTime = 0.0f;
		this.rightBannerTime = 0.0f;
	}
	
	
	public final void setViewPosition(View view, int gravity, int vPos) {
		RelativeLayout.LayoutParams params = 
				(RelativeLayout.LayoutParams)view.getLayoutParams();
	    params.setMargins(0, vPos, 0, 0);
	    view.setLayoutParams(params);
	}
	
	public View initMainView(final Context context, Graphics graphics, 
			final Game game, final Main main) {
		
		if (!this.adsEnabled) return graphics;
		
		this.handler = new Handler();
		// Converts 50 dp to pixels, rounding down for the graphics split and rounding up for
		// adBox: at dpi 213, bannerHeight is 10650/160 = 66 and adBoxHeight is 10809/160 = 67.
		bannerHeight = (50 * game.dpi) / 160;
		int adBoxHeight = ((50 * game.dpi + 159) / 160);	
		// The graphics view gets the screen height less the banner, so the two do not overlap.
		graphicsHeight = game.realScreenHeight - bannerHeight;
		
		screen = new RelativeLayout(context);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				ViewGroup.LayoutParams.FILL_PARENT);
		screen.setLayoutParams(params);
		screen.setBackgroundColor(Color.rgb(255, 255, 255));
		
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				graphicsHeight);
		graphics.setLayoutParams(params);
		// position 0: banner on top, so the graphics view is shifted down
		if (adsPosition == 0) {
			setViewPosition(graphics, adsPosition, bannerHeight);
		}
		screen.addView(graphics);
		
		adBox = new RelativeLayout(context);
		params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, 
				adBoxHeight);
		adBox.setLayoutParams(params);
		adBox.setBackgroundColor(Color.rgb(255, 255, 255));
		adBox.setGravity(Gravity.CENTER_HORIZONTAL);
		screen.addView(adBox);
		
		params = (RelativeLayout.LayoutParams)adBox.getLayoutParams();
		
		if (adsPosition == 0) {
			params.addRule(RelativeLayout.ALIGN_TOP);
		} else {
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
	    adBox.setLayoutParams(params);
		
		// The banner is 320 dp wide and bannerHeight tall, and is centred in adBox.
		params = new RelativeLayout.LayoutParams(
				(320 * game.dpi) / 160, 
				bannerHeight);
		leftAdBanner = new RelativeLayout(context);
		leftAdBanner.setLayoutParams(params);
		
		leftAdBanner.setOnClickListener(new View.OnClickListener() {
			@Override
            public void onClick(View v) {
            	// Clicks act only in appMode 3 and only once a banner index has been chosen.
            	if (game.appMode == 3) {
            		if (leftBannerImageIndex >= 0) {
            			game.sound.playClick();
                   	 	// Without a network, the no sound plays and the network error mode opens;
                   	 	// if the activity cannot start, the market error mode opens instead.
                   	 	if (isInternetConnectionEnabled(context)) {
                   	 		try {
                   	 			context.startActivity(new Intent(
            		                   Intent.ACTION_VIEW, Uri.parse(leftBannerUrl)));
                   	 		} catch (Exception e) {
                   	 			game.sound.playNo();
                   	 			showMarketErrorDialog(game);
                   	 		}
                   	 	} else {
                   	 		game.sound.playNo();
                   	 		showNetworkErrorDialog(game);
                   			
                   	 	}
            		}
            	}
            }
        });
		
		
		adBox.addView(leftAdBanner);
		return screen;
	}
	
	public void initAllAds(Context context, Game game) {
		if (!this.adsEnabled) return;
		if (yandexAd != null) {
			yandexAd.init(context, adBox);
		}
	}
	
	public void setBlackColor() {
		// The ready flag is set even when ads are disabled; the colour change is posted to the
		// handler made in initMainView.
		myAds.adsReadyForShow = true;
		if (!this.adsEnabled) return;
		
		try {
			handler.post(new Runnable() {
	             public void run() {
	            	 try {
	            		 adBox.setBackgroundColor(Color.rgb(0, 0, 0));
		            	 screen.setBackgroundColor(Color.rgb(0, 0, 0));
	   		    	} catch (Exception e) {};
	             }
	         });
		} catch (Exception e) {};
	}
	
		
	static public boolean isInternetConnectionEnabled(Context context) {
	    ConnectivityManager cm = (ConnectivityManager)context.getSystemService(
	    		Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // Reports only whether an active network exists.
	    return netInfo != null;
	}
	
	
	
	public void loadNextLeftBanner(final Context context) {
		if (leftAdBanner == null) return;
		if (this.myAds == null) return;
		
		// Wraps around the app list, e.g. with 5 apps index 4 becomes 0.
		this.leftBannerImageIndex = (this.leftBannerImageIndex + 1) 
				% this.myAds.apps.getSize();
		this.leftBannerUrl = this.myAds
				.apps.getApp(this.leftBannerImageIndex).url;
	
			try {
				handler.post(new Runnable() {
		             public void run() {
		            	 if (leftBannerImageIndex >= 0) {
		            		 // downloaded banner first, bundled asset as fallback
		     				try {
		     					Drawable d = null;
		     					// The file name is flat_ plus the density prefix plus the app's
		     					// image name, first from app storage and then under moregames/ in
		     					// the assets.
		     					String densityPrefix = MyAds.DENSITY_PREFIX_FOR_IMAGES[myAds.flatBannersDensity];
			    		  		InputStream is = context.openFileInput("flat_" + densityPrefix 
		   		    				+ myAds.apps.getApp(leftBannerImageIndex).image);
			    		  		d = Drawable.createFromStream(is, "");
			    		  		leftAdBanner.setBackgroundDrawable(d);
			    		  		is.close();
		   		    	
		     				} catch (Exception e) {
		     					try {
		     						Drawable d = null;
		     						String densityPrefix = MyAds.DENSITY_PREFIX_FOR_IMAGES[myAds.flatBannersDensity];
		    		  		    	InputStream anis = context.getAssets().open("moregames/flat_" + densityPrefix 
		   		    					+ myAds.apps.getApp(leftBannerImageIndex).image);
		    		  		    	d = Drawable.createFromStream(anis, "");
		    		  		    	leftAdBanner.setBackgroundDrawable(d);
		    		  		    	anis.close();
		     					} catch (Exception e2) {};
		     				}
		            	 }
		             }
		         });
			} catch (Exception e) {};
		
	}
	
	public void next(Context context, float step) {
		if (!this.adsEnabled) return;
		
		// Subtracts the step and adds 1000 back once the timer reaches zero, so any overshoot
		// carries into the next period.
		if ((this.leftBannerTime -= step) <= 0.0f) {
			this.leftBannerTime += 1000.0f;
			// Banner rotation starts only after onFailedLoadBanner has set the flag.
			if (this.banner_load_failed) {
				this.loadNextLeftBanner(context);
			}
			if (this.yandexAd != null) {
				yandexAd.manuallyLoadBanner();
			}
		}
	}
	
	public void showNetworkErrorDialog(Game game) {
		// While the mode is 106 or 108 nothing changes; otherwise the current mode is saved in
		// savedGameMode before switching to -106.
		if ((game.gameMode != 106) && (game.gameMode != 108)) {
			game.savedGameMode = game.gameMode;
			game.switchGameMode(null, -106);
		}
	}
	
	public void showMarketErrorDialog(Game game) {
		if ((game.gameMode != 108) && (game.gameMode != 106)) {
			game.savedGameMode = game.gameMode;
			game.switchGameMode(null, -108);
		}
	}
	
	public void onFailedLoadBanner(Context context) {
		// Only the first failure triggers an immediate load; later rotation is left to next.
		if (!banner_load_failed) {
			loadNextLeftBanner(context);
			banner_load_failed = true;
		}
	}
	
}
