/*
 * Shows a paged list of articles for the category named in the launching intent, fetching pages
 * from the server through Retrofit and appending them to one shared list. onCreate sets up the
 * views, requests the first page when the network is up, then adds an endless-scroll listener that
 * asks for further pages while canLoadMore holds. limit is the offset sent with each request. It
 * grows by 50 after each page whose flag is "1", and it decides whether the adapter is created or
 * only notified. Tapping a row opens the item either as a web page or in the Content screen.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListActivity extends Activity {

    private static final String TAG = ContentListActivity.class.getSimpleName();
    private TextView center_text2 = null;
    RecyclerView recyclerView = null;
    /**
     * Created on the first page that has items, while limit is still 0; later pages only notify it
     * of changes.
     */
    private CustomRecyclerViewAdapter adapter = null;
    /**
     * The single list that every page is appended to. The adapter holds this same reference, so
     * notifyDataSetChanged shows new items without handing over a new list.
     */
    private List<AppReading> appReadingList;
    Call<ContentDataRepo> request;
    private AVLoadingIndicatorView avi;

    /**
     * Gate for scroll-triggered loads. It is cleared when a page returns fewer than 50 items or
     * the server flag is not "1", and it is left unchanged on error or failure.
     */
    boolean canLoadMore = true;
    private TextView noRecord;
    /**
     * Both are read from intent extras in initView. category picks the header and is sent with
     * every request; activity is checked only in onBackPressed.
     */
    private String category = "", activity = "";
    private SwipyRefreshLayout swipeRefreshRecycler;
    private LinearLayoutManager layoutManager;
    /**
     * Offset of the next page to request. For example, after two full pages of 50 it is 100, so
     * the third request starts at item 100.
     */
    private int limit = 0;

    /**
     * Lets the anonymous scroll listener and Retrofit callback log under the activity's tag.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_faq);
        Log.d(TAG, "onCreate");
        initView();
        initData();

        // Added after initData, so the first page has already been requested. onLoadMore fetches
        // only when the network is available and the previous page did not end paging.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Log.d(getTag(), "onLoadMore: ");
                if (Utils.isNetworkAvailable(ContentListActivity.this)) {
                    if (canLoadMore) {
                        setMoreData();
                    }
                }
            }
        });

    }

    private void initView() {
        noRecord = findViewById(R.id.norecord);
        swipeRefreshRecycler = findViewById(R.id.swipy_refresh_layout);
        center_text2 = findViewById(R.id.center_text2);
        recyclerView = findViewById(R.id.recyclerView);
        avi = findViewById(R.id.avi);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        category = getIntent().getStringExtra("category");
        activity = getIntent().getStringExtra("activity");
        // Pulling by hand is turned off. The code itself switches the refreshing state on and off
        // around each fetch, so the layout serves only as a loading indicator.
        swipeRefreshRecycler.setRefreshing(false);
        swipeRefreshRecycler.setEnabled(false);
        // Maps the category key to a header title; only the first six keys also set a left icon.
        // An unknown key leaves the header unchanged. The header text is later passed to opened
        // screens as info_title.
        switch (category) {
            case "basic_eng":
                center_text2.setText("Basic English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_basic_icon, 0, 0, 0);

                break;
            case "advance_eng":
                center_text2.setText("Advance English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_advance_icon, 0, 0, 0);

                break;
            case "intermediate_eng":
                center_text2.setText("Intermediate English");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_intermediate_icon, 0, 0, 0);

                break;

            case "english_tips":
                center_text2.setText("English Tips");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.english_tips_icon, 0, 0, 0);

                break;

            case "others":
                center_text2.setText("Others");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.le_others_icon, 0, 0, 0);

                break;
            case "vocab":
                center_text2.setText("Vocabulary");
                center_text2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);

                break;
            case "FINANCIAL_AFFAIRS":
                center_text2.setText("Financial Affairs");
                break;
            case "GD_PI":
                center_text2.setText("GD & PI");
                break;
            case "COMMERCE_TERMINOLOGY":
                center_text2.setText("Commerce Terminologies");
                break;
            case "SCIENCE_TERMINOLOGY":
                center_text2.setText("Science Terminologies");
                break;
            case "COMPUTER_TERMINOLOGY":
                center_text2.setText("Computer Terminologies");
                break;
            case "BANKING_TERMINOLOGY":
                center_text2.setText("Banking Terminologies");
                break;
            case "FE_INDIA":
                center_text2.setText("University/Colleges");
                break;
            case "HINDUNEWS":
                center_text2.setText("News");
                break;

        }


    }

    /**
     * The list must exist before any fetch, because the callback calls addAll on it. Without a
     * network the spinner is hidden, an alert is shown and no request is made.
     */
    private void initData() {
        appReadingList = new ArrayList<>();

        avi.setVisibility(View.VISIBLE);
        avi.show();
        if (Utils.isNetworkAvailable(this)) {
            getListData();
        } else {
            avi.hide();
            Utils.showAlertDialog(this, "Network", "No Network Connection", false);
        }
    }

    /**
     * Later pages show the refresh indicator instead of the centre spinner. Without a network, an
     * alert is shown and limit stays where it was.
     */
    private void setMoreData() {
        if (Utils.isNetworkAvailable(this)) {
            swipeRefreshRecycler.setVisibility(View.VISIBLE);
            swipeRefreshRecycler.setRefreshing(true);
            getListData();
        } else Utils.showAlertDialog(this, "Network", "No Network Connection", false);
    }


    @Override
    public void onBackPressed() {
        // When the screen was started with activity "gcm", back also opens HomeActivity at
        // position 0; otherwise it only closes this screen.
        if (activity.equals("gcm")) {
            Intent intent = new Intent(ContentListActivity.this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Reads user_id from the "user" preferences, or an empty string if none is stored. It sends
     * that with the category, the type "article" and limit as the offset. The result is handled
     * asynchronously in the callback below, which updates the list, limit and canLoadMore.
     */
    private void getListData() {
        Log.d(TAG, "getListData: ");
        swipeRefreshRecycler.setRefreshing(true);

        // The centre spinner is shown only for the first page; later pages rely on the refresh
        // indicator.
        if (limit == 0) {
            avi.show();
        }
        SharedPreferences readPrefs = getSharedPreferences("user", Context.MODE_PRIVATE);
        String user_id = readPrefs.getString("user_id", "");
        request = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).getListData(user_id, category, "", "article", "", limit, "");
        request.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(getTag(), "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(getTag(), "onResponse: success");
                    ContentDataRepo dataRepo = response.body();
                    // A flag of "1" means the body carries a page of items. Any other value is
                    // treated as no more records.
                    if (dataRepo.getFlag().equals("1")) {

                        appReadingList.addAll(dataRepo.getAppReadingList());
                        if (appReadingList != null) {

                            // The first page attaches a new adapter over the shared list; later
                            // pages reuse it and refresh the whole set.
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                            // Example: a first page of 50 sets limit to 50 and keeps canLoadMore
                            // true. A following page of 20 sets limit to 100 and clears
                            // canLoadMore.
                            limit = limit + 50;
                            // More pages are requested only when this page was a full page of 50
                            // items; a shorter page ends paging.
                            if (dataRepo.getAppReadingList().size() >= 50) {
                                canLoadMore = true;
                            } else canLoadMore = false;
                        }
                        if (swipeRefreshRecycler.isRefreshing()) {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                    } else {

                        // Paging stops, but items already loaded stay on screen; noRecord is shown
                        // only when nothing was ever loaded.
                        canLoadMore = false;

                        if (appReadingList.size() > 0) {
                            if (limit == 0) {
                                adapter = new CustomRecyclerViewAdapter(ContentListActivity.this, appReadingList);
                                recyclerView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            noRecord.setVisibility(View.VISIBLE);
                        }

                        if (swipeRefreshRecycler.isRefreshing()) {
                            swipeRefreshRecycler.setRefreshing(false);
                        }
                        avi.hide();
                        // The toast appears whether or not earlier pages exist, so it also marks
                        // the end of the list after scrolling.
                        Toast.makeText(ContentListActivity.this, R.string.no_new_records, Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // An error status ends the load like a failure: limit stays, and both
                    // indicators are hidden.
                    if (swipeRefreshRecycler.isRefreshing()) {
                        swipeRefreshRecycler.setRefreshing(false);
                    }
                    avi.hide();
                }
            }

            // limit and canLoadMore are left as they were, so a later scroll can request the same
            // offset again.
            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(getTag(), "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (swipeRefreshRecycler.isRefreshing()) {
                    swipeRefreshRecycler.setRefreshing(false);
                }
                avi.hide();
            }
        });


    }

    /**
     * Renders the activity's shared list by reference, so items appended to it appear after a
     * notify call.
     */
    private class CustomRecyclerViewAdapter extends RecyclerView.Adapter<CustomRecyclerViewAdapter.ViewHolder> {
        Context context;
        List<AppReading> readings;

        private CustomRecyclerViewAdapter(Context context, List<AppReading> readings) {
            this.context = context;
            this.readings = readings;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Fills the title and date views from the item at the bound position.
            holder.titleView.setText(readings.get(position).getTitle());

            holder.dateView.setText(readings.get(position).getAddDate());
            // The listener uses the position passed at bind time to look up the item when the row
            // is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An item whose url is non-null, non-empty and not the literal text "null"
                    // opens its url in WebArticle. All others open in Content by their hash.
                    if (readings.get(position).getUrl() != null && !readings.get(position).getUrl().isEmpty() && !readings.get(position).getUrl().equals("null")) {
                        Intent intent = new Intent(ContentListActivity.this, WebArticle.class);
                        intent.putExtra("url", readings.get(position).getUrl());
                        // The current header title goes along so the opened screen can show the
                        // same title.
                        intent.putExtra("info_title", center_text2.getText().toString());
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(ContentListActivity.this, Content.class);
                        // The Content screen receives the item's hash as "id" and this screen's
                        // name as "activity".
                        intent.putExtra("id", readings.get(position).getHash());
                        intent.putExtra("info_title", center_text2.getText().toString());
                        intent.putExtra("activity", "ContentListActivity");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            return readings.size();
        }

        /**
         * Uses the row position itself as the item id.
         */
        @Override
        public long getItemId(int item) {
            return item;
        }

        /**
         * Looks up the title and date views once per inflated row, so binding only sets their
         * text.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView dateView;

            public ViewHolder(View view) {
                super(view);
                titleView = view.findViewById(R.id.item_title);
                dateView = view.findViewById(R.id.item_date);
            }
        }
    }
}
