package androidx.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Stand-in for androidx.browser's custom tab intent: a VIEW intent marked for a custom tab, which
 * the browser that offers the custom-tabs service opens.
 */
public final class CustomTabsIntent {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public final Intent intent;

    private CustomTabsIntent(Intent intent) {
        this.intent = intent;
    }

    public void launchUrl(Context context, Uri url) {
        intent.setData(url);
        context.startActivity(intent);
    }

    public static final class Builder {
        public CustomTabsIntent a() {
            Bundle extras = new Bundle();
            extras.putBinder(EXTRA_SESSION, null);
            return new CustomTabsIntent(new Intent(Intent.ACTION_VIEW).putExtras(extras));
        }
    }
}
