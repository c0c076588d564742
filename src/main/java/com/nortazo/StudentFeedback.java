/*
 * Collects a free-text feedback message from the signed-in user and posts it to the server through
 * Retrofit. onCreate sets the screen up in a fixed order: views first, then the stored user id and
 * labels, then the submit listener. A tap on submit checks the text and connectivity, then calls
 * submitFeedback. That method shows a blocking progress dialog, sends the user id and trimmed
 * text, and closes the screen only when the server replies with flag 1. The dialog's cancel
 * listener and the async callbacks share the feedbackCall field, so cancelling the dialog can
 * abort the request.
 */
package com.nortazo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentFeedback extends Activity {
    private static final String TAG = "StudentFeedback";
    private TextView feedbacktext;
    private EditText message = null;
    private String query;
    private Button submit = null;
    private SharedPreferences mPrefs;
    private String userId;
    /**
     * Handles both the submit button and a back control by view id. The submit path stores the
     * trimmed text in query before calling submitFeedback, which reads that field rather than
     * taking a parameter.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.submit:
                    query = message.getText().toString().trim();
                    // Whitespace-only input trims to empty, so "   " is rejected here with a toast
                    // and no request is made.
                    if (query.isEmpty()) {
                        Toast.makeText(StudentFeedback.this, "Please type your feedback", Toast.LENGTH_SHORT).show();
                    } else if (Utils.isNetworkAvailable(StudentFeedback.this)) {
                        // The request has already captured query, so clearing the input box right
                        // after does not change what is sent.
                        submitFeedback();
                        // to hide the editor keyboard
                        message.setText("");
                        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(message.getWindowToken(), 0);
                    } else {
                        // Offline taps only show a dialog, and the typed text stays in the box.
                        showAlertDialog("Network", "No Network Connection");
                    }
                    break;

                case R.id.back:
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, otherwise the framework
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_career_query);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // initView must run first: initData writes to feedbacktext and message, and setListner
        // attaches to submit, all of which are null until found here.
        initView();
        initData();
        setListner();
    }

    private void initView() {
        feedbacktext = (TextView) findViewById(R.id.textView1);
        message = (EditText) findViewById(R.id.message);
        submit = (Button) findViewById(R.id.submit);
        findViewById(R.id.ibCreatePost).setVisibility(View.GONE);
    }

    private void setListner() {
        submit.setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
    }

    private void initData() {
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        // Falls back to an empty string when no user id was saved, and that empty id is then sent
        // with the feedback.
        userId = mPrefs.getString("user_id", "");
        feedbacktext.setText("Your Feedback");
        message.setHint("Type your feedback here");
    }

    /**
     * Holds the in-flight request so the progress dialog's cancel listener can reach and cancel
     * it.
     */
    Call<JsonObject> feedbackCall;
    /**
     * Shows a simple dialog with the given title and message.
     */
    public void showAlertDialog(String title, String content) {
        new MaterialDialog.Builder(this)
                .title(title)
                .content(content)
                .negativeText("OK")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void submitFeedback() {
        Log.d(TAG, "submitFeedback: ");
        // The dialog is indeterminate (progress(true, 0)) and cannot be closed by touching
        // outside, so only back press or the callbacks below close it.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Updating")
                .content(R.string.please_wait)
                .canceledOnTouchOutside(false)
                .cancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        Log.d(TAG, "onCancel: ");
                        // The callbacks below also call progressDialog.cancel(), which runs this
                        // listener too. The isExecuted check skips cancelling a call that was
                        // never enqueued.
                        if (feedbackCall != null && feedbackCall.isExecuted()) {
                            feedbackCall.cancel();
                        }
                    }
                })
                .progress(true,0)
                .show();

        // Built fresh for each submission against the base URL, with the user id from preferences,
        // a fixed numeric argument and the text captured in query.
        feedbackCall = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).submitFeedback(userId, 1272L, query);
        feedbackCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    JsonObject object = response.body();
                    Log.d(TAG, "onResponse: " + object.toString());
                    // An HTTP success is not enough: only a body whose "flag" is 1 counts as
                    // submitted and closes the screen. Any other value, e.g. 0, keeps the user
                    // here with an error toast.
                    if (object.get("flag").getAsInt() == 1) {
                        Toast.makeText(StudentFeedback.this, "Your feedback successfully submitted.", Toast.LENGTH_SHORT).show();
                        finish();
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Log.w(TAG, "onResponse: query is not submitted ");
                        Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }

                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();

                } else {
                    Log.w(TAG, "onResponse: unsuccessful :" + response.code() + " " + response.message());
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                    Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable e) {
                // Network errors and cancelled calls both arrive here and show the same generic
                // error message.
                Log.e(TAG, "onFailure: " + e.getMessage());
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.cancel();
                Toast.makeText(StudentFeedback.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
