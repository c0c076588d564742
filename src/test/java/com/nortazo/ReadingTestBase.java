package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nortazo.model.AppReading;
import com.nortazo.model.Exam;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the reading screens' tests: a registered user with a complete profile, reading items
 * in the local table and on the server, and the lists as a user sees them.
 */
public abstract class ReadingTestBase extends AppTestBase {

    @Before
    public void registeredUser() {
        prefs().edit().putString("user_id", "101").putInt("profile_percentage", 100).apply();
    }

    protected static String unique(String prefix) {
        return prefix + System.nanoTime();
    }

    /** A reading item in the local table, as a content download leaves it. */
    protected void local(String hash, String title, String category, String subcategory, String date, int seq) {
        AppReading item = new AppReading();
        item.setHash(hash);
        item.setTitle(title);
        item.setContent("<p>" + title + " text</p>");
        item.setCategory(category);
        item.setSubcategory(subcategory);
        item.setType("article");
        item.setAddDate(date);
        item.setUrl("");
        item.setSequenceNo(seq);
        item.setIsNotify(0);
        db.openDatabase();
        db.insertAppReadingData(item);
        db.closeDatabase();
    }

    /** Three current-affairs items of CA_ENG in the local table, newest first: ca-1, ca-2, ca-3. */
    protected void currentAffairs() {
        local("ca-1", "Newest", "CA_ENG", "", "2024-04-03 07:00:00", 1);
        local("ca-2", "Middle", "CA_ENG", "", "2024-04-02 07:00:00", 2);
        local("ca-3", "Oldest", "CA_ENG", "", "2024-04-01 07:00:00", 3);
    }

    /** The server's exams of one tag in the local table, as the start-up sync leaves them. */
    protected void localExams(String tag) {
        db.openDatabase();
        for (JsonObject exam : server().exams()) {
            if (tag.equals(exam.get("tag").getAsString())) {
                db.insertExam(new Gson().fromJson(exam, Exam.class));
            }
        }
        db.closeDatabase();
    }

    /** The fragments of a tabbed screen's pager, by their class. */
    protected static <T extends Fragment> List<T> pages(AppCompatActivity activity, Class<T> kind) {
        List<T> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(f)) {
                pages.add(kind.cast(f));
            }
        }
        return pages;
    }

    /** A reading item on the server; its text is "<p>TITLE text</p>". */
    protected void onServer(String hash, String title, String category, String subcategory, String type,
                            String date, int seq, String url) {
        JsonObject item = new JsonObject();
        item.addProperty("mob_post_hash", hash);
        item.addProperty("title", title);
        item.addProperty("content", "<p>" + title + " text</p>");
        item.addProperty("category", category);
        item.addProperty("subcategory", subcategory);
        item.addProperty("type", type);
        item.addProperty("add_date", date);
        item.addProperty("seq_no", seq);
        item.addProperty("url", url);
        server().addReading(item);
    }

    /** Lets answers that may still come in arrive (for checking that nothing more happens). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Scrolls the list to the row and answers the row's view. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Shows the fragment as the page of a plain activity. */
    protected static <T extends Fragment> T host(T fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
