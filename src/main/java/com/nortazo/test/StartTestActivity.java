/*
 * Runs a timed test in which questions from SharedData are paged one per screen in a ViewPager and
 * listed in a navigation drawer. The chosen option for each question is kept by index in
 * mCheckedAnswer as a string, with "0" meaning unanswered. Question fragments report choices
 * through onItemSelected, and drawer fragments jump to a question through onFragmentInteraction;
 * both update that list and the pager. A CountDownTimer built from the "time" extra shows the
 * remaining time and, when it expires, offers to submit or leave. Submitting cancels the timer,
 * posts all answers as one encoded string with Retrofit and, on success, records the result
 * locally before opening ResultActivity or showing a scholarship message.
 */
package com.nortazo.test;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.constants.URL;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Question;
import com.nortazo.model.RestApi;
import com.nortazo.model.ResultRepo;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements both fragment callback interfaces so the drawer fragments and the question pages
 * report navigation and answer choices back to this activity.
 */
public class StartTestActivity extends AppCompatActivity implements NavigationFragment.OnFragmentInteractionListener, QuestionFragment.OnItemSelectedListener {

    private static final String TAG = "StartTestActivity";
    /**
     * Held as a field so the exit paths in finishTest and onBackPressed can cancel a submission
     * still in flight; it stays null until submitAnswer runs.
     */
    private Call<ResultRepo> call = null;
    private TextView textViewTestName, textViewTimer, textViewSection, textViewQuestionNumber;
    private Button submit;
    private ImageButton next, previous;
    private String testHash;
    /**
     * One entry per question index, filled with "0" in initData and overwritten by onItemSelected.
     * The same list is handed to every navigation fragment and question page.
     */
    private ArrayList<String> mCheckedAnswer = new ArrayList<>();
    /**
     * quesNumber is never changed in this class, so it stays 0 and only selects the first page.
     * totalQues is the count parsed from the "question" extra and is used as the denominator
     * of the "n/total" counter.
     */
    private int quesNumber = 0, totalQues = 0;
    private CounterClass timer = null;
    private AVLoadingIndicatorView avi;
    private ViewPager viewPager;
    private List<Question> questions;
    DrawerLayout drawerLayout;
    ActionBarDrawerToggle drawerToggle;
    /**
     * Last value received through onFragmentInteraction; it is passed on to every newly built
     * navigation fragment and question page.
     */
    private int choice;
    List<Question> sharedQuestions = null;

    static String getLogTag() {
        return TAG;
    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_test_new_design);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Views must be looked up before initData, because initData writes the test name and hides
        // the previous button.
        initView();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        sharedQuestions = new ArrayList<>();

        sharedQuestions = SharedData.getQuestions();

        // initData must run before the first setFragment, because setFragment hands over testHash
        // and the answer list that initData fills.
        initData();
        navigationFragment = new NavQuesListFragment();
        setFragment(navigationFragment, "list");

        setListener();

        // Each time the drawer opens, a fresh fragment of the same kind (list or grid, read from
        // the current fragment's tag) replaces the old one. The new fragment is built from the
        // current answer list and choice.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                Log.d(getLogTag(), "onDrawerOpened: ");

                navigationFragment = (NavigationFragment) getFragmentManager().findFragmentById(R.id.frame_layout_fragment_navigation);
                if (navigationFragment.getTag().equals("list")) {
                    navigationFragment = new NavQuesListFragment();
                    setFragment(navigationFragment, "list");
                } else {
                    navigationFragment = new NavQuesNumberListFragment();
                    setFragment(navigationFragment, "grid");
                }
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);

        // Aligns the toolbar toggle icon with the drawer's current open or closed state once the
        // listener is attached.
        drawerToggle.syncState();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button opens the drawer from the start edge. The call still falls
        // through to super, so its result is what gets returned.
        if (item.getItemId() == android.R.id.home) {
            drawerLayout.openDrawer(Gravity.START);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * method to initialize the views
     */
    private void initView() {
        Log.d(TAG, "initView: ");
        textViewTestName = (TextView) findViewById(R.id.textViewTestName);
        textViewSection = (TextView) findViewById(R.id.test_heading);
        textViewQuestionNumber = (TextView) findViewById(R.id.text_view_remaining_question);
        textViewTimer = (TextView) findViewById(R.id.text_view_remaining_time);
        submit = (Button) findViewById(R.id.btnSubmit);
        next = (ImageButton) findViewById(R.id.ibNext);
        previous = (ImageButton) findViewById(R.id.ibPrev);
        viewPager = (ViewPager) findViewById(R.id.viewPagerQuestion);

        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

    }

    /**
     * method to initialize the views data
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        //initialising all questions answer to 0
        for (int i = 0; i < SharedData.getQuestions().size(); i++) {
            mCheckedAnswer.add(i, "0");
        }

        testHash = getIntent().getStringExtra("test_id");
        textViewTestName.setText(getIntent().getStringExtra("test_name"));
        // Integer.parseInt throws NumberFormatException when the extra is missing or not numeric,
        // so the caller must supply "question" and "time" as digit strings.
        totalQues = Integer.parseInt(getIntent().getStringExtra("question"));
        // The extra is in minutes. For example, "30" becomes 30 * 60 * 1000 = 1,800,000 ms.
        int remainingTime = Integer.parseInt(getIntent().getStringExtra("time")) * 60 * 1000;

        questions = SharedData.getQuestions();

        // The timer starts before the empty-list check, so it runs even when no questions are
        // loaded. It ticks once per second.
        timer = new CounterClass(remainingTime, 1000);
        timer.start();
        // The first page has no predecessor, so the previous button starts hidden.
        previous.setVisibility(View.GONE);

        if (null != questions && !questions.isEmpty()) {
            setUpQuestions(quesNumber);
            Log.d(TAG, "initData:  counter on else :" + quesNumber);
            QuestionAdapter questionAdapter = new QuestionAdapter(getSupportFragmentManager());
            viewPager.setAdapter(questionAdapter);
            // Keeps up to three pages on each side of the current one alive, so nearby questions
            // do not have to be rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(3);
        } else {
            Log.w(TAG, "onCreate: No question record found");
            Toast.makeText(this, "Sorry No Questions are available for this Test at the moment, Please try again.", Toast.LENGTH_SHORT).show();
        }

        viewPager.addOnPageChangeListener(pageChangeListener);
        // The recorded position starts at the first question; the page listener updates it on
        // every page change.
        StorePosition.setPosition(String.valueOf(0));

    }

    /**
     * Method to switch navigation fragment from grid view to list view
     *
     * @param view The image view to get clicked
     */
    public void selectFragment(View view) {
        Log.d(TAG, "selectFragment: ");
        // Compares by view identity. Any view other than the list icon is treated as the grid
        // icon.
        if (view == findViewById(R.id.listTxtView)) {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable.ic_list_blue);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable.ic_grid_white);
            navigationFragment = new NavQuesListFragment();
            setFragment(navigationFragment, "list");
        } else {
            ((ImageView) findViewById(R.id.listTxtView)).setImageResource(R.drawable.ic_list_white);
            ((ImageView) findViewById(R.id.gridTxtView)).setImageResource(R.drawable.ic_grid_blue);
            navigationFragment = new NavQuesNumberListFragment();
            setFragment(navigationFragment, "grid");
        }
    }

    /**
     * Method to set Navigation Fragment in Drawer Layout
     *
     * @param frag The navigation fragment(List/Grid).
     * @param tag  Tag to identify fragment type.
     */
    private void setFragment(NavigationFragment frag, String tag) {
        Log.d(TAG, "setFragment: ");
        // Each new navigation fragment gets the drawer, the current choice, the test id and the
        // answer list before it is attached. The tag stored here is what onDrawerOpened reads to
        // rebuild the same kind of fragment.
        frag.setDrawer(drawerLayout);
        frag.setChoice(choice);
        frag.setTestId(testHash);
        frag.setChoices(mCheckedAnswer);
        // Uses the framework FragmentManager, unlike the support manager the pager uses, so
        // NavigationFragment must be a framework fragment. replace() removes whatever fragment was
        // in the drawer container.
        FragmentTransaction fragTran = getFragmentManager().beginTransaction();
        fragTran.replace(R.id.frame_layout_fragment_navigation, frag, tag);
        fragTran.commit();
    }


    /**
     * Method to set listener for the buttons.
     */
    private void setListener() {
        next.setOnClickListener(onClickListener);
        previous.setOnClickListener(onClickListener);
        submit.setOnClickListener(onClickListener);
    }


    /**
     * Method to submit the test.
     */
    private void submitAnswer() {
        Log.d(TAG, "submitAnswer: ");
        // Stops the countdown first, so onFinish cannot open the time-over dialog while a
        // submission is pending.
        timer.cancel();
        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
        // Both values default to an empty string when they are not stored.
        String userId = sp.getString("user_id", "");
        String regId = sp.getString("regId", "");
        avi.setVisibility(View.VISIBLE);
        avi.show();

        // Marking values come from the launching intent and default to 0 when absent.
        Double marksPerQuestion = getIntent().getDoubleExtra("positive_mark", 0);
        Double negativeMarks = getIntent().getDoubleExtra("negative_mark", 0);
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL.getUrl()).create(RestApi.class);
        Log.d(TAG, "submitAnswer:  user id:" + userId + " hash " + testHash + " " + marksPerQuestion + " " + negativeMarks);
        // The request is kept in the field so that leaving the test can cancel it. enqueue
        // delivers onResponse or onFailure asynchronously.
        call = restApi.submitTestResult(userId, testHash, marksPerQuestion, negativeMarks, getQuesAttemptedConcatString(), regId);
        call.enqueue(new Callback<ResultRepo>() {
            @Override
            public void onResponse(Call<ResultRepo> call, Response<ResultRepo> response) {
                Log.d(getLogTag(), "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(getLogTag(), "onResponse: result submit successfully ");
                    ResultRepo result = response.body();
                    Log.d(getLogTag(), "onResponse: result  : " + result.toString());
                    Log.d(getLogTag(), "onResponse: " + result.getMarkObtain());
                    // The server flag selects the outcome: "1" means scored, "already attempt"
                    // means the test was submitted earlier, and anything else is reported as an
                    // error.
                    if (result.getFlag().equals("1")) {
                        //store date for posts sync
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                        SharedPreferences sp = getSharedPreferences("user", MODE_PRIVATE);
                        SharedPreferences.Editor edit = sp.edit();
                        // Records the submission time in "yyyy-MM-dd HH:mm:ss" form under
                        // post_sync_date in the "user" preferences.
                        edit.putString("post_sync_date", dateFormat.format(new Date(System.currentTimeMillis())));
                        edit.apply();

                        List<Question> resultQuestions = result.getQuestionList();
                        // The returned question list is stored for the result screen, and the
                        // test's attempted status, marks and percentage are written to the local
                        // database between an open and a close.
                        SharedData.setResultList(resultQuestions);
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testHash, result.getMarkObtain(), result.getPercentage());
                        DatabaseManager.getInstance().closeDatabase();
                        Log.d(getLogTag(), "onResponse: source : " + getIntent().getStringExtra("src"));
                        // The "src" extra must be present here, because equals is called on it
                        // directly. "Scholarship" leads to a dialog; every other source leads to
                        // ResultActivity.
                        if (getIntent().getStringExtra("src").equals("Scholarship")) {
                            Log.d(getLogTag(), "onResponse: Source scholarship :");
                            BackgroundSync.syncPosts(getApplicationContext());
                            showMessageBox();
                        } else {
                            // Hiding the loader and clearing the stored positions happens only if
                            // the activity is not already finishing and the loader is on screen.
                            if (!isFinishing()) {
                                if (avi.isShown()) {
                                    avi.hide();
                                    StorePosition.getData().clear();
                                }
                            }
                            Log.d(getLogTag(), "onResponse: array size : " + SharedData.getResultList().size());
                            Toast.makeText(StartTestActivity.this, "Test submitted", Toast.LENGTH_SHORT).show();
                            Intent resultIntent = new Intent(StartTestActivity.this, ResultActivity.class);
                            resultIntent.putExtra("tot_ques", "" + resultQuestions.size());
                            resultIntent.putExtra("tot_time", getIntent().getStringExtra("time"));
                            resultIntent.putExtra("type", getIntent().getStringExtra("type"));
                            resultIntent.putExtra("subcategory", getIntent().getStringExtra("subcategory"));
                            resultIntent.putExtra("exam_id", getIntent().getStringExtra("exam_id"));
                            resultIntent.putExtra("activity", getIntent().getStringExtra("activity"));
                            resultIntent.putExtra("tot_correct", result.getTotalCorrect());
                            resultIntent.putExtra("tot_wrong", result.getTotalIncorrect());
                            resultIntent.putExtra("marks", result.getMarkObtain());
                            resultIntent.putExtra("test_id", testHash);
                            resultIntent.putExtra("tag", getIntent().getStringExtra("tag"));
                            resultIntent.putExtra("src", getIntent().getStringExtra("src"));
                            startActivity(resultIntent);
                            // finish() runs before the shared hide below, so on this path
                            // isFinishing() is true and that later hide is skipped.
                            finish();
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }
                    } else if (result.getFlag().equals("already attempt")) {
                        Toast.makeText(StartTestActivity.this, "Result already submitted", Toast.LENGTH_SHORT).show();
                        DatabaseManager.getInstance().openDatabase();
                        DatabaseManager.getInstance().updateTestAttemptedStatus(testHash);
                        DatabaseManager.getInstance().closeDatabase();
                    } else {
                        Toast.makeText(StartTestActivity.this, "Error In Result submission ", Toast.LENGTH_SHORT).show();
                    }
                    // Runs for every successful HTTP response except the ResultActivity path,
                    // which has already finished the activity.
                    if (!isFinishing()) {
                        avi.hide();
                    }
                } else {
                    Log.w(getLogTag(), "onResponse: result submission failed : " + response.code() + " " + response.message());
                    if (!isFinishing()) {
                        Toast.makeText(StartTestActivity.this, "Something went wrong, Please try again. ", Toast.LENGTH_SHORT).show();
                        avi.hide();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultRepo> call, Throwable t) {
                Log.e(getLogTag(), "onFailure: result submission : " + t.getMessage());
                if (!isFinishing()) {
                    Toast.makeText(StartTestActivity.this, "Something went wrong, Please try again. ", Toast.LENGTH_SHORT).show();
                    avi.hide();
                }

            }
        });
    }

    /**
     * method to display the result message after completion if it is scholarship or aptitude test
     */
    private void showMessageBox() {
        Log.d(TAG, "showMessageBox: ");
        // The dialog cannot be dismissed by touching outside it. Both the OK button and a back-key
        // cancel lead to the same place.
        final Dialog dialog = new Dialog(StartTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.message);
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        TextView titleTv = (TextView) dialog.findViewById(R.id.txtTitle);
        TextView description = (TextView) dialog.findViewById(R.id.tvMessage);
        View ok_button = dialog.findViewById(R.id.btnOk);

        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing ScholarshipContainer forward and
                // removes the activities above it, including this one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        // A back-key cancel follows the same route as the OK button, so the user cannot return to
        // the finished test.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Intent intent = new Intent(StartTestActivity.this, ScholarshipContainer.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        titleTv.setText(R.string.result_info);

        List<Long> courseList = Arrays.asList(2009L, 2016L);
        //Courses that get the aptitude result message
        if (courseList.contains(1272L)) {
            description.setText(R.string.aptitude_result_info);

        } else {
            description.setText(R.string.scholarship_result_info);
        }

        dialog.show();
    }

    /**
     * Method to show the section and number of the question at the given position
     */
    private void setUpQuestions(int position) {
        Log.d(TAG, "setUpQuestions: " + position);
        textViewSection.setText(questions.get(position).getSectionName());
        // The counter is 1-based. For example, position 0 with 25 questions shows "1/25".
        textViewQuestionNumber.setText(position + 1 + "/" + totalQues);
    }

    //NavigationFragment Interface callback method to get the question item at index 'position' selected by user, setting the selected question in the View Pager and loading next/previous button according to the position.
    @Override
    public void onFragmentInteraction(int position, String testId, int choice) {
        Log.d(TAG, "itemTobePass:  position & Choice :" + position + " " + this.choice);
        // The new choice is stored before the adapter is rebuilt, because getItem reads the field
        // when it creates each page.
        this.choice = choice;
        setUpQuestions(position);
        // A fresh adapter forces every page to be recreated with the updated choice instead of
        // reusing cached fragments.
        QuestionAdapter adapter = new QuestionAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        // The first question hides previous and submit, the last hides next and shows submit, and
        // any page in between shows both arrows.
        if (position == 0) {
            previous.setVisibility(View.GONE);
            submit.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        } else if (position == questions.size() - 1) {
            next.setVisibility(View.GONE);
            submit.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
        } else {
            previous.setVisibility(View.VISIBLE);
            next.setVisibility(View.VISIBLE);
            submit.setVisibility(View.GONE);
        }
    }

    //QuestionFragment Interface callback method to get the option choosed by user and storing user's chosen option in the  ArrayList
    @Override
    public void onItemSelected(int position, int choosedAnswer) {
        Log.d(TAG, "onItemSelected: " + position + "    " + choosedAnswer);
        // The position must be within the answer list built in initData. The chosen option is
        // stored as its decimal string, for example 3 becomes "3".
        mCheckedAnswer.set(position, String.valueOf(choosedAnswer));
        Log.d(TAG, "onItemSelected:  check :" + mCheckedAnswer);
    }

    /**
     * Class to implement countdown timer
     */
    private class CounterClass extends CountDownTimer {
        public CounterClass(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs when the countdown reaches zero. The time-over dialog opens only while the
            // activity is not finishing, since a dialog needs a live window.
            textViewTimer.setText("Completed.");
            timer.cancel();

            if (!isFinishing())
                finishTest();
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Splits the remaining time into hours, minutes and seconds. For example, 3,725,000 ms
            // gives "01:02:05", and 125,000 ms gives "00:02:05".
            String hms = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(millisUntilFinished), TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % TimeUnit.MINUTES.toSeconds(1));

            // The anchored pattern strips only a leading "00:", so 125,000 ms is shown as "02:05"
            // while "01:02:05" is left unchanged.
            textViewTimer.setText(hms.replaceAll("^00:", ""));
        }
    }

    /**
     * Class for View Pager Adapter
     */
    private class QuestionAdapter extends FragmentStatePagerAdapter {
        public QuestionAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // Each page is built from the question at its index plus the current choice and the
            // shared answer list, so the page can show and report its selection.
            QuestionFragment questionFragment = new QuestionFragment();
            questionFragment.setQuestion(questions.get(position));
            questionFragment.setChoice(choice);
            questionFragment.setPosition(position);
            questionFragment.setChoiceArrayList(mCheckedAnswer);
            return questionFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Q" + (position + 1);
        }

        @Override
        public int getCount() {
            // The page count follows the question list, so the pager has exactly one page per
            // question.
            return questions.size();
        }
    }

    private String getQuesAttemptedConcatString() {

        Log.d(TAG, "getQuesAttemptedConcatString: ");
        // Encodes each question as id#answer and joins them with "|". For ids 11 and 12 answered
        // "0" and "3", this builds "11#0|12#3|". Unanswered questions are sent with answer 0.
        StringBuilder concatString = new StringBuilder();
        for (int i = 0; i < questions.size(); i++) {
            if (mCheckedAnswer.get(i).equals("0"))
                concatString.append(questions.get(i).getQuesId()).append("#0|");
            else
                concatString.append(questions.get(i).getQuesId()).append("#").append(mCheckedAnswer.get(i)).append("|");
        }
        // Drops the trailing "|", giving "11#0|12#3". With no questions the string stays empty.
        String concatnatedString = concatString.substring(0, Math.max(0, concatString.length() - 1));
        Log.d(TAG, "getQuesAttemptedConcatString: concat string : " + concatnatedString);
        return concatnatedString;
    }


    /**
     * Method to let the user submit or leave the test when the time is over.
     */
    public void finishTest() {
        // Shown when time runs out. Touching outside does not close it, so the user must choose to
        // leave or submit.
        final Dialog dialog = new Dialog(StartTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.finishexamdialog);

        Button cancel_button = (Button) dialog.findViewById(R.id.canceldialog);
        Button submit_button = (Button) dialog.findViewById(R.id.submitdialog);

        // Leaving without submitting stops the timer, cancels any submission already started and
        // closes the test.
        cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timer.cancel();
                if (null != call && call.isExecuted()) {
                    call.cancel();
                }
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });

        // Clears the stored positions and then submits; submitAnswer cancels the already finished
        // timer, which has no further effect.
        submit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StorePosition.getData().clear();
                submitAnswer();
            }
        });

        dialog.show();

        // A back-key cancel of this dialog behaves like the cancel button: the test closes without
        // submitting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                timer.cancel();
                if (null != call && call.isExecuted()) {
                    call.cancel();
                }
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour. super is never called, so back only opens this
        // confirmation and never closes the test directly.
        final Dialog dialog = new Dialog(StartTestActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.exit_xml);

        TextView textView = (TextView) dialog.findViewById(R.id.txtexit);
        textView.setText("Do you want to exit this test?");

        TextView appName = (TextView) dialog.findViewById(R.id.tvExitTitle);
        appName.setText("RCC");

        Button btnCancel = (Button) dialog.findViewById(R.id.btnexitcancel);
        Button btnDone = (Button) dialog.findViewById(R.id.btnexitDone);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirming the exit stops the timer, cancels any running submission and clears the
        // shared question list and stored positions before closing.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                timer.cancel();
                if (null != call && call.isExecuted()) {
                    call.cancel();
                }
                SharedData.clearQuestionList();
                StorePosition.getData().clear();
                finish();
                overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);

            }
        });

        dialog.show();

    }

    @Override
    protected void onDestroy() {
        // The countdown belongs to this screen: once it is gone (closed or rebuilt, as on a turn
        // of the screen) its time-over dialog would open on a dead window.
        timer.cancel();
        super.onDestroy();
    }

    /**
     * Click listener for the next, previous and submit buttons
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(getLogTag(), "onClick: " + v.getId());
            switch (v.getId()) {

                // setCurrentItem also triggers onPageSelected, which updates the counter and
                // stores the position. On the last page the index stays the same and the buttons
                // are set again.
                case R.id.ibNext:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                    if (viewPager.getCurrentItem() == questions.size() - 1) {
                        next.setVisibility(View.GONE);
                        submit.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                    } else {
                        next.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.GONE);
                    }
                    break;
                // Reaching the first question hides previous and submit. The next button keeps
                // whatever visibility it already had, and it is made visible on every other page.
                case R.id.ibPrev:
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
                    if (viewPager.getCurrentItem() == 0) {
                        previous.setVisibility(View.GONE);
                        submit.setVisibility(View.GONE);
                    } else {
                        previous.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                        submit.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btnSubmit:
                    // Submit the test
                    submitAnswer();
                    break;
            }
        }
    };

    /**
     * View pager page change listener which enable/disable the buttons according to position
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Runs for swipes, arrow taps and setCurrentItem calls. It refreshes the counter and
            // section name and applies the same first, last and middle button rules used in
            // onFragmentInteraction.
            textViewQuestionNumber.setText((position + 1) + "/" + (totalQues));
            textViewSection.setText(questions.get(position).getSectionName());
            if (viewPager.getCurrentItem() == 0) {
                previous.setVisibility(View.GONE);
                submit.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == questions.size() - 1) {
                next.setVisibility(View.GONE);
                submit.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
                submit.setVisibility(View.GONE);
            }
            //Storing position of the current question
            StorePosition.setPosition(String.valueOf(position));
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Initialised when the activity object is constructed, before onCreate, which replaces it with
     * a NavQuesListFragment. Later it always holds the fragment most recently passed to
     * setFragment.
     */
    private NavigationFragment navigationFragment = new NavigationFragment();

}
