/* Stand-in for the app server's endpoints of the start area beyond SyncEndpoints: student feedback, the institute's student enquiry, its batches, and the older registration endpoint. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * The endpoints StudentFeedback, StudentEnquiryActivity, ShowBatchDetails and MyProfileActivity
 * (register_user_v8, for its listed tester accounts) call. Each works from its form fields and the
 * Store.
 */
public final class StartEndpoints {

    private StartEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("student_feedback", form -> feedback(store, form));
        routes.put("student_inquiry", form -> enquiry(store, form));
        routes.put("get_b2c_batch_name_v1", form -> batches(store, form));
        // The older registration endpoint takes the same fields and, like the current one, refuses.
        routes.put("register_user_v8", form -> SyncEndpoints.registerUser(store, form));
    }

    /**
     * Form: user_id, app_id, user_feedback. Keeps the feedback of a known user and answers flag 1;
     * flag 0 with a message for an unknown user or an empty text.
     */
    static JsonObject feedback(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        String text = Forms.str(form, "user_feedback");
        JsonObject reply = new JsonObject();
        if (store.user(userId) == null || text.isEmpty()) {
            reply.addProperty("flag", 0);
            reply.addProperty("message", text.isEmpty() ? "Feedback is empty" : "Unknown user");
            return reply;
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("user_id", userId);
        feedback.addProperty("app_id", Forms.lng(form, "app_id", 0));
        feedback.addProperty("user_feedback", text);
        feedback.addProperty("add_date", Store.now());
        store.addFeedback(feedback);
        reply.addProperty("flag", 1);
        return reply;
    }

    /**
     * Form: app_id, user_name, email, mobile_no, user_query. Keeps an enquiry that has a name, an
     * e-mail, a mobile number and a query and answers flag 1; flag 0 with a message otherwise.
     */
    static JsonObject enquiry(Store store, Map<String, String> form) {
        JsonObject enquiry = new JsonObject();
        enquiry.addProperty("app_id", Forms.lng(form, "app_id", 0));
        for (String key : new String[]{"user_name", "email", "mobile_no", "user_query"}) {
            enquiry.addProperty(key, Forms.str(form, key));
        }
        JsonObject reply = new JsonObject();
        if (Forms.str(form, "user_name").isEmpty() || !SyncEndpoints.looksLikeEmail(Forms.str(form, "email"))
                || Forms.str(form, "mobile_no").isEmpty() || Forms.str(form, "user_query").isEmpty()) {
            reply.addProperty("flag", 0);
            reply.addProperty("message", "Name, e-mail, mobile number and query are needed");
            return reply;
        }
        enquiry.addProperty("add_date", Store.now());
        store.addEnquiry(enquiry);
        reply.addProperty("flag", 1);
        return reply;
    }

    /**
     * Form: app_id. Answers BatchData: flag 1 with the batches of that app (batch_name,
     * batch_timing, start_date), or flag 0 with an empty list when it has none.
     */
    static JsonObject batches(Store store, Map<String, String> form) {
        long appId = Forms.lng(form, "app_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject batch : store.batches()) {
            if (Store.number(batch, "app_id", -1) == appId) {
                list.add(batch);
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("flag", list.size() > 0 ? 1 : 0);
        reply.add("batch_details", list);
        return reply;
    }
}
