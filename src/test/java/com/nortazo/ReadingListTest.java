/*
 * Exercises the reading-list screens against seeded server and local data: ContentListActivity and
 * ContentListWsFragment page online in blocks of 50, ContentListFragment lists local items and,
 * for current affairs, adds older server items, WordFragment filters words by first letter, and
 * WebArticle loads its url. Each test seeds items with onServer or local under a category made
 * unique by unique(), hosts the screen, waits on count(), and taps rows to read the started
 * intent. Calling row() on a list's last row, without a click, is what brings the next page, so
 * each such call is followed by a wait on the count.
 */
package com.nortazo;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.nortazo.classes.SharedData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The online and local reading lists, and what a tap on an item opens. */
public class ReadingListTest extends ReadingTestBase {

    @Test
    public void onlineListPagesBy50UntilTheLastPageAndOpensItems() throws Exception {
        // A unique category keeps items left on the server by other tests or runs out of this
        // list.
        String category = unique("PAGED_");
        for (int i = 0; i < 60; i++) {
            // Only item 1 has a url, which decides whether its tap opens WebArticle or Content.
            onServer(category + "-" + i, "Item " + i, category, "", "article", "2024-01-01 10:00:00", i,
                    i == 1 ? "https://nortazo.example.com/item1" : "");
        }
        Intent intent = new Intent(app, ContentListActivity.class)
                .putExtra("category", category).putExtra("activity", "KnowledgeActivity");
        ContentListActivity activity = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // The first page holds 50 of the 60 items.
        waitUntil(() -> count(list) == 50);

        // Reaching row 49, the last of the first page, asks for the next one; its 10 items make 50
        // + 10 = 60.
        row(list, 49);
        waitUntil(() -> count(list) == 60);
        // Reaching row 59 asks again; after settle() the count still at 60 shows the empty page
        // adds nothing and paging stops.
        row(list, 59);
        settle();
        assertEquals(60, count(list));

        // An item with a url opens WebArticle with that url; one without opens Content with the
        // item's hash as id.
        row(list, 1).performClick();
        Intent web = started(activity);
        assertEquals(WebArticle.class.getName(), web.getComponent().getClassName());
        assertEquals("https://nortazo.example.com/item1", web.getStringExtra("url"));
        row(list, 2).performClick();
        Intent content = started(activity);
        assertEquals(Content.class.getName(), content.getComponent().getClassName());
        assertEquals(category + "-2", content.getStringExtra("id"));
    }

    @Test
    public void anErrorStatusStopsTheLoader() throws Exception {
        // Every list_data_v1 call throws; the avi loader turning GONE shows the error path stops
        // it.
        serverAnswers("list_data_v1", form -> {
            throw new IllegalStateException("server error");
        });
        Intent intent = new Intent(app, ContentListActivity.class)
                .putExtra("category", "FINANCIAL_AFFAIRS").putExtra("activity", "KnowledgeActivity");
        ContentListActivity activity = Robolectric.buildActivity(ContentListActivity.class, intent).setup().get();
        waitUntil(() -> activity.findViewById(R.id.avi).getVisibility() == View.GONE);
    }

    @Test
    public void tabListAsksEveryPageForItsSubcategoryAndType() throws Exception {
        String category = unique("ALERTS_");
        // 55 JOBS notifications plus 5 articles without a subcategory; the tab asks for JOBS and
        // notification, so the articles never appear.
        for (int i = 0; i < 55; i++) {
            onServer(category + "-n" + i, "Notice " + i, category, "JOBS", "notification", "2024-01-01 10:00:00", i, "");
        }
        for (int i = 0; i < 5; i++) {
            onServer(category + "-a" + i, "Article " + i, category, "", "article", "2024-01-01 10:00:00", i, "");
        }
        ContentListWsFragment page = host(ContentListWsFragment.newInstance(category, "JOBS", "notification", "Jobs", "JEAlertContainer"));
        RecyclerView list = page.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 50);

        // The second page brings 5 more, 55 in all; row 54 being a Notice shows the filter was
        // sent with that page too.
        row(list, 49);
        waitUntil(() -> count(list) == 55);
        assertTrue(text(row(list, 54), R.id.item_title).startsWith("Notice"));
        // Reaching row 54 asks again; the empty answer shows the no_new_records toast and the
        // count stays 55.
        row(list, 54);
        waitUntil(() -> app.getString(R.string.no_new_records).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(55, count(list));

        row(list, 0).performClick();
        Intent content = started(page.getActivity());
        assertEquals(category + "-n0", content.getStringExtra("id"));
        // src names the fragment the item was opened from.
        assertEquals("ContentListWsFragment", content.getStringExtra("src"));
    }

    @Test
    public void aRecreatedTabListStartsAgainFromItsFirstItem() throws Exception {
        String category = unique("AGAIN_");
        for (int i = 0; i < 55; i++) {
            onServer(category + "-n" + i, "Notice " + i, category, "", "notification", "2024-01-01 10:00:00", i, "");
        }
        ContentListWsFragment page = host(ContentListWsFragment.newInstance(category, "", "notification", "Alerts", "FEContainer"));
        waitUntil(() -> count((RecyclerView) page.getView().findViewById(R.id.recycler_view)) == 50);
        // the tab's view is destroyed and made again, as when the user comes back to it
        page.getFragmentManager().beginTransaction().detach(page).commitNow();
        page.getFragmentManager().beginTransaction().attach(page).commitNow();
        RecyclerView again = page.getView().findViewById(R.id.recycler_view);
        waitUntil(() -> count(again) > 0);
        // The rebuilt list begins again at Notice 0 instead of continuing after the 50 already
        // loaded.
        assertEquals("Notice 0", text(row(again, 0), R.id.item_title));
    }

    @Test
    public void localListsOpenTheirItemsAndCurrentAffairsPageOnline() throws Exception {
        local("fe-1", "SAT dates", "FE_USA", "USA_SAT", "2024-01-01 10:00:00", 1);
        // fe-2 belongs to another subcategory, so the USA_SAT tab lists only fe-1.
        local("fe-2", "Other tab", "FE_USA", "USA_ADMPRO", "2024-01-01 10:00:00", 1);
        ContentListFragment fe = host(ContentListFragment.newInstance("FE_USA", "USA_SAT", "", "FEContainer", "USA"));
        RecyclerView feList = fe.getView().findViewById(R.id.recycler_view);
        assertEquals(1, count(feList));
        row(feList, 0).performClick();
        Intent content = started(fe.getActivity());
        assertEquals("fe-1", content.getStringExtra("id"));
        assertEquals("FEContainer", content.getStringExtra("src"));
        // The tab's subcategory reaches Content as the "type" extra.
        assertEquals("USA_SAT", content.getStringExtra("type"));

        // With profile_percentage 60 a tap shows an alert and starts nothing, where the same tap
        // before this opened the item.
        prefs().edit().putInt("profile_percentage", 60).apply();
        row(feList, 0).performClick();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(null, started(fe.getActivity()));

        // current affairs: the local items, then older ones from the server as the list ends
        String category = "CA_ENG";
        local("ca-new", "Newest", category, "", "2030-01-03 07:00:00", 1);
        local("ca-mid", "Middle", category, "", "2030-01-02 07:00:00", 2);
        // The server item is dated before both local ones, so it belongs after them in the list.
        onServer(unique("ca-old-"), "Older", category, "", "article", "2030-01-01 07:00:00", 3, "");
        ContentListFragment ca = host(ContentListFragment.newInstance(category, "", "", "KnowledgeContainer", "Current Affairs"));
        RecyclerView caList = ca.getView().findViewById(R.id.recycler_view);
        // Reaching row 1, the last local item, asks the server for older ones.
        row(caList, 1);
        waitUntil(() -> count(caList) >= 3);
        assertEquals("Older", text(row(caList, 2), R.id.item_title));
        db.openDatabase();
        // The fetched item is also saved locally, third in the category's order.
        assertEquals("Older", db.getCurrentAffairsByCategory(category).get(2).getTitle());
        db.closeDatabase();
        row(caList, 0).performClick();
        Intent reader = started(ca.getActivity());
        // A current affairs item opens CANewsActivity with its hash, not Content.
        assertEquals(CANewsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("ca-new", reader.getStringExtra("hash"));
    }

    @Test
    public void vocabularyIsBrowsedByFirstLetter() throws Exception {
        WordFragment page = host(WordFragment.newInstance("VOCAB", "", "Vocabulary", "KnowledgeContainer"));
        RecyclerView letters = page.getView().findViewById(R.id.wordRecyclerAlpha);
        RecyclerView words = page.getView().findViewById(R.id.recycler_view);
        // Three letters are listed and, before any tap, the words shown are those of the first
        // letter, here one.
        waitUntil(() -> count(letters) == 3);
        assertEquals(1, count(words));
        assertEquals("Abate", text(row(words, 0), R.id.item_title));

        // Clicking the third letter's card switches the word list to that letter.
        row(letters, 2).findViewById(R.id.card_view_word).performClick();
        assertEquals("Candid", text(row(words, 0), R.id.item_title));
        row(words, 0).performClick();
        Intent content = started(page.getActivity());
        assertEquals("r-vocab-3", content.getStringExtra("id"));
        assertEquals("WordFragment", content.getStringExtra("src"));
        // After a word is opened, SharedData's app reading list holds 3 entries.
        assertEquals(3, SharedData.getAppReadingList().size());
    }

    @Test
    public void webArticleShowsItsPageAndGoesHomeAfterAPush() {
        // The "gcm" activity extra marks an article opened from a push, which changes what back
        // does.
        Intent intent = new Intent(app, WebArticle.class).putExtra("url", "https://nortazo.example.com/a")
                .putExtra("info_title", "News").putExtra("activity", "gcm");
        WebArticle activity = Robolectric.buildActivity(WebArticle.class, intent).setup().get();
        // The title extra is shown in center_text2, looked up from the decor view.
        assertEquals("News", text(activity.getWindow().getDecorView(), R.id.center_text2));
        WebView page = activity.findViewById(R.id.webView);
        assertEquals("https://nortazo.example.com/a", shadowOf(page).getLastLoadedUrl());
        activity.onBackPressed();
        // Back starts HomeActivity and finishes the article.
        assertEquals(HomeActivity.class.getName(), started(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
