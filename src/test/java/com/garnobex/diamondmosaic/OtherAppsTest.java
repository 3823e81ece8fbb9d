/*
 * Tests the catalogue of other apps reached from the main menu, and the left house banner. Entries
 * show in pages of four, or three on a short screen, taken in turn from the list with indices
 * wrapping modulo its size. A tap on an entry opens its address, or goes to another screen when no
 * network is active or no activity handles the address. The banner moves on one entry every
 * thousand ticks.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.garnobex.diamondmosaic.ads.Ads;
import com.garnobex.diamondmosaic.ads.MyAds;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class OtherAppsTest extends Device
{
    Game game;
    MyAds apps;
    int sw2, sh2;

    void otherApps()
    {
        menu();
        game = main.game;
        apps = main.ads.myAds;
        sw2 = game.screenWidth / 2;
        sh2 = game.screenHeight / 2;
        tap(sw2 - 1080, game.screenHeight - game.screenHeight / 4 + 800);
        assertEquals(109, game.gameMode);
    }

    /**
     * Robolectric hands each started intent out once, so every call sees only the intent of the
     * latest tap.
     */
    String opened()
    {
        return shadowOf(main).getNextStartedActivity().getDataString();
    }

    String url(int index)
    {
        return apps.apps.getApp(index).url;
    }

    @Test
    public void pagesOfFourEntriesOpenTheirAddressesOrAnErrorScreen()
    {
        otherApps();
        int size = apps.apps.getSize();
        assertEquals(4, apps.viewBannersCount);
        // The shown entries are consecutive and wrap: with size 10 and appIndex1 8, appIndex4 is
        // 1.
        assertEquals((apps.appIndex1 + 3) % size, apps.appIndex4);
        int first = apps.appIndex1;
        // The next-page button moves the first index on by four.
        tap(1020, game.screenHeight - 360);
        assertEquals((first + 4) % size, apps.appIndex1);
        // sh2 - 1950 and sh2 + 1950 are the top and bottom entries of a page of four; ±650 are the
        // two between them.
        tap(sw2, sh2 - 1950);
        assertEquals(url(apps.appIndex1), opened());
        tap(sw2, sh2 + 1950);
        assertEquals(url(apps.appIndex4), opened());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the tap goes to mode 106 instead of opening the address, and the
        // back key leads back to the catalogue.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(sw2, sh2 - 650);
        assertEquals(106, game.gameMode);
        key(KeyEvent.KEYCODE_BACK);
        tickUntil("the catalogue", () -> game.gameMode == 109);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        // checkActivities(true) makes a start with no matching activity throw, and the assert
        // shows that Main then goes to mode 108.
        shadowOf(main.getApplication()).checkActivities(true);
        tap(sw2, sh2 + 650);
        assertEquals(108, game.gameMode);
        tap(sw2, sh2 + 1620);
        tickUntil("the catalogue", () -> game.gameMode == 109);
    }

    @Test
    public void aPageWithAMissingImageStillDraws()
    {
        otherApps();
        // An image name with no asset behind it; the next page loads it, and the draw below must
        // not throw.
        apps.apps.getApp(apps.appIndex1).image = "missing.png";
        tap(1020, game.screenHeight - 360);
        main.graphics.draw(canvas(frame), game, main.control);
    }

    @Test
    @Config(qualifiers = "w360dp-h440dp-xxhdpi")
    public void aShortScreenShowsThreeEntries()
    {
        otherApps();
        assertEquals(3, apps.viewBannersCount);
        tap(sw2, sh2 + 1300);
        assertEquals(url(apps.appIndex3), opened());
    }

    @Test
    public void houseBannerChangesEveryThousandStepsAndOpensItsAddress()
    {
        menu();
        Ads ads = main.ads;
        int size = ads.myAds.apps.getSize();
        int index = ads.leftBannerImageIndex;
        // A thousand ticks move the banner on by exactly one entry, wrapping to 0 after the last.
        ticks(1000);
        assertEquals((index + 1) % size, ads.leftBannerImageIndex);
        assertEquals(ads.myAds.apps.getApp(ads.leftBannerImageIndex).url, ads.leftBannerUrl);
        ads.leftAdBanner.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ads.leftBannerUrl, intent.getDataString());
    }
}
