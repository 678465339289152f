/*
 * Tests the two ways AwsLoginHelper shows a login page, and how it reports to the engine through
 * nativeOnLoginCallback. When the browser's Custom Tabs service resolves at launch, no WebView is
 * added and the URL opens as a custom tab. Otherwise a hidden WebView is added to the activity's
 * content and shown on emailLogin. The redirect back arrives as a new intent for the single-task
 * AppActivity; code 0 carries the query string, 1 marks a cancel and 2 a failure.
 */
package com.pridelor.commonlib.awslogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pridelor.AndroidHost;
import com.pridelor.commonlib.Engine;
import com.pridelor.game.AppActivity;
import com.pridelor.game.AppActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(AndroidHost.class)
@Config(shadows = AwsLoginHelperTest.ChromiumWebView.class)
public class AwsLoginHelperTest {
    /** Chromium hands a WebView's focus request on to View; Robolectric's WebView drops it. */
    @Implements(WebView.class)
    public static class ChromiumWebView extends ShadowWebView {
        @RealObject WebView view;

        @Implementation
        protected boolean requestFocus(int direction, Rect previous) {
            // Runs View's own requestFocus, so the shown WebView really takes focus and hasFocus
            // can be checked.
            return view.new PrivateAccess().super_requestFocus(direction, previous);
        }
    }

    static final String URL = "https://login.example.com/";
    /**
     * The browser's Custom Tabs service intent; registering a resolver for it makes Custom Tabs
     * available.
     */
    static final Intent TABS = new Intent("android.support.customtabs.action.CustomTabsService").setPackage("com.android.chrome");
    ActivityController<AppActivity> controller;
    WebView webView;

    @Before
    public void reset() {
        Engine.calls.clear();
        // Cleared so that no WebView from an earlier test is kept.
        ReflectionHelpers.setStaticField(AwsLoginHelper.class, "_webView", null);
    }

    AppActivity launch() {
        controller = AppActivityTest.launch();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // webView stays null when the launch added no WebView, as in the Custom Tabs case.
        for (int i = 0; i < content.getChildCount(); i++)
            if (content.getChildAt(i) instanceof WebView) webView = (WebView) content.getChildAt(i);
        return controller.get();
    }

    void emailLogin() {
        AwsLoginHelper.emailLogin(URL);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void customTabOpensUrlAndLoginFailsOnceChromeIsGone() {
        ResolveInfo chrome = new ResolveInfo();
        chrome.serviceInfo = new ServiceInfo();
        chrome.serviceInfo.packageName = "com.android.chrome";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addResolveInfoForIntent(TABS, chrome);
        AppActivity activity = launch();
        // Custom Tabs were available at launch, so no WebView was added.
        assertNull(webView);
        emailLogin();
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals(Uri.parse(URL), tab.getData());
        assertTrue(tab.hasExtra("android.support.customtabs.extra.SESSION"));

        // With the browser's service gone, a second login can't open and reports 2 with empty
        // text.
        pm.removeResolveInfosForIntent(TABS, "com.android.chrome");
        emailLogin();
        assertEquals(List.of(List.of(2, "")), Engine.calls("nativeOnLoginCallback"));
    }

    @Test
    public void webViewShowsUrlKeepsWebLinksAndSendsOtherSchemesOut() {
        AppActivity activity = launch();
        assertEquals(View.GONE, webView.getVisibility());
        emailLogin();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertTrue(webView.hasFocus());
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // http links return true and load in the same WebView, starting no activity.
        assertTrue(client.shouldOverrideUrlLoading(webView, "http://example.com/a"));
        assertEquals("http://example.com/a", shadowOf(webView).getLastLoadedUrl());
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Other schemes, such as mailto, are handed out as ACTION_VIEW intents.
        client.shouldOverrideUrlLoading(webView, "mailto:help@example.com");
        Intent out = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("mailto:help@example.com"), out.getData());
    }

    @Test
    public void redirectToAppSchemeReachesActivityAndReportsQuery() {
        launch();
        emailLogin();
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("otherapp://login?token=x")));
        // A scheme other than the app's own is ignored.
        assertTrue(Engine.calls.isEmpty());

        Intent redirect = new Intent(Intent.ACTION_VIEW, Uri.parse("legendaryheroclassicslots://login?token=abc&id=7"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // The browsable app-scheme URI resolves to AppActivity in single-task mode, so the
        // redirect reaches the running activity as a new intent.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(redirect, 0).activityInfo;
        assertEquals(AppActivity.class.getName(), target.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, target.launchMode);
        controller.newIntent(redirect);
        // The query string is reported with code 0, the WebView is hidden and the intent's data is
        // cleared.
        assertEquals(List.of(List.of(0, "token=abc&id=7")), Engine.calls("nativeOnLoginCallback"));
        assertEquals(View.GONE, webView.getVisibility());
        assertNull(redirect.getData());
    }

    @Test
    public void backWithNoHistoryWhileShownCancelsLogin() {
        launch();
        // View has no getter for its key listener, so the listener is read from its listener-info
        // fields.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // Back while the page is hidden is consumed but reports nothing.
        assertTrue(keys.onKey(webView, KeyEvent.KEYCODE_BACK, up));
        assertTrue(Engine.calls.isEmpty());
        emailLogin();
        keys.onKey(webView, KeyEvent.KEYCODE_BACK, up);
        // Back with no page history while the page is shown cancels the login: code 1 with empty
        // text, and the WebView hides.
        assertEquals(List.of(List.of(1, "")), Engine.calls("nativeOnLoginCallback"));
        assertEquals(View.GONE, webView.getVisibility());
    }
}
