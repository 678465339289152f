package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.E_2;
import com.facebook.FacebookActivity;
import com.facebook.S_2;
import com.facebook.a_2;
import com.facebook.m_2;
import com.facebook.o_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the SDK's login manager. A login starts the service's screen (FacebookActivity)
 * for a result; the result, handed back through the callback manager, signs the user in.
 */
public class D_2 {
    /**
     * The SDK's login request code is 0xface (64206), and this stub uses its own.
     */
    public static final int REQUEST_LOGIN = 0xFB01;
    private static D_2 instance;
    private t_2 behavior = t_2.NATIVE_WITH_FALLBACK;

    public static D_2 i() {
        E_2.context();
        if (instance == null) {
            instance = new D_2();
        }
        return instance;
    }

    public void s(m_2 callbackManager, final o_2 callback) {
        callbackManager.register(REQUEST_LOGIN, (resultCode, data) -> {
            if (!m_2.dispatchFailure(resultCode, data, callback)) {
                callback.onSuccess(new F_2(signIn(data)));
            }
        });
    }

    public void w(t_2 loginBehavior) {
        behavior = loginBehavior;
    }

    public void m(Activity activity, Collection<String> permissions) {
        logIn(activity, "read", permissions);
    }

    public void l(Activity activity, Collection<String> permissions) {
        logIn(activity, "publish", permissions);
    }

    public void n() {
        a_2.setCurrent(null);
        S_2.setCurrent(null);
    }

    private void logIn(Activity activity, String action, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, action)
                .putExtra(FacebookActivity.EXTRA_BEHAVIOR, behavior.name())
                .putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_LOGIN);
    }

    private static a_2 signIn(Intent data) {
        String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        a_2 token = new a_2(userId, list(data, FacebookActivity.EXTRA_GRANTED), list(data, FacebookActivity.EXTRA_DECLINED));
        a_2.setCurrent(token);
        S_2.setCurrent(new S_2(userId, data.getStringExtra(FacebookActivity.EXTRA_USER_NAME),
                data.getStringExtra(FacebookActivity.EXTRA_PICTURE)));
        return token;
    }

    private static List<String> list(Intent data, String name) {
        List<String> values = data.getStringArrayListExtra(name);
        return values != null ? values : Collections.emptyList();
    }
}
