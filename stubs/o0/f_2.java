package o0;

import android.net.Uri;

/** Stand-in for the SDK's link share content, made by its builder. */
public final class f_2 {
    private final Uri link;

    private f_2(Uri link) {
        this.link = link;
    }

    public Uri link() {
        return link;
    }

    public static class a_2 {
        private Uri link;

        public a_2 h(Uri contentUrl) {
            link = contentUrl;
            return this;
        }

        public f_2 n() {
            return new f_2(link);
        }
    }
}
