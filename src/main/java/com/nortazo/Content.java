/*
 * Shows one reading's HTML content fetched from the server by its hash, and lets the user step to
 * the next or previous reading with arrow buttons. initData reads the intent extras, sets the
 * title, and loads the list of readings from the database or SharedData depending on the "src"
 * extra. It then finds the requested hash in that list to set position, adjusts the arrows and
 * calls fetchData. The navigation listener moves position and fetches the neighbouring hash.
 * fetchData sends a Retrofit request, renders the returned HTML into the content view, and for two
 * sources increments a read counter in the "user" preferences.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.RestApi;
import com.google.gson.JsonObject;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class Content extends AppCompatActivity {

    private static final String TAG = Content.class.getSimpleName();
    private TextView content = null;
    private TextView title = null;
    private ImageView next, previous;
    private String userId = "", src;
    private ScrollView scrollView;
    /**
     * The readings the arrows step through; it is empty for "ContentListWsFragment" and unknown
     * sources, and in that case both arrows are hidden.
     */
    private List<AppReading> appReadingList;
    /**
     * Index into appReadingList of the reading on screen; it starts from the "position" extra or 0
     * and is replaced by the index of the matching hash when one is found.
     */
    private int position = 0;
    private AVLoadingIndicatorView avi;
    /**
     * The most recent request; onResponse compares its call with this field, and onBackPressed
     * cancels it.
     */
    private Call<JsonObject> getContentCall;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applying the forward transition here makes the screen slide in when it opens.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        setContentView(R.layout.description);
        initViews();
        initData();
        setListeners();
    }

    private void initViews() {
        content = (TextView) findViewById(R.id.tvContent);
        title = (TextView) findViewById(R.id.center_text2);
        next = (ImageView) findViewById(R.id.next);
        previous = (ImageView) findViewById(R.id.previous);
        scrollView = (ScrollView) findViewById(R.id.svContent);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
    }

    private void initData() {
        SharedPreferences preferences = getSharedPreferences("user", Context.MODE_PRIVATE);
        // The stored user id, empty when none is saved, is sent with every content request.
        userId = preferences.getString("user_id", "");
        String screenName = getIntent().getStringExtra("info_title");
        String hash = getIntent().getStringExtra("id");
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", 0);
        }
        String examId = getIntent().getStringExtra("exam_id");
        String subCategory = getIntent().getStringExtra("type");
        String category = getIntent().getStringExtra("category");
        // An absent "src" becomes "" so that the switch on src below and its later equals checks
        // never receive null.
        if (getIntent().hasExtra("src")) {
            src = getIntent().getStringExtra("src");
        } else {
            src = "";
        }
        // The raw screen name is shown first; the switch then either replaces it with a display
        // label, adds an icon beside it, or leaves it as it is.
        if (screenName != null && !screenName.isEmpty()) {
            title.setText(screenName);

            switch (screenName) {
                case "career_options":
                    title.setText("Career Options");
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.career_options_icon, 0, 0, 0);
                    break;

                case "Current Affairs":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.current_affairs_icon, 0, 0, 0);
                    break;

                case "General Knowledge":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.general_knowledge_icon, 0, 0, 0);
                    break;

                case "English Tips":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);
                    break;

                case "Vocabulary":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    title.setCompoundDrawablePadding(5);
                    break;

                case "VOCAB":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    title.setCompoundDrawablePadding(5);
                    break;

                case "Words":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    title.setCompoundDrawablePadding(5);
                    break;

                case "Stories":
                    title.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
                    title.setCompoundDrawablePadding(5);
                    break;

                case "Commerce_11th":
                    title.setText("Commerce 11th");
                    break;

                case "Commerce_12th":
                    title.setText("Commerce 12th");
                    break;

                default:
                    title.setText(screenName);
                    break;
            }

        }
        // The database is opened only around the list lookup and closed before the hash search,
        // which uses the list already in memory.
        DatabaseManager.getInstance().openDatabase();
        switch (src) {
            case "ExamContainer":
                appReadingList = DatabaseManager.getInstance().getContentListForExam(examId, subCategory);
                break;
            case "FEContainer":
                appReadingList = DatabaseManager.getInstance().getContentListByCategory(category, subCategory);
                break;
            case "WordFragment":
                // Word screens pass their list through SharedData instead of the database.
                appReadingList = SharedData.getAppReadingList();
                break;

            case "ContentListWsFragment":
                appReadingList = new ArrayList<>();
                break;

            case "MyBookmarkActivity":
                appReadingList = DatabaseManager.getInstance().getBookmarkList();
                break;

            default:
                appReadingList = new ArrayList<>();
        }

        DatabaseManager.getInstance().closeDatabase();

        // The loop has no break, so the last matching hash wins; with no match, position keeps its
        // value from the extra. For example, with hashes [a, b, c] and hash "b", position becomes
        // 1.
        for (int i = 0; i < appReadingList.size(); i++) {
            if (appReadingList.get(i).getHash().equals(hash)) {
                position = i;
            }
        }
        Log.d(TAG, "initData: position : " + position);

        // When offline, an alert is shown, both arrows are hidden and nothing is fetched.
        if (!Utils.isNetworkAvailable(this)) {
            Utils.showAlertDialog(this, "Network", "No Network Connection", true);
            previous.setVisibility(View.GONE);
            next.setVisibility(View.GONE);
        } else {
            if (appReadingList.size() > 0) {
                // Arrow visibility follows the position: at index 0 previous is hidden, at the
                // last index next is hidden, and in a one-item list both are hidden. For example,
                // with size 3 and position 2 only previous stays visible.
                if (position == 0) {
                    previous.setVisibility(View.GONE);
                }
                if (position == appReadingList.size() - 1) {
                    next.setVisibility(View.GONE);
                }
                fetchData(hash);
            } else {
                previous.setVisibility(View.GONE);
                next.setVisibility(View.GONE);
                fetchData(hash);
            }
        }
    }

    private void setListeners() {
        next.setOnClickListener(navigationListener);
        previous.setOnClickListener(navigationListener);
    }

    View.OnClickListener navigationListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next:
                    // The size check guards the list access after the increment. For example, with
                    // size 3 going from 1 to 2, the hash at index 2 is fetched and next is hidden
                    // because 2 is the last index.
                    position++;
                    previous.setVisibility(View.VISIBLE);
                    if (appReadingList.size() > position) {
                        // Scrolling back to the top makes the newly loaded reading start at its
                        // beginning.
                        scrollView.scrollTo(0, 0);
                        fetchData(appReadingList.get(position).getHash());
                    }
                    if (position == appReadingList.size() - 1) {
                        next.setVisibility(View.GONE);
                    }
                    break;
                case R.id.previous:
                    // Next is shown again because going back always leaves a later item; the
                    // decrement happens only above 0, and previous is hidden once position reaches
                    // 0.
                    next.setVisibility(View.VISIBLE);
                    if (appReadingList.size() > 0) {
                        if (position > 0) {
                            position--;
                            scrollView.scrollTo(0, 0);
                            fetchData(appReadingList.get(position).getHash());
                        }
                    }
                    if (position == 0) {
                        previous.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Once enqueue has run, isExecuted is true, so only a request that was actually started is
        // cancelled.
        if (getContentCall != null && getContentCall.isExecuted()) {
            getContentCall.cancel();
        }
        if (src.equals("gcm")) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Each call builds a new Retrofit instance and replaces getContentCall. An earlier request
     * still in flight is not cancelled, but its response is dropped if it lands after the newer
     * request was made.
     */
    private void fetchData(String hash) {
        Log.d(TAG, "fetchData: " + hash);
        avi.show();
        // The base URL comes from URL.BASEURL, and the RestApi request carries the user id and the
        // reading hash.
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        final RestApi requestInterface = retrofit.create(RestApi.class);
        getContentCall = requestInterface.fetchData(userId, hash);
        getContentCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> jsonResponse) {
                Log.d(TAG, "onResponse: ");
                // Returning early also skips avi.hide(); hiding the indicator is left to the
                // callback of the newer request.
                if (call != getContentCall) {
                    return;
                }
                if (jsonResponse.isSuccessful()) {
                    JsonObject jsonObject = jsonResponse.body();
                    // Content is shown only when the body's "flag" field is the string "1"; any
                    // other flag shows "No data available" and keeps the previous text.
                    if (jsonObject.get("flag").getAsString().equals("1")) {
                        // URLImageParser loads the images inside the HTML into the content view,
                        // and the trailing blank lines of the converted text are removed before it
                        // is displayed.
                        Spanned htmlSpan = Utils.fromHtml(jsonObject.get("content").getAsString(), new URLImageParser(content, Content.this), null);
                        content.setText(Utils.removeTrailingWhiteLines(htmlSpan));
                        SharedPreferences userPreferences = getSharedPreferences("user", Context.MODE_PRIVATE);
                        SharedPreferences.Editor userPrefsEditor = userPreferences.edit();
                        // Only readings opened from "ExamContainer" or "FEContainer" are counted,
                        // each under its own key; the count is read, incremented and written back,
                        // so 4 becomes 5, and apply saves it in the background.
                        if (src.equals("ExamContainer")) {
                            int appReadingCount = userPreferences.getInt("exam_app_reading_count", 0);
                            userPrefsEditor.putInt("exam_app_reading_count", (appReadingCount + 1));
                            userPrefsEditor.apply();
                        } else if (src.equals("FEContainer")) {
                            int feAppReadingCount = userPreferences.getInt("fe_app_reading_count", 0);
                            userPrefsEditor.putInt("fe_app_reading_count", (feAppReadingCount + 1));
                            userPrefsEditor.apply();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "No data available", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response logs the HTTP code and message and shows the generic
                    // error message.
                    Log.w(getLogTag(), "onResponse: unsuccessful  " + jsonResponse.code() + " " + jsonResponse.message());
                    Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Unlike onResponse, this path does not compare the call with getContentCall, so
                // any failed request hides the indicator and shows the error message.
                Log.e(getLogTag(), "onFailure: " + t.getMessage());
                avi.hide();
                Toast.makeText(getApplicationContext(), R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
