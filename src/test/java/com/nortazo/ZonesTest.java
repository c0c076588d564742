/*
 * Drives the reading zones through Robolectric. Grid activities are built, and the tile whose
 * label matches a title is clicked. The intent that click starts is either checked for its target
 * class and extras or passed straight into the matching container activity. Containers are then
 * read through their TabLayout titles, which tabs joins with commas, and through the RecyclerView
 * inside each tab's fragment. Local data is seeded by base-class calls before a grid is built or a
 * tile tapped, because the tile targets and tab sets asserted here follow what is stored at that
 * moment. Pages that fill in asynchronously are polled with waitUntil instead of being read at
 * once.
 */
package com.nortazo;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The browsing zones: a tile opens a tabbed screen whose tabs list the zone's content. */
public class ZonesTest extends ReadingTestBase {

    /** Taps the grid's tile of that title and answers the screen it starts. */
    private Intent tap(android.app.Activity grid, String title) {
        // Uses R.id.title1 as the label view; university tiles keep their name in R.id.tvTitle1
        // and go through the three-argument form instead.
        return tap(grid, title, R.id.title1);
    }

    /**
     * Scans the rows from index 0 to count-1 in adapter order and clicks only the first row whose
     * label equals title, so the intent handed back belongs to that tile. Throwing AssertionError
     * when nothing matches makes the test fail naming the missing title, not later on a null
     * intent.
     */
    private Intent tap(android.app.Activity grid, String title, int titleId) {
        RecyclerView tiles = grid.findViewById(R.id.recycler_view);
        for (int i = 0; i < count(tiles); i++) {
            View tile = row(tiles, i);
            // title is the receiver of equals, so a row whose label text is null counts as a
            // mismatch instead of throwing.
            if (title.equals(text(tile, titleId))) {
                tile.performClick();
                return started(grid);
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible, so its
     * tabs and fragment views can be read straight after this returns.
     */
    private static <T extends AppCompatActivity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * Joins the tab titles in display order with commas and no spaces, so English then Hindi gives
     * "English,Hindi". The i == 0 check keeps a separator off the front, and a TabLayout with no
     * tabs yields an empty string.
     */
    private static String tabs(AppCompatActivity container) {
        TabLayout tabs = container.findViewById(R.id.tablayout);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.append(i == 0 ? "" : ",").append(tabs.getTabAt(i).getText());
        }
        return titles.toString();
    }

    private static RecyclerView list(android.support.v4.app.Fragment page) {
        // getView() is set only once the fragment's view has been created, so the page must belong
        // to an activity that has already been set up.
        return page.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void knowledgeTilesOpenTheirTabsOrTheDownloadWhenNothingIsStored() throws Exception {
        // Exams are seeded before the grid is built, and the grid is then expected to show 11
        // tiles.
        localExams("kz");
        KnowledgeActivity grid = Robolectric.buildActivity(KnowledgeActivity.class).setup().get();
        assertEquals(11, count((RecyclerView) grid.findViewById(R.id.recycler_view)));
        // No current affairs are stored yet, so this tile leads to TargetSyncActivity instead of a
        // tabbed container.
        assertEquals(TargetSyncActivity.class.getName(), tap(grid, "Current Affairs").getComponent().getClassName());

        currentAffairs();
        // After current affairs are stored, the same tile starts a screen that carries category
        // CA_ENG, and that intent is then opened as a KnowledgeContainer.
        Intent intent = tap(grid, "Current Affairs");
        assertEquals("CA_ENG", intent.getStringExtra("category"));
        KnowledgeContainer container = open(KnowledgeContainer.class, intent);
        assertEquals("English,Hindi", tabs(container));
        ContentListFragment english = pages(container, ContentListFragment.class).get(0);
        assertEquals("Newest", text(row(list(english), 0), R.id.item_title));
        // Financial Affairs still routes to ContentListActivity, a single list rather than a
        // tabbed container.
        assertEquals(ContentListActivity.class.getName(), tap(grid, "Financial Affairs").getComponent().getClassName());

        // Built directly with category VOCAB_STORIES, the container shows Words and Stories tabs.
        // Its first WordFragment receives category VOCAB in its arguments, not the container's own
        // category.
        KnowledgeContainer stories = open(KnowledgeContainer.class, new Intent(app, KnowledgeContainer.class)
                .putExtra("category", "VOCAB_STORIES").putExtra("src", "Knowledge").putExtra("exam_name", "Vocabulary"));
        assertEquals("Words,Stories", tabs(stories));
        assertEquals("VOCAB", pages(stories, WordFragment.class).get(0).getArguments().getString("category"));
    }

    @Test
    public void foreignEducationShowsTheDestinationsSubcategoriesThatHaveContent() throws Exception {
        localExams("fe");
        // Both readings share category FE_INDIA but differ in subcategory, and each subcategory
        // becomes one tab, expected in the order Engineering then Law.
        local("in-1", "IIT Bombay", "FE_INDIA", "INDIA_ENGINEERING", "2024-01-01 10:00:00", 1);
        local("in-2", "NLU Delhi", "FE_INDIA", "INDIA_LAW", "2024-01-01 10:00:00", 1);
        ForeignEducationActivity grid = Robolectric.buildActivity(ForeignEducationActivity.class).setup().get();
        Intent intent = tap(grid, "India");
        assertEquals("FE_INDIA", intent.getStringExtra("category"));
        ForeignEducationContainer container = open(ForeignEducationContainer.class, intent);
        assertEquals("Engineering,Law", tabs(container));
        assertEquals("IIT Bombay", text(row(list(pages(container, ContentListFragment.class).get(0)), 0), R.id.item_title));

        // Copying the tapped intent and adding subcategory INDIA_LAW opens the container on that
        // subcategory. Law is tab index 1, so the pager's current item must be 1.
        ForeignEducationContainer pushed = open(ForeignEducationContainer.class, new Intent(intent)
                .putExtra("subcategory", "INDIA_LAW").putExtra("src", "gcm"));
        assertEquals(1, ((ViewPager) pushed.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void aDestinationKeepsItsTabsWhenAnotherIsOpenedOverIt() throws Exception {
        // FE_INDIA gets two subcategories and FE_USA only one, so the two containers would
        // disagree on page count if one took over the other's tabs.
        local("in-1", "IIT Bombay", "FE_INDIA", "INDIA_ENGINEERING", "2024-01-01 10:00:00", 1);
        local("in-2", "NLU Delhi", "FE_INDIA", "INDIA_LAW", "2024-01-01 10:00:00", 1);
        local("us-1", "SAT dates", "FE_USA", "USA_SAT", "2024-01-01 10:00:00", 1);
        ForeignEducationContainer india = open(ForeignEducationContainer.class, new Intent(app, ForeignEducationContainer.class)
                .putExtra("category", "FE_INDIA").putExtra("subcategory", "").putExtra("src", "ForeignEducationActivity"));
        // The FE_USA container is set up after the India one, and the India screen is checked once
        // both exist.
        open(ForeignEducationContainer.class, new Intent(app, ForeignEducationContainer.class)
                .putExtra("category", "FE_USA").putExtra("subcategory", "").putExtra("src", "ForeignEducationActivity"));
        ((TabLayout) india.findViewById(R.id.tablayout)).getTabAt(1).select();
        // Selecting tab 1 on the India screen still reaches its pager. A page count of 2 and the
        // title Law at index 1 show that the later single-tab FE_USA screen did not replace its
        // pages.
        assertEquals(2, ((ViewPager) india.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("Law", ((ViewPager) india.findViewById(R.id.viewpager)).getAdapter().getPageTitle(1));
    }

    @Test
    public void universityTabsShowItsDetailsNotificationsAndResults() throws Exception {
        // No local data is seeded here; the About page and both lists fill in asynchronously, so
        // each read waits with waitUntil.
        UniversityActivity grid = Robolectric.buildActivity(UniversityActivity.class).setup().get();
        Intent intent = tap(grid, "Devi Ahilya University", R.id.tvTitle1);
        UniversityContainer container = open(UniversityContainer.class, intent);
        assertEquals("About Us,Notification,Result", tabs(container));
        View about = pages(container, AboutUsFragment.class).get(0).getView();
        waitUntil(() -> text(about, R.id.tvInstName).equals("Devi Ahilya University"));
        assertTrue(text(about, R.id.tvAbout).startsWith("Devi Ahilya Vishwavidyalaya"));
        // The two ContentListWsFragment pages are read as notices then results, matching the
        // Notification and Result tab order asserted above.
        RecyclerView notices = list(pages(container, ContentListWsFragment.class).get(0));
        RecyclerView results = list(pages(container, ContentListWsFragment.class).get(1));
        // Both lists must hold exactly one row before their titles are compared.
        waitUntil(() -> count(notices) == 1 && count(results) == 1);
        assertEquals("DAU exam form dates", text(row(notices, 0), R.id.item_title));
        assertEquals("BCom first year results", text(row(results, 0), R.id.item_title));
    }

    @Test
    public void aChhattisgarhUniversityShowsItsTabs() {
        // Opened directly by category CG_ITMUR and an institution hash, this university shows only
        // About Us and Notification, with no Result tab.
        UniversityContainer container = open(UniversityContainer.class, new Intent(app, UniversityContainer.class)
                .putExtra("category", "CG_ITMUR").putExtra("subcategory", "")
                .putExtra("inst_hash", "637e02a31c5b189bfe3e46094c4757a").putExtra("src", "UniversityActivity"));
        // The name is looked up from the decor view because tvCenterText belongs to the activity's
        // own layout, not to a tab page.
        assertEquals("ITM University Raipur", text(container.getWindow().getDecorView(), R.id.tvCenterText));
        assertEquals("About Us,Notification", tabs(container));
    }

    @Test
    public void careerOptionsListBySubcategoryAndTheLanguageSwitchDownloadsTheOther() throws Exception {
        // The two options sit in different subcategories of career_options, so the category grid
        // lists two rows.
        local("co-1", "Careers in civil engineering", "career_options", "Engineering", "2024-01-01 10:00:00", 1);
        local("co-2", "Becoming a doctor", "career_options", "Medical Science and Health Care", "2024-01-01 10:00:00", 2);
        CareerOptionCategoryListActivity grid = Robolectric.buildActivity(CareerOptionCategoryListActivity.class).setup().get();
        assertEquals(2, count((RecyclerView) grid.findViewById(R.id.recycler_view)));
        Intent intent = tap(grid, "Engineering");
        // The intent from the tapped Engineering tile is used unchanged, and the resulting list
        // shows the English option in its first row.
        CareerOptionActivity options = Robolectric.buildActivity(CareerOptionActivity.class, intent).setup().get();
        RecyclerView items = options.findViewById(R.id.recycler_view);
        assertEquals("Careers in civil engineering", text(row(items, 0), R.id.item_title));

        // ibCreatePost works as the language switch on this screen. Afterwards the first row
        // carries the Hindi title and the stored language preference reads hindi.
        options.findViewById(R.id.ibCreatePost).performClick();
        waitUntil(() -> count(items) > 0 && text(row(items, 0), R.id.item_title).equals("Civil engineering mein career"));
        assertEquals("hindi", prefs().getString("language", ""));

        // A tabbed container built after the switch shows the Hindi item in the first row of its
        // second tab, so the downloaded Hindi option is stored where that tab reads it.
        CareerOptionContainer container = open(CareerOptionContainer.class, new Intent(app, CareerOptionContainer.class)
                .putExtra("src", "CareerOptionCategoryListActivity").putExtra("category", "career_options")
                .putExtra("subcategory", "Engineering"));
        assertEquals("English,Hindi", tabs(container));
        assertEquals("Civil engineering mein career",
                text(row(list(pages(container, ContentListFragment.class).get(1)), 0), R.id.item_title));
    }

    /**
     * Builds the Engineering career option list straight from extras, skipping the category grid
     * while still naming that grid as src.
     */
    private CareerOptionActivity engineeringOptions() {
        return Robolectric.buildActivity(CareerOptionActivity.class, new Intent(app, CareerOptionActivity.class)
                .putExtra("category", "career_options").putExtra("subcategory", "Engineering")
                .putExtra("title", "Career Options").putExtra("src", "CareerOptionCategoryListActivity")).setup().get();
    }

    @Test
    public void theLanguageSwitchKeepsTheOtherLanguagesStoredOptions() throws Exception {
        local("co-1", "Careers in civil engineering", "career_options", "Engineering", "2024-01-01 10:00:00", 1);
        CareerOptionActivity options = engineeringOptions();
        RecyclerView items = options.findViewById(R.id.recycler_view);
        options.findViewById(R.id.ibCreatePost).performClick();
        waitUntil(() -> count(items) > 0 && text(row(items, 0), R.id.item_title).equals("Civil engineering mein career"));
        // The database is opened only around this query. The English Engineering row seeded first
        // must still be stored after the Hindi list has been shown.
        db.openDatabase();
        assertEquals("Careers in civil engineering", db.getContentListByCategory("career_options", "Engineering").get(0).getTitle());
        db.closeDatabase();
    }

    @Test
    public void aFailedLanguageSwitchShowsTheNewLanguagesStoredOptions() throws Exception {
        local("co-1", "Careers in civil engineering", "career_options", "Engineering", "2024-01-01 10:00:00", 1);
        // An English option under career_options and a Hindi one under career_options_hin are both
        // stored before the switch.
        local("coh-1", "Civil engineering (stored)", "career_options_hin", "Engineering", "2024-01-01 10:00:00", 1);
        // Every call to get_app_reading_v13 throws on the stub server, so the switch's download
        // fails and the list must show the stored career_options_hin row instead.
        serverAnswers("get_app_reading_v13", form -> {
            throw new IllegalStateException("server error");
        });
        CareerOptionActivity options = engineeringOptions();
        RecyclerView items = options.findViewById(R.id.recycler_view);
        options.findViewById(R.id.ibCreatePost).performClick();
        waitUntil(() -> text(row(items, 0), R.id.item_title).equals("Civil engineering (stored)"));
    }

    @Test
    public void jobAndExamAlertsListTheirNotificationsAndPdfs() throws Exception {
        // Alerts have no grid step: the container is built without an intent and shows
        // Notification and Pdf tabs, each an asynchronously filled ContentListWsFragment.
        JEAlertContainer container = Robolectric.buildActivity(JEAlertContainer.class).setup().get();
        assertEquals("Notification,Pdf", tabs(container));
        RecyclerView notices = list(pages(container, ContentListWsFragment.class).get(0));
        RecyclerView pdfs = list(pages(container, ContentListWsFragment.class).get(1));
        waitUntil(() -> count(notices) == 1 && count(pdfs) == 1);
        assertEquals("SSC CGL notification out", text(row(notices, 0), R.id.item_title));
        assertEquals("Railway recruitment notice", text(row(pdfs, 0), R.id.item_title));
    }
}
