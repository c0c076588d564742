package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.nortazo.classes.SharedData;
import com.nortazo.model.AppReading;
import com.nortazo.model.Exam;
import com.nortazo.model.TestRepo.TestData;
import com.nortazo.test.StorePosition;

import org.junit.Before;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The state of a registered user of an unexpired app for the exam screens, and the local rows they
 * read, taken from the server's seed (so the server marks the same tests the list shows).
 */
public abstract class ExamTestBase extends AppTestBase {

    protected static final Gson GSON = new Gson();
    /** Results are kept per user on the server every test shares, so each test has its own user. */
    protected String userId;

    @Before
    public void registeredUser() {
        userId = "u" + System.nanoTime();
        prefs().edit().putString("user_id", userId).putString("fname", "Asha").putString("lname", "Verma")
                .putInt("profile_percentage", 100)
                // No background test sync: the tests fill the local table themselves.
                .putString("test_sync_date", "2999-01-01 00:00:00").commit();
        SharedData.setQuestions(new ArrayList<>());
        SharedData.setResultList(new ArrayList<>());
        StorePosition.getData().clear();
    }

    protected void storeExams(String tag) {
        db.openDatabase();
        for (com.google.gson.JsonObject e : server().exams()) {
            if (e.get("tag").getAsString().equals(tag)) {
                db.insertExam(GSON.fromJson(e, Exam.class));
            }
        }
        db.closeDatabase();
    }

    /** Stores a seed test as the test sync would, not attempted (addDate null keeps the seed's). */
    protected TestData storeTest(String hash, String addDate) {
        TestData test = GSON.fromJson(server().test(hash), TestData.class);
        test.setTotalQues(String.valueOf(server().questions(hash).size()));
        test.setIsAttempted(0);
        test.setMarkObtain(0.0);
        test.setPercentage(0.0);
        if (addDate != null) {
            test.setTestAddDate(addDate);
        }
        db.openDatabase();
        db.insertTestData(test);
        db.closeDatabase();
        return test;
    }

    protected void storeReadings(String examId) {
        db.openDatabase();
        for (stubserver.Store.Synced r : server().readings()) {
            if (examId.equals(r.data.get("subcategory").getAsString())) {
                db.insertAppReadingData(GSON.fromJson(r.data, AppReading.class));
            }
        }
        db.closeDatabase();
    }

    /** Submits answers to the server as StartTestActivity does ("quesId#option|..."). */
    protected void submitOnServer(String hash, String answers) throws Exception {
        FormBody form = new FormBody.Builder().add("user_id", userId).add("test_hash", hash)
                .add("positive_mark", "4.0").add("negative_mark", "1.0").add("ques_string", answers).add("rgcmid", "").build();
        new OkHttpClient().newCall(new Request.Builder().url(StubServer.baseUrl() + "ots_result_submit_v5").post(form).build())
                .execute().close();
    }

    protected Intent examIntent(String examId, String tag, String src) {
        return new Intent(app, ExamContainer.class).putExtra("exam_id", examId).putExtra("type", "")
                .putExtra("subcategory", "").putExtra("src", src).putExtra("tag", tag);
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    protected Intent started(Activity activity) throws InterruptedException {
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The view of a list row, after laying the list out as a screen would. */
    protected static View row(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 3000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    protected static int count(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}
