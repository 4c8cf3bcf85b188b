/*
 * Checks ActivityLauncher under Robolectric. launchIntent starts the given intent, and
 * launchActivityByName starts a named class of this package with FLAG_ACTIVITY_CLEAR_TOP. For an
 * unknown name it starts nothing, and for a class that is not an activity it calls that class's
 * runIntent instead.
 */
package com.selvavel.whatsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ActivityLauncherTest {
    /**
     * Static, because the test holds no reference to the Runner that receives the call.
     */
    static Activity ranWith;

    /** Not an activity: the launcher calls its runIntent instead. */
    static class Runner {
        void runIntent(Activity activity) {
            ranWith = activity;
        }
    }

    @Test
    public void startsScreensBehindTheInterstitial() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        Intent target = new Intent(Intent.ACTION_VIEW);
        ActivityLauncher.launchIntent(activity, target);
        // getNextStartedActivity takes each started intent off the record, so each later check
        // sees only new starts.
        assertSame(target, shadow.getNextStartedActivity());

        ActivityLauncher.launchActivityByName(activity, "Audio126288", "audios");
        Intent started = shadow.getNextStartedActivity();
        assertEquals(Audio126288.class.getName(), started.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);

        ActivityLauncher.launchActivityByName(activity, "NoSuchScreen", "none");
        // Null means the unknown name started nothing.
        assertNull(shadow.getNextStartedActivity());

        ActivityLauncher.launchActivityByName(activity, "ActivityLauncherTest$Runner", "runner");
        assertSame(activity, ranWith);
        // The Runner case calls runIntent and starts no activity.
        assertNull(shadow.getNextStartedActivity());
    }
}
