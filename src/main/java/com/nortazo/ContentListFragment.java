/*
 * Shows a list of reading items taken from the local database and opens a detail screen when one
 * is tapped. newInstance packs five strings into the arguments; onCreateView inflates the layout,
 * initView wires the views, and initData reads the arguments and uses "src" to pick one of three
 * loaders. Each loader fills appReadingList, the list the adapter reads directly. For the
 * knowledge section with a "CA_" category, an endless scroll listener calls loadMoreContent. That
 * method fetches more items from a REST API, appends them to the same list, stores them locally
 * and then notifies the adapter.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.nortazo.model.RestApi;
import com.nortazo.util.EndlessRecyclerViewScrollListener;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ContentListFragment extends Fragment {

    private static final String TAG = "ContentListFragment";
    private View rootView;
    /**
     * category and src start as empty strings and are overwritten in initData; title and type have
     * no default until then.
     */
    private String category = "",title,type,src="";
    private SwipyRefreshLayout swipyRefreshLayout;
    private RecyclerView recyclerView;
    private TextView noRecord;
    private LinearLayoutManager layoutManager;
    /**
     * Shared by every loader, the adapter and loadMoreContent: the loaders replace it,
     * loadMoreContent appends to it, and the adapter reads it for counts, binding and clicks.
     */
    private List<AppReading> appReadingList;
    /**
     * Kept unwrapped so loadMoreContent can call notifyDataSetChanged. The RecyclerView itself
     * gets a SlideInLeftAnimationAdapter wrapped around it. It stays null when the first load
     * finds no rows.
     */
    private ContentRecyclerAdapter adapter;
    /**
     * The "user" preferences supply user_id for the API call and profile_percentage, which gates
     * opening non-knowledge items.
     */
    private SharedPreferences mPrefs;
    /**
     * Only used to load the ExamContainer list and to pass on to the Content screen.
     */
    private String examId;

    /**
     * Stores every value under the key that initData reads back. Because title and src are always
     * put here, the fallbacks in initData only matter for arguments built some other way.
     */
    public static ContentListFragment newInstance(String category,String type, String exam_id,String src, String title) {
        ContentListFragment fragment = new ContentListFragment();
        Log.d(TAG, "newInstance: category :"+category+" "+type+" "+exam_id+" "+src );
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("type", type);
        args.putString("exam_id", exam_id);
        args.putString("title", title);
        args.putString("src", src);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The view is not attached here because the fragment manager adds it itself. initView must
        // run before initData, since the loaders touch recyclerView and noRecord.
        rootView = inflater.inflate(R.layout.content_list, container, false);
        initView();
        initData();
        return rootView;
    }

    private void initView() {
        noRecord = (TextView) rootView.findViewById(R.id.norecord);
        swipyRefreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipy_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        // Kept as a field because the endless scroll listener in initData needs the same layout
        // manager instance.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initData() {
        Log.d(TAG, "initData: ");
        mPrefs = getActivity().getSharedPreferences("user",Context.MODE_PRIVATE);
        // Pull-to-refresh is switched off; the layout is only used as a spinner while
        // loadMoreContent runs.
        swipyRefreshLayout.setRefreshing(false);
        swipyRefreshLayout.setEnabled(false);
        examId = getArguments().getString("exam_id");
        category = getArguments().getString("category");
        type = getArguments().getString("type");
        // Without a "title" argument, the category string doubles as the title passed to the
        // detail screens.
        if (getArguments().containsKey("title"))
            title = getArguments().getString("title");
        else
            title = category;
        if (getArguments().containsKey("src"))
            src = getArguments().getString("src");
        else
            src = "";
        Log.d(TAG, "initData: "+category+"  "+type+"   "+src);
        // A gcm launch of the career_options category starts a background sync before the list is
        // read from the database below.
        if ((src.equals("gcm")) && (category.equals("career_options"))) {
            BackgroundSync.syncAppReading(getActivity());
        }
        // Chooses the query by source. For example, "ExamContainer" filters by exam id and type,
        // "FEContainer" by category and type, and "KnowledgeContainer" passes 1 to read the
        // current-affairs data. Any other value, "gcm" included, passes 0 for the plain category
        // query.
        switch (src) {
            case "ExamContainer":
                getContentListForExam(examId,type);
                break;
            case "FEContainer":
                getContentList(category,type);
                break;
            case "KnowledgeContainer":
                getContentList(category,1);
                break;
            default:
                getContentList(category,0);
                break;
        }

        // Infinite scrolling applies only to knowledge lists whose category starts with "CA_". The
        // page and count that the listener supplies are ignored, because paging is driven by the
        // last item's date, and no request is made while offline.
        if (src.equals("KnowledgeContainer") && category.startsWith("CA_")) {
            recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    Log.d(TAG, "onLoadMore: ");
                    if (Utils.isNetworkAvailable(getActivity()))
                        loadMoreContent();
                }
            });
        }

    }


    /**
     * A flag of 0 selects getContentListByCategory; any other value selects
     * getCurrentAffairsByCategory. The database is opened only around the query.
     */
    private void getContentList(String category,int article) {
        Log.d(TAG, "getContentList: "+category);
        DatabaseManager.getInstance().openDatabase();
        if (article == 0) {
            appReadingList = DatabaseManager.getInstance().getContentListByCategory(category);
        } else {
            appReadingList = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        }
        DatabaseManager.getInstance().closeDatabase();
                // The adapter is created only when there are rows. An empty result instead hides
                // the RecyclerView and shows the "no record" text.
                if (appReadingList.size() > 0) {
                        adapter = new ContentRecyclerAdapter();
                        recyclerView.setItemAnimator(new FadeInLeftAnimator());
                        recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                    } else {
                        noRecord.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }
    }

    /**
     * Same display rule as the other loaders, but the query is filtered by both category and type.
     */
    private void getContentList(String category, String type) {
        Log.d(TAG, "getContentList: "+category+" "+type);
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getContentListByCategory(category, type);
        DatabaseManager.getInstance().closeDatabase();

        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        } else {
            noRecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Filters by exam id and type instead of category, then applies the same empty or non-empty
     * display rule.
     */
    private void getContentListForExam(String examId, String type) {
        Log.d(TAG, "getContentListForExam: "+examId+" "+type);
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getContentListForExam(examId,type);
        DatabaseManager.getInstance().closeDatabase();

        if (appReadingList.size() > 0) {
            adapter = new ContentRecyclerAdapter();
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
        } else {
            noRecord.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }



    /**
     * Requires appReadingList to hold at least one item, since the last element's add date is sent
     * as the paging cursor. The spinner is turned on here, and every response path turns it off
     * again.
     */
    private void loadMoreContent() {
        Log.d(TAG, "loadMoreContent: ");
        swipyRefreshLayout.setRefreshing(true);
        // If no user_id is stored, the request goes out with an empty string.
        String userId = mPrefs.getString("user_id","");
        // A new Retrofit instance and API proxy are built on each call.
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);
        Log.d(TAG, "loadMoreContent: "+category+"  "+appReadingList.get(appReadingList.size() - 1).getAddDate());
        restApi.getCurrentAffairs(userId,category,appReadingList.get(appReadingList.size() - 1).getAddDate()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success list data loading");
                    JsonObject jsonObject = response.body();
                    // Only a flag of 1 carries data. Any other flag appends nothing, but the
                    // spinner is still cleared below.
                    if (jsonObject.get("flag").getAsInt() == 1) {
                        JsonArray jsonArray = jsonObject.getAsJsonArray("current_affairs");
                        DatabaseManager.getInstance().openDatabase();
                            // Walks the array from its end, so items are appended in reverse
                            // server order. For example, a reply of [A, B, C] adds C, B, A to the
                            // list.
                            for (int i = jsonArray.size() - 1; i >= 0; i--) {
                                JsonObject object = jsonArray.get(i).getAsJsonObject();
                                if (object != null) {
                                    AppReading mAppReading = new AppReading();
                                    mAppReading.setHash(object.get("mob_post_hash").getAsString());
                                    mAppReading.setTitle(object.get("title").getAsString());
                                    mAppReading.setContent(object.get("content").getAsString());
                                    mAppReading.setAddDate(object.get("add_date").getAsString());
                                    mAppReading.setCategory(object.get("category").getAsString());
                                    mAppReading.setSubcategory(object.get("subcategory").getAsString());
                                    mAppReading.setType(object.get("type").getAsString());
                                    mAppReading.setSequenceNo(object.get("seq_no").getAsInt());
                                    mAppReading.setStatus(object.get("status").getAsString());
                                    mAppReading.setIsNotify(object.get("is_notify").getAsInt());
                                    // The url field may be missing or JSON null; both become "",
                                    // which the click handler treats as having no web link.
                                    if (object.get("url") != null && !object.get("url").isJsonNull())
                                        mAppReading.setUrl(object.get("url").getAsString());
                                    else
                                        mAppReading.setUrl("");
                                    // The item is appended to the in-memory list whatever is
                                    // already there.
                                    appReadingList.add(mAppReading);
                                    // Deleting by hash before inserting lets a re-fetched item
                                    // replace its stored copy instead of adding a second database
                                    // row.
                                    DatabaseManager.getInstance().deleteAppReadingDataById(mAppReading.getHash());
                                    DatabaseManager.getInstance().insertAppReadingData(mAppReading);
                                } else {
                                    Log.d(TAG, "onResponse: object null ");
                                }
                            }
                        DatabaseManager.getInstance().closeDatabase();
                        // Called once after the whole batch, so the new rows appear together.
                        adapter.notifyDataSetChanged();
                    }
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : " +response.code()+" "+response.message() );
                    if (swipyRefreshLayout.isRefreshing()) {
                        swipyRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed call is only logged and the spinner stopped; nothing is retried here.
                Log.e(TAG, "onFailure: "+t.getMessage() );
                t.printStackTrace();
                if (swipyRefreshLayout.isRefreshing()) {
                    swipyRefreshLayout.setRefreshing(false);
                }
            }
        });
    }


    /**
     * An inner class, so it reads the fragment's list, src, category, title, examId and
     * preferences directly rather than holding its own copy.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder>{

        @Override
        public ContentRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.listitem, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ContentRecyclerAdapter.ViewHolder holder, final int position) {
            // The date is shown via Utils.checkAndConvertDateString with the "appReading" mode
            // rather than as the raw add date.
            holder.titleView.setText(appReadingList.get(position).getTitle());
            holder.dateView.setText(Utils.checkAndConvertDateString(appReadingList.get(position).getAddDate(),"appReading"));
            // The click handler uses the position captured at bind time to pick the item.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Knowledge items open the news screen by hash and skip the profile check that
                    // other sources require.
                    if (src.equals("KnowledgeContainer")) {
                        Intent openActivity = new Intent(getActivity(),CANewsActivity.class);
                        openActivity.putExtra("hash", appReadingList.get(position).getHash());
                        openActivity.putExtra("category",category);
                        openActivity.putExtra("src","ContentListFragment");
                        startActivity(openActivity);
                        getActivity().overridePendingTransition(R.anim.slide_for_in,R.anim.slide_for_out);
                    } else {
                        // Any value other than 100 blocks opening, including the default of 0 when
                        // no percentage is stored.
                        if (mPrefs.getInt("profile_percentage",0) != 100) {
                            Utils.showCompleteProfileAlertMessageDialog(getActivity(),getResources().getString(R.string.alert),getResources().getString(R.string.complete_your_profile));
                        } else {
                            // A url that is null, empty or the literal text "null" opens the local
                            // Content screen by hash; any other url opens WebArticle, which
                            // requires a network connection.
                            if ((appReadingList.get(position).getUrl() == null) || appReadingList.get(position).getUrl().isEmpty() || appReadingList.get(position).getUrl().equals("null")) {
                                    Intent openActivity = new Intent(getActivity(), Content.class);
                                    openActivity.putExtra("id", appReadingList.get(position).getHash());
                                    openActivity.putExtra("info_title", title);
                                    openActivity.putExtra("activity", "ContentListFragment");
                                    // Content receives the full set of list arguments so it can
                                    // tell which list it came from.
                                    openActivity.putExtra("exam_id",examId);
                                    openActivity.putExtra("category",category);
                                    openActivity.putExtra("type", type);
                                    openActivity.putExtra("src",src);
                                    startActivity(openActivity);
                                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                            } else {
                                if (Utils.isNetworkAvailable(getActivity())) {
                                    Intent openWebPage = new Intent(getActivity(), WebArticle.class);
                                    openWebPage.putExtra("url", appReadingList.get(position).getUrl());
                                    openWebPage.putExtra("info_title", title);
                                    startActivity(openWebPage);
                                    getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                                } else {
                                    Utils.showAlertDialog(getActivity(), "Network", "No Network Connection", false);
                                }
                            }
                        }
                    }

                }
            });
        }

        @Override
        public int getItemCount() {
            // Follows the shared list, so items appended by loadMoreContent are counted once the
            // adapter is notified.
            return appReadingList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Holds the title, date and card views looked up once from the listitem layout so binding
         * does not search the view tree again.
         */
        class ViewHolder extends RecyclerView.ViewHolder{
            TextView titleView;
            TextView dateView;
            CardView cardView;

            ViewHolder(View view) {
                super(view);
                titleView = (TextView) view.findViewById(R.id.item_title);
                dateView = (TextView) view.findViewById(R.id.item_date);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
            }
        }
    }
}
