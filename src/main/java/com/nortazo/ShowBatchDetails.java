/*
 * Sets the header from the stored name of home element 357, attaches an adapter that reads
 * SharedData's batch list, then requests the batch data at once. A successful reply replaces the
 * list in SharedData, with a missing list becoming an empty one. The adapter is then told to
 * redraw, and the no-record text follows the list's size. Failures show an error toast and leave
 * the list as it was. Back clears the shared batch data before closing.
 */
package com.nortazo;

import android.app.Activity;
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
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.BatchData;
import com.nortazo.model.BatchDetails;
import com.nortazo.model.RestApi;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The batch details tile (home element 357, opened online only): the institute's batches from
 * RestApi.getBatchData, kept in SharedData's batch list and listed with their timing and start
 * date. "No new records" shows when the institute has none.
 */
public class ShowBatchDetails extends Activity {
    private static final String TAG = "ShowBatchDetails";
    /**
     * Kept as fields because the request callbacks use them after onCreate has returned.
     */
    private RecyclerView recyclerView;
    private TextView norecord;
    private AVLoadingIndicatorView avi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycler_list);
        TextView headerTitle = (TextView) findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        norecord = (TextView) findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        // The database is opened only to read the header name, then closed again.
        DatabaseManager.getInstance().openDatabase();
        headerTitle.setText(DatabaseManager.getInstance().getHomeElementName("357"));
        DatabaseManager.getInstance().closeDatabase();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is attached before any reply; its getItemCount reads SharedData's list, so
        // that list must already be usable when the view first lays out.
        recyclerView.setAdapter(new BatchAdapter());
        getBatchData();
    }

    private void getBatchData() {
        Log.d(TAG, "getBatchData: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();
        NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).getBatchData(1272L)
                .enqueue(new Callback<BatchData>() {
                    @Override
                    public void onResponse(Call<BatchData> call, Response<BatchData> response) {
                        Log.d(TAG, "onResponse: ");
                        avi.hide();
                        // A successful status with an empty body counts as a failure and shows the
                        // error toast.
                        if (response.isSuccessful() && response.body() != null) {
                            BatchData batchData = response.body();
                            // Null batch details become an empty list, so the adapter and the
                            // no-record check never see null; a reply without a batch list gives
                            // size 0 and shows the no-record text.
                            SharedData.setBatchDetailsList(batchData.getBatchDetails() != null
                                    ? batchData.getBatchDetails() : new ArrayList<BatchDetails>());
                            // Redraws every row from the list just stored in SharedData.
                            recyclerView.getAdapter().notifyDataSetChanged();
                            norecord.setVisibility(SharedData.getBatchDetailsList().isEmpty() ? View.VISIBLE : View.GONE);
                        } else {
                            Log.w(TAG, "onResponse: unsuccessful : " + response.code() + " " + response.message());
                            // The list in SharedData and the rows on screen stay as they were.
                            Toast.makeText(ShowBatchDetails.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<BatchData> call, Throwable t) {
                        Log.e(TAG, "onFailure: " + t.getMessage());
                        avi.hide();
                        // As in the unsuccessful reply, only the indicator and a toast change.
                        Toast.makeText(ShowBatchDetails.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Clears the batch list held in SharedData, so it is not kept once this screen closes
        // through Back.
        SharedData.clearBatchData();
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class BatchAdapter extends RecyclerView.Adapter<BatchAdapter.ViewHolder> {

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvBatchName, tvBatchTiming, tvStartDate;

            ViewHolder(View v) {
                super(v);
                tvBatchName = (TextView) v.findViewById(R.id.tvBatchName);
                tvBatchTiming = (TextView) v.findViewById(R.id.tvBatchTiming);
                tvStartDate = (TextView) v.findViewById(R.id.tvStartDate);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.batch_item, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Rows read SharedData at bind time, so each position indexes into the list that the
            // last reply stored.
            BatchDetails batch = SharedData.getBatchDetailsList().get(position);
            holder.tvBatchName.setText(batch.getBatchName());
            holder.tvBatchTiming.setText(batch.getBatchTiming());
            // R.string.batch_start_date is used as a format string, with the batch's start date as
            // its one argument.
            holder.tvStartDate.setText(getString(R.string.batch_start_date, batch.getStartDate()));
        }

        @Override
        public int getItemCount() {
            return SharedData.getBatchDetailsList().size();
        }
    }
}
