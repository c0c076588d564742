/*
 * Login screen that checks the email and password locally, sends them through a Retrofit call and,
 * on success, stores the returned user profile in the "user" SharedPreferences before opening
 * HomeActivity. The same preferences supply the institute contact line shown on open. A separate
 * link opens StudentEnquiryActivity. login shows a loading indicator, and each branch of the
 * response and failure callbacks hides it again.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class CarLiftLogin extends Activity {

    private static final String TAG = CarLiftLogin.class.getSimpleName();
    private EditText userInput, userPassword;
    /**
     * Loading indicator, visible while a login request is in flight.
     */
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.car_lift_login);

        // Keeps the soft keyboard closed when the screen opens.
        this.getWindow().setSoftInputMode(WindowManager
                .LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Button button = (Button) findViewById(R.id.loginBtn);
        TextView headerTextView = (TextView) findViewById(R.id.center_text2);
        userInput = (EditText) findViewById(R.id.loginInputField);
        userPassword = (EditText) findViewById(R.id.loginPassword);
        TextView feedbackText = (TextView) findViewById(R.id.textView3);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        ImageView logo = (ImageView) findViewById(R.id.logo);

        // Both values default to empty, and the contact line is shown only when email and contact
        // are both present, with contact filled in before email.
        SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);
        String email = sharedPref.getString("inst_email", "");
        String contact = sharedPref.getString("inst_contact_no", "");
        if (!email.isEmpty() && !contact.isEmpty()) {
            feedbackText.setVisibility(View.VISIBLE);
            feedbackText.setText(String.format(getResources().getString(R.string.feedback_text), contact, email));
        }

        TextView studentFeedback = (TextView) findViewById(R.id.feedbackText);
        // ORs in the underline flag so the view's existing paint flags are kept.
        studentFeedback.setPaintFlags(studentFeedback.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        headerTextView.setText("RCC");
        button.setOnClickListener(clickListener);
        studentFeedback.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.loginBtn:
                    // Inputs are trimmed and checked in order: empty email, email format, empty
                    // password. The first failure shows its toast and stops; for example "  "
                    // trims to empty and gets the "enter the email id" message.
                    String user_input = userInput.getText().toString().trim();
                    String password = userPassword.getText().toString().trim();
                    Log.d(TAG, "onClick: " + user_input);
                    if (user_input.isEmpty()) {
                        Toast.makeText(CarLiftLogin.this, "Please enter the email id", Toast.LENGTH_LONG).show();
                    } else if (!Utils.isValidEmail(user_input)) {
                        Toast.makeText(CarLiftLogin.this, "Please enter valid email id", Toast.LENGTH_LONG).show();
                    } else if (password.isEmpty()) {
                        Toast.makeText(CarLiftLogin.this, "Please enter the password", Toast.LENGTH_LONG).show();
                    } else {
                        login(user_input, password);
                    }
                    break;
                case R.id.feedbackText:
                    Intent intent = new Intent(CarLiftLogin.this, StudentEnquiryActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    private void login(String email, String password) {
        Log.d(TAG, "login: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Builds a Retrofit client for the home base URL; RestApi declares the login call.
        Retrofit mRetrofit = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl());
        RestApi request = mRetrofit.create(RestApi.class);
        Call<JsonObject> call = request.login(1272L, email, password);
        // enqueue runs the request off the main thread; on Android, Retrofit delivers these
        // callbacks back on the main thread, so the views can be touched here.
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    JsonObject obj = response.body();
                    Log.d(TAG, "onResponse: " + obj.toString());
                    // The flag is compared as text: "1" is success, "2" means the user does not
                    // belong to this institute, and any other value is treated as a wrong email or
                    // password.
                    if (obj.get("flag").getAsString().equals("1")) {
                        // commit writes synchronously, so the profile is stored before
                        // HomeActivity is started.
                        updatePrefs(obj);
                        avi.hide();
                        Intent intent = new Intent(CarLiftLogin.this, HomeActivity.class);
                        startActivity(intent);
                        finish();    //to permanently remove this activity from the stack
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);

                    } else if (obj.get("flag").getAsString().equals("2")) {
                        avi.hide();
                        Toast.makeText(CarLiftLogin.this, "You are not an user of this institute", Toast.LENGTH_SHORT).show();
                    } else {
                        avi.hide();
                        Toast.makeText(CarLiftLogin.this, "Email and password does not Match", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Non-2xx HTTP status: logs the code and message and shows the generic error.
                    Log.w(TAG, "onResponse: unsuccessful response : " + response.code() + "  " + response.message());
                    avi.hide();
                    Toast.makeText(CarLiftLogin.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Network or conversion failure, where no response was received.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                avi.hide();
                Toast.makeText(CarLiftLogin.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the login response into the "user" preferences. A few response keys are stored under
     * other names: user_city_name becomes city_name and org_name becomes organization. "source" is
     * reset to empty.
     */
    private void updatePrefs(JsonObject obj) {
        Log.d(TAG, "updatePrefs: ");
        SharedPreferences sharedPref = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

//      Storing(key,value) the user data in the private Shared Preference
        editor.putString("user_id", obj.get("user_id").getAsString());
        editor.putString("user_first_name", obj.get("user_first_name").getAsString());
        editor.putString("user_last_name", obj.get("user_last_name").getAsString());
        editor.putString("user_email", obj.get("user_email").getAsString());
        editor.putString("user_contact_no", obj.get("user_contact_no").getAsString());
        editor.putString("user_address", obj.get("user_address").getAsString());
        editor.putString("zip_code", obj.get("zip_code").getAsString());
        editor.putString("user_qual", obj.get("user_qual").getAsString());
        editor.putString("city_name", obj.get("user_city_name").getAsString());
        editor.putString("user_state_name", obj.get("user_state_name").getAsString());
        editor.putString("user_country_name", obj.get("user_country_name").getAsString());
        editor.putString("role", obj.get("role").getAsString());
        editor.putString("stream", obj.get("stream").getAsString());
        editor.putString("prev_exam_percentage", obj.get("prev_exam_percentage").getAsString());
        editor.putString("organization", obj.get("org_name").getAsString());
        editor.putString("job_title", obj.get("job_title").getAsString());
        // Stored as a boolean, unlike the other profile fields, which are strings.
        editor.putBoolean("is_admin", obj.get("is_admin").getAsBoolean());
        editor.putString("source", "");

        Log.e(TAG, "updatePrefs: isAdmin : " + obj.get("is_admin").getAsBoolean());

        // A missing "percentage" stores 0. A value getAsInt cannot read, such as JSON null or
        // non-numeric text, throws and is caught, which also stores 0.
        try {
            if (obj.get("percentage") != null) {
                editor.putInt("profile_percentage", obj.get("percentage").getAsInt());
            } else
                editor.putInt("profile_percentage", 0);

        } catch (Exception e) {
            e.printStackTrace();
            editor.putInt("profile_percentage", 0);

        }
        try {
            // A missing path or the literal text "null" stores an empty string; a JSON null makes
            // getAsString throw, and the catch stores empty as well.
            if (obj.get("user_image_path") != null && !obj.get("user_image_path").getAsString().equals("null")) {
                editor.putString("user_image_path", obj.get("user_image_path").getAsString());

            } else
                editor.putString("user_image_path", "");

        } catch (Exception e) {
            e.printStackTrace();
            editor.putString("user_image_path", "");
        }

//        save the changes to the shared preferences
        editor.commit();
    }

}
