/*
 * onCreateView inflates the shared list layout, hides its header and, when online, starts one
 * request for the video list. The callback installs a VideoRecyclerAdapter or shows the empty
 * text. Tapping a row passes its URL to play, which builds a standalone-player intent from the
 * URL's v parameter. play starts that intent only if some installed app can handle it. Both
 * callbacks check getActivity first, because the reply can arrive after the fragment has been
 * detached.
 */
package com.nortazo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeStandalonePlayer;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneData;
import com.nortazo.util.StudyZoneViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The video tab of the study zone: the videos the server lists for the app, each played in the
 * YouTube player.
 */
public class VideoFragment extends Fragment {

    private static final String TAG = "VideoFragment";
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView avi;
    private TextView noRecord;

    /**
     * Takes no arguments, because the fragment needs nothing passed in.
     */
    public static VideoFragment newInstance() {
        return new VideoFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_list, container, false);
        // The shared list layout's header bar is not used inside the tabs.
        view.findViewById(R.id.include1).setVisibility(View.GONE);
        noRecord = (TextView) view.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) view.findViewById(R.id.avi);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The check and the alert use the host activity, which is attached while onCreateView
        // runs.
        if (Utils.isNetworkAvailable(getActivity())) {
            getVideos();
        } else {
            Utils.showAlertDialog(getActivity(), getString(R.string.network), getString(R.string.no_network_Connection), false);
        }
        return view;
    }

    private void getVideos() {
        Log.d(TAG, "getVideos: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        RestApi service = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);
        // Asks for the study-zone items of type "video" with the fixed numeric id.
        service.getSZData(1272L, "video").enqueue(new Callback<List<StudyZoneData>>() {
            @Override
            public void onResponse(Call<List<StudyZoneData>> call, Response<List<StudyZoneData>> response) {
                // A reply that arrives after detach is dropped whole, because the views and the
                // toast need an attached activity.
                if (getActivity() == null) {
                    return;
                }
                avi.hide();
                // A non-2xx status shows the generic error and leaves the list as it was.
                if (!response.isSuccessful()) {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code());
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else if (response.body().size() > 0) {
                    recyclerView.setAdapter(new VideoRecyclerAdapter(response.body()));
                } else {
                    noRecord.setVisibility(View.VISIBLE);
                    noRecord.setText("No video available");
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<List<StudyZoneData>> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                // As in onResponse, nothing is touched once the fragment is detached.
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Plays the video of a watch URL ("...watch?v=ID") in the YouTube player, or tells that the
     * player is missing.
     */
    private void play(String url) {
        // The video id is the v query value: ".../watch?v=abc123" gives "abc123", and a URL
        // without v gives null. The other arguments ask for a start at 0 ms, with autoplay on and
        // lightbox mode off.
        Intent intent = YouTubeStandalonePlayer.createVideoIntent(getActivity(), "YOUR_YOUTUBE_API_KEY",
                Uri.parse(url).getQueryParameter("v"), 0, true, false);
        // The list is empty when no installed app handles the player intent; starting it then
        // would throw ActivityNotFoundException, so the service-missing dialog is shown instead.
        if (getActivity().getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(getActivity(), Constants.REQ_RESOLVE_SERVICE_MISSING).show();
        } else {
            startActivity(intent);
        }
    }

    private class VideoRecyclerAdapter extends RecyclerView.Adapter<StudyZoneViewHolder> {

        private final List<StudyZoneData> items;

        VideoRecyclerAdapter(List<StudyZoneData> items) {
            this.items = items;
        }

        @Override
        public StudyZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudyZoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false));
        }

        @Override
        public void onBindViewHolder(StudyZoneViewHolder holder, final int position) {
            holder.title.setText(items.get(position).getTitle());
            // The subtitle fills the description line, where the papers list shows a date.
            holder.description.setText(items.get(position).getSubTitle());
            // Videos are played, not downloaded.
            holder.download.setVisibility(View.GONE);
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the item by its bound position when the row is clicked.
                    play(items.get(position).getUrl());
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
