/*
 * Shows a list of reading items for one category, fetched from a REST service. For the vocabulary
 * category it groups them by the first character of their title behind a horizontal strip of
 * letters. newInstance packs category, subcategory, title and source into the arguments bundle;
 * onCreateView binds the views, reads those arguments and, when a network is available, starts an
 * asynchronous request. The response callback sorts the items by title, stores them in SharedData,
 * collects the first letters and shows the items for the first letter; tapping a letter filters
 * the stored list again, and tapping an item opens a web page or a content screen.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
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
import android.widget.Toast;

import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInLeftAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * The two inner adapters read and replace this fragment's fields (selectedPosition, adapter,
 * appReadingList, title), so they depend on the fragment instance that created them.
 */
public class WordFragment extends Fragment {

    /**********************************************************************************************
     *                                          FIELDS
     *********************************************************************************************/
    private static final String TAG = WordFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    /**
     * Distinct first characters of the vocabulary titles, in the order they first appear in the
     * sorted list; backs the letter strip.
     */
    private List<String> vocabWordList;
    /**
     * All items from the request, sorted by title; the letter click handler replaces this
     * reference with the list held in SharedData.
     */
    private List<AppReading> appReadingList;
    private LinearLayoutManager layoutManager;
    private ContentRecyclerAdapter adapter;
    /**
     * Set from the arguments in initData; title falls back to category only when the bundle has no
     * title key, and is passed on as info_title when an item is opened.
     */
    private String category = "", subcategory = "", title , src = "";
    private int limit = 0;
    private boolean state = false;
    private TextView noRecord;
    private RecyclerView wordAlphaRecycler;
    /**
     * Index of the highlighted letter in the strip, starting at the first letter; read by
     * WordRecyclerView while binding and changed by its click handler.
     */
    private int selectedPosition = 0;
    /**
     * Kept so onDetach can cancel the request if the fragment leaves before the response arrives.
     */
    private Call<ContentDataRepo> call;
    private ContentDataRepo contentDataRepo;
    private AVLoadingIndicatorView avi;
    private View rootView;

    /**********************************************************************************************
     *                                      LIFE CYCLE METHODS
     *********************************************************************************************/
    public WordFragment() {
        // Required empty public constructor
    }

    /**
     * All four values go into the arguments bundle so they survive the system recreating the
     * fragment; initData reads them back. A null value is still stored under its key, so
     * containsKey returns true for it and title then stays null instead of falling back to
     * category.
     */
    public static WordFragment newInstance(String category, String subcategory, String title, String src) {
        WordFragment wordFragment = new WordFragment();
        Log.d(TAG, "newInstance: category :" + category + " " + subcategory + " " + title + " " + src);
        Bundle args = new Bundle();
        args.putString("category", category);
        args.putString("subcategory", subcategory);
        args.putString("title", title);
        args.putString("src", src);
        wordFragment.setArguments(args);
        return wordFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_word, container, false);
        // Bind layout views and load the data
        initView();
        // initData sets layout managers on the views found by initView, so initView has to run
        // first or those fields would still be null.
        initData();

        return rootView;
    }

    /**
     * method to initiate all layout views
     */
    private void initView() {
        Log.d(TAG, "initData: ");
        // Lookups go through rootView, so this only works after onCreateView has inflated it.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        noRecord = (TextView) rootView.findViewById(R.id.norecordVocab);
        wordAlphaRecycler = (RecyclerView) rootView.findViewById(R.id.wordRecyclerAlpha);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);
    }

    /**
     * Creates fresh lists, gives the letter strip a horizontal layout and the items a vertical
     * one, reads the arguments and requests data only when Utils reports a network; otherwise an
     * alert is shown and no adapters are set, so both lists stay empty.
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        appReadingList = new ArrayList<AppReading>();
        vocabWordList = new ArrayList<String>();
        wordAlphaRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager
                .HORIZONTAL, false));
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // getArguments must be non-null here, which holds when the fragment is built through
        // newInstance.
        category = getArguments().getString("category");
        subcategory = getArguments().getString("subcategory");
        if (getArguments().containsKey("title")) {
            title = getArguments().getString("title");
        } else {
            title = category;
        }
        // A missing src becomes an empty string rather than null.
        if (getArguments().containsKey("src")) {
            src = getArguments().getString("src");
        } else {
            src = "";
        }
        Log.d(TAG, "initData: " + category + "  " + title + "   " + src);
        if (Utils.isNetworkAvailable(getActivity())) {
            getVocabContent();
        } else {
            Utils.showAlertDialog(getActivity(), "Network", "No Network available", false);
        }
    }

    /**
     * Shows the loading indicator, reads the saved user id (empty string if none was stored) and
     * enqueues the request; Retrofit delivers the callback on the main thread, where the views are
     * updated.
     */
    private void getVocabContent() {
        Log.d(TAG, "getVocabContent:  ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        String user_id = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE).getString("user_id", "");
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL.getUrl());
        RestApi restApi = retrofit.create(RestApi.class);

        Log.d(TAG, "getContent: " + category + "  " + limit);
        // The content type sent is always article; category and subcategory come from the
        // arguments.
        call = restApi.getAllListData(user_id, category, subcategory, "article");
        call.enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                Log.d(TAG, "onResponse: ");
                // Only HTTP 2xx counts as successful; any other code hides the indicator and shows
                // a toast.
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success list data loading");
                    contentDataRepo = response.body();
                    // A flag other than "1" leaves both lists untouched and only hides the
                    // indicator below.
                    if (contentDataRepo.getFlag().equals("1")) {
                        appReadingList.addAll(contentDataRepo.getAppReadingList());
                        Log.d(TAG, "onResponse: " + appReadingList.size());

                        // Case-insensitive ordering keeps "apple", "Banana", "cherry" in that
                        // order, whereas a plain compareTo would put "Banana" first because
                        // uppercase letters sort before lowercase.
                        Collections.sort(appReadingList, new Comparator<AppReading>() {
                            @Override
                            public int compare(AppReading first, AppReading second) {
                                return first.getTitle().compareToIgnoreCase(second.getTitle());
                            }
                        });

                        // Only the VOCAB category, in any letter case, fills the letter strip and
                        // the item list; other categories only log.
                        if (category.equalsIgnoreCase("VOCAB")) {
                            // The sorted list is stored in SharedData, and the letter click
                            // handler reads it back from there.
                            SharedData.setAppReadingList(appReadingList);
                            for (AppReading appreading : appReadingList) {
                                // Letters come out in alphabetical order because the list is
                                // sorted, but "A" and "a" count as separate entries since contains
                                // compares exactly; titles "Able", "apple" give the letters "A",
                                // "a".
                                if (!vocabWordList.contains(String.valueOf(appreading.getTitle().charAt(0)))) {
                                    vocabWordList.add(String.valueOf(appreading.getTitle().charAt(0)));
                                }
                                if (vocabWordList.size() > 0) {
                                    wordAlphaRecycler.setVisibility(View.VISIBLE);
                                    wordAlphaRecycler.setAdapter(new WordRecyclerView(vocabWordList));
                                    // The shown items always use the first collected letter, which
                                    // matches the initial selectedPosition of 0.
                                    String beginString = vocabWordList.get(0);
                                    List<AppReading> list = new ArrayList<AppReading>();
                                    for (AppReading appReading : appReadingList) {
                                        // startsWith is case-sensitive: for sorted titles "Ant",
                                        // "apple", "Axe" and the letter "A", the list becomes
                                        // "Ant", "Axe".
                                        if (appReading.getTitle().startsWith(beginString, 0)) {
                                            list.add(appReading);
                                        }
                                    }
                                    adapter = new ContentRecyclerAdapter(list);
                                    recyclerView.setAdapter(adapter);
                                } else {
                                    wordAlphaRecycler.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            Log.d(TAG, "onResponse: object null vocab else block");
                        }
                    }
                    // Hidden for every successful HTTP response, whatever the flag or category.
                    avi.hide();
                } else {
                    Log.w(TAG, "onResponse: list data loading failed : " + response.code() + " " + response.message());
                    // The activity may be gone by the time the response arrives, so the indicator
                    // and toast are only touched while attached.
                    if (getActivity() != null) {
                        avi.hide();
                        Toast.makeText(getActivity(), "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                // Runs for network errors and also for a call cancelled by onDetach.
                Log.e(TAG, "onFailure: " + t.getMessage());
                t.printStackTrace();
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), "Something went wrong, Please try " +
                            "again", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A detached fragment no longer waits for its list; a new view asks for it again.
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Shows the title and date of each item and opens it on tap; the list passed in is kept as the
     * backing list.
     */
    private class ContentRecyclerAdapter extends RecyclerView.Adapter<ContentRecyclerAdapter.ViewHolder> {

        List<AppReading> items;

        public ContentRecyclerAdapter(List<AppReading> items) {
            this.items = items;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View itemView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.listitem, viewGroup, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Text and click listener are set on every bind, since recycled holders may show a
            // different item.
            holder.titleView.setText(items.get(position).getTitle());
            holder.dateView.setText(items.get(position).getAddDate());

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Network availability is checked on each tap, not when the row is bound.
                    if (Utils.isNetworkAvailable(getActivity())) {
                        // A URL that is null, empty or the literal text "null" counts as missing,
                        // and the item then opens in Content by its hash instead of WebArticle.
                        if (items.get(position).getUrl() != null && !items.get(position).getUrl().isEmpty()
                                && !items.get(position).getUrl().equals("null")) {
                            Intent intent = new Intent(getActivity(), WebArticle.class);
                            intent.putExtra("url", items.get(position).getUrl());
                            intent.putExtra("info_title", title);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent(getActivity(), Content.class);
                            intent.putExtra("id", items.get(position).getHash());
                            intent.putExtra("info_title", title);
                            // position is the index within the current letter's filtered list, not
                            // within the full list in SharedData.
                            intent.putExtra("position", position);
                            intent.putExtra("src", "WordFragment");
                            startActivity(intent);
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
            return items.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up the three child views once per inflated row so binding does not search the
         * layout again.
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

    /**
     * Adapter for the letter strip; a tap rebuilds the fragment's item adapter for the chosen
     * letter and moves selectedPosition.
     */
    class WordRecyclerView extends RecyclerView.Adapter<WordRecyclerView.ViewHolder> {
        List<String> words;

        public WordRecyclerView(List<String> words) {
            this.words = words;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alpha_word, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            holder.alphaTextView.setText(words.get(position));
            // The highlight follows selectedPosition, so after a rebind only the tapped letter
            // keeps the selection colour and all others turn white.
            if (selectedPosition == position) {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.card_selection));
            } else {
                holder.itemView.setBackgroundColor(getResources().getColor(R.color.white));
            }
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the list back from SharedData, where the VOCAB response stored it, and
                    // points the fragment field at it.
                    appReadingList = SharedData.getAppReadingList();
                    selectedPosition = position;
                    // Rebinds every letter so the previous highlight is cleared and the new one is
                    // drawn.
                    notifyDataSetChanged();
                    // Filtering uses startsWith, which is case-sensitive, so the letter "a" picks
                    // only titles beginning with lowercase a.
                    String beginString = words.get(position);
                    List<AppReading> list = new ArrayList<AppReading>();
                    for (AppReading appReading : appReadingList) {
                        if (appReading.getTitle().startsWith(beginString, 0)) {
                            list.add(appReading);
                        }
                    }
                    adapter = new ContentRecyclerAdapter(list);
                    recyclerView.setItemAnimator(new FadeInLeftAnimator());
                    // The new item adapter is wrapped in SlideInLeftAnimationAdapter and
                    // FadeInLeftAnimator is set, so letter changes animate while the first list
                    // shown in onResponse does not.
                    recyclerView.setAdapter(new SlideInLeftAnimationAdapter(adapter));
                }
            });


        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return words.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the position itself as the item id.
            return position;
        }

        /**
         * Holds the letter text and the card that receives the tap.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView alphaTextView;
            CardView cardView;

            public ViewHolder(View itemView) {
                super(itemView);
                alphaTextView = (TextView) itemView.findViewById(R.id.alphaText);
                cardView = (CardView) itemView.findViewById(R.id.card_view_word);
            }
        }


    }
}
