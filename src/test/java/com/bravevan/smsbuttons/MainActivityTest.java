/*
 * Holds the launcher check and the helpers that the other screen tests import. The start helper
 * opens the screen named by the launcher intent, open clicks a button and builds the activity it
 * requested, and settings returns the preferences those screens share.
 */
package com.bravevan.smsbuttons;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as the launcher does: the manifest's launcher intent opens MainActivity. */
    static MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry stops naming MainActivity.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Clicks a button of one screen and opens the screen that it starts. */
    static <T extends Activity> T open(Activity from, int buttonId, Class<T> type) {
        from.findViewById(buttonId).performClick();
        // Under Robolectric a click only records the started intent, so the target is built here
        // with setup, which runs create, start and resume.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        // Lets work posted during setup run before the caller reads views or preferences.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    @Test
    public void startWritesPrefVersionAndOpensBothScreens() {
        MainActivity main = start();

        assertEquals(1, settings().getInt("PrefVersion", 0));
        open(main, R.id.btnEdit, EditActivity.class);
        open(main, R.id.btnSettings, SettingsActivity.class);
    }
}
