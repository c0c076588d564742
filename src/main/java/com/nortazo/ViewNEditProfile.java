package com.nortazo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own profile, opened from Home's drawer and from a "profile" comment of a career
 * thread. It is MyProfileActivity's screen, filled from the stored profile and with its lists, plus
 * the names; saving runs the same checks, stores the profile and sends it through
 * RestApi.updateProfile.
 */
public class ViewNEditProfile extends MyProfileActivity {
    private static final String TAG = "ViewNEditProfile";
    private SharedPreferences mPrefs;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.center_text2)).setText("My Profile");
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        // The names are part of the profile here, whatever the sign-up source was: they are shown,
        // checked and stored as for a sign-up by e-mail.
        source = "mob";
        findViewById(R.id.rlUserDetails).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.etFname)).setText(mPrefs.getString("user_first_name", ""));
        ((EditText) findViewById(R.id.etLname)).setText(mPrefs.getString("user_last_name", ""));
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Once MyProfileActivity's checks have passed and stored the profile, it goes to the server
     * through RestApi.updateProfile instead of a new registration; the percentage, location and
     * image are not edited here and go back as stored. A reply with flag 1 stores the server's
     * percentage and closes the screen.
     */
    @Override
    void register() {
        Log.d(TAG, "register: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        RestApi api = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        api.updateProfile(mPrefs.getString("user_id", ""), role, eduQualification, stream,
                mPrefs.getString("prev_exam_percentage", ""), mPrefs.getString("user_location", ""), contactNo,
                mPrefs.getString("user_image_path", ""), firstname, lastname, city, state, country)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        avi.hide();
                        if (response.isSuccessful() && response.body().get("flag").getAsInt() == 1) {
                            mPrefs.edit().putInt("profile_percentage", response.body().get("percentage").getAsInt()).apply();
                            Toast.makeText(ViewNEditProfile.this, "Your profile is updated", Toast.LENGTH_SHORT).show();
                            finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                        } else {
                            Log.w(TAG, "onResponse: profile not updated : " + response.code() + " " + response.message());
                            Toast.makeText(ViewNEditProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        avi.hide();
                        Toast.makeText(ViewNEditProfile.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
