/*
 * Holds the game's audio state: short effects go through a SoundPool and one background track
 * through a MediaPlayer. reinitSound builds the pool and loads every effect, clearGlobalSounds
 * frees it, and play clamps the volume before firing an effect. playMusic creates a player for a
 * track index or resumes the current one. When a track ends, its listener flags the Game, and the
 * step loop later calls loadNextMusic, which plays game.musicIndex and then advances it.
 */
package com.garnobex.diamondmosaic;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class Sound {
	
	public static int[] musicResId = {
		R.raw.music0,
		R.raw.music1,
		R.raw.music2,
		R.raw.music3
		};
	
	public static int MUSIC_MENU = 3;
	public static float MAX_VOLUME = 0.99f;
	public static float HIGH_VOLUME = 0.667f;
	public static float MED_VOLUME = 0.333f;
	public static float LOW_VOLUME = 0.333f;
	public static float CLICK_VOLUME = 0.333f;
	public static float MUSIC_VOLUME = 0.99f;
	
	public SoundPool soundPool;
	public boolean soundEnable = true;
	public boolean musicEnable = true;
	public int sndNo, sndClick;
	public int sndRotateRight, sndRotateLeft, sndLevelComplete, sndSolve;
	public int sndPutDiamond, sndGetDiamond, sndReturnDiamond;
	public MediaPlayer mediaPlayer = null;
	/**
	 * Index into musicResId of the track held by mediaPlayer; -1 means none, so the next playMusic
	 * call always builds a new player.
	 */
	public int cashedMusicIndex = -1;
	public boolean isMusicPlaying = false;
	
	/**
	 * Builds the pool only when none exists, so repeat calls reload nothing; after
	 * clearGlobalSounds has nulled the pool, the next call creates and loads it afresh.
	 */
	public void reinitSound(Context context) {
		if (!soundEnable) return;
		
		if (soundPool == null) {
			soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
			loadGlobalSounds(context);
		}
	}
	
	public void clearGlobalSounds() {
		if (soundPool != null) {
			soundPool.release();
			soundPool = null;
		}
	}
	
	/**
	 * Needs soundPool to be non-null; each load returns the id that play later takes as its sound
	 * argument.
	 */
	public void loadGlobalSounds(Context context) {
		sndClick = soundPool.load(context, R.raw.click, 1);
    	sndNo = soundPool.load(context, R.raw.no, 1);
    	sndRotateLeft = soundPool.load(context, R.raw.rotate2, 1);
    	sndRotateRight = soundPool.load(context, R.raw.rotate1, 1);
    	sndLevelComplete = soundPool.load(context, R.raw.win, 1);
    	sndSolve = soundPool.load(context, R.raw.solve, 1);
    	sndReturnDiamond = soundPool.load(context, R.raw.retur, 1);
    	sndGetDiamond = soundPool.load(context, R.raw.get, 1);
    	sndPutDiamond = soundPool.load(context, R.raw.put, 1);
	}
	
	public Sound(Context context) {
	}
	
	public void play(int sound, float volume){
		if (soundEnable) {
			if (soundPool != null) {
				// Clamps the volume to the range 0 to MAX_VOLUME, e.g. 1.5 becomes 0.99 and -0.2
				// becomes 0.
				if (volume > MAX_VOLUME) {
					volume = MAX_VOLUME;
				} else if (volume < 0) {
					volume = 0;
				}
				soundPool.play(sound, volume, volume, 1, 0, 1);
			}
		}
	}

	public void playClick() {
		play(sndClick, CLICK_VOLUME);
	}
	
	public void playNo() {
		play(sndNo, HIGH_VOLUME);
    }
	
	public void playMusic(Context context, final Game game, int cashedIndex) {
		if (!musicEnable) return;
		
		// A different index replaces the player; the same index only resumes a player that is
		// paused.
		if (cashedIndex != cashedMusicIndex) {
			if (isMusicPlaying) {
				stopMusic();
			}
			mediaPlayer = MediaPlayer.create(context, musicResId[cashedIndex]);
			if (mediaPlayer != null) {
				game.musicComplete = false;
				cashedMusicIndex = cashedIndex;
				mediaPlayer.setVolume(MUSIC_VOLUME, MUSIC_VOLUME);
				mediaPlayer.setLooping(false);
				mediaPlayer.start();
				
				// On completion the Game gets musicComplete and a delay of 100, which Step.next
				// counts down before it starts the next track.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						game.musicComplete = true;
						game.musicDelay = 100;
					}
				});	
				isMusicPlaying = true;
			}
		} else {
			if (mediaPlayer != null) {
				if (!isMusicPlaying) {
					mediaPlayer.start();
					isMusicPlaying = true;
				}
			}
		}
	}
	
	public void stopMusic() {
		if (!musicEnable) return;
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
			// Resetting the index makes the next playMusic call build a fresh player, even for the
			// same track.
			cashedMusicIndex = -1;
			isMusicPlaying = false;
		}
	}
	
	public void loadNextMusic(Context context, Game game) {
    	playMusic(context, game, game.musicIndex);
		// Wraps at 4, the number of entries in musicResId, so 3 becomes 0.
		game.musicIndex = (game.musicIndex + 1) % 4;
    }
}
