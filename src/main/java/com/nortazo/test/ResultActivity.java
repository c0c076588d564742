/*
 * Shows the outcome of a finished test: a pie chart of correct, incorrect and unattempted counts,
 * summary texts, and a scrollable list of questions with a status icon per question. The counts
 * arrive as string extras on the launching intent. The question list is read once from SharedData
 * into parentItems during onCreate and is then shared by the list adapter and the pop-up pager
 * adapter. Tapping a question opens a dialog whose ViewPager pages through every question, marking
 * the correct option green and a differing user choice with a cross and a second tint. Going back
 * clears the shared result list and returns to a screen chosen from the "src" and "activity"
 * extras.
 */
package com.nortazo.test;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.ExamContainer;
import com.nortazo.R;
import com.nortazo.ScholarshipContainer;
import com.nortazo.classes.BackgroundSync;
import com.nortazo.classes.QuestionUtils;
import com.nortazo.classes.SharedData;
import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.model.Question;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.ArrayList;
import java.util.List;

public class ResultActivity extends AppCompatActivity {
    private final String TAG = ResultActivity.class.getSimpleName();
    /**
     * Both adapters take their size and items from this list. It stays null until setChildData
     * runs, so setChildData must run before either adapter is attached.
     */
    private List<Question> parentItems = null;

    /**
     * Back navigation takes one of three routes. A "Scholarship" src is tested first, so it wins
     * over any activity value. The activity names Examlist, TestListFragment and
     * CareerQueryResponse just finish this screen. Every other case relaunches ExamContainer.
     */
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        // The shared result list is emptied before any branch runs, so after every back press the
        // data this screen read is no longer held in SharedData.
        SharedData.clearResultList();
        if (getIntent().getStringExtra("src").equals("Scholarship")) {
            Intent intent = new Intent(ResultActivity.this, ScholarshipContainer.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing ScholarshipContainer in the back stack to
            // the top and removes the activities above it, instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        } else if (getIntent().getStringExtra("activity").equals("Examlist") || getIntent().getStringExtra("activity").equals("TestListFragment") || getIntent().getStringExtra("activity").equals("CareerQueryResponse")) {
            // These callers sit below this screen on the back stack, so finishing alone returns to
            // them.
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        } else {
            Log.d(TAG, "onBackPressed: update test list ");
            Intent intent = new Intent(ResultActivity.this, ExamContainer.class);
            // The extras this screen was launched with are copied forward, so ExamContainer
            // receives the same type, subcategory, exam_id, activity, src and tag values.
            intent.putExtra("type", getIntent().getExtras().getString("type"));
            intent.putExtra("subcategory", getIntent().getExtras().getString("subcategory"));
            intent.putExtra("exam_id", getIntent().getExtras().getString("exam_id"));
            intent.putExtra("activity", getIntent().getExtras().getString("activity"));
            intent.putExtra("src", getIntent().getStringExtra("src"));
            intent.putExtra("tag", getIntent().getStringExtra("tag"));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // The forward slide is set right after super.onCreate so it plays as this screen enters.
        // The matching back slide is set after each finish in onBackPressed.
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        setContentView(R.layout.activity_result);

        // setUpChart reads only intent extras. setChildData fills parentItems and must come before
        // the adapter is created further down.
        setUpChart();
        setChildData();

        TextView txttotques = (TextView) findViewById(R.id.totalques);
        TextView txttottime = (TextView) findViewById(R.id.totaltime);
        TextView txtright = (TextView) findViewById(R.id.right);
        TextView txtwrong = (TextView) findViewById(R.id.cross);
        TextView txtmarks = (TextView) findViewById(R.id.marks);
        TextView centerText2 = (TextView) findViewById(R.id.center_text2);
        centerText2.setText(R.string.result_info);

        // Each count arrives as a string and is shown unchanged with a unit suffix; for example
        // "10" becomes "10 Questions".
        txttotques.setText(getIntent().getStringExtra("tot_ques") + " Questions");
        txttottime.setText(getIntent().getStringExtra("tot_time") + " Minutes");
        txtright.setText(getIntent().getStringExtra("tot_correct") + " Correct");
        txtwrong.setText(getIntent().getStringExtra("tot_wrong") + " Incorrect");

        Log.d(TAG, "onCreate: marks :" + getIntent().getDoubleExtra("marks", 0));
        // A marks value of exactly 0 hides the marks text, and so does a missing extra, which
        // defaults to 0. INVISIBLE keeps the text's layout space. A value of 7.5 shows "7.5
        // Marks".
        if (getIntent().getDoubleExtra("marks", 0) == 0) {
            txtmarks.setVisibility(View.INVISIBLE);
        } else {
            txtmarks.setVisibility(View.VISIBLE);
            txtmarks.setText(getIntent().getDoubleExtra("marks", 0) + " Marks");
        }

        // Only scholarship results start BackgroundSync.syncPosts, and they pass the application
        // context rather than this activity.
        if (getIntent().getStringExtra("src").equals("Scholarship")) {
            //Sync scholarship
            BackgroundSync.syncPosts(getApplicationContext());
        }

        // The list adapter is attached last, after setChildData has filled parentItems.
        RecyclerView list = (RecyclerView) findViewById(R.id.resultlist);
        list.setLayoutManager(new LinearLayoutManager(this));
        MyAdapter adapter = new MyAdapter();
        list.setAdapter(adapter);
    }

    /**
     * Builds a three-slice pie chart from the intent's string counts and derives the unattempted
     * count. With tot_ques "10", tot_correct "6" and tot_wrong "3", nottried is 10 - (6 + 3) = 1.
     * Because setUsePercentValues(true) is on, the slices show 60%, 30% and 10% rather than raw
     * counts. Colors apply in entry order: teal for correct, indigo for incorrect, yellow for not
     * attempted.
     */
    private void setUpChart() {
        PieChart chart = (PieChart) findViewById(R.id.chart);
        List<PieEntry> pieEntries = new ArrayList<>();
        // Float.parseFloat needs numeric text in each of these three extras. It throws
        // NumberFormatException on other text and NullPointerException when the extra is absent.
        float right = Float.parseFloat(getIntent().getStringExtra("tot_correct"));
        float wrong = Float.parseFloat(getIntent().getStringExtra("tot_wrong"));
        float totalQuestions = Float.parseFloat((getIntent().getStringExtra("tot_ques")));
        float nottried = totalQuestions - (right + wrong);
        pieEntries.add(new PieEntry(right, "Correct"));
        pieEntries.add(new PieEntry(wrong, "Incorrect"));
        pieEntries.add(new PieEntry(nottried, "Not Attempted"));

        PieDataSet dataSet = new PieDataSet(pieEntries, "");
        dataSet.setValueTextColor(Color.DKGRAY);
        dataSet.setColors(getResources().getColor(R.color.md_teal_400), getResources().getColor(R.color.md_indigo_A200),
                getResources().getColor(R.color.md_yellow_600));

        // Entry labels are turned off so slices show only their values, and the slice names appear
        // in the legend instead.
        chart.setDrawEntryLabels(false);
        PieData data = new PieData(dataSet);
        chart.setDrawEntryLabels(false);
        chart.setDrawMarkers(false);
        // Clicks, rotation and tap highlighting are all disabled, so the chart is a static
        // summary.
        chart.setClickable(false);
        chart.setRotationEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        // Both radii are percentages of the chart radius. A transparent ring at 45 just outside a
        // hole at 40 draws a thin translucent band around a see-through center.
        chart.setTransparentCircleRadius(45);
        chart.setHoleRadius(40);
        chart.setHoleColor(Color.TRANSPARENT);
        Legend l = chart.getLegend();
        l.setTextColor(getResources().getColor(R.color.cardview_light_background));
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        chart.setData(data);
        // A null description removes the chart's default description text, and invalidate redraws
        // the chart with the new data.
        chart.setDescription(null);
        chart.setUsePercentValues(true);
        chart.invalidate();
    }

    /**
     * Binds each question in parentItems to a parentitem row. The item count and row contents come
     * straight from the shared list, so the rows reflect whatever setChildData loaded.
     */
    public class MyAdapter extends RecyclerView.Adapter<MyAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.parentitem, parent, false);

            return new MyViewHolder(itemView);
        }

        /**
         * The status icon is decided by up to three checks in order, and a later match overrides
         * an earlier one. A response equal to the correct option shows the right icon, an
         * "incorrect" status shows the cross, and a "not attempt" status hides the icon. Example:
         * correct "2", response "4", status "incorrect" fails the first check and ends with the
         * cross.
         */
        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            //set data and list names
            if (parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse()))//if correct
            {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.right);
            }
            if (parentItems.get(position).getQuesStatus().equals("incorrect"))//if not correct
            {
                holder.status.setVisibility(View.VISIBLE);
                holder.status.setImageResource(R.drawable.cross);
            }
            if (parentItems.get(position).getQuesStatus().equals("not attempt")) {
                holder.status.setVisibility(View.INVISIBLE);
            }

            // Numbering is one-based, so position 0 shows "Q1".
            holder.questionNumber.setText("Q" + (position + 1));
            // The question HTML is turned into styled text, and URLImageParser loads its images
            // into this TextView. Trailing blank lines are then trimmed so the row does not end in
            // empty space.
            holder.questionName.setText(Utils.removeTrailingWhiteLines(Utils.fromHtml(parentItems.get(position).getQuesDescription(), new URLImageParser(holder.questionName, ResultActivity.this), null)));
            // Tapping the question text opens the review dialog at this same position, so the
            // pager starts on the tapped question.
            holder.questionName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showResultPopup(position);
                }
            });
            // The dropdown arrow has its own drawable for correctly answered rows. It uses the
            // same string equality as the first status check.
            if (parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                holder.correctDropdown.setImageResource(R.drawable.arro_drop_down);
            } else {
                holder.correctDropdown.setImageResource(R.drawable.arro_drop_down01);
            }
        }

        @Override
        public int getItemCount() {
            return parentItems.size();
        }

        /**
         * Holds the four row views, found once when the row is inflated, so binding does not
         * search the layout again.
         */
        protected class MyViewHolder extends RecyclerView.ViewHolder {
            private TextView questionNumber;
            private ImageView correctDropdown;
            private TextView questionName;
            private ImageView status;

            MyViewHolder(View itemView) {
                super(itemView);
                questionNumber = (TextView) itemView.findViewById(R.id.questionnumber);
                correctDropdown = (ImageView) itemView.findViewById(R.id.correctdropdown);
                questionName = (TextView) itemView.findViewById(R.id.quetionname);
                status = (ImageView) itemView.findViewById(R.id.status);
            }
        }
    }

    /**
     * Opens a titleless dialog that closes on a touch outside it or on the close button. Each call
     * attaches a fresh ResultDialogAdapter to the ViewPager, and setCurrentItem jumps to the
     * tapped question. From there the user can swipe to any other question in parentItems.
     */
    public void showResultPopup(final int position) {

        final Dialog dialog = new Dialog(ResultActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.result_popup);
        // The animation style is written into the window attributes before show, so it applies to
        // the dialog's enter and exit.
        dialog.getWindow().getAttributes().windowAnimations = R.style.dialog_animation1;
        ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.vpResultDialog);
        ImageButton close = (ImageButton) dialog.findViewById(R.id.close);
        close.setVisibility(View.VISIBLE);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        viewPager.setAdapter(new ResultDialogAdapter(ResultActivity.this));
        viewPager.setCurrentItem(position);
        dialog.show();

    }

    /**
     * Builds one pager page per question, showing the question, its options with right and wrong
     * marks, and the explanation. The view fields are shared by all pages and rebound on every
     * instantiateItem call. So setOptionStatus works only during that same call, right after the
     * fields point at the new page.
     */
    private class ResultDialogAdapter extends PagerAdapter {
        Context context;
        TextView questionNumberText;
        TextView questionText;
        WebView questionWebView;
        TextView explanationText;
        WebView explanationWebView;
        RelativeLayout option1Layout;
        RelativeLayout option2Layout;
        RelativeLayout option3Layout;
        RelativeLayout option4Layout;
        RelativeLayout option5Layout;
        ImageView option1Status;
        ImageView option2Status;
        ImageView option3Status;
        ImageView option4Status;
        ImageView option5Status;
        AppCompatRadioButton radio1;
        AppCompatRadioButton radio2;
        AppCompatRadioButton radio3;
        AppCompatRadioButton radio4;
        AppCompatRadioButton radio5;


        ResultDialogAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return parentItems.size();
        }

        /**
         * instantiateItem returns the page view itself as its key, so comparing identity is enough
         * to match a view to its key.
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Inflates a page, binds the shared fields to it, fills in the options and marks, loads
         * the question and explanation, then adds the page to the container. The order matters:
         * option texts are set before setOptionStatus, which then changes the checked state and
         * tint of those same radios.
         */
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.result_popup_dialog_view, container, false);
            questionNumberText = (TextView) view.findViewById(R.id.tvQuestionNumber);
            questionText = (TextView) view.findViewById(R.id.textViewQuestion);
            questionWebView = (WebView) view.findViewById(R.id.webView);
            explanationText = (TextView) view.findViewById(R.id.tvExplanation);
            explanationWebView = (WebView) view.findViewById(R.id.wvExplanation);
            option1Layout = (RelativeLayout) view.findViewById(R.id.rlOption1);
            option2Layout = (RelativeLayout) view.findViewById(R.id.rlOption2);
            option3Layout = (RelativeLayout) view.findViewById(R.id.rlOption3);
            option4Layout = (RelativeLayout) view.findViewById(R.id.rlOption4);
            option5Layout = (RelativeLayout) view.findViewById(R.id.rlOption5);
            option1Status = (ImageView) view.findViewById(R.id.ivOption1Status);
            option2Status = (ImageView) view.findViewById(R.id.ivOption2Status);
            option3Status = (ImageView) view.findViewById(R.id.ivOption3Status);
            option4Status = (ImageView) view.findViewById(R.id.ivOption4Status);
            option5Status = (ImageView) view.findViewById(R.id.ivOption5Status);
            radio1 = (AppCompatRadioButton) view.findViewById(R.id.rb1);
            radio2 = (AppCompatRadioButton) view.findViewById(R.id.rb2);
            radio3 = (AppCompatRadioButton) view.findViewById(R.id.rb3);
            radio4 = (AppCompatRadioButton) view.findViewById(R.id.rb4);
            radio5 = (AppCompatRadioButton) view.findViewById(R.id.rb5);

            explanationWebView.getSettings().setJavaScriptEnabled(true);
            explanationWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // After each page load, this runs JavaScript that calls MyApp.resize with the
                    // body's height and width. It relies on JavaScript being enabled just above
                    // and on a MyApp object being reachable from the page.
                    view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height, document.body.getBoundingClientRect().width)");
                    super.onPageFinished(view, url);
                }

            });
            questionWebView.getSettings().setJavaScriptEnabled(true);
            questionWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    view.loadUrl("javascript:MyApp.resize(document.body.getBoundingClientRect().height, document.body.getBoundingClientRect().width)");
                    super.onPageFinished(view, url);
                }

            });
//question number
            questionNumberText.setText("Q" + (position + 1));
//option
            QuestionUtils.setOptions(parentItems.get(position).getOption1(), radio1);
            QuestionUtils.setOptions(parentItems.get(position).getOption2(), radio2);
            QuestionUtils.setOptions(parentItems.get(position).getOption3(), radio3);
            QuestionUtils.setOptions(parentItems.get(position).getOption4(), radio4);
            // A fifth option is optional. Null or empty text hides its whole row with GONE, so the
            // row takes no space, while options one to four are always filled.
            if (parentItems.get(position).getOption5() != null && !parentItems.get(position).getOption5().isEmpty()) {
                QuestionUtils.setOptions(parentItems.get(position).getOption5(), radio5);
            } else {
                option5Layout.setVisibility(View.GONE);
            }

//Set Status of options
            setOptionStatus(position);

//explanation
            QuestionUtils.setData(parentItems.get(position).getQuesExplanation(), explanationText, explanationWebView);
//question
            QuestionUtils.setData(parentItems.get(position).getQuesDescription(), questionText, questionWebView);
            // The page view's id is set to its position, and the view is inserted at index 0.
            // destroyItem later removes the same view object, which is passed back as the key.
            view.setId(position);
            container.addView(view, 0);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Marks the options in two passes. The first switch, on the correct option parsed as an
         * integer, checks that radio, tints it green and shows the right icon, while clearing the
         * other four icons and checks. The second pass runs only for attempted questions and marks
         * the user's choice with a cross and the bar_color tint when it differs from the correct
         * one. Example: correct "2", response "4": option 2 gets the right icon and green tint,
         * then option 4 gets the cross and bar_color tint and is checked.
         */
        private void setOptionStatus(int position) {
            // Integer.parseInt needs a numeric string here. A number outside 1 to 5 matches no
            // case, which leaves the icons and checks as they were inflated.
            switch (Integer.parseInt(parentItems.get(position).getCorrectOption())) {
                case 1:
                    option1Status.setImageResource(R.drawable.right);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radio1.setChecked(true);
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                    radio4.setChecked(false);
                    radio5.setChecked(false);
                    setBackgroundTint(radio1, "right");
                    radio1.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 2:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(R.drawable.right);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radio2.setChecked(true);
                    radio1.setChecked(false);
                    radio3.setChecked(false);
                    radio4.setChecked(false);
                    radio5.setChecked(false);
                    setBackgroundTint(radio2, "right");
                    radio2.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 3:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(R.drawable.right);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(android.R.color.transparent);
                    radio3.setChecked(true);
                    radio1.setChecked(false);
                    radio2.setChecked(false);
                    radio4.setChecked(false);
                    radio5.setChecked(false);
                    setBackgroundTint(radio3, "right");
                    radio3.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 4:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(R.drawable.right);
                    option5Status.setImageResource(android.R.color.transparent);
                    radio4.setChecked(true);
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                    radio1.setChecked(false);
                    radio5.setChecked(false);
                    setBackgroundTint(radio4, "right");
                    radio4.setHighlightColor(getResources().getColor(R.color.green));
                    break;
                case 5:
                    option1Status.setImageResource(android.R.color.transparent);
                    option2Status.setImageResource(android.R.color.transparent);
                    option3Status.setImageResource(android.R.color.transparent);
                    option4Status.setImageResource(android.R.color.transparent);
                    option5Status.setImageResource(R.drawable.right);
                    radio1.setChecked(false);
                    radio2.setChecked(false);
                    radio3.setChecked(false);
                    radio4.setChecked(false);
                    radio5.setChecked(true);
                    setBackgroundTint(radio5, "right");
                    radio5.setHighlightColor(getResources().getColor(R.color.green));
                    break;
            }

            // Unattempted questions skip this pass, so their user response is never parsed and
            // only the correct option stays marked.
            if (!parentItems.get(position).getQuesStatus().equals("not attempt")) {
                switch (Integer.parseInt(parentItems.get(position).getUserResponse())) {
                    case 1:
                        // The test compares the raw strings, so a correct answer leaves the first
                        // pass's green marking untouched.
                        if (!parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                            option1Status.setImageResource(R.drawable.cross);
                            radio1.setChecked(true);
                            setBackgroundTint(radio1, "wrong");
                            radio1.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 2:
                        if (!parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                            option2Status.setImageResource(R.drawable.cross);
                            radio2.setChecked(true);
                            setBackgroundTint(radio2, "wrong");
                            radio2.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 3:
                        if (!parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                            option3Status.setImageResource(R.drawable.cross);
                            radio3.setChecked(true);
                            setBackgroundTint(radio3, "wrong");
                            radio3.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 4:
                        if (!parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                            option4Status.setImageResource(R.drawable.cross);
                            radio4.setChecked(true);
                            setBackgroundTint(radio4, "wrong");
                            radio4.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                    case 5:
                        if (!parentItems.get(position).getCorrectOption().equals(parentItems.get(position).getUserResponse())) {
                            option5Status.setImageResource(R.drawable.cross);
                            radio5.setChecked(true);
                            setBackgroundTint(radio5, "wrong");
                            radio5.setHighlightColor(getResources().getColor(R.color.bar_color));
                        }
                        break;
                }
            }

            // The five radios are set unclickable last so the review screen cannot alter the
            // marks drawn above; any radio the switches left checked stays as shown.
            radio1.setClickable(false);
            radio2.setClickable(false);
            radio3.setClickable(false);
            radio4.setClickable(false);
            radio5.setClickable(false);
        }

        /**
         * Tints a radio's button: "right" gives green and any other message gives bar_color.
         * Lollipop and later use the platform tint setter, and older versions go through
         * CompoundButtonCompat.
         */
        private void setBackgroundTint(Button btn, String msg) {
            final AppCompatRadioButton rb = (AppCompatRadioButton) btn;
            if (msg.equals("right")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ResultActivity.this, R.color.green)));
                } else {
                    CompoundButtonCompat.setButtonTintList(rb, ColorStateList.valueOf(ContextCompat.getColor(ResultActivity.this, R.color.green)));
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    rb.setButtonTintList(ColorStateList.valueOf(ContextCompat.getColor(ResultActivity.this, R.color.bar_color)));
                } else {
                    CompoundButtonCompat.setButtonTintList(rb, ColorStateList.valueOf(ContextCompat.getColor(ResultActivity.this, R.color.bar_color)));
                }

            }
        }
    }

    /**
     * Reads the result list from SharedData into parentItems. It must run before either adapter is
     * created, because both take their size and items from this list. onBackPressed later clears
     * the shared list.
     */
    public void setChildData() {

        Log.d(TAG, "setChildData");

        parentItems = SharedData.getResultList();
    }
}
