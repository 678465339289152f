package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for the SDK's access token: the signed-in user and the permissions of the login. */
public final class a_2 {
    private static a_2 current;

    final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    public a_2(String userId, Collection<String> permissions, Collection<String> declinedPermissions) {
        this.userId = userId;
        this.permissions = new HashSet<>(permissions);
        this.declinedPermissions = new HashSet<>(declinedPermissions);
    }

    public static a_2 d() {
        return current;
    }

    public static void setCurrent(a_2 token) {
        current = token;
    }

    /** Tokens of this stand-in live as long as the login: logout clears them. */
    public boolean r() {
        return false;
    }

    public Set<String> n() {
        return permissions;
    }

    public Set<String> f() {
        return declinedPermissions;
    }
}
