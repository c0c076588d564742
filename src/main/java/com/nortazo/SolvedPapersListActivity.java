/*
 * onCreate binds the list views and, when the network is up, starts one asynchronous fetch. Its
 * callback then installs a PaperRecyclerAdapter, shows the no-record text, or toasts an error.
 * Each bound row keeps its own AppReading: the card starts WebArticle and the download button goes
 * through download. download either saves the file at once or keeps url and filename in fields
 * until onRequestPermissionsResult repeats the download. Those two fields are the only state
 * shared between the tap and the permission callback, so a later pending download replaces an
 * earlier one.
 */
package com.nortazo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.model.AppReading;
import com.nortazo.model.ContentDataRepo;
import com.nortazo.model.RestApi;
import com.nortazo.util.StudyZoneViewHolder;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the solved papers: the items of the "category" and "type" extras (SOLVED_PAPERS and pdf
 * from the home screen) from the server. A paper opens in WebArticle; its download button hands it
 * to the download manager once the storage permission is held, as PDFFragment does.
 */
public class SolvedPapersListActivity extends Activity {

    private static final String TAG = "SolvedPapersListActivity";
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView avi;
    private TextView noRecord;
    /**
     * The paper waiting for the storage permission.
     */
    private String url, filename;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycler_list);
        ((TextView) findViewById(R.id.center_text2)).setText("Solved Papers");
        noRecord = (TextView) findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no network no request is made and the list stays empty; the alert is the only
        // feedback.
        if (Utils.isNetworkAvailable(this)) {
            // Both extras go to the request as read; a missing extra is sent as null.
            getPapers(getIntent().getStringExtra("category"), getIntent().getStringExtra("type"));
        } else {
            Utils.showAlertDialog(this, "Network", "No Network Connection", false);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        // Replaces the default exit animation with the slide-back pair; it has to follow finish to
        // apply to this exit.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Sends the stored user id, the category, an empty third argument and the type; Retrofit runs
     * the callback on the main thread, where the adapter can be set directly.
     */
    private void getPapers(String category, String type) {
        Log.d(TAG, "getPapers: " + category + " " + type);
        avi.setVisibility(View.VISIBLE);
        avi.show();
        // With no stored id the request still goes out, with the empty string as the id.
        String userId = getSharedPreferences("user", MODE_PRIVATE).getString("user_id", "");
        // A new Retrofit client is built on each call.
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        restApi.getAllListData(userId, category, "", type).enqueue(new Callback<ContentDataRepo>() {
            @Override
            public void onResponse(Call<ContentDataRepo> call, Response<ContentDataRepo> response) {
                // The spinner is hidden before any branch, so it stops for data, server error and
                // empty result alike.
                avi.hide();
                // A non-2xx status shows the generic error and leaves the list as it was.
                if (!response.isSuccessful()) {
                    Log.w(TAG, "onResponse: unsuccessful " + response.code());
                    Toast.makeText(SolvedPapersListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                } else if (response.body().getFlag().equals("1")) {
                    recyclerView.setAdapter(new PaperRecyclerAdapter(response.body().getAppReadingList()));
                } else {
                    // The empty text takes the list's place instead of lying over it.
                    noRecord.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<ContentDataRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: " + t.getMessage());
                // Network and conversion errors end here: the spinner stops and the generic error
                // is shown.
                avi.hide();
                Toast.makeText(SolvedPapersListActivity.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Downloads the paper now when the storage permission is held, else asks for it (request
     * Constants.REQ_STORAGE_PERMISSION) and downloads once it is granted.
     */
    private void download(String url, String filename) {
        // Checked on every tap, so once the permission is granted later taps download at once and
        // store nothing.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Utils.downloadFile(this, Uri.parse(url), filename);
        } else {
            // Kept because onRequestPermissionsResult gets no paper details and has to repeat the
            // download from these fields.
            this.url = url;
            this.filename = filename;
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The grant counts only for this request code and only when the first result is a grant;
        // an empty result array, as when the dialog is interrupted, counts as a denial.
        if (requestCode == Constants.REQ_STORAGE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Utils.downloadFile(this, Uri.parse(url), filename);
        } else {
            // A denial only logs, so the user sees nothing; the kept fields stay until the next
            // pending download replaces them.
            Log.w(TAG, "onRequestPermissionsResult: storage permission denied by user");
        }
    }

    /**
     * Holds the list from the response as given and shows one row per paper.
     */
    private class PaperRecyclerAdapter extends RecyclerView.Adapter<StudyZoneViewHolder> {

        private final List<AppReading> papers;

        PaperRecyclerAdapter(List<AppReading> papers) {
            this.papers = papers;
        }

        @Override
        public StudyZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new StudyZoneViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false));
        }

        @Override
        public void onBindViewHolder(StudyZoneViewHolder holder, final int position) {
            // Captured as final so that this row's listeners act on this paper until the holder is
            // bound again.
            final AppReading paper = papers.get(position);
            holder.title.setText(paper.getTitle());
            holder.description.setText(Utils.checkAndConvertDateString(paper.getAddDate(), "appReading"));
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SolvedPapersListActivity.this, WebArticle.class);
                    intent.putExtra("url", paper.getUrl());
                    intent.putExtra("info_title", paper.getTitle());
                    startActivity(intent);
                    // Forward slide, the counterpart of the slide-back used when leaving.
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The file name is the title plus ".pdf"; a paper titled "Algebra Set A" is
                    // saved as "Algebra Set A.pdf".
                    download(paper.getUrl(), paper.getTitle() + ".pdf");
                }
            });
        }

        @Override
        public int getItemCount() {
            return papers.size();
        }
    }
}
