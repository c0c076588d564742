/*
 * Collects a test code and an institute code, checks them, and asks the server for that test's
 * explanation. The click listener validates in order: test code present, test code at least 4
 * characters, institute code present, network available; only then does it call getResult.
 * getResult hides the keyboard, shows the spinner and sends getExpAnswers through Retrofit with
 * the stored user id. On a flag of 1 the explanation text goes into SharedData and HtmlTextViewer
 * opens; a flag of 0, an HTTP error or a failed call shows a toast instead.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SchoolTestCodeActivity extends Activity {
    private static final String TAG = SchoolTestCodeActivity.class.getSimpleName();
    private EditText etSchoolCode, etTestCode;
    private Button btnResult;
    private String schoolCode,testCode;
    private AVLoadingIndicatorView avi;

    static String getLogTag() {
        return TAG;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be requested before setContentView, otherwise the window feature call throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.school_test_code);
        // Views are looked up before the listener is attached, because setListener uses btnResult.
        initViews();
        setListener();
    }

    private void initViews() {
        etSchoolCode= (EditText) findViewById(R.id.etSchoolCode);
        etTestCode= (EditText) findViewById(R.id.etTestCode);
        btnResult= (Button) findViewById(R.id.btnResult);
        avi= (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void setListener() {
        btnResult.setOnClickListener(clickListener);
    }

    View.OnClickListener clickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(view.getId()==R.id.btnResult){
                // Both codes are trimmed, so a value of only spaces counts as empty, and a test
                // code of "ab1" is rejected as shorter than 4 characters.
                schoolCode=etSchoolCode.getText().toString().trim();
                testCode=etTestCode.getText().toString().trim();
                if(testCode.isEmpty()){
                    Toast.makeText(SchoolTestCodeActivity.this, "Please enter test code", Toast.LENGTH_SHORT).show();
                }else if(testCode.length()<4){
                    Toast.makeText(SchoolTestCodeActivity.this, "Test code should be at least 4 characters", Toast.LENGTH_SHORT).show();
                }else if(schoolCode.isEmpty()){
                    Toast.makeText(SchoolTestCodeActivity.this, "Please enter institute code", Toast.LENGTH_SHORT).show();
                }else if(Utils.isNetworkAvailable(SchoolTestCodeActivity.this)){
                    getResult();
                }else
                    Utils.showAlertDialog(SchoolTestCodeActivity.this, "Network", "No network available", false);
            }
        }
    };

    private void getResult() {
        Log.d(TAG, "getResult: ");
        SharedPreferences sharedPreferences=getSharedPreferences("user",MODE_PRIVATE);
        // An empty string is sent when no user id has been stored.
        String userId=sharedPreferences.getString("user_id","");
        String userToken="YOUR_API_TOKEN";

        // Focus is cleared and the keyboard hidden for both fields so they do not cover the
        // spinner or any result toast.
        etSchoolCode.clearFocus();
        etTestCode.clearFocus();
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(etSchoolCode.getWindowToken(), 0);
        inputManager.hideSoftInputFromWindow(etTestCode.getWindowToken(), 0);

        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Retrofit on Android delivers the callback on the main thread, so the views and toasts
        // below can be used directly.
        RestApi api= NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Call<JsonObject> result=api.getExpAnswers(userId,userToken,testCode,schoolCode);
        result.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if(response.isSuccessful()){
                    Log.d(TAG, "onResponse: successful ");
                    JsonObject jsonObject=response.body();
                    // A flag other than 1 or 0 matches neither branch, and the screen is left as
                    // it is.
                    if(jsonObject.get("flag").getAsInt()==1){
                        // The explanation goes into SharedData before the viewer starts, because
                        // the intent carries only the title.
                        SharedData.setExpResult(jsonObject.get("test_explanation").getAsString());
                        if(avi.isShown())
                            avi.hide();
                        // Clearing the fields leaves the testCode field unchanged, so the title
                        // below still uses the code that was submitted.
                        etTestCode.setText("");
                        etSchoolCode.setText("");
                        Intent intent = new Intent(SchoolTestCodeActivity.this, HtmlTextViewer.class);
                        intent.putExtra("title", testCode + " Test Explanation");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }else if(jsonObject.get("flag").getAsInt()==0){
                        if(avi.isShown())
                            avi.hide();
                        Toast.makeText(SchoolTestCodeActivity.this, "No explanation result found for this test.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Log.w(TAG, "onResponse: unsuccessful "+response.code()+"  "+response.message());
                    // The spinner is hidden in each handled outcome so the form can be used again.
                    if(avi.isShown())
                        avi.hide();
                    Toast.makeText(SchoolTestCodeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.e(TAG, "onFailure: "+t.getMessage());
                if(avi.isShown())
                    avi.hide();
                Toast.makeText(SchoolTestCodeActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
