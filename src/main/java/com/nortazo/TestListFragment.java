/*
 * Shows the mock tests of one exam from the local database and lets the user start an unattempted
 * test or fetch the server result of an attempted one. onCreateView reads the fragment arguments,
 * loads rows into testList, then either syncs from the server at once or asks BackgroundSync to
 * sync once the stored sync date has passed. A direct sync writes the returned rows through the
 * StoreTest task, whose onPostExecute reloads testList and refreshes or builds the adapter. The
 * adapter reads the shared testList, and a tap stores its index in pos, which getResult and its
 * callback read; the field call holds the pending result request so that a second tap can be
 * refused.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.Utils;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.nortazo.model.TestRepo;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.test.ResultActivity;
import com.nortazo.test.TestActivity;
import com.nortazo.util.DividerItemDecoration;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;
import jp.wasabeef.recyclerview.animators.SlideInRightAnimator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestListFragment extends Fragment {

    private static final String TAG = "TestListFragment";

    static String getLogTag() {
        return TAG;
    }

    private SharedPreferences mPrefs;
    private RecyclerView recyclerView;
    private TestRecyclerAdapter adapter;
    private TextView noRecord = null;
    private View rootView;
    private AVLoadingIndicatorView avi;

    boolean loaded = true;
    private String category = "";
    /**
     * Index of the last tapped row; getResult and its response callback both read
     * testList.get(pos), so the list must still hold that row when the response arrives.
     */
    private int pos = 0;
    private String examId = "";
    private String subcategory = null;
    /**
     * Replaced as a whole on each reload rather than edited in place, so the adapter, which reads
     * this field directly, has to be notified afterwards.
     */
    private List<TestData> testList;
    /**
     * Used both to write and to parse the stored sync date and test add dates, so the pattern must
     * match on both sides; it is created in initData, so nothing that formats or parses may run
     * before that.
     */
    private SimpleDateFormat sdf;
    private String userId = "";
    private String tag = "";
    private String src = "";
    /**
     * Pending result request, or null when none is running; both callbacks reset it to null so the
     * click handler can allow a new one.
     */
    private Call<ResultRepo> call = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rootView = inflater.inflate(R.layout.recycler_list, container, false);

        // Hides the include1 part of the shared recycler_list layout for this screen.
        RelativeLayout rl = (RelativeLayout) rootView.findViewById(R.id.include1);
        rl.setVisibility(View.GONE);

        // initView must come first: initData uses examId, recyclerView and noRecord, which
        // initView sets.
        initView();
        initData();
        return rootView;
    }

    private void initView() {

        noRecord = (TextView) rootView.findViewById(R.id.norecord);
        avi = (AVLoadingIndicatorView) rootView.findViewById(R.id.avi);

        // The arguments must be present and hold exam_id, because initData calls examId.equals and
        // a null value would throw there.
        Bundle bundle = getArguments();
        category = bundle.getString("category");
        examId = bundle.getString("exam_id");
        subcategory = bundle.getString("subcategory");
        src = bundle.getString("src");
        tag = bundle.getString("tag");
        Log.d(TAG, "initView: tag : " + tag);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initData() {

        // Locale.ENGLISH keeps the digits and format the same on every device, so dates written on
        // one locale still parse on another.
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        mPrefs = getActivity().getSharedPreferences("user", Context.MODE_PRIVATE);
        // An empty userId is used when no user is stored; it is still sent to the server as is.
        userId = mPrefs.getString("user_id", "");

        getTestListFromDB();
        //Exam 99999 syncs its test list right away, other exams only when the sync date has passed
        if (examId.equals("99999")) {
            syncTestList(getActivity());
        } else {
            checkTestSync();
        }
    }

    private void getTestListFromDB() {
        // The cutoff is the current moment moved back seven days, formatted with sdf, and passed
        // to both queries below.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        String date = sdf.format(cal.getTime());

        DatabaseManager.getInstance().openDatabase();
        testList = new ArrayList<>();
        List<TestData> shiftedList;

        if (examId.equals("99999")) {
            // Both queries use the same filter and differ only in their last argument, giving two
            // lists that are joined below.
            testList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, date, "seq");
            shiftedList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, date, "date");
        } else {
            testList = DatabaseManager.getInstance().getLastTestListByDate(examId, date, "seq");
            shiftedList = DatabaseManager.getInstance().getLastTestListByDate(examId, date, "date");
        }
        DatabaseManager.getInstance().closeDatabase();

        // Puts the "date" list in front of the "seq" list; addAll does not drop a row that is in
        // both lists.
        testList.addAll(0, shiftedList);

        // When no rows are found the adapter stays null; StoreTest's onPostExecute then builds it
        // once a sync brings rows.
        if (testList.size() > 0) {
            adapter = new TestRecyclerAdapter();
            recyclerView.setItemAnimator(new SlideInRightAnimator());
            recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));
        } else {
            noRecord.setVisibility(View.VISIBLE);
            noRecord.setText("No mock tests available");
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void getResult() {
        Log.d(TAG, "getResult: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Requires pos to point at a row of testList; the request carries the user id, the test
        // hash, the question count and an empty last argument.
        call = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class).getResult(userId, testList.get(pos).getTestHash(), testList.get(pos).getTotalQues(), "");

        call.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                Log.d(TAG, "onResponse: ");
                // Cleared first so a later tap is not blocked by the finished request.
                TestListFragment.this.call = null;
                if (response.isSuccessful()) {
                    ResultRepo resultRepo = response.body();
                    Log.d(TAG, "onResponse: Result : " + resultRepo.getMarkObtain());
                    // Only flag "1" counts as a result; the question list is put in SharedData
                    // before ResultActivity is started.
                    if (resultRepo.getFlag().equals("1")) {

                        SharedData.setResultList(resultRepo.getQuestionList());
                        // The fragment may have lost its activity while the request ran;
                        // getActivity is then null and nothing is started.
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), ResultActivity.class);
                            intent.putExtra("test_id", testList.get(pos).getTestHash());
                            intent.putExtra("tot_ques", "" + testList.get(pos).getTotalQues());
                            intent.putExtra("tot_time", "" + testList.get(pos).getTotalTime());
                            intent.putExtra("marks", resultRepo.getMarkObtain());
                            intent.putExtra("activity", "TestListFragment");
                            intent.putExtra("src", src);
                            intent.putExtra("tag", testList.get(pos).getTestTag());
                            intent.putExtra("tot_correct", resultRepo.getTotalCorrect());
                            intent.putExtra("tot_wrong", resultRepo.getTotalIncorrect());
                            startActivity(intent);
                        } else {
                            Log.e(TAG, "onResponse: Activity destroyed : ");
                        }

                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "Error In getting Result", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    // An HTTP error hides the indicator and returns early, so the hide step at the
                    // end is skipped for this case.
                    Log.w(TAG, "onResponse: getResult failed : " + response.code() + " " + response.message());
                    if (getActivity() != null) {
                        avi.hide();
                        Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                    }
                    return;
                }

                // Reached after both flag outcomes, so the indicator is hidden whether or not the
                // result screen opened.
                if (getActivity() != null) {
                    if (avi.isShown())
                        avi.hide();
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                Log.e(TAG, "onFailure: getResult : " + t.getMessage());
                t.printStackTrace();
                // Retrofit also calls onFailure after cancel(), as the click handler does before
                // starting a test, so this clears the field in that case too.
                TestListFragment.this.call = null;
                if (getActivity() != null) {
                    avi.hide();
                    Toast.makeText(getActivity(), R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * Reads the outer testList field directly instead of keeping its own copy.
     */
    private class TestRecyclerAdapter extends RecyclerView.Adapter<TestRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_test_list, viewGroup, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int position) {

            viewHolder.testName.setText(testList.get(position).getTestName());
            viewHolder.totalQuestion.setText(testList.get(position).getTotalQues() + " Question");
            viewHolder.totalTime.setText(testList.get(position).getTotalTime() + " Minutes");
            // Only the first line of the description is shown. For example "" splits to one empty
            // element and is hidden, and "\n" splits to an empty array and is hidden as well.
            String[] testDesc = testList.get(position).getTestDesc().split("\n");
            if (testDesc.length > 0) {
                if (testDesc[0].isEmpty())
                    viewHolder.explanation.setVisibility(View.GONE);
                else {
                    viewHolder.explanation.setVisibility(View.VISIBLE);
                    viewHolder.explanation.setText(testDesc[0]);
                }
            } else {
                viewHolder.explanation.setVisibility(View.GONE);
            }

            // A value of 0 means not attempted: the name gets the not-attempted colour and the
            // result block is hidden.
            if (testList.get(position).getIsAttempted() == 0) {
                viewHolder.testName.setTextColor(getResources().getColor(R.color.test_not_attempted));
                viewHolder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon02, 0, 0, 0);
                viewHolder.resultDescLayout.setVisibility(View.GONE);
            } else {
                viewHolder.testName.setTextColor(getResources().getColor(R.color.test_attempted));
                viewHolder.totalTime.setCompoundDrawablesWithIntrinsicBounds(R.drawable.time_icon01, 0, 0, 0);

                viewHolder.resultDescLayout.setVisibility(View.VISIBLE);

                // A null or zero percentage hides the field, so a real score of 0 shows no
                // percentage; marks below follow the same rule.
                if (testList.get(position).getPercentage() != null && testList.get(position).getPercentage() != 0) {
                    viewHolder.totalPercentage.setVisibility(View.VISIBLE);
                    viewHolder.totalPercentage.setText(Double.toString(testList.get(position).getPercentage()));
                } else
                    viewHolder.totalPercentage.setVisibility(View.GONE);

                if (testList.get(position).getMarkObtain() != null && testList.get(position).getMarkObtain() != 0) {
                    viewHolder.markObtain.setVisibility(View.VISIBLE);
                    viewHolder.markObtain.setText(Double.toString(testList.get(position).getMarkObtain()) + " Marks");
                } else
                    viewHolder.markObtain.setVisibility(View.GONE);
            }

            // The "new" label is shown only for unattempted tests added within the last seven
            // days: a test added three days ago shows it, one added eight days ago does not, and
            // an unparsable date hides it.
            if (testList.get(position).getTestAddDate() != null && !testList.get(position).getTestAddDate().isEmpty()) {
                if (testList.get(position).getIsAttempted() == 0) {
                    try {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DATE, -7);

                        Date testDate = sdf.parse(testList.get(position).getTestAddDate());
                        if (testDate.before(cal.getTime()))
                            viewHolder.newTestLabel.setVisibility(View.GONE);
                        else
                            viewHolder.newTestLabel.setVisibility(View.VISIBLE);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        viewHolder.newTestLabel.setVisibility(View.GONE);
                    }
                } else
                    viewHolder.newTestLabel.setVisibility(View.GONE);
            } else
                viewHolder.newTestLabel.setVisibility(View.GONE);


            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Saved before either branch, so getResult reads the row that was tapped.
                    pos = position;

                    if (testList.get(position).getIsAttempted() == 0) {
                        // A pending result request is cancelled before a test starts, so its
                        // callback does not also open ResultActivity.
                        if (call != null && call.isExecuted()) {
                            call.cancel();
                            call = null;
                        }
                        // A test starts only when the stored profile percentage is exactly 100; a
                        // missing value reads as 0 and shows the profile alert instead.
                        int profileComplete = mPrefs.getInt("profile_percentage", 0);
                        if (profileComplete == 100) {
                            Intent intent = new Intent(getActivity(), TestActivity.class);
                            intent.putExtra("test_id", testList.get(position).getTestHash());
                            intent.putExtra("test_name", testList.get(position).getTestName());
                            intent.putExtra("question", testList.get(position).getTotalQues());
                            intent.putExtra("time", testList.get(position).getTotalTime());
                            intent.putExtra("positive_mark", testList.get(position).getPositiveMarks());
                            intent.putExtra("negative_mark", testList.get(position).getNegativeMarks());
                            intent.putExtra("activity", "TestListFragment");
                            intent.putExtra("src", src);
                            intent.putExtra("type", category);
                            intent.putExtra("subcategory", subcategory);
                            intent.putExtra("exam_id", "" + testList.get(position).getExamId());
                            intent.putExtra("tag", testList.get(position).getTestTag());
                            startActivity(intent);
                            // Set right after startActivity so the slide animation applies to that
                            // transition.
                            getActivity().overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Utils.showCompleteProfileAlertMessageDialog(getActivity(), getResources().getString(R.string.alert), getResources().getString(R.string.complete_your_profile));
                        }
                    } else {

                        pos = position;
                        // When src is "Scholarship" an attempted test only shows a toast; no
                        // result is fetched.
                        if (src.equals("Scholarship")) {
                            Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                        } else {
                            if (Utils.isNetworkAvailable(getActivity())) {
                                //get result from server
                                if (call != null && call.isExecuted()) {
                                    Toast.makeText(getActivity(), "Please wait, Your request is processing", Toast.LENGTH_SHORT).show();
                                } else {
                                    getResult();
                                    Toast.makeText(getActivity(), "You have already taken this test", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Utils.showAlertDialog(getActivity(), getResources().getString(R.string.network), getResources().getString(R.string.no_network_Connection), false);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return testList.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        /**
         * Looks up each row view once so binding only sets text and visibility.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView testName;
            TextView totalQuestion;
            TextView totalTime;
            TextView explanation;
            TextView newTestLabel;
            RelativeLayout resultDescLayout;
            TextView totalPercentage;
            TextView markObtain;
            CardView cardView;

            ViewHolder(View view) {
                super(view);
                testName = (TextView) view.findViewById(R.id.testname);
                totalQuestion = (TextView) view.findViewById(R.id.totalquestion);
                totalTime = (TextView) view.findViewById(R.id.totaltime);
                explanation = (TextView) view.findViewById(R.id.explanation);
                resultDescLayout = (RelativeLayout) view.findViewById(R.id.rlResultDesc);
                newTestLabel = (TextView) view.findViewById(R.id.tvNewTest);
                totalPercentage = (TextView) view.findViewById(R.id.total_percentage);
                markObtain = (TextView) view.findViewById(R.id.tvMarkObtain);
                cardView = (CardView) view.findViewById(R.id.cv_list_item);
            }
        }
    }

    /**
     * Writes server rows into the local database off the main thread, then reloads the list on the
     * main thread.
     */
    private class StoreTest extends AsyncTask<List<TestData>, Void, Void> {
        Context context;

        StoreTest(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(List<TestData>... params) {
            Log.d(TAG, "StoreTest ==> doInBackground: ");

            DatabaseManager.getInstance().openDatabase();
            // The count is read once before the loop; when the table starts empty, deletes are
            // skipped because no row can match.
            long count = DatabaseManager.getInstance().getTestCount();

            for (TestData data : params[0]) {
                // Status 1 replaces any row with the same hash by deleting and then inserting; any
                // other status only deletes, which removes that test from the local list.
                if (data.getTestStatus() == 1) {
                    if (count > 0) {
                        DatabaseManager.getInstance().deleteTestDataByTestHash(data.getTestHash());
                    }
                    DatabaseManager.getInstance().insertTestData(data);
                } else {
                    if (count > 0)
                        DatabaseManager.getInstance().deleteTestDataByTestHash(data.getTestHash());
                }
            }
            DatabaseManager.getInstance().closeDatabase();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Skipped when the activity is gone or finishing, since views and getActivity are
            // needed below.
            if (getActivity() != null && !getActivity().isFinishing()) {

                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.DATE, -7);
                String date = sdf.format(cal.getTime());

                DatabaseManager.getInstance().openDatabase();
                // Only exam 99999 syncs here, so the reload filters by its tag as getTestListFromDB
                // does. Rows are ordered the same way as in getTestListFromDB.
                testList = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, date, "seq");
                List<TestData> shiftData = DatabaseManager.getInstance().getTestListByIdAndTag(examId, tag, date, "date");
                DatabaseManager.getInstance().closeDatabase();

                testList.addAll(0, shiftData);

                Log.d(TAG, "onPostExecute: test size :" + testList.size());
                // With an adapter already set, a notify is enough, and an empty reload switches to
                // the no-record message.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                    if (testList.size() == 0) {
                        noRecord.setVisibility(View.VISIBLE);
                        noRecord.setText("No mock tests available");
                        recyclerView.setVisibility(View.GONE);
                    }
                } else {
                    // No adapter means the first load found nothing; the adapter is built here,
                    // the divider is added only on this path, and the list replaces the no-record
                    // message.
                    adapter = new TestRecyclerAdapter();

                    recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), R.drawable.divider));
                    recyclerView.setItemAnimator(new SlideInRightAnimator());
                    recyclerView.setAdapter(new SlideInRightAnimationAdapter(adapter));

                    noRecord.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void checkTestSync() {
        Log.d(TAG, "checkTestSync: ");

        // With no stored date the default is thirty minutes before now, which is already in the
        // past, so the first check syncs. syncTestList here stores a date one day ahead, and
        // checks before that date skip the call.
        String sharedDate = mPrefs.getString("test_sync_date",
                sdf.format(new Date(System.currentTimeMillis() - (1000 * 60 * 30))));
        Log.d(TAG, "test_sync_date :" + sharedDate);

        try {
            Date cDate = new Date();
            Date sdfDate = sdf.parse(sharedDate);
            if (sdfDate.before(cDate)) {
                Log.d(TAG, "Calling test sync service: ");
                // Without a network nothing is written, so the next check tries again.
                if (Utils.isNetworkAvailable(getActivity())) {
                    BackgroundSync.syncTestList(getActivity());
                } else {
                    Log.d(TAG, "checkTestSync: No network available");
                }
            }
        } catch (ParseException e) {
            Log.e(TAG, "Exception in parsing date :" + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Exception in storing date in prefs :" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Uses avi, so it can only run after onCreateView has set the views; it also replaces mPrefs
     * with the preferences of the given context.
     */
    public void syncTestList(final Context context) {
        Log.d(TAG, "syncTestList: ");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        final String userId = mPrefs.getString("user_id", "");
        // Defaults to 0 when no sync has been stored; sent together with the current local row
        // count.
        long maxTestSyncId = mPrefs.getLong("max_test_sync_id", 0);
        // A fixed category value sent with every sync request.
        String categoryHash = "c60b434ca0739b4a5455a50d3d90d44";

        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_HOME.getUrl()).create(RestApi.class);

        // The row count is read before the request and sent with it.
        DatabaseManager.getInstance().openDatabase();
        long testSize = DatabaseManager.getInstance().getTestCount();
        DatabaseManager.getInstance().closeDatabase();

        Log.d(TAG, "syncTestList: " + userId + " " + maxTestSyncId);

        Call<TestRepo> call = restApi.syncTestList(userId, categoryHash, maxTestSyncId, testSize);
        call.enqueue(new Callback<TestRepo>() {
            @Override
            public void onResponse(Call<TestRepo> call, Response<TestRepo> response) {
                Log.d(TAG, "onResponse: SyncTest");
                // The indicator is hidden for every response, including HTTP errors.
                avi.hide();
                if (response.isSuccessful()) {
                    // Rows are stored only when flag is 1 and the list is non-empty; otherwise the
                    // database is left as it is.
                    if (response.body().getFlag() == 1) {
                        List<TestData> testData = response.body().getTestData();
                        if (testData != null && testData.size() > 0) {
                            Log.d(TAG, "onResponse: test size " + testData.size());
                            new StoreTest(context).execute(testData);
                        } else {
                            Log.d(TAG, "onResponse: No record found");
                        }
                    } else {
                        Log.d(TAG, "onResponse: No test data found");
                    }
                    // For any successful HTTP response, even with no rows, the next sync date is
                    // set one day ahead, so checkTestSync skips syncing until then.
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 1);

                    SharedPreferences.Editor editor = mPrefs.edit();
                    editor.putString("test_sync_date",
                            sdf.format(cal.getTime()));
                    // The returned maximum sync id is saved so the next request sends it instead
                    // of the previous one.
                    editor.putLong("max_test_sync_id", response.body().getMaxTestSyncId());
                    editor.apply();
                } else {
                    // An HTTP error leaves the stored date and id unchanged, so the next check
                    // retries.
                    Log.w(TAG, "onResponse: unsuccessful for sync test " + response.code() + " " + response.message());
                }

            }

            @Override
            public void onFailure(Call<TestRepo> call, Throwable t) {
                // A network failure also leaves the preferences unchanged, so the next check syncs
                // again.
                Log.w(TAG, "onFailure: syncTestList : " + t.getMessage());
                avi.hide();
            }
        });
    }
}
