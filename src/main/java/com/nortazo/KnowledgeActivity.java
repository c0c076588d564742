/*
 * Shows a two-column grid of knowledge categories read from the local database, and opens the
 * matching reading screen when one is tapped. onCreate hides the title bar and binds the views.
 * loadItemFromDb then fills the shared listExam field, keeps only a fixed set of exam ids, and
 * attaches KzShapeRecyclerAdapter wrapped in a scale-in animation adapter. Both adapters read
 * listExam directly, so they rely on it being loaded and non-empty before they are attached. Every
 * tap opens and closes the database to read the reading count; with no readings the user goes to
 * TargetSyncActivity instead of the content.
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
import android.widget.Toast;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.Exam;
import com.nortazo.util.ShapeViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;
import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

public class KnowledgeActivity extends Activity {

    private static final String TAG = KnowledgeActivity.class.getSimpleName();
    private RecyclerView recyclerView;
    private TextView centerTitle;
    /**
     * Filled once by loadItemFromDb and shared by both adapters for their counts and bindings; it
     * stays null until then.
     */
    private List<Exam> listExam;

    /**
     * Static accessor so the inner adapters and click listeners can use the tag, both for logging
     * and as an intent extra.
     */
    static String getTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android accepts window features only before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.exam_fragment);
        initView();
        initData();

    }


    private void initView() {

        centerTitle = (TextView)findViewById(R.id.center_text2);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Two columns, so the items sit in pairs on each row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

    }

    private void initData() {

        loadItemFromDb();
    }


    @Override
    public void onBackPressed() {

        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    /**
     * Both database reads happen inside one open/close pair. getHomeElementName("229") supplies
     * the screen title, and getExams("kz", false) supplies the items.
     */
    private void loadItemFromDb() {

        Log.d(TAG, "loadItemFromDb: ");
        DatabaseManager.getInstance().openDatabase();
        centerTitle.setText(DatabaseManager.getInstance().getHomeElementName("229"));
        listExam = DatabaseManager.getInstance().getExams("kz", false);
        DatabaseManager.getInstance().closeDatabase();
        // On a null or empty result no adapter is set, so the grid stays blank.
        if (listExam != null && listExam.size() > 0) {
            Log.d(TAG, "loadItemFromDb: " + listExam.size());
            // Keep only the exams whose ids are in this list
            List<Integer> examIdsToKeep = Arrays.asList(10001, 10003, 10004, 10005, 10006, 10007, 10008, 10009, 10010, 10011, 10013);
            List<Exam> examToRemove = new ArrayList<>();
            // For example, with ids 10001, 10002 and 10013 only 10002 is collected, and removeAll
            // then leaves 10001 and 10013.
            for (Exam exam : listExam) {
                if (!examIdsToKeep.contains(exam.getExamId())) {
                    examToRemove.add(exam);
                }
            }

            // Skips removeAll when every loaded exam is already in the list.
            if (examToRemove.size() > 0) {
                listExam.removeAll(examToRemove);
            }
            KzShapeRecyclerAdapter kzRecyclerAdapter = new KzShapeRecyclerAdapter();
            // FadeInLeftAnimator animates item changes, while ScaleInAnimationAdapter animates
            // items as they are first bound.
            recyclerView.setItemAnimator(new FadeInLeftAnimator());
            recyclerView.setAdapter(new ScaleInAnimationAdapter(kzRecyclerAdapter));
        } else {
            Log.d(TAG, "loadExamFromDb: No exam available");
        }
    }

    /**
     * Row adapter that inflates exam_item_new and gives each row a background color by position;
     * loadItemFromDb attaches KzShapeRecyclerAdapter instead.
     */
    private class KzRecyclerAdapter extends RecyclerView.Adapter<KzRecyclerAdapter.ViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
        }
        @Override
        public int getItemCount() {
            // Reads listExam directly, so the list must be non-null once this adapter is attached.
            return listExam.size();
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.title1.setText(listExam.get(position).getExamName());
            // The second title is shown or hidden on every bind because holders are reused;
            // otherwise a row without a second title could keep an earlier row's text.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);

            String colorStrings[] = {"#8063C5", "#2B9ABB", "#FB6060", "#88CC45", "#FFB937", "#52BBDB", "#8A4B9E", "#F36A43"};
            // Colors repeat every eight rows: position 10 gives index 2, the same color as
            // position 2.
            int color = position % 8;

            holder.container.setBackgroundColor(Color.parseColor(colorStrings[color]));

            // Each kept id gets its own icon, and any other id hides the whole row container.
            switch (listExam.get(position).getExamId()) {

                case 10001:
                    holder.icon.setImageResource(R.drawable.ic_ca_national);
                    break;
                case 10003:
                    holder.icon.setImageResource(R.drawable.ic_le);
                    break;
                case 10004:
                    holder.icon.setImageResource(R.drawable.ic_vocubulary_);
                    break;
                case 10005:
                    holder.icon.setImageResource(R.drawable.ic_financial_affairs);
                    break;
                case 10006:
                    holder.icon.setImageResource(R.drawable.ic_gd_pi_);
                    break;
                case 10007:
                    holder.icon.setImageResource(R.drawable.ic_commerce_terminology_);
                    break;
                case 10008:
                    holder.icon.setImageResource(R.drawable.ic_ca_international);
                    break;
                case 10009:
                    holder.icon.setImageResource(R.drawable.ic_science_terminology_);
                    break;
                case 10010:
                    holder.icon.setImageResource(R.drawable.ic_computer_terminology);
                    break;
                case 10011:
                    holder.icon.setImageResource(R.drawable.ic_banking_terminology);
                    break;
                case 10013:
                    holder.icon.setImageResource(R.drawable.ic_company_info);
                    break;
                default:
                    holder.container.setVisibility(View.GONE);
                    break;
            }

            // position is final and captured at bind time, so the listener reads the item at that
            // index when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Log.d(getTag(), "onClick :");
                    DatabaseManager.getInstance().openDatabase();
                    // The reading count is fetched fresh on every tap; a count of zero or less
                    // routes to TargetSyncActivity instead of any content.
                    long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    if (appReadingCount > 0) {
                        // These four ids open KnowledgeContainer with a category, the exam name
                        // and src "Knowledge"; every other id goes to ContentListActivity.
                        if ((listExam.get(position).getExamId() == 10001)
                                || (listExam.get(position).getExamId() == 10008)
                                || (listExam.get(position).getExamId() == 10003)
                                || ( listExam.get(position).getExamId() == 10004)) {
                            Intent intent = new Intent(KnowledgeActivity.this, KnowledgeContainer.class);

                            switch (listExam.get(position).getExamId()) {
                                case 10003:
                                    intent.putExtra("category","english_tips");
                                    break;
                                case 10004:
                                    intent.putExtra("category","VOCAB");
                                    break;
                                case 10001:
                                    intent.putExtra("category","CA_ENG");
                                    break;
                                case 10008:
                                    intent.putExtra("category","CA_INTL_ENG");
                                    break;
                                default:
                                    // Returning here skips startActivity, so an id without a
                                    // category only shows the toast.
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            intent.putExtra("exam_name", listExam.get(position).getExamName());
                            Log.d(getTag(), "onClick:  exam name is :" + listExam.get(position).getExamName());
                            intent.putExtra("src", "Knowledge");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            // ContentListActivity receives a category plus this activity's tag
                            // under "activity", but not the exam name.
                            Intent intent = new Intent(KnowledgeActivity.this, ContentListActivity.class);
                            switch (listExam.get(position).getExamId()) {

                                case 10005:
                                    intent.putExtra("category", "FINANCIAL_AFFAIRS");
                                    break;
                                case 10006:
                                    intent.putExtra("category", "GD_PI");
                                    break;
                                case 10007:
                                    intent.putExtra("category", "COMMERCE_TERMINOLOGY");
                                    break;
                                case 10009:
                                    intent.putExtra("category", "SCIENCE_TERMINOLOGY");
                                    break;
                                case 10010:
                                    intent.putExtra("category", "COMPUTER_TERMINOLOGY");
                                    break;
                                case 10011:
                                    intent.putExtra("category", "BANKING_TERMINOLOGY");
                                    break;
                                case 10013:
                                    intent.putExtra("category", "COMPANY_INFO");
                                    break;
                                default:
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            intent.putExtra("activity",getTag());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }

                    } else {
                        Intent intent = new Intent(KnowledgeActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public KzRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.exam_item_new, parent, false);

            return new ViewHolder(itemView);
        }


        /**
         * Looks up the row views once per inflation, so binding does no further findViewById
         * calls.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title1;
            TextView title2;
            RelativeLayout container;
            ImageView icon;

            public ViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.rlExamContainer);
                title1 = (TextView) itemView.findViewById(R.id.tvTitle1);
                title2 = (TextView) itemView.findViewById(R.id.tvTitle2);
                icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            }
        }
    }


    /**
     * The adapter loadItemFromDb actually attaches. It lays out rows with home_item_shape and
     * styles each one through Utils.setShapeAndColorOfElement by position, and its click routing
     * is the same as KzRecyclerAdapter's.
     */
    private class KzShapeRecyclerAdapter extends RecyclerView.Adapter<ShapeViewHolder> {

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);

        }

        @Override
        public int getItemCount() {
            // Safe to size from listExam here only because this adapter is created after the
            // non-empty check.
            return listExam.size();
        }

        @Override
        public void onBindViewHolder(ShapeViewHolder holder, final int position) {

            // Shape and color depend only on position, so rows that share a position pattern look
            // alike whatever exam they hold.
            Utils.setShapeAndColorOfElement(holder, position,KnowledgeActivity.this);
            holder.title1.setText(listExam.get(position).getExamName());
            // The second title is reset on every bind because ShapeViewHolder instances are
            // recycled between rows.
            if (listExam.get(position).getExamTitle2() != null && !listExam.get(position).getExamTitle2().isEmpty()) {
                holder.title2.setVisibility(View.VISIBLE);
                holder.title2.setText(listExam.get(position).getExamTitle2());
            } else {
                holder.title2.setVisibility(View.GONE);
            }
            holder.icon.setVisibility(View.VISIBLE);
            // Same id-to-icon mapping as KzRecyclerAdapter, but an unknown id falls back to the
            // ic_grammer icon and the row stays visible.
            switch (listExam.get(position).getExamId()) {

                case 10001:
                    holder.icon.setImageResource(R.drawable.ic_ca_national);
                    break;
                case 10003:
                    holder.icon.setImageResource(R.drawable.ic_le);
                    break;
                case 10004:
                    holder.icon.setImageResource(R.drawable.ic_vocubulary_);
                    break;
                case 10005:
                    holder.icon.setImageResource(R.drawable.ic_financial_affairs);
                    break;
                case 10006:
                    holder.icon.setImageResource(R.drawable.ic_gd_pi_);
                    break;
                case 10007:
                    holder.icon.setImageResource(R.drawable.ic_commerce_terminology_);
                    break;
                case 10008:
                    holder.icon.setImageResource(R.drawable.ic_ca_international);
                    break;
                case 10009:
                    holder.icon.setImageResource(R.drawable.ic_science_terminology_);
                    break;
                case 10010:
                    holder.icon.setImageResource(R.drawable.ic_computer_terminology);
                    break;
                case 10011:
                    holder.icon.setImageResource(R.drawable.ic_banking_terminology);
                    break;
                case 10013:
                    holder.icon.setImageResource(R.drawable.ic_company_info);
                    break;
                default:
                    holder.icon.setImageResource(R.drawable.ic_grammer);
                    break;
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(getTag(), "onClick :");
                    // The database is opened and closed around this single count read on each tap,
                    // so no connection stays open between clicks.
                    DatabaseManager.getInstance().openDatabase();
                    long appReadingCount = DatabaseManager.getInstance().getAppReadingCount();
                    DatabaseManager.getInstance().closeDatabase();
                    // Zero or fewer readings sends the user to TargetSyncActivity; otherwise the
                    // exam id chooses between the two content screens.
                    if (appReadingCount > 0) {
                        // For example, 10004 opens KnowledgeContainer with category "VOCAB", while
                        // 10009 opens ContentListActivity with "SCIENCE_TERMINOLOGY".
                        if ((listExam.get(position).getExamId() == 10001)
                                || (listExam.get(position).getExamId() == 10008)
                                || (listExam.get(position).getExamId() == 10003)
                                || ( listExam.get(position).getExamId() == 10004)) {
                            Intent intent = new Intent(KnowledgeActivity.this, KnowledgeContainer.class);

                            switch (listExam.get(position).getExamId()) {
                                case 10003:
                                    intent.putExtra("category","english_tips");
                                    break;
                                case 10004:
                                    intent.putExtra("category","VOCAB");
                                    break;
                                case 10001:
                                    intent.putExtra("category","CA_ENG");
                                    break;
                                case 10008:
                                    intent.putExtra("category","CA_INTL_ENG");
                                    break;
                                default:
                                    // Leaves the listener before startActivity, so nothing is
                                    // launched for an id with no category.
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            intent.putExtra("exam_name", listExam.get(position).getExamName());
                            Log.d(getTag(), "onClick:  exam name is :" + listExam.get(position).getExamName());
                            intent.putExtra("src", "Knowledge");
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Intent intent = new Intent(KnowledgeActivity.this, ContentListActivity.class);
                            switch (listExam.get(position).getExamId()) {

                                case 10005:
                                    intent.putExtra("category", "FINANCIAL_AFFAIRS");
                                    break;
                                case 10006:
                                    intent.putExtra("category", "GD_PI");
                                    break;
                                case 10007:
                                    intent.putExtra("category", "COMMERCE_TERMINOLOGY");
                                    break;
                                case 10009:
                                    intent.putExtra("category", "SCIENCE_TERMINOLOGY");
                                    break;
                                case 10010:
                                    intent.putExtra("category", "COMPUTER_TERMINOLOGY");
                                    break;
                                case 10011:
                                    intent.putExtra("category", "BANKING_TERMINOLOGY");
                                    break;
                                case 10013:
                                    intent.putExtra("category", "COMPANY_INFO");
                                    break;
                                default:
                                    Toast.makeText(KnowledgeActivity.this, "No data available for this", Toast.LENGTH_SHORT).show();
                                    return;
                            }
                            // The caller's tag is passed so ContentListActivity can tell which
                            // screen opened it.
                            intent.putExtra("activity",getTag());
                            startActivity(intent);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        }

                    } else {
                        Intent intent = new Intent(KnowledgeActivity.this, TargetSyncActivity.class);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }

        @Override
        public ShapeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The shape layout is inflated without attaching; ShapeViewHolder holds the title and
            // icon views that onBindViewHolder fills.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_item_shape, parent, false);
            return new ShapeViewHolder(view);
        }
    }
}
