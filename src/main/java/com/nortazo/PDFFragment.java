/*
 * Shows a list of PDF items fetched from a web service and lets the user open or download each
 * one. onCreateView builds the list screen and calls getPdf only when a network is available.
 * getPdf enqueues an asynchronous Retrofit request; on success it fills the RecyclerView with a
 * PdfRecyclerAdapter wrapped in a slide-in animation adapter, or shows the empty-state text.
 * Tapping a card opens WebArticle with the item's URL and title. Tapping download reports the item
 * to the host activity through OnDownloadListener, then either asks for storage permission or
 * starts the download through Utils.downloadFile. The host must implement OnDownloadListener, and
 * onAttach enforces this before any view is created.
 */
package com.nortazo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.Utils;
import com.nortazo.constants.Constants;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.nortazo.model.StudyZoneData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PDFFragment extends Fragment {

    private static final String TAG = PDFFragment.class.getSimpleName();
    private RecyclerView recyclerView;
    private AVLoadingIndicatorView avi;
    private TextView noRecord;
    /**
     * Host activity, captured in onAttach and used by every row's download button, so it must be
     * set before any row is bound.
     */
    private OnDownloadListener downloadListener;

    static String getLogTag() {
        return TAG;
    }

    /**
     * Creates the fragment with no arguments; all of its data comes from the request made in
     * getPdf.
     */
    public static PDFFragment newInstance() {
        return new PDFFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recycler_list, container, false);
        // The shared recycler_list layout includes a bottom toolbar that this screen does not use,
        // so it is hidden.
        RelativeLayout rlBottomToolbar = view.findViewById(R.id.include1);

        rlBottomToolbar.setVisibility(View.GONE);
        noRecord = view.findViewById(R.id.norecord);
        avi = view.findViewById(R.id.avi);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        Utils.setBackgroundColor(getActivity(), view.findViewById(R.id.rlRecyclerView), R.color.post_bg);

        // Without a network the request is never sent, so the list stays empty and only the alert
        // dialog tells the user why.
        if (Utils.isNetworkAvailable(getActivity())) {
            getPdf();
        } else {
            Utils.showAlertDialog(getActivity(),
                    getResources().getString(R.string.network),
                    getResources().getString(R.string.no_network_Connection),
                    false);
        }
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach: ");
        // Casting here makes a host that lacks OnDownloadListener fail at attach time with a
        // ClassCastException carrying the context's name, rather than failing later at the first
        // download tap.
        try {
            downloadListener = (OnDownloadListener) context;
            Log.d(TAG, "onAttach: listener initialized");
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
        }
        super.onAttach(context);
    }

    private void getPdf() {
        Log.d(TAG, "getPdf: ");
        // The indicator is shown before the request so it covers the wait; each callback branch
        // hides it again.
        avi.setVisibility(View.VISIBLE);
        avi.show();
        ///using retrofit
        Retrofit retrofit = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl());
        RestApi service = retrofit.create(RestApi.class);
        @SuppressWarnings("unchecked")
        Call<List<StudyZoneData>> callPdf = service.getSZData(1272L, "pdf");
        callPdf.enqueue(new Callback<List<StudyZoneData>>() {
            @Override
            public void onResponse(Call<List<StudyZoneData>> call, Response<List<StudyZoneData>> response) {
                if (response.isSuccessful()) {
                    Log.d(getLogTag(), "onResponse: success");
                    // An empty list hides the RecyclerView and shows the no-record text instead,
                    // so the user sees a message rather than a blank screen.
                    if (response.body().size() > 0) {
                        PdfRecyclerAdapter adapter = new PdfRecyclerAdapter(response.body(), getActivity());
                        recyclerView.setItemAnimator(new SlideInRightAnimator());
                        recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));
                    } else {
                        noRecord.setVisibility(View.VISIBLE);
                        noRecord.setText("No magazine available");
                        recyclerView.setVisibility(View.GONE);
                    }
                    // getActivity() returns null once the fragment is detached, so the indicator
                    // is hidden only while the fragment is still attached.
                    if (getActivity() != null) {
                        avi.hide();
                    }
                } else {
                    // A non-2xx response logs the status code and message and, if still attached,
                    // shows a short error toast; the list is left as it was.
                    Log.w(getLogTag(), "onResponse: unsuccessful " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        avi.hide();
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<StudyZoneData>> call, Throwable t) {
                // Transport failures such as no connection, a timeout or a body that cannot be
                // converted end here and are handled the same way as an unsuccessful response.
                Log.w(getLogTag(), "onFailure: " + t.getMessage());
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Contract the host activity must implement; it receives the item's URL and a file name built
     * as the title plus ".pdf".
     */
    protected interface OnDownloadListener {
        public void onDownloadSelected(String url, String filename);
    }

    /**
     * Binds StudyZoneData items to list_item_sz cards. It keeps the list taken from the response,
     * and the activity as the context for permission checks, dialogs and downloads.
     */
    private class PdfRecyclerAdapter extends RecyclerView.Adapter<PdfRecyclerAdapter.ViewHolder> {

        private Context mContext;
        List<StudyZoneData> items;

        PdfRecyclerAdapter(List<StudyZoneData> items, Context context) {
            this.items = items;
            this.mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_sz, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Each bind sets every field, including an empty description when the subtitle is null
            // or empty, so a recycled card never shows text from an earlier item.
            holder.title.setText(items.get(position).getTitle());
            holder.download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_download_blue, 0, 0, 0);
            if (items.get(position).getSubTitle() != null && !items.get(position).getSubTitle().isEmpty()) {
                holder.description.setText(items.get(position).getSubTitle());
            } else {
                holder.description.setText("");
            }
            // Both listeners capture the bound position, so a click reads the item at that index
            // in items.
            holder.cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(getLogTag(), "onClick: " + items.get(position).getUrl());
                    // WebArticle receives the URL, the title and a marker naming this fragment as
                    // the source screen.
                    Intent intent = new Intent(getActivity(), WebArticle.class);
                    intent.putExtra("url", items.get(position).getUrl());
                    intent.putExtra("info_title", items.get(position).getTitle());
                    intent.putExtra("activity", "PDFFragment");
                    startActivity(intent);
                }
            });
            holder.download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host is notified on every tap, whatever the permission state turns out
                    // to be below.
                    downloadListener.onDownloadSelected(items.get(position).getUrl(), items.get(position).getTitle() + ".pdf");
                    // Without write permission nothing is downloaded here. The user either sees an
                    // explanation dialog whose OK button requests the permission, or the system
                    // request appears directly. In both cases 111 is the request code that comes
                    // back to the activity's onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(mContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            new MaterialDialog.Builder(mContext)
                                    .title("Permission")
                                    .content("Please grant permission to save files to your device")
                                    .positiveText(R.string.ok)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            // mContext is the activity passed in by getPdf, so
                                            // this cast holds as long as the adapter is built with
                                            // getActivity().
                                            ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, Constants.REQ_STORAGE_PERMISSION);
                                        }
                                    })
                                    .negativeText(R.string.cancel)
                                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            ActivityCompat.requestPermissions(getActivity(),
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    Constants.REQ_STORAGE_PERMISSION);
                        }
                    } else {
                        Log.d(getLogTag(), "download: Permission already granted");
                        // With permission held, the item's URL is parsed and passed to
                        // Utils.downloadFile with a file name of title plus ".pdf"; a title of
                        // Sample gives Sample.pdf.
                        Uri uri = Uri.parse(items.get(position).getUrl());
                        Utils.downloadFile(mContext, uri, items.get(position).getTitle() + ".pdf");
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows the response list, which this class never replaces after
            // construction.
            return items.size();
        }

        /**
         * Caches the card, title, description and download views of one row, so binding does not
         * search the layout again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            private TextView title;
            private TextView description;
            private TextView download;
            private CardView cv;

            public ViewHolder(View itemView) {
                super(itemView);
                cv = itemView.findViewById(R.id.cv_pdf);
                title = itemView.findViewById(R.id.tvTitle);
                description = itemView.findViewById(R.id.tvDescription);
                download = itemView.findViewById(R.id.tvDownload);
            }
        }
    }
}
