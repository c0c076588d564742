/*
 * Exercises the Content reader and the FAQ list. The first test seeds three items both locally and
 * on the stub server under one type, opens the middle one by hash and steps next and previous,
 * checking that the arrows hide at each end of the caller's list. The other tests check the toast
 * for an unknown hash, the offline alert, an empty FAQ answer, and an exam's FAQs opening in
 * Content under the exam's name.
 */
package com.nortazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nortazo.model.Exam;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One reading item fetched by its hash, with previous/next through the caller's list; the FAQs. */
public class ContentTest extends ReadingTestBase {

    /**
     * setup() runs the activity through create, start and resume, so its views and first load have
     * begun before the test reads them.
     */
    private Content open(Intent intent) {
        return Robolectric.buildActivity(Content.class, intent).setup().get();
    }

    @Test
    public void itemIsFetchedByHashAndStepsThroughTheCallersList() throws Exception {
        // The value from unique is used both as the id stem and as the type, so the list for that
        // type holds the three parts.
        String sub = unique("SUB_");
        for (int i = 1; i <= 3; i++) {
            local(sub + i, "Part " + i, "FE_USA", sub, "2024-01-01 10:00:00", i);
            onServer(sub + i, "Part " + i, "FE_USA", sub, "article", "2024-01-01 10:00:00", i, "");
        }
        // Opening at part 2 leaves an item on each side, so both arrows start out visible.
        Content activity = open(new Intent(app, Content.class).putExtra("id", sub + 2).putExtra("src", "FEContainer")
                .putExtra("category", "FE_USA").putExtra("type", sub).putExtra("info_title", "USA"));
        View screen = activity.getWindow().getDecorView();
        waitUntil(() -> text(screen, R.id.tvContent).equals("Part 2 text"));
        assertEquals("USA", text(screen, R.id.center_text2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.previous).getVisibility());

        activity.findViewById(R.id.next).performClick();
        waitUntil(() -> text(screen, R.id.tvContent).equals("Part 3 text"));
        assertEquals(View.GONE, activity.findViewById(R.id.next).getVisibility());
        activity.findViewById(R.id.previous).performClick();
        waitUntil(() -> text(screen, R.id.tvContent).equals("Part 2 text"));
        activity.findViewById(R.id.previous).performClick();
        waitUntil(() -> text(screen, R.id.tvContent).equals("Part 1 text"));
        assertEquals(View.GONE, activity.findViewById(R.id.previous).getVisibility());
        // The count matches the four items shown in turn: parts 2, 3, 2 and 1.
        assertEquals(4, prefs().getInt("fe_app_reading_count", 0));
    }

    @Test
    public void unknownHashAndNoNetworkAreTold() throws Exception {
        open(new Intent(app, Content.class).putExtra("id", "no-such-item").putExtra("src", "ContentListWsFragment"));
        waitUntil(() -> "No data available".equals(ShadowToast.getTextOfLatestToast()));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        // The network is dropped before this second activity is built, so it shows the offline
        // alert instead of loading, and the next arrow stays hidden.
        Content offline = open(new Intent(app, Content.class).putExtra("id", "r-caeng-1"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("No Network Connection", shadowOf(alert).getMessage().toString());
        assertEquals(View.GONE, offline.findViewById(R.id.next).getVisibility());
    }

    @Test
    public void anEmptyFaqAnswerShowsNoRecords() throws Exception {
        // With the list_faqs answer set to null, the FAQ screen is expected to fall back to its
        // no-record view.
        serverAnswers("list_faqs", form -> null);
        FaqListActivity activity = Robolectric.buildActivity(FaqListActivity.class,
                new Intent(app, FaqListActivity.class).putExtra("category", "100000")).setup().get();
        waitUntil(() -> activity.findViewById(R.id.norecord).getVisibility() == View.VISIBLE);
    }

    @Test
    public void faqsOfAnExamAreListedAndOpenUnderTheExamName() throws Exception {
        Exam exam = new Exam();
        // Exam id 100000 matches the category extra passed below, which lets the FAQ screen take
        // this exam's name as its title.
        exam.setExamId(100000);
        exam.setExamName("IIT JEE");
        exam.setStatus(1);
        exam.setTag("exam");
        db.openDatabase();
        db.insertExam(exam);
        db.closeDatabase();
        FaqListActivity activity = Robolectric.buildActivity(FaqListActivity.class,
                new Intent(app, FaqListActivity.class).putExtra("category", "100000")).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        waitUntil(() -> count(list) == 2);
        assertEquals("IIT JEE", text(activity.getWindow().getDecorView(), R.id.center_text2));
        assertEquals("Is there negative marking in JEE Main?", text(row(list, 0), R.id.item_title));

        row(list, 0).performClick();
        // The intent started by the row tap is the one used to open Content, so info_title carries
        // the exam name across.
        Intent intent = started(activity);
        assertEquals("IIT JEE", intent.getStringExtra("info_title"));
        Content content = open(intent);
        waitUntil(() -> text(content.getWindow().getDecorView(), R.id.tvContent).startsWith("Yes, one mark"));
    }
}
