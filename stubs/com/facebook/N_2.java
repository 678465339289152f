package com.facebook;

import org.json.JSONObject;

/** Stand-in for the SDK's graph response: a JSON object or an error. */
public class N_2 {
    private final JSONObject object;
    private final r_2 error;

    N_2(JSONObject object, r_2 error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject c() {
        return object;
    }

    public r_2 b() {
        return error;
    }
}
