/*
 * Checks the consent dialog that Main shows on reaching the main menu through Device's menu().
 * With a Latvian locale the dialog shows, its neutral button opens the policy page in the locale's
 * language, and a value is stored that keeps the dialog away after a fresh start. With the default
 * time zone set to New York no dialog shows.
 */
package com.garnobex.diamondmosaic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class GdprTest extends Device
{
    /**
     * Reads what Main keeps under the key gdpr in the gdprStorage preferences, or 0 when nothing
     * is stored yet.
     */
    int stored()
    {
        return main.getSharedPreferences("gdprStorage", 0).getInt("gdpr", 0);
    }

    @Test
    @Config(qualifiers = "ru-rLV-w360dp-h640dp-xxhdpi")
    public void inTheEuTheDialogShowsOnceAndAboutOpensThePolicyInTheLanguage()
    {
        menu();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        tick();
        assertEquals("http://developer.example/p/privacy-policy-ru.html", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(11, stored());

        // stop() pauses and destroys this Main, and resetting the shadow forgets the old dialog. A
        // null latest dialog after the second menu() then shows that the new Main, reading the
        // same stored value, showed none.
        stop();
        ShadowAlertDialog.reset();
        menu();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void outsideTheEuThereIsNoDialog()
    {
        // The default time zone is shared by the whole process, so finally restores it whatever
        // the outcome, and it does not leak into later tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try
        {
            menu();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertEquals(1, stored());
        }
        finally
        {
            TimeZone.setDefault(zone);
        }
    }
}
