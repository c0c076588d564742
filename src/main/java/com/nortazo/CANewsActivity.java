/*
 * Shows reading items one per swipeable page, opening at the item whose hash came with the
 * launching intent; the items are either the bookmarked ones or those of one category. initData
 * loads the list from DatabaseManager between an open and a close, finds the start index and
 * attaches the adapter. The adapter, the arrow and bookmark click listener and the page listener
 * all read the shared appReadingList. Together they keep the "n of m" label, the arrow visibility
 * and the bookmark icon in step with the current page. A tap on the bookmark button flips the
 * current item's flag in both the database and the list.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nortazo.classes.URLImageParser;
import com.nortazo.classes.Utils;
import com.nortazo.db.DatabaseManager;
import com.nortazo.model.AppReading;
import com.eftimoff.viewpagertransformers.TabletTransformer;

import java.util.List;

public class CANewsActivity extends AppCompatActivity  {
    private static final String TAG = CANewsActivity.class.getSimpleName();
    /**
     * Start index found in initData; stays 0 when no item matches the hash, and page changes do
     * not update it afterwards.
     */
    private int position = 0;
    private TextView title, positionInfo;
    private ImageView next, previous;
    private ViewPager viewPager;
    private List<AppReading> appReadingList;
    private ImageButton ibBookmark;
    /**
     * Name of the launching screen from the "src" extra; it picks which list is loaded and where
     * back navigation goes.
     */
    private String src = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_canews);
        // initView must run first, because initData writes into the label, arrows and pager that
        // initView looks up.
        initView();
        initData();

        setListeners();
    }

    private void initData() {
        String category = getIntent().getStringExtra("category");
        String hash = getIntent().getStringExtra("hash");
        src = getIntent().getStringExtra("src");

        // The database is opened only around the query and closed again before the list is used.
        DatabaseManager.getInstance().openDatabase();
        if (src.equalsIgnoreCase("MyBookmarkActivity")) {
            appReadingList = DatabaseManager.getInstance().getBookmarkList();
        } else {
            appReadingList = DatabaseManager.getInstance().getCurrentAffairsByCategory(category);
        }
        DatabaseManager.getInstance().closeDatabase();

        // The loop does not stop at a match, so if several items share the hash the last one wins;
        // for example matches at 2 and 5 leave position at 5.
        for (int i = 0; i < appReadingList.size(); i++) {
            if (appReadingList.get(i).getHash().equals(hash)) {
                position = i;
            }
        }
        // Shows the one-based place: the third of ten items reads "3 of 10".
        positionInfo.setText((position + 1) + " of " + appReadingList.size());
        Log.d(TAG, "initData: " + position + "   " + appReadingList.size());
        // Hides the arrow that has no page beyond it: index 0 hides previous, the last index hides
        // next; onPageSelected and the click listener apply the same rule later.
        if (position == 0) {
            previous.setVisibility(View.GONE);
            next.setVisibility(View.VISIBLE);
        } else if (position == appReadingList.size() - 1) {
            next.setVisibility(View.GONE);
            previous.setVisibility(View.VISIBLE);
        } else {
            next.setVisibility(View.VISIBLE);
            previous.setVisibility(View.VISIBLE);
        }
        // The adapter reads appReadingList directly, so the list must be loaded before setAdapter.
        CustomPagerAdapter customPagerAdapter = new CustomPagerAdapter(this);
        viewPager.setAdapter(customPagerAdapter);
        // Must follow setAdapter, since the pager has no pages to move to before an adapter is
        // set.
        viewPager.setCurrentItem(position);
        viewPager.setPageTransformer(true, new TabletTransformer());

    }

    /**
     * Builds one page per list item by inflating a layout and filling its text; pages are the
     * views themselves, matched by identity in isViewFromObject.
     */
    private class CustomPagerAdapter extends PagerAdapter {
        Context context;
        /**
         * Holds the text view of the most recently built page only; each instantiateItem
         * overwrites it.
         */
        TextView contentText;

        CustomPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return appReadingList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.d(TAG, "instantiateItem: " + position);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View itemView = inflater.inflate(R.layout.item_current_affairs, container,
                    false);

            contentText = (TextView) itemView.findViewById(R.id.tvContent);
            // Turns the item's HTML content into styled text, with URLImageParser loading images
            // into this text view, then trims trailing blank lines.
            contentText.setText(Utils.removeTrailingWhiteLines(Utils.fromHtml(appReadingList.get(position).getContent(), new URLImageParser(contentText, CANewsActivity.this), null)));

            container.addView(itemView, 0);
            // Sets the bookmark icon from the pager's current item, not the page being built,
            // because the pager also builds neighbouring pages.
            if (appReadingList.get(viewPager.getCurrentItem()).getBookmark() == 0) {
                ibBookmark.setImageResource(R.drawable.ic_bookmark_unselected);
            } else {
                ibBookmark.setImageResource(R.drawable.ic_bookmark_selected);
            }
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem returned for this page.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Flips the current item's bookmark: 0 becomes 1 and any other value becomes 0. Each branch
     * writes the new value to the database by hash, mirrors it in the in-memory item, swaps the
     * icon and shows a toast naming the title.
     */
    public void bookMarkClicked() {
        DatabaseManager.getInstance().openDatabase();
        Log.d(TAG, "bookMarkClicked: " + appReadingList.get(viewPager.getCurrentItem()).getTitle());
        if (appReadingList.get(viewPager.getCurrentItem()).getBookmark() == 0) {
            Toast.makeText(this, appReadingList.get(viewPager.getCurrentItem()).getTitle() + " set as bookmark", Toast.LENGTH_SHORT).show();
            DatabaseManager.getInstance().updateBookmark(appReadingList.get(viewPager.getCurrentItem()).getHash(), 1);
            appReadingList.get(viewPager.getCurrentItem()).setBookmark(1);
            ibBookmark.setImageResource(R.drawable.ic_bookmark_selected);
        } else {
            DatabaseManager.getInstance().updateBookmark(appReadingList.get(viewPager.getCurrentItem()).getHash(), 0);
            Toast.makeText(this, appReadingList.get(viewPager.getCurrentItem()).getTitle() + " removed as bookmark", Toast.LENGTH_SHORT).show();
            appReadingList.get(viewPager.getCurrentItem()).setBookmark(0);
            ibBookmark.setImageResource(R.drawable.ic_bookmark_unselected);
        }

        DatabaseManager.getInstance().closeDatabase();
        // Tells the pager its data changed; the item count is unchanged, so only the flag differs.
        viewPager.getAdapter().notifyDataSetChanged();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.tvCenterText);
        title.setText(getResources().getString(R.string.current_affairs));
        positionInfo = (TextView) findViewById(R.id.tvPositionInfo);
        next = (ImageView) findViewById(R.id.next);
        previous = (ImageView) findViewById(R.id.previous);
        viewPager = (ViewPager) findViewById(R.id.viewPagerCA);
        ibBookmark = (ImageButton) findViewById(R.id.ibCreatePost);
    }

    private void setListeners() {
        Log.d(TAG, "setListeners:  ");
        next.setOnClickListener(navigationClickListener);
        previous.setOnClickListener(navigationClickListener);
        ibBookmark.setOnClickListener(navigationClickListener);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * One listener serves the bookmark button and both arrows, telling them apart by view id.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibCreatePost:
                    bookMarkClicked();
                    break;
                case R.id.next:
                    // ViewPager clamps the requested index to the valid range, so a tap past
                    // either end stays on the edge page.
                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);

                    // Example: with 10 items, moving from index 8 to 9 reaches size minus one and
                    // hides the next arrow.
                    if (viewPager.getCurrentItem() == appReadingList.size() - 1) {
                        next.setVisibility(View.GONE);
                        previous.setVisibility(View.VISIBLE);
                    } else {
                        next.setVisibility(View.VISIBLE);
                        previous.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.previous:
                    Log.d(TAG, "previous button clicked :position =" + position);
                    viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);

                    if (viewPager.getCurrentItem() == 0) {
                        previous.setVisibility(View.GONE);
                        next.setVisibility(View.VISIBLE);
                    } else {
                        previous.setVisibility(View.VISIBLE);
                        next.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };

    /**
     * Runs for swipes and arrow taps alike, so the label, arrows and bookmark icon follow the page
     * whichever way it changed.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            Log.d(TAG, "onPageSelected: " + position + " " + viewPager.getCurrentItem());
            // Example: current index 4 in a list of 10 shows "5 of 10".
            positionInfo.setText((viewPager.getCurrentItem() + 1) + " of " + appReadingList.size());

            if (viewPager.getCurrentItem() == 0) {
                previous.setVisibility(View.GONE);
                next.setVisibility(View.VISIBLE);
            } else if (viewPager.getCurrentItem() == appReadingList.size() - 1) {
                next.setVisibility(View.GONE);
                previous.setVisibility(View.VISIBLE);
            } else {
                next.setVisibility(View.VISIBLE);
                previous.setVisibility(View.VISIBLE);
            }
            if (appReadingList.get(viewPager.getCurrentItem()).getBookmark() == 0) {
                ibBookmark.setImageResource(R.drawable.ic_bookmark_unselected);
            } else {
                ibBookmark.setImageResource(R.drawable.ic_bookmark_selected);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };


    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed");
        // Coming from the bookmark screen, that screen is started again with
        // FLAG_ACTIVITY_CLEAR_TOP, which closes activities stacked above an existing instance of
        // it.
        if (src.equals("MyBookmarkActivity")) {
            Intent intent = new Intent(this, MyBookmarkActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
        // The slide-back animation is applied as this activity finishes.
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
