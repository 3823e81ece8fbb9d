/*
 * Starts the app and waits frame by frame for the logo, the main menu, music and the banner's load
 * failure (the banner view's loadAd always reports a network error). It then checks the left
 * banner has a background and links under the apps site.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartTest extends Device
{
    @Test
    public void logoThenMenuWithMusicAndHouseBanner()
    {
        start();
        until("the logo", () -> main.game.appMode == 1);
        until("the main menu", () -> main.game.appMode == 3 && main.game.gameMode == 100);
        until("music", () -> main.sound.mediaPlayer != null && main.sound.mediaPlayer.isPlaying());
        until("the ad failure", () -> main.ads.banner_load_failed);
        frames(2);
        assertNotNull(main.ads.leftAdBanner.getBackground());
        assertTrue(main.ads.leftBannerUrl.startsWith("https://apps.example/"));
    }
}
