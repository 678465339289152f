/*
 * Checks the application the manifest names. On start it creates the push notification channel
 * with its sound, vibration, badge and lockscreen settings. It also forwards an activity's resume
 * and pause to Adjust, which logs them. The other test classes reuse logged to read one tag's
 * messages.
 */
package com.pridelor.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.net.Uri;

import com.pridelor.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(AndroidHost.class)
public class GameApplicationTest {
    /** The messages one tag has logged so far. */
    public static List<String> logged(String tag) {
        List<String> messages = new ArrayList<>();
        // Messages come back in the order they were logged; a tag with no entries gives an empty
        // list.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
        return messages;
    }

    @Test
    public void startCreatesPushChannelAndHandsResumeAndPauseToAdjust() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof GameApplication);
        NotificationChannel channel = app.getSystemService(NotificationManager.class)
                .getNotificationChannel(app.getString(k.e_2.b));
        assertEquals(app.getString(k.e_2.a), channel.getName());
        assertEquals(NotificationManager.IMPORTANCE_HIGH, channel.getImportance());
        assertEquals(Uri.parse("android.resource://com.pridelor.game/raw/bravo_push"), channel.getSound());
        // The raw sound must exist as a resource, since the channel's sound URI names it.
        assertNotEquals(0, app.getResources().getIdentifier("bravo_push", "raw", app.getPackageName()));
        assertTrue(channel.shouldVibrate());
        // Vibration patterns alternate off and on times, so this waits 400 ms and then vibrates
        // for 400 ms.
        assertArrayEquals(new long[]{400, 400}, channel.getVibrationPattern());
        assertTrue(channel.canShowBadge());
        assertEquals(Notification.VISIBILITY_PUBLIC, channel.getLockscreenVisibility());

        // A plain Activity is enough, because the resume and pause reach Adjust through the
        // application, not through AppActivity.
        Robolectric.buildActivity(Activity.class).setup().pause();
        assertEquals(List.of("onResume", "onPause"), logged("Adjust"));
    }
}
