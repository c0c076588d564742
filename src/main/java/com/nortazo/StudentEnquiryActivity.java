/*
 * onCreate binds four inputs and a submit button whose click runs checkAndSend. Only input that
 * passes every check, with the network up, reaches sendEnquiry. sendEnquiry disables the button
 * and shows the spinner for one request. Both callbacks hide the spinner and re-enable the button
 * before they report, so a failed send can be retried on the same screen with the typed text still
 * in place.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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

/**
 * The enquiry form opened from the institute login (CarLiftLogin): a name, e-mail, mobile number
 * and query, each checked, sent to the institute through RestApi.studentEnquiry without a user id.
 * The screen closes once the server has taken the enquiry (flag 1).
 */
public class StudentEnquiryActivity extends Activity {
    private static final String TAG = "StudentEnquiryActivity";
    private EditText etName, etEmail, etMobile, etQuery;
    private Button btnSubmit;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_student_enquiry);
        // The keyboard stays closed when the screen opens, until a field is tapped.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        TextView headerTextView = (TextView) findViewById(R.id.center_text2);
        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etMobile = (EditText) findViewById(R.id.etMobile);
        etQuery = (EditText) findViewById(R.id.etQuery);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        headerTextView.setText(R.string.student_enquiry);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkAndSend();
            }
        });
    }

    /**
     * The checks run in order and only the first failure is shown.
     */
    private void checkAndSend() {
        // Each value is trimmed, so input made only of spaces counts as empty for the name and
        // query checks and is sent without its outer spaces.
        String name = etName.getText().toString().trim();
        String email = etEmail.getText().toString().trim();
        String mobile = etMobile.getText().toString().trim();
        String query = etQuery.getText().toString().trim();
        if (name.isEmpty()) {
            Toast.makeText(this, "Please enter your name", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isValidEmail(email)) {
            Toast.makeText(this, "Please enter valid email id", Toast.LENGTH_SHORT).show();
        } else if (!Utils.mobileValidation(mobile)) {
            Toast.makeText(this, "Please enter correct mobile number", Toast.LENGTH_SHORT).show();
        } else if (query.isEmpty()) {
            Toast.makeText(this, "Please type your query", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isNetworkAvailable(this)) {
            Utils.showAlertDialog(this, "Network", "No Network Connection", false);
        } else {
            sendEnquiry(name, email, mobile, query);
        }
    }

    private void sendEnquiry(String name, String email, String mobile, String query) {
        Log.d(TAG, "sendEnquiry: " + email);
        // Stops a second submission while this request is in flight; both callbacks undo it.
        btnSubmit.setClickable(false);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // Posted to the home base URL with the fixed numeric id as the first argument; the reply
        // is read as raw JSON.
        NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class)
                .studentEnquiry(1272L, name, email, mobile, query)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        Log.d(TAG, "onResponse: ");
                        avi.hide();
                        btnSubmit.setClickable(true);
                        // Success needs a 2xx status, a body, a "flag" key and a flag of 1; a body
                        // such as {"flag":0}, or one without flag, falls through to the error
                        // toast.
                        if (response.isSuccessful() && response.body() != null && response.body().has("flag")
                                && response.body().get("flag").getAsInt() == 1) {
                            Toast.makeText(StudentEnquiryActivity.this, "Your query has been sent to the institute.", Toast.LENGTH_SHORT).show();
                            // The screen closes only on success; otherwise the typed fields stay
                            // for a retry.
                            finish();
                            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                        } else {
                            Log.w(TAG, "onResponse: not sent : " + response.code() + " " + response.body());
                            Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        // A transport failure also re-enables the button so the user can send
                        // again.
                        avi.hide();
                        btnSubmit.setClickable(true);
                        Toast.makeText(StudentEnquiryActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
