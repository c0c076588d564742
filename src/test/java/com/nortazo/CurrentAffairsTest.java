/*
 * Follows a bookmark from the CANewsActivity reader to MyBookmarkActivity and back. Opened from a
 * content list, the reader pages through all three CA_ENG items. Opened from the bookmark list, it
 * holds only the bookmarked item. Removing the bookmark there leaves the list empty when it is
 * built again.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Reading current affairs one after another, bookmarking them and the bookmark list. */
public class CurrentAffairsTest extends ReadingTestBase {

    /**
     * Each call builds a new list activity, so it shows the bookmarks as they stand at that
     * moment.
     */
    private MyBookmarkActivity bookmarks() {
        return Robolectric.buildActivity(MyBookmarkActivity.class).setup().get();
    }

    @Test
    public void aBookmarkSetInTheReaderIsListedAndAnUnsetOneLeavesTheList() throws Exception {
        currentAffairs();
        CANewsActivity reader = Robolectric.buildActivity(CANewsActivity.class, new Intent(app, CANewsActivity.class)
                .putExtra("hash", "ca-2").putExtra("category", "CA_ENG").putExtra("src", "ContentListFragment")).setup().get();
        View screen = reader.getWindow().getDecorView();
        assertEquals("2 of 3", text(screen, R.id.tvPositionInfo));
        reader.findViewById(R.id.next).performClick();
        // The pager index is zero-based, so the third item is index 2 while the label reads 3 of
        // 3.
        assertEquals(2, ((ViewPager) reader.findViewById(R.id.viewPagerCA)).getCurrentItem());
        assertEquals("3 of 3", text(screen, R.id.tvPositionInfo));
        assertEquals(View.GONE, reader.findViewById(R.id.next).getVisibility());
        reader.findViewById(R.id.ibCreatePost).performClick();
        assertEquals("Oldest set as bookmark", ShadowToast.getTextOfLatestToast());

        MyBookmarkActivity list = bookmarks();
        RecyclerView rows = list.findViewById(R.id.recycler_view_my_bookmark);
        assertEquals(1, count(rows));
        assertEquals("Oldest", text(row(rows, 0), R.id.item_title));
        row(rows, 0).performClick();
        Intent open = started(list);
        assertEquals("ca-3", open.getStringExtra("hash"));
        assertEquals("MyBookmarkActivity", open.getStringExtra("src"));

        CANewsActivity fromList = Robolectric.buildActivity(CANewsActivity.class, open).setup().get();
        // Opened with src MyBookmarkActivity, the reader pages only through bookmarked items,
        // hence 1 of 1.
        assertEquals("1 of 1", text(fromList.getWindow().getDecorView(), R.id.tvPositionInfo));
        fromList.findViewById(R.id.ibCreatePost).performClick();
        assertEquals("Oldest removed as bookmark", ShadowToast.getTextOfLatestToast());
        fromList.onBackPressed();
        Intent back = started(fromList);
        assertEquals(MyBookmarkActivity.class.getName(), back.getComponent().getClassName());
        // Back must reopen the bookmark list with FLAG_ACTIVITY_CLEAR_TOP, which reuses an
        // existing list instance instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(View.VISIBLE, bookmarks().findViewById(R.id.tv_no_record).getVisibility());
    }
}
