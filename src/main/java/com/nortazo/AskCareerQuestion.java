package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.edudiscussion.CareerExpertProfile;
import com.nortazo.model.RestApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The first question to the counselling team, asked by a user who has no career thread yet (Home
 * opens it). The question is sent with the user's stored name, image and role under the team's
 * tag; once the server has it, the thread it started opens in place of this screen.
 */
public class AskCareerQuestion extends Activity {
    private static final String TAG = "AskCareerQuestion";
    /**
     * The counselling team's thread: CareerQueryResponse shows the team's profile button for it.
     */
    private static final String CE_TAG = "Career Lift";
    private EditText message;
    private Button submit;
    private SharedPreferences mPrefs;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.submit:
                    String query = message.getText().toString().trim();
                    if (query.isEmpty()) {
                        Toast.makeText(AskCareerQuestion.this, "Please type your question first", Toast.LENGTH_SHORT).show();
                    } else if (Utils.isNetworkAvailable(AskCareerQuestion.this)) {
                        submitQuestion(query);
                    } else {
                        Utils.showAlertDialog(AskCareerQuestion.this, "Network", "No Network Connection", false);
                    }
                    break;
                case R.id.ibCreatePost:
                    startActivity(new Intent(AskCareerQuestion.this, CareerExpertProfile.class));
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ask_career_query);
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        ((TextView) findViewById(R.id.textView1)).setText("Ask our counselling team");
        message = (EditText) findViewById(R.id.message);
        message.setHint("Type your question here");
        submit = (Button) findViewById(R.id.submit);
        ImageButton counselorProfile = (ImageButton) findViewById(R.id.ibCreatePost);
        counselorProfile.setImageResource(R.drawable.user_image);
        submit.setOnClickListener(clickListener);
        counselorProfile.setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * The button stays disabled while the question is on its way, so it is sent once. Any answer
     * but flag 1 keeps the question in the box with an error toast.
     */
    private void submitQuestion(String query) {
        Log.d(TAG, "submitQuestion: ");
        submit.setEnabled(false);
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_CAREER_QUERY.getUrl()).create(RestApi.class);
        restApi.addCareerComment(mPrefs.getString("user_id", ""), 1272L, mPrefs.getString("user_first_name", ""),
                mPrefs.getString("user_last_name", ""), mPrefs.getString("user_image_path", ""),
                mPrefs.getString("role", ""), query, CE_TAG)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        submit.setEnabled(true);
                        if (response.isSuccessful() && response.body().get("flag").getAsInt() == 1) {
                            // The thread loads the question from the server with the rest of it.
                            Intent intent = new Intent(AskCareerQuestion.this, CareerQueryResponse.class);
                            intent.putExtra("tag", CE_TAG);
                            intent.putExtra("src", "AskCareerQuestion");
                            startActivity(intent);
                            finish();
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Log.w(TAG, "onResponse: question is not submitted " + response.code());
                            Toast.makeText(AskCareerQuestion.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        submit.setEnabled(true);
                        Toast.makeText(AskCareerQuestion.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
