/*
 * Turns Firebase Cloud Messaging messages into system notifications. For a data payload with
 * small_image_url and big_image_url, it downloads both images, scales them to the screen width and
 * shows them in custom RemoteViews layouts. The payload's "type" value is attached to the tap
 * intent for AppActivity to read. The message's e() part, when present, becomes a plain
 * notification that opens the launch activity. Both paths share the static pushId counter for
 * notification ids and request codes, and the static activity set by init chooses which activity
 * class a data notification opens.
 */
package com.pridelor.game;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMessaging";

    /**
     * Set by AppActivity.initPlugin. It stays null when the process runs without that activity
     * having started, and then the package launch intent is used.
     */
    private static Cocos2dxActivity activity =null;
    /**
     * Starts at 0 in each process and advances after every post, so each notification in a process
     * gets its own id and request code. A new process starts again at 0.
     */
    private static int pushId;

    public MyFirebaseMessagingService() {
    }

    /**
     * Returns the usable window width in pixels. From API 30 this is the window bounds minus the
     * left and right system-bar insets, e.g. 1080 - 0 - 0 = 1080; earlier versions use the
     * display's widthPixels.
     */
    private float getScreenWidth() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        WindowMetrics windowMetrics = null;
        Insets insets = null;
        int width = 0;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            windowMetrics = windowManager.getCurrentWindowMetrics();
            insets = windowMetrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());

            width =
                    windowMetrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
        }
        return width;
    }

    public static void init(Cocos2dxActivity context) {
        activity = context;
    }

    /**
     * Downloads synchronously on the calling thread. A malformed URL or an I/O failure is printed
     * and yields null, as does data BitmapFactory cannot decode. A decoded image is scaled to the
     * screen width with its aspect ratio kept: a 540x270 image on a 1080-pixel screen gets scale
     * 2.0 and becomes 1080x540, with the height truncated by the int cast.
     */
    public Bitmap getImageBitmap(String imageUrl) {
        Bitmap bitmap = null;
        try {
            URL url = new URL(imageUrl);
            // The connection is wrapped by Firebase Performance so the download is recorded as a
            // network request.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(bitmap != null) {
                    float viewWidth = getScreenWidth();
                    Log.d(TAG, "viewWidth: "+viewWidth);

                    float scale = viewWidth / bitmap.getWidth();
                    int viewHeight = (int) (bitmap.getHeight() * scale);
                    return Bitmap.createScaledBitmap(bitmap, (int) viewWidth, viewHeight, true);
        }

        return bitmap;
    }

    @Override
    public void onNewToken(String token) {

    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // A message carrying both a data payload and an e() part passes both checks and posts two
        // notifications.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Map<String, String> data = remoteMessage.getData();
            Log.d(TAG, "Message data payload: " + data);
            showNotifyPush(data);
        }

        if (remoteMessage.e() != null) {
            RemoteMessage.b_2 notification = remoteMessage.e();
            Log.d(TAG, "notification data payload: " + notification);
            showNotifyPush(notification);
        }
    }

    /**
     * Posts nothing unless both image URLs are non-empty and both images download and decode; the
     * banner goes into expandedLayout and the small image into smallLayout.
     */
    public void showNotifyPush(Map<String, String> data) {
        Bitmap smallIcon = null;
        Bitmap bannerIcon = null;
        String smallUrl = data.get("small_image_url");
        String bannerUrl = data.get("big_image_url");

        if(smallUrl==null || smallUrl.isEmpty() || bannerUrl==null || bannerUrl.isEmpty()) {
            return;
        }

        smallIcon = getImageBitmap(smallUrl);
        bannerIcon = getImageBitmap(bannerUrl);

        if(smallIcon == null)
            return;

        if(bannerIcon == null)
            return;

        Intent intent = null;
        // Prefers the running game's activity class. The fallback launch intent is null when the
        // package has no launcher activity, hence the check below.
        if(activity == null) {
            String pkgName = getPackageName();
            Log.d(TAG, "PackageName: " + pkgName);
            intent = getPackageManager().getLaunchIntentForPackage(pkgName);
        }else {
            intent = new Intent(this, activity.getClass());
        }

        if(intent == null)
            return;

        // AppActivity.getIntentPushData reads this extra on create and resume; a payload without
        // "type" stores a null extra, which it skips.
        intent.putExtra("type", data.get("type"));
        // CLEAR_TOP closes any activities above an existing instance of the target, so a tap
        // returns to that instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is the request code, so each notification keeps its own PendingIntent
        // and extras. FLAG_IMMUTABLE is mandatory from API 31.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        RemoteViews expandedLayout = new RemoteViews(getPackageName(), k.d_2.a);
        expandedLayout.setImageViewBitmap(k.c_2.a, bannerIcon);

        RemoteViews smallLayout = new RemoteViews(getPackageName(), k.d_2.b);
        smallLayout.setImageViewBitmap(k.c_2.b, smallIcon);

        int color = getResources().getColor(k.a_2.a);

        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push");

        // Uses the same channel id GameApplication creates. The builder receives both layouts, two
        // empty strings, the colour from k.a_2.a, resource k.b_2.a, PRIORITY_MAX, the bundled
        // sound, true and the tap intent, and b() produces the Notification.
        String priChannelId = getString(k.e_2.b);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, priChannelId)
                .q(expandedLayout)
                .r(smallLayout)
                .p("")
                .o("")
                    .m(color)
                .E(k.b_2.a)
                .B(NotificationCompat.PRIORITY_MAX)
                .F(sound)
                .k(true)
                .n(pendingIntent);

        // The post-increment posts under the current id, matching the PendingIntent request code,
        // then advances the counter.
        notificationManager.notify(pushId++, builder.b());
    }

    /**
     * Always targets the package launch intent, ignores the stored activity and adds no "type"
     * extra; its two text values come from the notification's c() and a().
     */
    public void showNotifyPush(RemoteMessage.b_2 notification) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if(intent == null)
            return;

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                pushId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        int color = getResources().getColor(k.a_2.a);

        Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/bravo_push");

        String priChannelId = getString(k.e_2.b);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, priChannelId)
                .p(notification.c())
                .o(notification.a())
                .E(k.b_2.a)
                .m(color)
                .F(sound)
                .B(NotificationCompat.PRIORITY_MAX)
                .k(true)
                .n(pendingIntent);

        notificationManager.notify(pushId++, builder.b());
    }
}
