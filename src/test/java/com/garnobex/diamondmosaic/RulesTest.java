/*
 * Tests rules one at a time rather than through whole games: Control's click, move and long-press
 * detection and its one-frame keys; ClickZone selection; zoom and scroll limits; the app
 * catalogue's names and filters; the EU decision; sound volume clamping; and the loader's padding
 * and size choice. The Control and ClickZone tests build their own objects and write their input
 * fields directly, while the others call created() first and use the app's own objects.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.garnobex.diamondmosaic.ads.MyAds;
import com.garnobex.diamondmosaic.sprites.Diamond;

import java.util.ArrayList;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

public class RulesTest extends Device
{
    /**
     * Writes the underscored raw fields that getMouse reads. A press also records its start point,
     * from which later movement is measured.
     */
    static void mouse(Control control, int mode, float x, float y)
    {
        control._mouseMode = mode;
        control._mouseX = x;
        control._mouseY = y;
        if (mode == Control.MOUSE_DOWN)
        {
            control._mouseStartX = x;
            control._mouseStartY = y;
        }
    }

    @Test
    public void controlClickZoneLongClickAndOneFrameKeys()
    {
        // A press and release 119 apart still count as a click, so the movement tolerance is above
        // 119.
        Control control = new Control();
        mouse(control, Control.MOUSE_DOWN, 100, 100);
        control.getMouse(1);
        mouse(control, Control.MOUSE_UP, 219, 100);
        control.getMouse(1);
        assertTrue(control.mouseClick);

        // A move of 120 clears mouseNoMoving, and no click follows even when the release comes
        // back at the start point.
        mouse(control, Control.MOUSE_DOWN, 100, 100);
        control.getMouse(1);
        mouse(control, Control.MOUSE_MOVE, 100, 220);
        control.getMouse(1);
        assertFalse(control.mouseNoMoving);
        mouse(control, Control.MOUSE_UP, 100, 100);
        control.getMouse(1);
        assertFalse(control.mouseClick);

        // Holding still for twelve getMouse(1) frames reports longClick on exactly two of them.
        mouse(control, Control.MOUSE_DOWN, 100, 100);
        int longClicks = 0;
        for (int i = 0; i < 12; i++)
        {
            control.getMouse(1);
            if (control.longClick)
                longClicks++;
        }
        assertEquals(2, longClicks);

        // keyBack mirrors _keyBack for one getMouse call only and is clear on the next.
        control._keyBack = true;
        control.getMouse(1);
        assertTrue(control.keyBack);
        control.getMouse(1);
        assertFalse(control.keyBack);
    }

    @Test
    public void clickZoneWantsThePressToStartOnItButRotateButtonsDoNot()
    {
        Control control = new Control();
        ClickZone zones = new ClickZone(control);
        control.mouseMode = Control.MOUSE_DOWN;
        control.mouseX = 0;
        control.mouseY = 0;
        // addZone returns the zone id when the current input selects it and -1 otherwise; a press
        // at (0, 0) misses the zone at (1000, 1000).
        assertEquals(-1, zones.addZone(control, 50, 1000, 1000, 100, 100));
        zones.reset(control);
        control.mouseMode = Control.MOUSE_MOVE;
        control.mouseX = 1000;
        control.mouseY = 1000;
        // After a reset, a move onto the zone without a press on it selects id 100 but not id 50.
        assertEquals(-1, zones.addZone(control, 50, 1000, 1000, 100, 100));
        assertEquals(100, zones.addZone(control, 100, 1000, 1000, 100, 100));

        zones.reset(control);
        control.mouseMode = Control.MOUSE_DOWN;
        // A press on the zone selects id 50. With no input, a reset followed by addZone leaves
        // startSelectedId at -1.
        assertEquals(50, zones.addZone(control, 50, 1000, 1000, 100, 100));
        control.mouseMode = Control.MOUSE_NONE;
        zones.reset(control);
        zones.addZone(control, 50, 1000, 1000, 100, 100);
        assertEquals(-1, zones.startSelectedId);
    }

    @Test
    public void zoomTableAndGridLimits()
    {
        created();
        Game game = main.game;
        // Each row gives width, height and expected zoom, and boardH must equal 60*height/zoom -
        // 1560. For example, 1080x1920 at zoom 10 gives 11520 - 1560 = 9960.
        int[][] zooms = {{480, 800, 6}, {600, 1024, 6}, {1080, 1920, 10}, {1280, 2000, 12}, {1360, 2200, 12}, {2400, 3840, 20}, {1920, 1080, 10}};
        for (int[] z : zooms)
        {
            game.calcScreenDimensions(main, z[0], z[1]);
            assertEquals(z[0] + "x" + z[1], z[2], game.zoom);
            assertEquals(60 * z[1] / z[2] - 1560, game.boardH);
        }
        game.calcScreenDimensions(main, 1080, 1920);
        assertEquals(4, game.screenHeightMode);
        // With lockZoomChanging set, recalculating for 480x800 keeps the zoom of 10 from the
        // previous call instead of 6.
        game.lockZoomChanging = true;
        game.calcScreenDimensions(main, 480, 800);
        assertEquals(10, game.zoom);
        game.lockZoomChanging = false;

        // With size 3 and a 30x20 grid, gridX may go at most 2*300 right and gridY 2*260 down.
        // Leftward it stops at boardW - 31*300.
        game.trianglesSize = 3;
        game.gridW = 30;
        game.gridH = 20;
        game.gridX = 99999;
        game.gridY = 99999;
        game.limitGridScroll();
        assertEquals(2 * 300, game.gridX, 0);
        assertEquals(2 * 260, game.gridY, 0);
        game.gridX = -99999;
        game.limitGridScroll();
        assertEquals(game.boardW - 31 * 300, game.gridX, 0);
        // A 4x3 grid is held at the position centerGridX gives, however far right it was put.
        game.gridW = 4;
        game.gridH = 3;
        game.gridX = 99999;
        game.limitGridScroll();
        game.centerGridX();
        float centered = game.gridX;
        game.gridX = 99999;
        game.limitGridScroll();
        assertEquals(centered, game.gridX, 0);

        // Menu scroll is capped at 24480 - screenHeight + 300, and hitting the cap turns inertia
        // off; a negative scroll clamps to 0.
        game.menuScrollY = 99999;
        game.menuScrollingInertionEnabled = true;
        main.step.menuStep.limitMenuScroll(game);
        assertEquals(24480 - game.screenHeight + 300, game.menuScrollY);
        assertFalse(game.menuScrollingInertionEnabled);
        game.menuScrollY = -1;
        main.step.menuStep.limitMenuScroll(game);
        assertEquals(0, game.menuScrollY);
    }

    @Test
    public void catalogueNamesAndFilters()
    {
        created();
        MyAds ads = main.ads.myAds;
        // The catalogue leaves out this app's own id but includes others.
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < ads.apps.getSize(); i++)
            ids.add(ads.apps.getApp(i).id);
        assertFalse(ids.contains("diamond mosaic"));
        assertTrue(ids.contains("river run"));
        MyAds.App lanterns = ads.apps.getApp(ids.indexOf("sky lanterns"));
        // capName keeps the mixed-case title, while name1 and name2 split it into upper-case
        // lines. "sky lanterns" gives LANTERNS and OF THE, "star harbor" gives STAR and HARBOR,
        // and "river run" stays whole in name1 with an empty name2.
        assertEquals("Lanterns of The Sky", lanterns.capName);
        assertEquals("LANTERNS", lanterns.name1);
        assertEquals("OF THE", lanterns.name2);
        MyAds.App harbor = ads.apps.getApp(ids.indexOf("star harbor"));
        assertEquals("STAR", harbor.name1);
        assertEquals("HARBOR", harbor.name2);
        MyAds.App river = ads.apps.getApp(ids.indexOf("river run"));
        assertEquals("RIVER RUN", river.name1);
        assertEquals("", river.name2);

        // A list built for star harbor with type android leaves out star harbor, holds only
        // android entries and is one shorter than the main list.
        MyAds android = new MyAds(main, "star harbor", "android", 0, 1, 9, 3);
        for (int i = 0; i < android.apps.getSize(); i++)
        {
            assertEquals("android", android.apps.getApp(i).type);
            assertFalse(android.apps.getApp(i).id.equals("star harbor"));
        }
        assertEquals(ads.apps.getSize() - 1, android.apps.getSize());
    }

    @Test
    public void euIsDecidedByNetworkThenSimThenLocaleThenTimeZone()
    {
        created();
        TelephonyManager phone = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is replaced during the test and restored in finally, so that later
        // tests run in their own zone.
        try
        {
            // The checks run in this order. A German network decides yes. With a US network, a
            // French SIM still decides yes. With no SIM country on a GSM phone, the New York zone
            // gives no. A CDMA phone also gives no with that zone. After that the zone alone
            // decides: Paris gives yes and Moscow gives no.
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
            shadowOf(phone).setNetworkCountryIso("de");
            assertTrue(GDPR.isEU(main));
            shadowOf(phone).setNetworkCountryIso("us");
            shadowOf(phone).setSimCountryIso("fr");
            assertTrue(GDPR.isEU(main));
            shadowOf(phone).setSimCountryIso("");
            assertFalse(GDPR.isEU(main));
            shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
            assertFalse(GDPR.isEU(main));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
            assertTrue(GDPR.isEU(main));
            TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"));
            assertFalse(GDPR.isEU(main));
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void soundVolumeIsClamped()
    {
        created();
        Sound sound = main.sound;
        sound.reinitSound(main);
        ShadowSoundPool pool = shadowOf(sound.soundPool);
        // A volume of 1.5 is cut to MAX_VOLUME and -0.2 is raised to 0, as the pool's recorded
        // playbacks show. With soundEnable off, play records nothing, so there are still two
        // playbacks.
        sound.play(sound.sndClick, 1.5f);
        sound.play(sound.sndClick, -0.2f);
        assertEquals(Sound.MAX_VOLUME, pool.getResourcePlaybacks(R.raw.click).get(0).leftVolume, 0);
        assertEquals(0, pool.getResourcePlaybacks(R.raw.click).get(1).rightVolume, 0);
        sound.soundEnable = false;
        sound.play(sound.sndClick, 0.5f);
        assertEquals(2, pool.getResourcePlaybacks(R.raw.click).size());
    }

    @Test
    public void loaderPadsEmptyBordersAndPicksTheLargestSizeThatFits()
    {
        created();
        Game game = main.game;
        // Level 1 gets one padding column on the left, none elsewhere, and fits at size 3. On this
        // screen level 45 fits only at size 2, and at 720x1280 only at size 1.
        main.loader.loadLevel(main, 1);
        assertEquals(1, game.gridLeftPadding);
        assertEquals(0, game.gridRightPadding + game.gridTopPadding + game.gridBottomPadding);
        assertEquals(3, game.trianglesSize);
        main.loader.loadLevel(main, 45);
        assertEquals(2, game.trianglesSize);
        game.calcScreenDimensions(main, 720, 1280);
        main.loader.loadLevel(main, 45);
        assertEquals(1, game.trianglesSize);
    }
}
