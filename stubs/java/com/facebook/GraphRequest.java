/*
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request answers, on the main thread, a
 * JSONObject of the signed-in account's fields (only those named in the "fields" parameter, when
 * given). graph.facebook.com is not reached.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * Unlike the SDK, which fetches over the network, this stub builds the answer at once on the
     * calling thread and only posts the callback to the main thread.
     */
    public void executeAsync() {
        final JSONObject answer = me();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(answer, new GraphResponse());
            }
        });
    }

    private JSONObject me() {
        JSONObject answer = new JSONObject();
        JSONObject profile = accessToken == null ? new JSONObject() : accessToken.getProfile();
        String fields = parameters.getString("fields");
        try {
            if (fields == null) return new JSONObject(profile.toString());
            for (String field : fields.split(",")) {
                Object value = profile.opt(field.trim());
                if (value != null) answer.put(field.trim(), value);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return answer;
    }
}
