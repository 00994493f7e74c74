/*
 * Checks SettingsActivity as reached from the launcher screen. Switches and the button-count
 * spinner are written to the "settings" preferences and shown again on a new instance. A tap on
 * the version text opens a web page, and a long tap clears every preference and exits. The last
 * test builds the screen without the launcher step, so PrefVersion is missing and stored values
 * are not loaded.
 */
package com.bravevan.smsbuttons;

import static com.bravevan.smsbuttons.MainActivityTest.open;
import static com.bravevan.smsbuttons.MainActivityTest.settings;
import static com.bravevan.smsbuttons.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.Switch;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * The five switches that are expected to stay off when PrefVersion is absent.
     */
    private static final int[] SWITCHES = {R.id.switchSent, R.id.switchDelivery, R.id.switchLogging,
            R.id.switchBeforeSending, R.id.switchAppend};

    private static boolean checked(SettingsActivity settings, int id) {
        return ((Switch) settings.findViewById(id)).isChecked();
    }

    private static Spinner spinner(SettingsActivity settings) {
        return (Spinner) settings.findViewById(R.id.spinnerNumberOfButtons);
    }

    @Test
    public void switchesAreSavedAndShownAgain() {
        MainActivity main = start();
        SettingsActivity settings = open(main, R.id.btnSettings, SettingsActivity.class);
        settings.findViewById(R.id.switchSent).performClick();
        settings.findViewById(R.id.switchAppend).performClick();

        // This is a new instance, so the checked states below come from the preferences, not from
        // the earlier views.
        settings = open(main, R.id.btnSettings, SettingsActivity.class);

        assertTrue(checked(settings, R.id.switchSent));
        assertTrue(checked(settings, R.id.switchAppend));
        assertFalse(checked(settings, R.id.switchDelivery));
        assertTrue(settings().getBoolean("SentNotification", false));
        assertTrue(settings().getBoolean("AppendConfirmation", false));
    }

    @Test
    public void numberOfButtonsShowsAndSavesTheCount() {
        MainActivity main = start();
        // commit writes synchronously, so the value is in place before the screen reads it.
        settings().edit().putInt("NumberOfButtons", 7).commit();
        SettingsActivity settings = open(main, R.id.btnSettings, SettingsActivity.class);
        // Spinner position is the count minus one: 7 buttons show at position 6, and position 9
        // below saves 10.
        assertEquals(6, spinner(settings).getSelectedItemPosition());

        spinner(settings).setSelection(9);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(10, settings().getInt("NumberOfButtons", 0));
    }

    @Test
    public void tapOnVersionOpensTheWebsite() {
        SettingsActivity settings = open(start(), R.id.btnSettings, SettingsActivity.class);
        settings.findViewById(R.id.txtVersion).performClick();

        Intent web = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("http://www.devstudio.example"), web.getData());
    }

    @Test
    public void longTapOnVersionClearsSettingsAndExits() {
        SettingsActivity settings = open(start(), R.id.btnSettings, SettingsActivity.class);
        SecurityManager before = System.getSecurityManager();
        // System.exit would end the test JVM, so this manager turns it into a SecurityException
        // carrying the status. The empty checkPermission lets every other check pass, including
        // restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            settings.findViewById(R.id.txtVersion).performLongClick();
            fail("System.exit was not called");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
        // Even PrefVersion is gone, so the next start of MainActivity writes it again.
        assertTrue(settings().getAll().isEmpty());
    }

    @Test
    public void withoutPrefVersionNothingLoadsAndOneButtonIsStored() {
        settings().edit().putBoolean("SentNotification", true).putInt("NumberOfButtons", 5).commit();
        // The screen is built directly rather than through open, so MainActivity never writes
        // PrefVersion. The switches stay off despite SentNotification being true, and
        // NumberOfButtons is overwritten with 1.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        for (int id : SWITCHES) {
            assertFalse(checked(settings, id));
        }
        assertEquals(1, settings().getInt("NumberOfButtons", 0));
    }
}
