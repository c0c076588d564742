/*
 * Stand-in for the Facebook SDK's LoginManager. No Facebook service is reached: the login starts
 * an Intent with action "com.facebook.LOGIN" (extra "permissions") for result LOGIN_REQUEST_CODE.
 * Whatever answers it returns RESULT_OK with the account's fields as string extras (id, email,
 * first_name, last_name, name); the callback then gets onSuccess with an AccessToken carrying
 * them. An answer without any of them, a cancelled one, or no app to answer gives onCancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    public static final int LOGIN_REQUEST_CODE = 0xFACE;
    private static final String[] FIELDS = {"id", "email", "first_name", "last_name", "name"};

    private static LoginManager instance;

    private CallbackManager callbackManager;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerHandler(LOGIN_REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                JSONObject profile = profileOf(resultCode, data);
                if (profile == null) callback.onCancel();
                else callback.onSuccess(new LoginResult(new AccessToken(profile)));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        try {
            activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            if (callbackManager != null) {
                callbackManager.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_CANCELED, null);
            }
        }
    }

    private static JSONObject profileOf(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) return null;
        JSONObject profile = new JSONObject();
        try {
            for (String field : FIELDS) {
                String value = data.getStringExtra(field);
                if (value != null) profile.put(field, value);
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return profile.length() == 0 ? null : profile;
    }
}
