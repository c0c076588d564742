/*
 * Lists the user's bookmarked readings from the local database and opens one when its card is
 * tapped. onCreate reads all bookmarks once through getBookmarkData and then either attaches
 * BookmarkAdapter or, for an empty list, shows only the no-record text. Each row shows the title
 * and a date converted by Utils. Its click handler sends items with a usable URL to WebArticle,
 * which needs a network, and all others to CANewsActivity, keyed by the bookmark's hash.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import java.util.List;

public class MyBookmarkActivity extends AppCompatActivity {
    private static final String TAG = MyBookmarkActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bookmark);
        Log.d(TAG, "onCreate: ");

        RecyclerView bookmarkRV;
        TextView noRecords;

        noRecords = (TextView) findViewById(R.id.tv_no_record);
        bookmarkRV = (RecyclerView) findViewById(R.id.recycler_view_my_bookmark);
        bookmarkRV.setLayoutManager(new LinearLayoutManager(this));
        List<AppReading> list = getBookmarkData();

        Log.d(TAG, "onCreate: list size : " + list.size());

        // With no bookmarks no adapter is attached, so the RecyclerView stays empty and only the
        // message shows.
        if (list.size() > 0) {
            bookmarkRV.setAdapter(new BookmarkAdapter(this, list));
            noRecords.setVisibility(View.GONE);
        } else {
            noRecords.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Opens the shared DatabaseManager for this single query and closes it right after. It is
     * called only from onCreate, so bookmarks added elsewhere appear only when the activity is
     * recreated.
     */
    private List<AppReading> getBookmarkData() {
        Log.d(TAG, "getBookmarkData: ");
        DatabaseManager.getInstance().openDatabase();
        List<AppReading> list = DatabaseManager.getInstance().getBookmarkList();
        DatabaseManager.getInstance().closeDatabase();
        return list;
    }

    private class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {
        Context context;
        List<AppReading> bookmarks;

        public BookmarkAdapter(Context context, List<AppReading> list) {
            Log.d(TAG, "BookmarkAdapter: ");
            this.context = context;
            this.bookmarks = list;
        }


        @Override
        public BookmarkAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listitem, parent, false);
            return new BookmarkAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(BookmarkAdapter.ViewHolder holder, final int position) {
            holder.title.setText(bookmarks.get(position).getTitle());
            holder.date.setText(Utils.checkAndConvertDateString(bookmarks.get(position).getAddDate(), "appReading"));
            holder.card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A URL counts as usable only if it is non-null, non-empty and not the literal
                    // text "null".
                    if (bookmarks.get(position).getUrl() != null && !bookmarks.get(position).getUrl().isEmpty() && !bookmarks.get(position).getUrl().equals("null")) {


                        // Only the URL path checks connectivity; offline it shows an alert and
                        // stays on this screen.
                        if (Utils.isNetworkAvailable(MyBookmarkActivity.this)) {
                            Intent i = new Intent(MyBookmarkActivity.this, WebArticle.class);
                            i.putExtra("url", bookmarks.get(position).getUrl());
                            i.putExtra("info_title", "Current Affairs");
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                        } else {
                            Utils.showAlertDialog(MyBookmarkActivity.this, "Network", "No Network Connection", false);
                        }

                    } else {
                        // Without a URL the article is opened by hash; exam_id, category and type
                        // are sent empty, and src names this screen as the caller.
                        Intent intent = new Intent(MyBookmarkActivity.this, CANewsActivity.class);
                        intent.putExtra("hash", bookmarks.get(position).getHash());
                        intent.putExtra("info_title", "Current Affairs");
                        intent.putExtra("activity", "ContentListFragment");
                        intent.putExtra("exam_id", "");
                        intent.putExtra("category", "");
                        intent.putExtra("type", "");
                        intent.putExtra("src", "MyBookmarkActivity");
                        startActivity(intent);

                        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            Log.d(TAG, "getItemCount: " + bookmarks.size());
            return bookmarks.size();
        }

        /**
         * Holds the row's title, date and card views, found once when the row is inflated.
         */
        class ViewHolder extends RecyclerView.ViewHolder {

            TextView title, date;
            CardView card;

            ViewHolder(View itemView) {
                super(itemView);

                title = (TextView) itemView.findViewById(R.id.item_title);
                date = (TextView) itemView.findViewById(R.id.item_date);
                card = (CardView) itemView.findViewById(R.id.cv_list_item);
            }
        }


    }
}
