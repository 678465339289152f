package p0;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.m_2;
import com.facebook.o_2;

import o0.f_2;

/**
 * Stand-in for the SDK's share dialog: shows the service's share screen (FacebookActivity) for a
 * result, which the callback manager hands to the registered callback.
 */
public class a_2 {
    public static final int REQUEST_SHARE = 0xFB02;

    public a_2(Activity activity) {
    }

    public void h(m_2 callbackManager, final o_2 callback) {
        callbackManager.register(REQUEST_SHARE, (resultCode, data) -> {
            if (!m_2.dispatchFailure(resultCode, data, callback)) {
                callback.onSuccess(data.getStringExtra(FacebookActivity.EXTRA_LINK));
            }
        });
    }

    public static void p(Activity activity, f_2 content) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(FacebookActivity.EXTRA_ACTION, "share")
                .putExtra(FacebookActivity.EXTRA_LINK, String.valueOf(content.link()));
        activity.startActivityForResult(intent, REQUEST_SHARE);
    }
}
