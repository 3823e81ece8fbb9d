/*
 * Drives the main menu and its screens with taps in game units from Device, on a taken-over timer,
 * so each tap runs a fixed number of ticks. Button positions are offsets from the horizontal
 * centre and from a base line three quarters of the way down, both set by mainMenu(). The tests
 * check screens entered and left with the back key, the intents for rating, sharing and quitting,
 * options kept across a restart, and the level list's scroll limits and locked levels.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;

public class MenuTest extends Device
{
    int sw2, baseY;

    void mainMenu()
    {
        menu();
        sw2 = main.game.screenWidth / 2;
        baseY = main.game.screenHeight - main.game.screenHeight / 4;
    }

    @Test
    public void mainMenuButtons()
    {
        mainMenu();
        Game game = main.game;
        tap(sw2, game.screenHeight / 2 + 250);
        assertEquals(101, game.gameMode);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(100, game.gameMode);

        tap(sw2 - 1080, baseY);
        assertEquals(107, game.gameMode);
        key(KeyEvent.KEYCODE_BACK);

        // The same button is tapped twice: the first tap opens the store page and sets
        // gameIsRated, and the second, with that flag set, starts a share chooser.
        tap(sw2 + 1080, baseY);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.garnobex.diamondmosaic", rate.getDataString());
        assertTrue(game.gameIsRated);
        tap(sw2 + 1080, baseY);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("com.garnobex.diamondmosaic"));

        tap(sw2 - 1080, baseY + 800);
        assertEquals(109, game.gameMode);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(100, game.gameMode);

        // isFinishing is checked false first, so the later true shows that this tap ended the
        // activity.
        assertFalse(main.isFinishing());
        tap(sw2 + 1080, baseY + 800);
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsToggleAndAreReadAtTheNextStart()
    {
        mainMenu();
        Game game = main.game;
        int language = game.language;
        tap(sw2 - 1080, baseY);
        // The toggles sit at x, at offsets from the screen's middle: music at -950, sound at -200
        // and language at +550.
        int btnY = game.screenHeight / 2, x = sw2 + 1000;
        tap(x, btnY - 950);
        assertFalse(main.sound.musicEnable);
        assertEquals(null, main.sound.mediaPlayer);
        tap(x, btnY - 200);
        assertFalse(main.sound.soundEnable);
        tap(x, btnY + 550);
        assertEquals(1 - language, game.language);
        // Music is switched on and off once more: isMusicPlaying shows that switching on starts
        // playback at once, and the option still ends off.
        tap(x, btnY - 950);
        assertTrue(main.sound.isMusicPlaying);
        tap(x, btnY - 950);
        tap(sw2, btnY + 1620);
        assertEquals(100, game.gameMode);

        // A fresh Main started on the same preferences must read all three options back.
        stop();
        mainMenu();
        assertFalse(main.sound.musicEnable);
        assertFalse(main.sound.soundEnable);
        assertEquals(1 - language, main.game.language);
    }

    @Test
    public void levelListStartsOnlyUnlockedLevelsAndScrollsWithinBounds()
    {
        mainMenu();
        Game game = main.game;
        tap(sw2, game.screenHeight / 2 + 250);
        // A level in level 1's row that is still locked, so even after three more ticks the list
        // stays.
        tap(sw2, 1700);
        ticks(3);
        assertEquals(101, game.gameMode);

        // Dragging from 6000 to 2000 in steps of 400 scrolls the list by exactly the 4000 units
        // dragged.
        press(sw2, 6000);
        for (int y = 5600; y >= 2000; y -= 400)
            moveTo(sw2, y);
        int dragged = game.menuScrollY;
        assertEquals(4000, dragged);
        release(sw2, 2000);
        assertTrue(game.menuScrollingInertionEnabled);
        tickUntil("inertia to end", () -> !game.menuScrollingInertionEnabled);
        assertTrue(game.menuScrollY > dragged);
        // Three hard flings overshoot, and the scroll must stop exactly at max, for example 18780
        // for a screen height of 6000.
        int max = 24480 - game.screenHeight + 300;
        for (int i = 0; i < 3; i++)
        {
            press(sw2, 8000);
            moveTo(sw2, 1000);
            release(sw2, 1000);
        }
        tickUntil("inertia to end", () -> !game.menuScrollingInertionEnabled);
        assertEquals(max, game.menuScrollY);

        // The bottom button leads back to the main menu, and opening the list again resets the
        // scroll to 0.
        tap(sw2, game.screenHeight - 300);
        assertEquals(100, game.gameMode);
        tap(sw2, game.screenHeight / 2 + 250);
        assertEquals(0, game.menuScrollY);
        // Level 1's button, which starts play once its opening ticks have run.
        tap(sw2 - 1530, 1700);
        tickUntil("level 1", () -> game.gameMode == 1);
        assertEquals(1, game.level);
    }
}
