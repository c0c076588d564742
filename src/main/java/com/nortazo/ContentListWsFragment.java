/*
 * Shows a paged list of readings fetched from a REST service for the category, subcategory and
 * type passed in the arguments bundle. onCreateView finds the views, then initData reads the
 * arguments, resets paging state, requests the first page through getContent when the network is
 * up, and attaches a scroll listener that calls loadMoreContent while canLoadMore is true. Both
 * requests send the user id stored in the "user" preferences and the current offset held in limit.
 * Each response is appended to appReadingList, which the inner adapter and its click handler read
 * directly, so the callbacks, the adapter and the click handler all share that one list.
 * getContent creates the adapter from the first non-empty page; loadMoreContent only notifies it,
 * and for the VOCAB category also hands the whole list to SharedData.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.nortazo.classes.SharedData;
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

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContentListWsFragment extends Fragment {
    
    private static final String TAG = "ContentListWsFragment";
    private View rootView;
    private TextView noRecord;
    private AVLoadingIndicatorView avi;
    private RecyclerView recyclerView;
    private ContentRecyclerAdapter adapter;
    
    private SwipyRefreshLayout swipyRefreshLayout;
    private LinearLayoutManager layoutManager;
    
    // data object
    private ContentDataRepo contentDataRepo;
    /**
     * Backing list for the adapter; it only grows by appending pages and is replaced only in
     * initData.
     */
    private List<AppReading> appReadingList;
    /**
     * category, subcategory and type are overwritten from the arguments in initData, so these
     * empty defaults do not reach a request.
     */
    private String category = "";
    private String subcategory = "";
    private String src = "";
    private String type = "";
    /**
     * Offset sent with each request; it grows by 50 per non-empty page, so the first call sends 0
     * and the second sends 50.
     */
    private int limit = 0;
    /**
     * Gate for scroll-triggered loading; getContent sets it true only when the first page brings
     * at least 50 items.
     */
    private boolean canLoadMore = false;
    /**
     * Passed to the opened screens as info_title; falls back to the category when no title
     * argument exists.
     */
    private String title;
    
    // API objects
    private Call<ContentDataRepo> call;
    
    public ContentListWsFragment() {
        // Required empty public constructor
    }
    
    /**
     * Every key is put even when its value is null, so for instances built here the containsKey
     * checks in initData are always true and the fallbacks there are not taken.
     */
    public static ContentListWsFragment newInstance(String category, String subcategory,
            String type, String title, String src) {
        ContentListWsFragment fragment = new ContentListWsFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("subcategory", subcategory);
        args.putString("type", type);
        args.putString("title", title);
        args.putString("src", src);
        fragment.setArguments(args);
        return fragment;
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.content_list, container, false);
        // initData uses swipyRefreshLayout and recyclerView found here, so initView must run
        // first.
        initView();
        initData();
        return rootView;
    }
    
    private void initView() {
        noRecord = (TextView) rootView.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        swipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_refresh_layout);
        
    }
    
    private void initData() {
        Log.d(TAG, "initData: ");
        // setting values for swipe refresh layout
        appReadingList = new ArrayList<>();
        // Pull-to-refresh is disabled; the layout serves only as the progress indicator that
        // loadMoreContent toggles with setRefreshing.
        swipyRefreshLayout.setRefreshing(false);
        swipyRefreshLayout.setEnabled(false);
        
        // getArguments is assumed non-null, so the fragment must be given arguments, as
        // newInstance does.
        category = getArguments().getString("category");
        subcategory = getArguments().getString("subcategory");
        type = getArguments().getString("type");
        if (getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        } else {
            title = category;
        }
        if (getArguments().containsKey("src")) {
            src = getArguments().getString("src");
        } else {
            src = "";
        }
        
        Log.d(TAG, "initData: " + category + "  " + title + "   " + src);
        // This replaces the list created above, so any items added before this point would be
        // lost. A recreated view starts again from the first page, with paging off until it
        // arrives.
        appReadingList = new ArrayList<>();
        limit = 0;
        canLoadMore = false;
        
        // get data from server
        if (Utils.isNetworkAvailable(getActivity())) {
            // The request starts before the layout manager is set, but Retrofit delivers the
            // callback later on the main thread, after initData has finished configuring the
            // recycler view.
            getContent();
        } else {
            // With no network no request is made and canLoadMore stays false, so scrolling loads
            // nothing and the list stays empty.
            Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
        }
        
        // creating recycler view
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The scroll listener fires near the end of the list, but loading starts only when
        // canLoadMore is true and the network is up.
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // The page and totalItemsCount from the listener are not used; the offset comes
                // from limit.
                Log.d(TAG, "onLoadMore: ");
                if (Utils.isNetworkAvailable(getActivity())) {
                    if (canLoadMore) {
                        loadMoreContent();
                    }
                }
            }
        });
    }
    
    /**
     * Shows the spinner, requests the page at the current offset and, on a success flag, appends
     * the items, advances the offset and attaches a fresh adapter wrapped in a slide-in animation
     * adapter.
     */
    private void getContent() {
        Log.d(TAG, "getContent: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty string is sent as the user id when none is stored.
        String userId = sharedPreferences.getString("user_id", "");
        // call wb service
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "getContent: " + category + "  " + limit);
        
        call = restApi.getListData(userId, category, subcategory, type, "", limit, "");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success list data loading");
                    contentDataRepo = response.body();
                    // Flags other than "1" leave the list, offset and paging state unchanged; only
                    // the spinner is hidden below.
                    if (contentDataRepo.getFlag().equals("1")) { // success
                        appReadingList.addAll(contentDataRepo.getAppReadingList());
                        
                        if (appReadingList.size() > 0) {
                            // With a first page the offset goes from 0 to 50.
                            limit = limit + 50;
                            // a full page means more data may be available
                            if (appReadingList.size() >= 50) {
                                Log.d(TAG, "onResponse: size :" + appReadingList.size());
                                Log.d(TAG, "onResponse: state :" + true);
                                // For example, a first page of 50 items enables paging, while 30
                                // items leave it off, so no second page is asked for.
                                canLoadMore = true;
                            }
                            // set adapter to recyclerview
                            if (getActivity() != null) {
                                adapter = new ContentRecyclerAdapter();
                                recyclerView.setItemAnimator(new FadeInLeftAnimator());
                                recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                            } else {
                                Log.w(TAG, "onResponse: Activity destroyed");
                            }
                        } else {
                            // An empty first page shows the no-record text and hides the list.
                            canLoadMore = false;
                            noRecord.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                    // The spinner is hidden after any successful HTTP response, whatever the flag
                    // says.
                    avi.hide();
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        avi.hide();
                        Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                // A transport or conversion failure leaves limit and canLoadMore unchanged.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    /**
     * Loads the next page into the same list, with the same subcategory and type as getContent.
     */
    private void loadMoreContent() {
        // Reached only from the scroll listener, after a network check and with canLoadMore true.
        Log.d(TAG, "loadMoreContent: ");
        // The bottom refresh indicator shows progress; each callback path below turns it off
        // again.
        swipyRefreshLayout.setRefreshing(true);
        
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        String userId = sharedPreferences.getString("user_id", "");
        // call wb service
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "loadMoreContent: " + category + "  " + limit);
        
        // Same query as getContent; only the offset in limit differs, e.g. 50 for the second page.
        call = restApi.getListData(userId, category, subcategory, type, "", limit, "");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success list data loading");
                    contentDataRepo = response.body();
                    if (contentDataRepo.getFlag().equals("1")) { // success
                        
                        // After this the list size includes all earlier pages, so the VOCAB size
                        // test is true once any page has loaded, even if this response was empty.
                        appReadingList.addAll(contentDataRepo.getAppReadingList());
                        if (appReadingList.size() > 0) {
                            if (category.equalsIgnoreCase("VOCAB")) {
                                // The whole accumulated list, not only this page, is handed to
                                // SharedData.
                                SharedData.setAppReadingList(appReadingList);
                            } else {
                                Log.d(TAG, "onResponse: object null ");
                            }
                        }
                        
                        if (getActivity() != null) {
                            // This test looks at the new page alone, not at the accumulated list.
                            if (contentDataRepo.getAppReadingList().size() > 0) {
                                
                                // Offset and canLoadMore advance here only while attached and only for
                                // a page with items; a detached fragment keeps the old offset.
                                limit = limit + 50;
                                // Any non-empty page re-enables paging, even one shorter than 50;
                                // the next empty page then turns it off with a toast.
                                canLoadMore = true;
                                // The adapter was created by getContent; paging only starts after
                                // that, because canLoadMore becomes true only there.
                                adapter.notifyDataSetChanged();
                            } else {
                                canLoadMore = false;
                                Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                            }
                            
                        }
                    } else if (contentDataRepo.getFlag().equals("0")) { // failure
                        // A "0" flag ends paging; any other flag that is not "1" leaves
                        // canLoadMore as it was.
                        canLoadMore = false;
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), R.string.no_new_records, Toast.LENGTH_SHORT).show();
                        }
                    }
                    // The indicator is cleared after any successful HTTP response, attached or
                    // not.
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
            
            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (swipyRefreshLayout.isRefreshing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    
    // adapter
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {
        
        /**
         * Inflates one listitem card per row; rows are bound from the shared appReadingList.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);
            return new ViewHolder(view);
        }
        
        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Title and date are read from the shared list at bind time, so the adapter must be
            // notified after the list changes size.
            holder.titleView.setText(appReadingList.get(position).getTitle());
            holder.dateView.setText(appReadingList.get(position).getAddDate());
            // The listener captures the bound position and opens WebArticle when the item has a
            // usable URL, otherwise Content with the item's hash.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // A URL counts only when it is non-null, non-empty and not the literal
                        // text "null".
                        if (appReadingList.get(position).getUrl() != null && !appReadingList.get(position).getUrl().isEmpty() && !appReadingList.get(position).getUrl().equals("null")) {
                            Intent intent = new Intent(getActivity(), WebArticle.class);
                            intent.putExtra("url", appReadingList.get(position).getUrl());
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            // animation
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent(getActivity(), Content.class);
                            intent.putExtra("id", appReadingList.get(position).getHash());
                            intent.putExtra("info_title", title);
                            // The position in this list and a source name of
                            // "ContentListWsFragment" are passed as extras along with the hash.
                            intent.putExtra("position", position);
                            intent.putExtra("src", "ContentListWsFragment");
                            startActivity(intent);
                            // animation
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else {
                        Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
                    }
                }
            });
            
        }
        
        @Override
        public int getItemCount() {
            // The count is taken straight from the shared list, so it matches whatever pages have
            // been appended.
            return appReadingList.size();
        }
        
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
        
        /**
         * Caches the title, date and card views of a row, found once per holder.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView dateView;
            CardView cardView;
            
            ViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.item_title);
                dateView = (TextView) itemView.findViewById(R.id.item_date);
                cardView = (CardView) itemView.findViewById(R.id.cv_list_item);
            }
        }
    }
    
    
}
