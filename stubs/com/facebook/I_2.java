package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's graph request. Its graph knows the signed-in user alone: a GET of "me"
 * or of the user's id answers the user's id, name and picture; any other request gets an error.
 * Requests run asynchronously and answer on the main thread.
 */
public class I_2 {
    public interface d_2 {
        void a(JSONObject object, N_2 response);
    }

    public interface b_2 {
        void a(N_2 response);
    }

    private final a_2 token;
    private final String path;
    private final b_2 callback;
    private Bundle parameters = new Bundle();
    private O_2 method = O_2.GET;
    private Object tag;

    private I_2(a_2 token, String path, b_2 callback) {
        this.token = token;
        this.path = path;
        this.callback = callback;
    }

    /** A request for the signed-in user's own data. */
    public static I_2 C(a_2 token, final d_2 callback) {
        return new I_2(token, "me", response -> callback.a(response.c(), response));
    }

    public static I_2 B(a_2 token, String path, b_2 callback) {
        return new I_2(token, path, callback);
    }

    public void I(Bundle parameters) {
        this.parameters = parameters;
    }

    public void H(O_2 method) {
        this.method = method;
    }

    public void J(Object tag) {
        this.tag = tag;
    }

    public void l() {
        new Handler(Looper.getMainLooper()).post(() -> callback.a(execute()));
    }

    private N_2 execute() {
        String node = path.startsWith("/") ? path.substring(1) : path;
        S_2 user = S_2.d();
        if (token == null || user == null || !user.e().equals(token.userId)) {
            return new N_2(null, new r_2("An active access token must be used to query " + path));
        }
        if (method != O_2.GET || !(node.equals("me") || node.equals(token.userId))) {
            return new N_2(null, new r_2("Unsupported " + method + " request: " + path));
        }
        try {
            JSONObject picture = new JSONObject().put("data", new JSONObject().put("url", user.picture()));
            return new N_2(new JSONObject().put("id", user.e()).put("name", user.f()).put("picture", picture), null);
        } catch (JSONException e) {
            return new N_2(null, new r_2(e.getMessage()));
        }
    }
}
