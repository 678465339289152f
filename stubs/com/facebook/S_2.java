package com.facebook;

import android.net.Uri;

/** Stand-in for the SDK's profile of the signed-in user. */
public final class S_2 {
    private static S_2 current;

    private final String id;
    private final String name;
    private final String picture;

    public S_2(String id, String name, String picture) {
        this.id = id;
        this.name = name;
        this.picture = picture;
    }

    public static S_2 d() {
        return current;
    }

    public static void setCurrent(S_2 profile) {
        current = profile;
    }

    public String e() {
        return id;
    }

    public String f() {
        return name;
    }

    String picture() {
        return picture;
    }

    /** The profile picture at the given size. */
    public Uri g(int width, int height) {
        // Adds the size to the stored picture URL, whereas the SDK builds the picture URL from the
        // user id.
        return Uri.parse(picture).buildUpon()
                .appendQueryParameter("width", String.valueOf(width))
                .appendQueryParameter("height", String.valueOf(height))
                .build();
    }
}
