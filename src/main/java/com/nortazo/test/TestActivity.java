/*
 * Shows a test's details from the Intent extras and, when Start is tapped, fetches the questions
 * with Retrofit before moving on. One Call field is the in-flight guard: it is set when the
 * request is made and cleared in both callbacks, so repeated taps do nothing until a reply or
 * failure arrives. A successful reply with flag "1" and a non-empty list stores the questions in
 * SharedData, forwards every extra to StartTestActivity with the question count replaced, and
 * closes this screen. Back cancels any pending call before closing.
 */
package com.nortazo.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.QuestionResponse;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The page before a test, opened from the test list: the test's name, questions, time and
 * marking. Start fetches the questions into SharedData and starts StartTestActivity with the
 * extras this screen was given.
 */
public class TestActivity extends Activity {

    private static final String TAG = "TestActivity";
    private AVLoadingIndicatorView avi;
    /**
     * Non-null only while a question request is pending; onClick returns early on it and
     * onBackPressed cancels it.
     */
    private Call<QuestionResponse> call = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; Android throws if a window feature is requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);

        ((TextView) findViewById(R.id.tvTestName)).setText(getIntent().getStringExtra("test_name"));
        ((TextView) findViewById(R.id.tvTotalQuestion)).setText(getIntent().getStringExtra("question") + " Questions");
        ((TextView) findViewById(R.id.tvTotalTime)).setText(getIntent().getStringExtra("time") + " Minutes");
        ((TextView) findViewById(R.id.tvPositiveMark)).setText("+" + getIntent().getDoubleExtra("positive_mark", 0) + " Marks for each correct answer");
        ((TextView) findViewById(R.id.tvNegativeMark)).setText("-" + getIntent().getDoubleExtra("negative_mark", 0) + " Marks for each wrong answer");
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        findViewById(R.id.btnStartTest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A request is already running, and a second tap would start a duplicate fetch.
                if (call != null) {
                    return;
                }
                if (Utils.isNetworkAvailable(TestActivity.this)) {
                    getTestQuestions();
                } else {
                    Utils.showAlertDialog(TestActivity.this, getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                }
            }
        });
    }

    private void getTestQuestions() {
        Log.d(TAG, "getTestQuestions: " + getIntent().getStringExtra("test_id"));
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // When no user_id is saved, the default given here is sent and the request still goes out.
        String userId = getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
        // The call is stored before enqueue, so the guard in onClick holds from the moment the
        // request starts.
        call = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).getTestQuestions(userId, getIntent().getStringExtra("test_id"), "");
        call.enqueue(new Callback<QuestionResponse>() {
            @Override
            public void onResponse(Call<QuestionResponse> call, Response<QuestionResponse> response) {
                // Cleared first so Start works again whatever branch follows.
                TestActivity.this.call = null;
                avi.hide();
                // HTTP errors stop here, before body() is read, since Retrofit gives a null body
                // for an unsuccessful response.
                if (!response.isSuccessful()) {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code() + " " + response.message());
                    Toast.makeText(TestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else if (response.body().getFlag().equals("1") && response.body().getQuestions() != null
                        && !response.body().getQuestions().isEmpty()) {
                    // The questions go through SharedData rather than the Intent, so this must be
                    // set before startActivity.
                    SharedData.setQuestions(response.body().getQuestions());
                    Intent intent = new Intent(TestActivity.this, StartTestActivity.class);
                    // Copies every extra this screen got, so test_id, time and the marks reach
                    // StartTestActivity; the put below then overwrites "question", so if the list
                    // said 25 but the reply holds 20, "20" is sent.
                    intent.putExtras(getIntent());
                    // StartTestActivity parses "question" and "time"; the count is the questions
                    // that came.
                    intent.putExtra("question", String.valueOf(response.body().getQuestions().size()));
                    // Not one of the callers ResultActivity just closes for: back from the result
                    // reopens the exam's screen, whose test list then shows this test attempted.
                    intent.putExtra("activity", "TestActivity");
                    startActivity(intent);
                    // Finished so that back from the test does not return to this page.
                    finish();
                    // Called after startActivity and finish to replace the default transition with
                    // the forward slide.
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                } else if (response.body().getFlag().equals("already attempt")) {
                    Toast.makeText(TestActivity.this, "You have already taken this test", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(TestActivity.this, "Sorry No Questions are available for this Test at the moment, Please try again.", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<QuestionResponse> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Cleared as in onResponse so Start can be tapped again after a network failure.
                TestActivity.this.call = null;
                avi.hide();
                Toast.makeText(TestActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (call != null) {
            // Retrofit reports a cancelled call through onFailure, which clears the field and
            // hides the indicator.
            call.cancel();
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
