/*
 * Delivers data messages to MyFirebaseMessagingService and checks the notifications it posts and
 * what a tap hands to the game. A loopback HTTP server serves two generated PNGs by path and
 * answers 404 to any other path, so the service's image downloads stay local. deliver builds the
 * messaging intent from key and value pairs, checks that the manifest routes it to the service,
 * and runs one start command. Before each test the static fields of the service and of
 * PluginDeepLink are reset, so push type and deep-link data start empty.
 */
package com.pridelor.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.pridelor.AndroidHost;
import com.pridelor.commonlib.Engine;
import com.pridelor.commonlib.deeplink.PluginDeepLink;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

@RunWith(AndroidHost.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MyFirebaseMessagingServiceTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        Engine.calls.clear();
        ReflectionHelpers.setStaticField(MyFirebaseMessagingService.class, "activity", null);
        ReflectionHelpers.setStaticField(PluginDeepLink.class, "instance", null);
        ReflectionHelpers.setStaticField(PluginDeepLink.class, "pushData", "");
        ReflectionHelpers.setStaticField(PluginDeepLink.class, "deepLinkData", "");
        Map<String, byte[]> files = Map.of("/small.png", png(100, 100), "/big.png", png(540, 270));
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = files.get(exchange.getRequestURI().getPath());
            // A length of -1 sends no body, which is what a missing path gets along with its 404.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    private void deliver(String... extras) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION).setPackage(app.getPackageName()).putExtra("from", "1234");
        // Extras come in key and value pairs; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        assertEquals(MyFirebaseMessagingService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        // Each delivery runs a fresh service through create, one start command and destroy.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1).destroy();
    }

    private List<Notification> posted() {
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    private Bitmap image(RemoteViews views, int id) {
        // Inflates the remote views into a throwaway parent so the bitmap set on the image view
        // can be read.
        ImageView view = views.apply(app, new FrameLayout(app)).findViewById(id);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    @Test
    public void dataMessagePostsImageNotificationThatOpensGameWithItsType() {
        ActivityController<AppActivity> game = AppActivityTest.launch();
        String[] message = {"small_image_url", url("/small.png"), "big_image_url", url("/big.png"), "type", "daily_bonus"};
        deliver(message);
        // Changing the type after the first delivery gives a second message whose tap would carry
        // spin.
        message[5] = "spin";
        deliver(message);
        assertEquals(2, posted().size());
        Notification n = posted().get(0);
        assertEquals(app.getString(k.e_2.b), n.getChannelId());
        Bitmap banner = image(n.bigContentView, k.c_2.a), small = image(n.contentView, k.c_2.b);
        // The 540x270 banner is scaled to the full width as 1080x540, keeping its 2:1 shape; the
        // 100x100 image becomes 1080x1080.
        assertEquals(List.of(1080, 540, 1080, 1080), List.of(banner.getWidth(), banner.getHeight(), small.getWidth(), small.getHeight()));
        // Only the auto-cancel bit of the flags is compared, since other bits may be set too.
        assertEquals(List.of(app.getColor(k.a_2.a), k.b_2.a, Notification.PRIORITY_MAX, Notification.FLAG_AUTO_CANCEL),
                List.of(n.color, n.getSmallIcon().getResId(), n.priority, n.flags & Notification.FLAG_AUTO_CANCEL));
        assertEquals(Uri.parse("android.resource://com.pridelor.game/raw/bravo_push"), n.sound);
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(AppActivity.class.getName(), tap.getComponent().getClassName());
        // Hands the first notification's tap to the running game as a new intent; after resume the
        // game reads daily_bonus, the first message's type.
        game.pause().newIntent(tap).resume();
        assertEquals("daily_bonus", PluginDeepLink.getPushData());
    }

    @Test
    public void notificationPartPostsItsTitleAndTextOpeningLaunchIntentBesideTheDataOne() {
        deliver("notification.title", "Bonus", "notification.body", "Spin now",
                "small_image_url", url("/small.png"), "big_image_url", url("/big.png"));
        assertEquals(2, posted().size());
        // The notification from the notification part has no big view, which tells it apart from
        // the image one.
        Notification n = posted().get(posted().get(0).bigContentView == null ? 0 : 1);
        assertEquals(app.getString(k.e_2.b), n.getChannelId());
        assertEquals("Bonus", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Spin now", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        // filterEquals compares action, data, type, class, package and categories but not extras,
        // so the missing type is checked separately.
        assertTrue(tap.filterEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())));
        assertNull(tap.getStringExtra("type"));
    }

    @Test
    public void pushTypeAndDeepLinkThatOpenTheGameAreReadByTheGame() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroclassicslots://event/42"))
                .setPackage(app.getPackageName()).putExtra("type", "event");
        // The game's custom scheme resolves to AppActivity through the manifest.
        assertEquals(AppActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Starting the game with the link is enough for it to keep the type extra as push data and
        // the link itself as deep-link data.
        Robolectric.buildActivity(AppActivity.class, link).setup();
        assertEquals("event", PluginDeepLink.getPushData());
        assertEquals("legendaryheroclassicslots://event/42", PluginDeepLink.getDeepLinkData());
    }

    @Test
    public void messageWithoutTwoLoadableImagesPostsNothing() {
        String small = url("/small.png"), big = url("/big.png");
        // Each of the three messages lacks a usable image: one has no small url, one an empty big
        // url, and one a small url the server answers with 404.
        deliver("big_image_url", big, "type", "t");
        deliver("small_image_url", small, "big_image_url", "");
        deliver("small_image_url", url("/gone.png"), "big_image_url", big);
        assertEquals(0, posted().size());
    }
}
