/*
 * Fetches the reading list for one exam category from the server and opens the item the user
 * picks. onCreate inflates the layout and wires the views, then initData reads the stored user id
 * and the "category" extra, looks up the exam name in the local database for the header, and
 * starts the request. The Retrofit callback stores the response in appReadingList, which the inner
 * adapter reads for its item count, its rows and its click targets, so the adapter is built only
 * after a non-empty response. The spinner is shown before the request and hidden in both
 * onResponse and onFailure.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FaqListActivity extends Activity {
    private static final String TAG = "FaqListActivity";
    private SharedPreferences mPrefs;
    private RecyclerView recyclerView;
    /**
     * Set only by a successful response. The adapter indexes into it by position and holds no
     * copy, so it must be assigned before the adapter is attached.
     */
    private List<AppReading> appReadingList;
    private ContentRecyclerAdapter adapter;
    /**
     * Exam name looked up for examId. It can end up null or empty; the header then falls back to a
     * fixed label, but this field keeps the null or empty value and passes it on with clicks.
     */
    private String title = "";
    private TextView centerText, noRecord;
    private String category = "";
    private String examId;
    private String userId;
    private AVLoadingIndicatorView avi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.recycler_list);
        initView();
        initData();
    }

    private void initView() {
        noRecord = (TextView) findViewById(R.id.norecord);
        centerText = (TextView) findViewById(R.id.center_text2);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

    }

    private void initData() {
        Log.d(TAG, "initData: ");
        // The user id comes from the private "user" preferences. When no id is stored it is an
        // empty string, and that empty string is still sent with the request.
        mPrefs = getSharedPreferences("user", MODE_PRIVATE);
        userId = mPrefs.getString("user_id", "");
        examId = getIntent().getStringExtra("category");
        // The database is opened only around this one lookup and closed right after, so no handle
        // stays open while the network request runs.
        DatabaseManager.getInstance().openDatabase();
        title = DatabaseManager.getInstance().getExamName(examId);
        DatabaseManager.getInstance().closeDatabase();
        if (title != null && !title.isEmpty())
            centerText.setText(title);
        else centerText.setText("RCC");
        // Called last so that userId and examId are already set when the request is built.
        getFaqList();
    }


    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private void getFaqList() {
        Log.d(TAG, "getFaqList: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // A new Retrofit instance and API proxy are built on every call, against the base URL
        // constant.
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi api = retrofit.create(RestApi.class);
        Log.d(TAG, "getFaqList: " + userId + "  " + examId);
        // enqueue runs the request off the main thread. Retrofit on Android delivers these
        // callbacks on the main thread, which is what lets them update views and show toasts.
        api.getFaqs(userId,examId).enqueue(new Callback<List<AppReading>>() {
            @Override
            public void onResponse(Call<List<AppReading>> call, Response<List<AppReading>> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    appReadingList = response.body();
                    // An empty list, or an empty body, hides the recycler and shows the no-record
                    // text instead of attaching an adapter with zero items.
                    if (appReadingList != null && appReadingList.size() > 0) {
                        adapter = new ContentRecyclerAdapter();
                        recyclerView.setItemAnimator(new FadeInLeftAnimator());
                        recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                    } else {
                        noRecord.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // A non-2xx response leaves the list and the recycler untouched. It only logs
                    // the code and message and shows the generic error toast.
                    Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                    Toast.makeText(FaqListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
                avi.hide();
            }

            @Override
            public void onFailure(Call<List<AppReading>> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                Toast.makeText(FaqListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                avi.hide();
            }
        });
    }

    /**
     * Shows each reading's title and formatted date in a card, reading appReadingList straight
     * from the enclosing activity.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title.setText(appReadingList.get(position).getTitle());
            // The raw add date is passed through Utils with the "appReading" key before it is
            // shown.
            holder.date.setText(Utils.checkAndConvertDateString(appReadingList.get(position).getAddDate(), "appReading"));
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only a usable URL opens WebArticle: not null, not empty, and not the literal
                    // text "null". Any other row, for example one whose url is "null", opens
                    // Content with the item's hash as "id" and this screen's tag as "src".
                    if (appReadingList.get(position).getUrl() != null && !appReadingList.get(position).getUrl().isEmpty() && !appReadingList.get(position).getUrl().equals("null")) {
                        Intent intent = new Intent(FaqListActivity.this, WebArticle.class);
                        intent.putExtra("url", appReadingList.get(position).getUrl());
                        // The exam name shown as this screen's title heads the opened screen too.
                        intent.putExtra("info_title", title);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(FaqListActivity.this, Content.class);
                        intent.putExtra("id", appReadingList.get(position).getHash());
                        intent.putExtra("info_title", title);
                        intent.putExtra("src", "FaqListActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // This is only called once the adapter exists, and the adapter is created only when
            // the list was non-empty.
            return appReadingList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            CardView card;
            TextView date;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_title);
                date = (TextView) itemView.findViewById(R.id.item_date);
                card = (CardView) itemView.findViewById(R.id.cv_list_item);
            }
        }
    }
}
