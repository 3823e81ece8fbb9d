/*
 * Runs Main on its own timer, without taking it over, so pause and resume go through the real
 * lifecycle. One test reaches play, pauses, and checks that the bitmaps and sound objects are
 * freed, then that resume restores them and the music. The other pauses while an asked-for frame
 * is still undrawn and checks that the timer stops all the same.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.Test;

public class PauseResumeTest extends Device
{
    /** a tap while Main's own timer runs */
    void tapLive(float x, float y)
    {
        // Each touch is waited on until Control shows it, because the timer thread takes it up at
        // its own pace.
        touch(MotionEvent.ACTION_DOWN, x, y);
        until("the press", () -> main.control.mouseMode != Control.MOUSE_NONE);
        touch(MotionEvent.ACTION_UP, x, y);
        until("the release", () -> main.control.mouseMode == Control.MOUSE_NONE);
    }

    @Test
    public void pauseFreesBitmapsAndSoundsAndResumeComesBackToPlay()
    {
        start();
        until("the main menu", () -> main.game.appMode == 3 && main.game.gameMode == 100);
        Game game = main.game;
        tapLive(game.screenWidth / 2, game.screenHeight / 2 + 250);
        until("the level list", () -> game.gameMode == 101);
        tapLive(game.screenWidth / 2 - 1530, 1700);
        until("play", () -> game.gameMode == 1);

        // Pausing must cancel the timer before the freed resources are checked, or a running step
        // could still use them.
        controller.pause();
        until("the timer to stop", () -> main.timerCancelled);
        assertTrue(main.graphics.font.isRecycled());
        assertTrue(main.graphics.triangles.isRecycled());
        assertTrue(main.graphics.background.isRecycled());
        assertNull(main.sound.soundPool);
        assertNull(main.sound.mediaPlayer);

        controller.resume();
        until("play again", () -> game.appMode == 3 && game.gameMode == 1 && !main.graphics.font.isRecycled()
                && !main.graphics.triangles.isRecycled() && !main.graphics.background.isRecycled() && main.sound.soundPool != null);
        until("music", () -> main.sound.isMusicPlaying);
    }

    @Test
    public void pauseWithAFrameStillPendingStopsTheTimer()
    {
        start();
        // With drawing off, Device never draws, so drawComplete stays false once a frame is asked
        // for, and the pause comes while that frame is pending.
        drawing = false;
        until("a frame to be asked for", () -> !main.graphics.drawComplete);
        controller.pause();
        until("the timer to stop", () -> main.timerCancelled);
    }
}
