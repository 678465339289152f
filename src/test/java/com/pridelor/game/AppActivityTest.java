/*
 * Launches AppActivity from the manifest's launcher intent and checks what its start sets up. That
 * covers the GL surface view and its EGL settings, the device id and store channel the plugins
 * report, and the keep-screen-on flag that follows resume and pause. Destroying the launched
 * activity closes the store connection. A second instance that is not the task root finishes in
 * create and leaves the static instance and the store alone. The payment and messaging tests reuse
 * launch.
 */
package com.pridelor.game;

import static com.pridelor.game.GameApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.pridelor.AndroidHost;
import com.pridelor.commonlib.payment.PridelorCocosPayment;
import com.pridelor.commonlib.udid.PluginUDID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(AndroidHost.class)
public class AppActivityTest {
    /**
     * setup takes the activity through create, start and resume, so callers get a running game.
     */
    public static ActivityController<AppActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails early if the manifest's launcher entry names any class other than AppActivity.
        assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AppActivity.class, intent).setup();
    }

    static boolean screenKeptOn(AppActivity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void gameScreenShowsGlViewSetsUpPluginsAndKeepsScreenOnWhileResumed() {
        // Set before launch so the device id plugin can read it from secure settings as the game
        // starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ActivityController<AppActivity> controller = launch();
        AppActivity activity = controller.get();
        Cocos2dxGLSurfaceView view = activity.getGLSurfaceView();
        assertSame(view, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(PixelFormat.RGBA_8888, ((ShadowSurfaceView.FakeSurfaceHolder) view.getHolder()).getRequestedFormat());
        // The EGL chooser's private fields hold the requested depth, stencil and alpha bit sizes:
        // 16, 8 and 8.
        Object chooser = ReflectionHelpers.getField(view, "mEGLConfigChooser");
        assertEquals(16, (int) ReflectionHelpers.getField(chooser, "mDepthSize"));
        assertEquals(8, (int) ReflectionHelpers.getField(chooser, "mStencilSize"));
        assertEquals(8, (int) ReflectionHelpers.getField(chooser, "mAlphaSize"));

        assertEquals("9774d56d682e549c", PluginUDID.getUDID());
        assertEquals("GOOGLEPLAY", PridelorCocosPayment.getChannel());
        assertTrue(screenKeptOn(activity));
        // The flag is set only while resumed; pause clears it.
        controller.pause();
        assertFalse(screenKeptOn(activity));
        controller.stop().destroy();
        // Only the root activity's destroy closes the store, which is logged under PaymentPlugin.
        assertTrue(logged("PaymentPlugin").contains("store connection closed"));
    }

    @Test
    public void secondInstanceInTheTaskSetsUpAndTearsDownNothing() {
        ActivityController<AppActivity> root = launch();
        ActivityController<AppActivity> second = Robolectric.buildActivity(AppActivity.class);
        // Marks the second activity as not the task root before create, the case in which it
        // finishes at once.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertEquals(null, second.get().getGLSurfaceView());
        second.destroy();
        assertFalse(logged("PaymentPlugin").contains("store connection closed"));
        // The static instance still refers to the first activity after the second one is
        // destroyed.
        assertSame(root.get(), ReflectionHelpers.getStaticField(AppActivity.class, "instance"));
    }
}
