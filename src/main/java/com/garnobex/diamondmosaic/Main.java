/*
 * An activity that builds the game objects, feeds touch and key events into Control, and drives
 * the game from a 16 ms Timer. onResumeGame puts appMode into a loading state and schedules one
 * task. Each tick measures elapsed time as game.step, reads input under a lock on the activity,
 * advances Step and requests a redraw. onPause only sets isPaused; the next tick then frees
 * graphics and sounds on the timer thread and cancels itself.
 */
package com.garnobex.diamondmosaic;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.garnobex.diamondmosaic.ads.Ads;

import java.util.Timer;
import java.util.TimerTask;

public class Main extends Activity
{
	public Game game;
	public Loader loader;
	
	public Context context;
	public Graphics graphics;
	public Step step;
	public Control control;
	public Sound sound;
	
	public Timer timer;
	public TimerTask task;
	
	public boolean hardwareAccelerator;
	public Ads ads;
	
	public long t1,t2;
	public boolean timerCancelled;
	public boolean screenshotPause;
	public boolean isPaused;
	
	
	/**
	 * Resources are not freed here but by the timer task's next tick, once it sees isPaused.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		onPauseGame();
	}
	
	
	
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (timer!=null) timer.cancel();
		// drop references only once the timer task has released all resources
		if (timerCancelled)
		{
			graphics=null;
			step=null;
			control=null;
			sound=null;
			game=null;
			loader=null;
		}
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN | 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN | 
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				);
	
		context = this;
		
		
		// Read in the tick to choose between postInvalidate and drawing directly through
		// redrawView.
		hardwareAccelerator=true;
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
				WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
				);
		
		try
		{
			// A failure to raise the thread priority is ignored.
			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		} 
		catch (Exception e)
		{
		}
		
		graphics=new Graphics(this); // zaciatok initu
		
		ads = new Ads(context,0,false,true);
		
		step = new Step();
		control = new Control();
		sound = new Sound(this); 
		game = new Game(this,control,sound,graphics,ads); 
		
		// Loader needs game, so it is created after Game and attached to it afterwards.
		loader=new Loader(graphics, sound, game);
		
		game.loader=loader;   // loader zo startu nie je v game
		graphics.setGlobal( game, control);
		
		loader.loadGameOptions(context);
		loader.loadGameStatus(context);
		
		game.setLanguage(this);
		
		setContentView(ads.initMainView(context,graphics,game,this));
		
		// The task is scheduled in onResumeGame, which the activity lifecycle runs after onCreate.
		timer = new Timer();
		
		isPaused=false;
	}
	
	
	@Override
	public void onResume()
	{
		super.onResume();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		onResumeGame();	
	}
	
	
	public void onResumeGame()
	{
        isPaused=false;

		// App mode 101 ends the activity instead of resuming.
		if (game.appMode==101)
		{
			finish();
			return;
		}
		
		control.resetControl();

		screenshotPause=false;
		graphics.drawComplete = true;

		// Modes 100, 1 and -1 restart the first loading phase from zero; any other mode, such as 3
		// mid-game, becomes -2, the shorter second phase that reloads global resources.
		if (game.appMode == 100 || game.appMode == 1 || game.appMode == -1) game.appMode = -1;
		else game.appMode = -2;
		
		// Resets the reference time, so the first step counts from resume and not from before the
		// pause.
		t1 = System.currentTimeMillis();
		
		
		timerCancelled=false;
		
		// A task that has not yet seen the pause flag stops here, so only one task steps the game.
		if (task != null) task.cancel();

		timer.schedule(task = new TimerTask()
		{
			@Override
			public void run()
			{
				// Skips ticks while a frame is still pending, unless paused, as a paused view may
				// never draw it; onResumeGame sets the flag so the first tick runs.
				if (!graphics.drawComplete && !isPaused) return;

				// t2 keeps the previous tick time, so t1-t2 is the real gap between ticks.
				t2 = t1;
				t1 = System.currentTimeMillis();


				// The sleep blocks the timer thread for 2 s, and the next tick's step is then
				// clamped to 2.
				if (screenshotPause)
				{
					screenshotPause=false;
					try
					{
						Thread.sleep(2000);
					}
					catch (InterruptedException e)
					{
					}
				}

				if (isPaused)
				{
					loader.clearOtherGraphics();
					loader.clearGlobalGraphics();
					loader.clearLocalGraphics();
					loader.clearBasicGraphics();
					loader.clearSecondBasicGraphics();

					sound.stopMusic();
					sound.clearGlobalSounds();		

					this.cancel();
					
					timerCancelled=true;
				}
				else
				{
					// Shifts a four-deep history of past steps before the new one is stored.
					game.step4=game.step3;
					game.step3=game.step2;
					game.step2=game.step1;
					game.step1=game.step;
	
					// Step is measured in units of 50 ms: a 16 ms gap gives 0.32, and a 100 ms gap
					// gives 2.
					game.step = (t1-t2)/50f;    // 50ms je krok pri 20fps
	
					game.fps3=game.fps2;
					game.fps2=game.fps1;
					
					// A step of 0.32 gives 62.5 fps. When two ticks share a millisecond, step is 0
					// and fps1 keeps its previous value.
					if (game.step>0) game.fps1 = 20/game.step;
					
					game.fps=(game.fps1 + game.fps2 + game.fps3)/3f;  // priemerovane fps pre plynulost
					
				    // Clamping after the fps calculation lets fps reflect the real gap, while the
				    // game advances at most 2 steps (100 ms) per tick.
				    if (game.step > 2) game.step = 2;  
	                if (game.step < 0) game.step = 0;

	                // Input is processed only after an event set nextCalc, or while a release is
	                // still pending. The lock keeps touch and key events out while it is read.
	                if (control.nextCalc || control.mouseMode==Control.MOUSE_UP) synchronized (context)
					{
	                	control.nextCalc=false;
	                	control.getMouse(game.step);
					}

	                step.next((Main)context, this, context, game,control,loader,sound);

					// drawComplete is cleared here. While it stays false, every tick returns early
					// unless paused, so at most one frame is pending. A tick that set switchMode
					// draws nothing.
					if (!game.switchMode && (game.idle==false || game.idle1==false) && game.gameMode>=0  && graphics.drawComplete)
					{
						graphics.drawComplete=false;
						if (hardwareAccelerator) 
						{
							graphics.postInvalidate();
						}
						else 
						{
	                    	graphics.redrawView(game,control);
	                    }
					}
					
					// Once a release has been processed, the selected zone is cleared for the next
					// touch.
					if (control.mouseMode==Control.MOUSE_UP) game.clickZone.startSelectedId = -1; 
					// Cleared at the end, so switchMode suppresses drawing for only the tick in
					// which it was set.
					game.switchMode=false;
				}
			}

		}, 0, 16);
		
	}
	
	public void onPauseGame()
	{
		
		sound.stopMusic();
		
		isPaused=true;
	}
	
	/**
	 * Back and menu presses are consumed here and acted on at key release.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_MENU)
	    {
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Synchronized on the activity, the same lock the tick holds while reading input.
	 */
	public synchronized boolean onKeyUp(int keyCode, KeyEvent event)
	{
	    if (control == null) return super.onKeyUp(keyCode, event);
	    if (keyCode == KeyEvent.KEYCODE_BACK)
	    {
	        control._keyBack = true;
	        control.nextCalc = true;
	        return true;
	    }
	    if (keyCode == KeyEvent.KEYCODE_MENU)
	    {
	        control._keyMenu = true;
	        control.nextCalc = true;
	        return true;
	    }
	    return super.onKeyUp(keyCode, event);
	}

	
	/**
	 * Returns false after recording the touch, whatever the superclass returned.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		super.onTouchEvent(event);

		checkClick(event);
		return false;
	}
	
	
	/**
	 * Converts screen coordinates to the game's 60-unit scale. For example, x 240 at zoom 120
	 * gives 240*60/120 = 120. A top banner's height is subtracted from y first.
	 */
	public final synchronized void checkClick(MotionEvent event)
	{
		if (control == null) return;

		int offsetHeight = 0;
		
		/*************** ADS *****************/
		if (ads.adsEnabled && ads.adsPosition==0)
		{
			offsetHeight = ads.bannerHeight;
		}
		/***************  ADS ****************/
		
		float x1 = event.getX()*60/game.zoom;
		float y1 = (event.getY()-offsetHeight)*60/game.zoom;
		
		
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			// A move is recorded only while nextTouchEvents is set, while a press or release is
			// always recorded. Every recorded event clears the flag and sets nextCalc for the
			// tick.
			if (control.nextTouchEvents)
			{
				control._mouseMode = Control.MOUSE_MOVE;
				control._mouseDX = x1-control._mouseX;
				control._mouseDY = y1-control._mouseY;
				control._mouseX = x1;
				control._mouseY = y1;
				control.nextTouchEvents = false;
				control.nextCalc = true;
			}
		}
		
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			control._mouseMode = Control.MOUSE_UP;
			// The deltas measure from the last recorded position, which may be the press point if
			// no move was recorded.
			control._mouseDX = x1-control._mouseX;
			control._mouseDY = y1-control._mouseY;
			control._mouseX = x1;
			control._mouseY = y1;
			control.nextTouchEvents = false;
			control.nextCalc = true;
			
			
		}
		
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			control._mouseMode = Control.MOUSE_DOWN;
			control._mouseX = x1;
			control._mouseY = y1;
			
			
			// The start point stays fixed for the whole drag while _mouseX and _mouseY follow the
			// finger.
			control._mouseStartX = x1;
			control._mouseStartY = y1;
			control._mouseDX = 0;
			control._mouseDY = 0;
			
			control.nextTouchEvents = false;
			control.nextCalc = true;
		}
	}
	
	/**
	 * Ends the activity; onPause and onDestroy then run through the usual lifecycle.
	 */
	public void exit()
	{
		finish();
	}
}
