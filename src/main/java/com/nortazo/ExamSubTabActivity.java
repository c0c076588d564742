/*
 * Reads the exam's name and its tag list from the local database in one open and close pair, shows
 * the name as the header and lists each tag in a RecyclerView. A row's click starts ExamContainer
 * with every extra this activity received plus that row's tag, so the exam id, type, src and the
 * rest pass through unchanged.
 */
package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.nortazo.db.DatabaseManager;

import java.util.List;

/**
 * Lists the test tags of an exam with several of them (exam 99999, from ExamActivity); a tap opens
 * ExamContainer on the tests of that tag, with the extras this screen was given.
 */
public class ExamSubTabActivity extends Activity {

    private static final String TAG = "ExamSubTabActivity";
    /**
     * Assigned once in onCreate, before the adapter is attached, and never replaced; the adapter
     * reads this field for both its count and its rows.
     */
    private List<String> tagList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recycler_list);

        // exam_id arrives as a string extra; Integer.parseInt below throws NumberFormatException
        // if it is missing or not a number.
        String examId = getIntent().getStringExtra("exam_id");
        TextView centerTitle = (TextView) findViewById(R.id.center_text2);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Both queries sit between the open and close calls, the pattern every database read in
        // these files follows.
        DatabaseManager.getInstance().openDatabase();
        centerTitle.setText(DatabaseManager.getInstance().getExamName(examId));
        tagList = DatabaseManager.getInstance().getExamTags(Integer.parseInt(examId));
        DatabaseManager.getInstance().closeDatabase();
        Log.d(TAG, "onCreate: tags " + tagList);

        recyclerView.setAdapter(new TagRecyclerAdapter());
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }

    private class TagRecyclerAdapter extends RecyclerView.Adapter<TagRecyclerAdapter.ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.title.setText(tagList.get(position));
            // The shared list item layout has a date line that tags don't use, so it is hidden.
            holder.date.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExamSubTabActivity.this, ExamContainer.class);
                    // putExtras copies all of this activity's extras first, and "tag" is set
                    // afterwards, so the row's tag replaces any "tag" extra that came in.
                    intent.putExtras(getIntent());
                    intent.putExtra("tag", tagList.get(position));
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return tagList.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView date;

            ViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.item_title);
                date = (TextView) itemView.findViewById(R.id.item_date);
            }
        }
    }
}
