/* Stand-in for the app server's reading endpoints (one item by hash, the paged and whole lists, older current affairs, FAQs and test explanations), answering under the keys of the app's models. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The endpoints the reading screens call (Content, ContentListActivity, ContentListWsFragment,
 * WordFragment, ContentListFragment, FaqListActivity, SchoolTestCodeActivity) and the browsing
 * zones on them (PDFFragment, VideoFragment, AboutUsFragment). Each works from its form fields and
 * the Store's reading items, FAQs, tests and test codes, study-zone items and institutes.
 */
public final class ContentEndpoints {

    /** Items per page of list_data_v1 and get_current_affairs; the app moves its offset by 50. */
    static final int PAGE = 50;

    private ContentEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("fetch_data_hash", form -> fetchDataHash(store, form));
        routes.put("list_data_v1", form -> listData(store, form, true));
        routes.put("all_list_data", form -> listData(store, form, false));
        routes.put("get_current_affairs", form -> currentAffairs(store, form));
        routes.put("list_faqs", form -> Store.toArray(store.faqs(Forms.str(form, "exam_id"))));
        routes.put("get_exp_answers", form -> explanation(store, form));
        routes.put("list_app_data_v1", form -> Store.toArray(store.studyZone(Forms.str(form, "type"))));
    }

    /**
     * Form: user_id, data_hash. Answers {"flag": "1", "content": the item's HTML} for an active
     * reading item or FAQ, {"flag": "0"} for a hash it does not know.
     */
    static JsonObject fetchDataHash(Store store, Map<String, String> form) {
        JsonObject item = store.readingByHash(Forms.str(form, "data_hash"));
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", item == null ? "0" : "1");
        if (item != null) {
            reply.addProperty("content", Store.text(item, "content"));
        }
        return reply;
    }

    /**
     * Form: user_id, category, subcategory and type (each filters when not empty), and for the paged
     * list startLimit (the offset) and seendate. Answers ContentDataRepo: the active items in
     * seq_no order under "listpostData", PAGE of them from the offset when paged, with flag "1";
     * flag "0" and no items when there are none (past the last page).
     */
    static JsonObject listData(Store store, Map<String, String> form, boolean paged) {
        String subcategory = Forms.str(form, "subcategory");
        String type = Forms.str(form, "type");
        List<JsonObject> items = new ArrayList<>();
        for (Store.Synced row : store.activeReadings(Forms.str(form, "category"))) {
            if ((subcategory.isEmpty() || subcategory.equals(Store.text(row.data, "subcategory")))
                    && (type.isEmpty() || type.equals(Store.text(row.data, "type")))) {
                items.add(row.data);
            }
        }
        if (paged) {
            int from = Math.max(0, Forms.integer(form, "startLimit", 0));
            items = from >= items.size() ? new ArrayList<JsonObject>()
                    : items.subList(from, Math.min(items.size(), from + PAGE));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", items.isEmpty() ? "0" : "1");
        reply.add("listpostData", Store.toArray(items));
        return reply;
    }

    /**
     * Form: user_id, category, add_date. Answers {"flag": 1, "current_affairs": [...]} with the PAGE
     * newest active items of the category dated before add_date, oldest first (the app walks the
     * array from its end, so the newest comes right after what it shows); flag 0 when there are none.
     */
    static JsonObject currentAffairs(Store store, Map<String, String> form) {
        String before = Forms.str(form, "add_date");
        List<JsonObject> older = new ArrayList<>();
        for (Store.Synced row : store.activeReadings(Forms.str(form, "category"))) {
            if (Store.text(row.data, "add_date").compareTo(before) < 0) {
                older.add(row.data);
            }
        }
        older.sort((a, b) -> Store.text(b, "add_date").compareTo(Store.text(a, "add_date")));
        List<JsonObject> page = new ArrayList<>(older.subList(0, Math.min(PAGE, older.size())));
        Collections.reverse(page);
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", page.isEmpty() ? 0 : 1);
        reply.add("current_affairs", Store.toArray(page));
        return reply;
    }

    /**
     * Form: user_id, app_hash, test_code, school_code. Answers {"flag": 1, "test_explanation": HTML}
     * built from the questions of the test the two codes name: each question with its correct
     * answer and explanation. Flag 0 when the codes name no test.
     */
    static JsonObject explanation(Store store, Map<String, String> form) {
        String testHash = store.schoolTestHash(Forms.str(form, "school_code"), Forms.str(form, "test_code"));
        JsonObject reply = new JsonObject();
        if (testHash == null) {
            reply.addProperty("flag", 0);
            return reply;
        }
        StringBuilder html = new StringBuilder();
        int number = 0;
        for (JsonObject q : store.questions(testHash)) {
            number++;
            String answer = Store.text(q, "option_" + Store.text(q, "correct_option"));
            html.append("<p><b>Q").append(number).append(".</b> ").append(Store.text(q, "ques_description"))
                    .append("<br/><b>Answer:</b> ").append(answer)
                    .append("<br/>").append(Store.text(q, "ques_explanation")).append("</p>");
        }
        reply.addProperty("flag", 1);
        reply.addProperty("test_explanation", html.toString());
        return reply;
    }
}
