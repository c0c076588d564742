/*
 * Shows the quiz categories stored in the local database as a two-column grid and routes a tap
 * either to the exam screen or to a sync screen. onCreate sets the layout, then initView wires up
 * the grid and title views before initData reads the database, so the views exist when
 * loadQuizFromDb fills them. loadQuizFromDb opens the shared DatabaseManager, reads the screen
 * title and the list of quiz exams, and closes it again. It keeps the list in listExam, which both
 * adapters read directly. On each tap the database is reopened to check that test and reading
 * content are present before choosing where to go.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.ScaleInAnimator;

public class Quiz extends Activity {

    private static final String TAG = Quiz.class.getSimpleName();
    Intent intent = null;
    private RecyclerView recyclerView;
    /**
     * Filled once by loadQuizFromDb; both adapters index into it by position and hold no copy of
     * their own.
     */
    private List<Exam> listExam;
    private TextView centerTitle;

    static String getLogTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        initView();
        initData();
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        centerTitle = (TextView) findViewById(R.id.center_text2);
    }

    private void initData() {
        loadQuizFromDb();
    }

    /**
     * load Quiz from database
     */
    private void loadQuizFromDb() {
        Log.d(getLogTag(), "loadExamFromDb: ");
        // Reads are bracketed by openDatabase and closeDatabase on the shared instance, and the
        // click handlers repeat the same pairing for their own reads.
        DatabaseManager.getInstance().openDatabase();
        // The centre title is read from the database rather than from a string resource, so it
        // follows whatever the stored home element holds.
        centerTitle.setText(DatabaseManager.getInstance().getHomeElementName("226"));
        listExam = DatabaseManager.getInstance().getExams("quiz", false);
        DatabaseManager.getInstance().closeDatabase();

        // The adapter is attached only when at least one quiz exists. With a null or empty list
        // the grid gets no adapter and stays blank, only a debug log records it, and getItemCount
        // is never reached with a null list.
        if (listExam != null && listExam.size() > 0) {
            QuizShapeRecyclerAdapter adapter = new QuizShapeRecyclerAdapter();
            recyclerView.setItemAnimator(new ScaleInAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(adapter));
        } else {
            Log.d(getLogTag(), "loadExamFromDb: No Quiz available");
        }
    }

    /**
     * The grid adapter that loadQuizFromDb attaches. It renders home_item_shape cells whose shape
     * and colour are chosen by position in Utils.setShapeAndColorOfElement.
     */
    private class QuizShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(view);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public int getItemCount() {
            return listExam.size();
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {
            Utils.setShapeAndColorOfElement(holder, position, Quiz.this);
            holder.title1.setText(listExam.get(position).getExamTitle1());
            // The second title line is shown only when present and non-empty; otherwise GONE
            // removes it from the layout so no empty row takes up space.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // The icon is chosen by exam id. An id not listed gets no setImageResource call here,
            // so the ImageView keeps whatever drawable it already had.
            switch (listExam.get(position).getExamId()) {
                case 11:
                    holder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 40:
                    holder.icon.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 41:
                    holder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    holder.icon.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    holder.icon.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(getLogTag(), "onClick :");
                    // The test and reading counts are read at click time rather than at bind time,
                    // so they reflect the database as it is when the user taps.
                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long appReadingCcount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // Both counts must be positive to open ExamContainer; if either is zero, the
                    // user is sent to TargetSyncActivity instead.
                    if (testCount > 0 && appReadingCcount > 0) {
                        Intent intent = new Intent(Quiz.this, ExamContainer.class);
                        // ExamContainer gets the exam id as a string, plus empty type,
                        // subcategory, src and tag extras.
                        intent.putExtra("exam_id", String.valueOf(listExam.get(position).getExamId()));
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        startActivity(intent);
                        // The slide animation is set right after startActivity so that it applies
                        // to this transition.
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(Quiz.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });

        }
    }

    /**
     * List adapter over the same listExam that uses exam_item_new rows, a background colour cycled
     * by position and a wider table mapping ids to icons. Its click routing matches the grid
     * adapter's.
     */
    private class QuizRecyclerAdapter extends RecyclerView.Adapter<QuizRecyclerAdapter.ViewHolder> {

        @Override
        public int getItemCount() {
            return listExam.size();
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title1.setText(listExam.get(position).getExamTitle1());
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }

            holder.icon.setVisibility(View.VISIBLE);
            // Colours repeat every eight rows: position 10 gives 10 % 8 = 2, so that row gets
            // #FB6060.
            String bgColors[] = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            holder.container.setBackgroundColor(Color.parseColor(bgColors[position % 8]));
            // Besides the grid's ids, this table also maps 30, 35, 100057 and 100058. Ids not
            // listed leave the icon unchanged.
            switch (listExam.get(position).getExamId()) {
                case 11:
                    holder.icon.setImageResource(R.drawable.ic_gk_quiz_);
                    break;
                case 12:
                    holder.icon.setImageResource(R.drawable.ic_puzzle_);
                    break;
                case 13:
                    holder.icon.setImageResource(R.drawable.ic_technical_quiz);
                    break;
                case 14:
                    holder.icon.setImageResource(R.drawable.ic_aptitute_test);
                    break;
                case 40:
                    holder.icon.setImageResource(R.drawable.ic_finance_quiz);
                    break;
                case 41:
                    holder.icon.setImageResource(R.drawable.ic_corporate_quiz);
                    break;
                case 42:
                    holder.icon.setImageResource(R.drawable.ic_quiz_banking_awareness);
                    break;
                case 43:
                    holder.icon.setImageResource(R.drawable.ic_quiz_marketing_awareness);
                    break;
                case 30:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 35:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
                case 100057:
                    holder.icon.setImageResource(R.drawable.ic_a_eng);
                    break;
                case 100058:
                    holder.icon.setImageResource(R.drawable.ic_a_hin);
                    break;
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d(getLogTag(), "onClick :");
                    DatabaseManager.getInstance().openDatabase();
                    long testCount = DatabaseManager.getInstance().getTestCount();
                    long appReadingCcount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // As in the grid adapter, ExamContainer opens only when both counts are
                    // positive; otherwise TargetSyncActivity opens.
                    if (testCount > 0 && appReadingCcount > 0) {
                        Intent intent = new Intent(Quiz.this, ExamContainer.class);
                        intent.putExtra("exam_id", String.valueOf(listExam.get(position).getExamId()));
                        intent.putExtra("type", "");
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "");
                        intent.putExtra("tag", "");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    } else {
                        Intent intent = new Intent(Quiz.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }

                }
            });
        }

        /**
         * Holds the row container, whose background carries the cycled colour, together with both
         * title lines and the icon.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title1;
            TextView title2;
            ImageView icon;
            RelativeLayout container;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }
}
