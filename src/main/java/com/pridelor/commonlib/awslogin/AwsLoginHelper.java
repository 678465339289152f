/*
 * Runs an email login flow in a browser and reports the result to native code. init must run
 * first, since every other method uses the stored activity. It checks whether Chrome or Edge
 * offers the custom tabs service, and otherwise builds a hidden full-screen WebView. emailLogin
 * opens the URL in a custom tab or shows that WebView. Results come through onLoginFinished: code
 * 0 with the query when onNewIntent gets a deep link with the app's scheme, 1 when back is pressed
 * at the WebView's first page, 2 when opening the page throws.
 */
package com.pridelor.commonlib.awslogin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.browser.customtabs.CustomTabsIntent;

import com.pridelor.game.AppActivity;
import com.safedk.android.utils.Logger;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AwsLoginHelper {
    private static final String TAG = "AwsLoginHelper";
    private static Cocos2dxActivity _activity = null;
    private static WebView _webView;
    private static String _customTabsPackageName = "";

    /**
     * @brief Login using aws email
     * @param    url    aws login url
     */
    public static void emailLogin(final String url) {
        _activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Browser support is checked again on every call. If a browser present at init
                    // is gone now, _webView was never created, and the NullPointerException is
                    // reported as code 2.
                    if (isChromeSupported()|| isEdgeSupported()) {
                        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().a();
                        launchCustomTabsUrl(customTabsIntent, _activity, Uri.parse(url));
                    } else {
                        _webView.setVisibility(View.VISIBLE);
                        _webView.requestFocus();
                        _webView.loadUrl(url);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    // Reports failure with an empty info string, so native code is not left
                    // waiting.
                    onLoginFinished(2, "");
                }
            }
        });
    }

    /**
     * @brief Opens the url in a custom tab, logging the call for SafeDK
     */
    private static void launchCustomTabsUrl(CustomTabsIntent customTabsIntent, Context context, Uri uri) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroidx/browser/customtabs/CustomTabsIntent;->launchUrl(Landroid/content/Context;Landroid/net/Uri;)V");
        // A null URI returns silently and sends no login callback.
        if (uri == null) {
            return;
        }
        customTabsIntent.launchUrl(context, uri);
    }

    /**
     * @brief Starts the activity, logging the call for SafeDK
     */
    private static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    /**
     * @brief Init aws login helper
     * @param    activity    cocos2d-x android activity
     */
    public static void init(AppActivity activity) {
        _activity = activity;
        // Chrome is preferred when both browsers offer the custom tabs service.
        if (isChromeSupported()) {
            _customTabsPackageName = "com.android.chrome";
        } else if (isEdgeSupported()){
            _customTabsPackageName = "com.microsoft.emmx";
        } else {
            initWebView();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void initWebView() {
        // The WebView is built only when neither browser offers custom tabs, the same condition
        // that makes emailLogin take the WebView path.
        if (isChromeSupported() || isEdgeSupported()) return;
        try {
            _webView = new WebView(_activity);
            WebSettings webSettings = _webView.getSettings();
            // JavaScript is enabled so the login page runs inside the WebView.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            _webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            _webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null) {
                        Log.d(TAG, "url: " + url);
                        // Web links stay inside the WebView. Other schemes, such as a redirect
                        // back to the app, go to the system as ACTION_VIEW, which can arrive at
                        // onNewIntent.
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            view.loadUrl(url);
                        } else {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                startActivityLogged(_activity, intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Returning true for every URL, null included, means the WebView never
                    // navigates by itself; each load happens through the branch above.
                    return true;
                }
            });
            _webView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-up of back is handled and consumed. The key-down returns false.
                    if (KeyEvent.KEYCODE_BACK == keyCode && KeyEvent.ACTION_UP == event.getAction()) {
                        if (_webView != null) {
                            if (_webView.canGoBack()) {
                                _webView.goBack();
                            } else {
                                if (_webView.getVisibility() == View.VISIBLE) {
                                    // Back on the first page of a visible WebView ends the login
                                    // with code 1.
                                    onLoginFinished(1, "");
                                }
                            }
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Added over the game's content and then hidden until emailLogin shows it.
            _activity.addContentView(_webView, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));
            _webView.setVisibility(View.GONE);
        } catch (Error e) {
            // Errors from WebView creation are rethrown wrapped in a RuntimeException. Exceptions
            // are not caught and propagate as they are.
            throw new RuntimeException(e);
        }
    }

    /**
     * @brief return true if chrome support
     */
    private static boolean isChromeSupported() {
        PackageManager pm = _activity.getPackageManager();
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.android.chrome");
        // A null or empty result means the browser offers no custom tabs service.
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(serviceIntent, 0);
        if (resolveInfos == null) {
            return false;
        } else {
            return !resolveInfos.isEmpty();
        }
    }

    /**
     * @brief return true if edge support
     */
    private static boolean isEdgeSupported() {
        PackageManager pm = _activity.getPackageManager();
        Intent serviceIntent = new Intent("android.support.customtabs.action.CustomTabsService");
        serviceIntent.setPackage("com.microsoft.emmx");
        List<ResolveInfo> resolveInfos = pm.queryIntentServices(serviceIntent, 0);
        if (resolveInfos == null) {
            return false;
        } else {
            return !resolveInfos.isEmpty();
        }
    }

    /**
     * @brief Aws login finished callback
     */
    private static void onLoginFinished(int code, String info) {
        // The WebView is hidden before the callback, whichever path ended the login.
        if (null != _webView && _webView.getVisibility() == View.VISIBLE) {
            _webView.setVisibility(View.GONE);
        }
        nativeOnLoginCallback(code, info);
    }

    /**
     * @brief Native callback receiving the login result
     */
    public static native void nativeOnLoginCallback(int code, String info);

    /**
     * @brief Android onNewIntent event
     */
    public static void onNewIntent(Intent intent) {
        try {
            Uri data = intent.getData();
            if (data != null) {
                // A deep link without a scheme makes getScheme return null. The
                // NullPointerException is caught, and no callback is sent.
                if (data.getScheme().equals("legendaryheroclassicslots")) {
                    String query = data.getQuery();
                    Log.d(TAG, "onNewIntent, query: " + query);
                    onLoginFinished(0, query);
                    // Clearing the data means the same intent, if handled again, is skipped
                    // because its data is null.
                    intent.setData(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
