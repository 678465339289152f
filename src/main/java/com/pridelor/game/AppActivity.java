/*
 * Hosts the Cocos2d-x game. It creates the GL surface and, when it is the root activity of its
 * task, wires up ads, login, analytics, payments, deep links and push handling. It then relays
 * lifecycle, intent, touch and activity-result events to SDKWrapper and the plugins. The payment
 * handler created in initPlugin is used again by onResume, onActivityResult and onDestroy. Push
 * data arrives as a "type" extra placed by MyFirebaseMessagingService's notification intent and is
 * read on creation and on every resume, which is why onNewIntent replaces the stored intent.
 */
package com.pridelor.game;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pridelor.commonlib.FacebookAndroid;
import com.pridelor.commonlib.admob.AdmobHelper;
import com.pridelor.commonlib.aihelper.AIHelpSupportHelper;
import com.pridelor.commonlib.analytics.PluginAnalytics;
import com.pridelor.commonlib.analytics.PluginFirebase;
import com.pridelor.commonlib.awslogin.AwsLoginHelper;
import com.pridelor.commonlib.deeplink.PluginDeepLink;
import com.pridelor.commonlib.gamehelper.PluginGameHelper;
import com.pridelor.commonlib.max.MaxHelper;
import com.pridelor.commonlib.payment.PridelorCocosPayment;
import com.pridelor.commonlib.udid.PluginUDID;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;

import org.cocos2dx.javascript.SDKWrapper;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class AppActivity extends Cocos2dxActivity {

    /**
     * Static handle to the root activity, assigned only when onCreate passes the task-root check.
     */
    static AppActivity instance;
    PluginUDID pluginUDID  = null;
    PridelorCocosPayment paymentHandler = null;

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The surface asks for 8-bit RGBA colour, a 16-bit depth buffer and an 8-bit stencil
        // buffer, with a matching RGBA_8888 surface format.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // create a stencil buffer
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        glSurfaceView.getHolder().setFormat(PixelFormat.RGBA_8888);
        // Places the GL surface above other surfaces in the window while keeping it behind the
        // window's own views.
        glSurfaceView.setZOrderMediaOverlay(true);

        SDKWrapper.getInstance().setGLSurfaceView(glSurfaceView, this);

        return glSurfaceView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // only the task's root activity sets up the plugins
        if(!isTaskRoot()) return;

        // Assigned after the guard, so a non-root copy of this activity leaves instance and the
        // plugins untouched.
        instance = this;
        getGLSurfaceView().requestFocus();

        FacebookAndroid.getInstance().init(this);
        MaxHelper.getInstance().registerActivity(this);
        AdmobHelper.getInstance().registerActivity(this);

        SDKWrapper.getInstance().init(this);
        // initPlugin creates paymentHandler, which onResume, onActivityResult and onDestroy use
        // later.
        initPlugin();
        getIntentPushData();
    }

    /**
     * Reads the "type" extra of the current intent and hands its string form to PluginDeepLink; a
     * missing bundle or extra passes nothing. The extra stays on the intent, so each later resume
     * passes it again.
     */
    public void getIntentPushData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Object message = bundle.get("type");
            Log.i("getIntentPushData", "type:"+message);
            if(message != null) {
                PluginDeepLink.setPushData(message.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SDKWrapper.getInstance().onResume();
        paymentHandler.onResume();

        PluginDeepLink.getInstance().getDataFromDeepLink();
        // The screen is kept on only while resumed; onPause clears the flag.
        keepScreenOn();
        getIntentPushData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SDKWrapper.getInstance().onPause();
        keepScreenOff();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The guard comes after super.onDestroy and mirrors onCreate, so only the root instance
        // closes the payment plugin and notifies SDKWrapper.
        if(!isTaskRoot()) return;
        closePlugin();


        SDKWrapper.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SDKWrapper.getInstance().onNewIntent(intent);
        // Replacing the stored intent lets the getIntentPushData call in the following onResume
        // read the new push extras.
        setIntent(intent);
        AwsLoginHelper.onNewIntent(intent);
    }

    private void stopPlugin() {

    }

    private void closePlugin() {
        paymentHandler.close();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SDKWrapper.getInstance().onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SDKWrapper.getInstance().onStop();
        stopPlugin();
    }

    @Override
    public void onBackPressed() {
        SDKWrapper.getInstance().onBackPressed();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        SDKWrapper.getInstance().onConfigurationChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        SDKWrapper.getInstance().onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        SDKWrapper.getInstance().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent me) {
        // Each touch is reported with a fixed tag string before normal dispatch, whose result is
        // returned unchanged.
        DetectTouchUtils.activityOnTouch("org.coco2dx", me);
        return super.dispatchTouchEvent(me);
    }

    @Override
    protected void onStart() {
        SDKWrapper.getInstance().onStart();
        super.onStart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SDKWrapper.getInstance().onActivityResult(requestCode, resultCode, data);

        if (FacebookAndroid.getInstance() != null) {
            FacebookAndroid.getInstance().onActivityResult(requestCode, resultCode, data);
        }
        // Every activity result also reaches the payment handler, after SDKWrapper and Facebook.
        paymentHandler.handleActivityResult(requestCode, resultCode, data);
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void keepScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Runs once from onCreate of the root instance. MyFirebaseMessagingService.init makes later
     * data notifications open this activity's class instead of the package launch intent.
     */
    public void initPlugin() {

        pluginUDID = new PluginUDID(this);
        paymentHandler = new PridelorCocosPayment(this);
        AwsLoginHelper.init(this);
        PluginFirebase.init(this);
        PluginAnalytics.init(this);
        MyFirebaseMessagingService.init(this);

        initAiHelper();
        initDeepLink();
        PluginGameHelper.getInstance().init(this);
    }

    void initAiHelper() {
        AIHelpSupportHelper.setHostActivity(this);
    }

    void initDeepLink() {
        PluginDeepLink.getInstance().initDeepLink(this, getPackageName());
    }
}
