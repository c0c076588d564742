/*
 * Displays one current-affairs item from the local database and lets the user step through the
 * other items of the same category. onCreate finds the views, then initData loads the category's
 * items using the category and hash intent extras, shows the item whose hash matches and records
 * its index in position, and finally the arrows get their listener. navigationListener moves
 * position by one per next or previous click, renders that item's HTML through URLImageParser,
 * updates the one-based "n of m" label, and shows or hides the arrows at the ends of the list.
 */
package com.nortazo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;

import java.util.List;

public class CurrentAffairViewActivity extends Activity {
    
    private static final String TAG = "CurrentAffairViewActivity";
    TextView contentView = null;
    TextView titleText = null;
    private List<AppReading> appReadingList;
    /**
     * Index into appReadingList of the item on screen; it stays 0 when no item matches the hash.
     */
    private int position = 0;
    private TextView positionInfo;
    private ImageView next;
    private ImageView previous;
    private ScrollView scrollView;
    
    private String category;
    private String hash;
    
    /**
     * One listener serves both arrows and dispatches on the clicked view's id.
     */
    View.OnClickListener navigationListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.next:
                    // The position is advanced before the bounds check; the button is hidden at
                    // the last item and with an empty list, so a click does not pass the end.
                    position = position + 1;
                    Log.d(TAG, "next button clicked: position=" + position);
                    // After moving forward there is always an earlier item, so previous is shown.
                    previous.setVisibility(View.VISIBLE);
                    
                    // The label shows the one-based place of the item about to be shown.
                    positionInfo.setText((position + 1) + " of " + appReadingList.size());
                    if (appReadingList.size() > position) {
                        Log.d(TAG, "list size greater than position");
                        scrollView.scrollTo(0, 0);
                        // The content is HTML; Html.fromHtml renders it with URLImageParser as the
                        // image getter and trailing blank lines are trimmed.
                        String content = appReadingList.get(position).getContent();
                        contentView.setText(Utils.removeTrailingWhiteLines(Html.fromHtml(content, new URLImageParser(contentView, CurrentAffairViewActivity.this), null)));
                        // For example, with three items, moving from index 1 to 2 reaches the last
                        // one and hides next.
                        if (position == appReadingList.size() - 1) {
                            Log.d(TAG, "position greater than list size");
                            next.setVisibility(View.GONE);
                        }
                    }
                    break;
                case R.id.previous:
                    Log.d(TAG, "previous button clicked :position=" + position);
                    // Moving back always leaves a later item, so next is shown.
                    next.setVisibility(View.VISIBLE);
                    if (appReadingList.size() > 0 && position > 0) {
                        // The position before it is decreased is the one-based place of the item
                        // about to be shown.
                        positionInfo.setText(position + " of " + appReadingList.size());
                        position = position - 1;
                        scrollView.scrollTo(0, 0);
                        String content = appReadingList.get(position).getContent();
                        contentView.setText(Utils.removeTrailingWhiteLines(Html.fromHtml(content, new URLImageParser(contentView, CurrentAffairViewActivity.this), null)));
                    }
                    // Previous is hidden at the first item, and also when the list is empty.
                    if (position == 0) {
                        previous.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.description);
        
        // initData writes into the views found by initViews, so the order matters; listeners are
        // attached last.
        initViews();
        initData();
        setListeners();
    }
    
    private void initViews() {
        contentView = (TextView) findViewById(R.id.tvContent);
        titleText = (TextView) findViewById(R.id.center_text2);
        positionInfo = (TextView) findViewById(R.id.tvPositionInfo);
        next = (ImageView) findViewById(R.id.next);
        previous = (ImageView) findViewById(R.id.previous);
        scrollView = (ScrollView) findViewById(R.id.svContent);
    }
    
    private void setListeners() {
        next.setOnClickListener(navigationListener);
        previous.setOnClickListener(navigationListener);
    }
    
    private void initData() {
        category = getIntent().getStringExtra("category");
        hash = getIntent().getStringExtra("hash");
        
        titleText.setText("Current Affairs");
        titleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.vocabulary_icon, 0, 0, 0);
        titleText.setCompoundDrawablePadding(5);
        
        // database code
        DatabaseManager.getInstance().openDatabase();
        appReadingList = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        DatabaseManager.getInstance().closeDatabase();
        
        // Every item is scanned; if several share the hash the last match wins, and with no match
        // the content stays unset. For example, a hash at index 2 of 5 gives position 2 and the
        // label "3 of 5".
        for (int i = 0; i < appReadingList.size(); i++) {
            AppReading appReading = appReadingList.get(i);
            if (appReading.getHash().equals(hash)) {
                
                contentView.setText(Utils.removeTrailingWhiteLines(Html.fromHtml(appReading.getContent(), new URLImageParser(contentView, this), null)));
                position = i;
            }
        }
        positionInfo.setText((position + 1) + " of " + appReadingList.size());
        Log.d(TAG, "initData: " + position + "   " + appReadingList.size());
        // The first item has no predecessor, so previous is hidden.
        if (position == 0) {
            previous.setVisibility(View.GONE);
        }
        // At the last item, or with an empty list, there is nothing next.
        if (position >= appReadingList.size() - 1) {
            next.setVisibility(View.GONE);
        }
        
    }
    
    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        finish();
        
        // animation
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
