package com.pridelor.game;

/**
 * The resource ids under the names the code reads them by. aapt makes R from src/main/res.
 */
public final class k {
    public static final class a_2 {
        public static final int a = R.color.push_color;
    }

    public static final class b_2 {
        public static final int a = R.drawable.push_icon;
    }

    public static final class c_2 {
        public static final int a = R.id.push_banner;
        public static final int b = R.id.push_image;
    }

    public static final class d_2 {
        public static final int a = R.layout.push_expanded;
        public static final int b = R.layout.push_small;
    }

    public static final class e_2 {
        public static final int a = R.string.push_channel_name;
        public static final int b = R.string.push_channel_id;
    }
}
