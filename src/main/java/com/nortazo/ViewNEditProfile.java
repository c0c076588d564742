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
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The user's own profile, opened from Home's drawer and from a "profile" comment of a career
 * thread. It is MyProfileActivity's screen, filled from the stored profile and with its lists, plus
 * the names; saving runs the same checks, then sends the profile through RestApi.updateProfile and
 * stores it once the server has it.
 */
public class ViewNEditProfile extends MyProfileActivity {
    private static final String TAG = "ViewNEditProfile";
    private EditText etFname, etLname, etCity, editcontact;
    private TextView tvRole, tvQualification, tvStream, tvCountry, tvState;
    private AVLoadingIndicatorView avi;
    private SharedPreferences mPrefs;
    private String firstname, lastname, contactNo, role, eduQualification, stream, city, state, country;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.center_text2)).setText("My Profile");
        etFname = (EditText) findViewById(R.id.etFname);
        etLname = (EditText) findViewById(R.id.etLname);
        etCity = (EditText) findViewById(R.id.etCity);
        editcontact = (EditText) findViewById(R.id.textcontact);
        tvRole = (TextView) findViewById(R.id.tvRole);
        tvQualification = (TextView) findViewById(R.id.tvQualification);
        tvStream = (TextView) findViewById(R.id.tvStream);
        tvCountry = (TextView) findViewById(R.id.tvCountry);
        tvState = (TextView) findViewById(R.id.tvState);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // The names are part of the profile here, whatever the sign-up source was.
        findViewById(R.id.rlUserDetails).setVisibility(View.VISIBLE);
        etFname.setText(mPrefs.getString("user_first_name", ""));
        etLname.setText(mPrefs.getString("user_last_name", ""));
        // The lists stay MyProfileActivity's; only saving differs, so the button gets its own listener.
        findViewById(R.id.btnSubmitProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkProfile();
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * MyProfileActivity's checks, in its order, with the names always checked; only the first
     * failure is shown.
     */
    private void checkProfile() {
        Log.d(TAG, "checkProfile");
        firstname = etFname.getText().toString().trim();
        lastname = etLname.getText().toString().trim();
        contactNo = editcontact.getText().toString().trim();
        role = tvRole.getText().toString().trim();
        eduQualification = tvQualification.getText().toString().trim();
        stream = tvStream.getText().toString().trim();
        city = etCity.getText().toString().trim();
        state = tvState.getText().toString().trim();
        country = tvCountry.getText().toString().trim();
        if (firstname.isEmpty()) {
            Toast.makeText(this, "Please enter first name", Toast.LENGTH_SHORT).show();
        } else if (!firstname.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter first name only character", Toast.LENGTH_SHORT).show();
        } else if (firstname.length() >= 20 || firstname.length() < 3) {
            Toast.makeText(this, "Please enter first name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (lastname.isEmpty()) {
            Toast.makeText(this, "Please enter last name", Toast.LENGTH_SHORT).show();
        } else if (!lastname.matches("([A-Z]|[a-z]| )*")) {
            Toast.makeText(this, "Please enter last name only character", Toast.LENGTH_SHORT).show();
        } else if (lastname.length() >= 20 || lastname.length() < 3) {
            Toast.makeText(this, "Please enter last name between 3-20", Toast.LENGTH_SHORT).show();
        } else if (eduQualification.isEmpty()) {
            Toast.makeText(this, " Please select Education ", Toast.LENGTH_SHORT).show();
        } else if (stream.isEmpty()) {
            Toast.makeText(this, " Please select stream ", Toast.LENGTH_SHORT).show();
        } else if (contactNo.isEmpty()) {
            Toast.makeText(this, " Please enter the contact number", Toast.LENGTH_SHORT).show();
        } else if (!Utils.mobileValidation(contactNo)) {
            Toast.makeText(this, " Please enter correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (role.isEmpty()) {
            Toast.makeText(this, " Please select Role ", Toast.LENGTH_SHORT).show();
        } else if (country.isEmpty()) {
            Toast.makeText(this, " Please select Country ", Toast.LENGTH_SHORT).show();
        } else if (state.isEmpty()) {
            Toast.makeText(this, " Please select State ", Toast.LENGTH_SHORT).show();
        } else if (city.isEmpty()) {
            Toast.makeText(this, " Please enter the city ", Toast.LENGTH_SHORT).show();
        } else if (country.equalsIgnoreCase("India") && contactNo.length() != 10) {
            Toast.makeText(this, " Please enter correct 10 digit mobile number ", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isNetworkAvailable(this)) {
            showAlertDialog("  Network", "No Network Connection");
        } else {
            updateProfile();
        }
    }

    /**
     * Sends the checked profile; the percentage, location and image are not edited here and go back
     * as stored. Only a reply with flag 1 stores the profile (with the server's percentage) and
     * closes the screen; anything else leaves the stored profile as it was.
     */
    private void updateProfile() {
        Log.d(TAG, "updateProfile: ");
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
                            SharedPreferences.Editor editor = mPrefs.edit();
                            editor.putString("user_first_name", firstname);
                            editor.putString("user_last_name", lastname);
                            editor.putString("role", role);
                            editor.putString("user_qual", eduQualification);
                            editor.putString("stream", stream);
                            editor.putString("user_contact_no", contactNo);
                            editor.putString("user_country_name", country);
                            editor.putString("user_state_name", state);
                            editor.putString("city_name", city);
                            editor.putInt("profile_percentage", response.body().get("percentage").getAsInt());
                            editor.apply();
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
