package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.widget.RemoteViews;

/** Stand-in for androidx.core's NotificationCompat: hands each call on to Notification.Builder. */
public class NotificationCompat {
    public static final int PRIORITY_MAX = Notification.PRIORITY_MAX;

    public static class Builder {
        private final Notification.Builder builder;

        public Builder(Context context, String channelId) {
            // Notification.Builder's channel constructor exists only from API 26, so this stub
            // fails on older Android, unlike NotificationCompat, which works there and ignores the
            // channel.
            builder = new Notification.Builder(context, channelId);
        }

        public Builder q(RemoteViews bigContentView) {
            builder.setCustomBigContentView(bigContentView);
            return this;
        }

        public Builder r(RemoteViews contentView) {
            builder.setCustomContentView(contentView);
            return this;
        }

        public Builder p(CharSequence title) {
            builder.setContentTitle(title);
            return this;
        }

        public Builder o(CharSequence text) {
            builder.setContentText(text);
            return this;
        }

        public Builder m(int color) {
            builder.setColor(color);
            return this;
        }

        public Builder E(int icon) {
            builder.setSmallIcon(icon);
            return this;
        }

        public Builder B(int priority) {
            builder.setPriority(priority);
            return this;
        }

        public Builder F(Uri sound) {
            builder.setSound(sound);
            return this;
        }

        public Builder k(boolean autoCancel) {
            builder.setAutoCancel(autoCancel);
            return this;
        }

        public Builder n(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        public Notification b() {
            return builder.build();
        }
    }
}
