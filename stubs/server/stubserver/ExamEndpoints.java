/* Stand-in for the app server's mock-test and institute endpoints (get_ots_test_questions_v2, ots_result_submit_v5, fetch_ots_result_v3, get_career_inst_details), answering under the keys of the app's models. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the test screens (TestActivity, StartTestActivity, TestListFragment,
 * CareerQueryResponse) and of the institute profile (UniProfileActivity). A submitted test is
 * marked here from its answers and the test's marking, and its result is kept per user.
 */
public final class ExamEndpoints {

    private ExamEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("get_ots_test_questions_v2", form -> questions(store, form));
        routes.put("ots_result_submit_v5", form -> submit(store, form));
        routes.put("fetch_ots_result_v3", form -> result(store, form));
        routes.put("get_career_inst_details", form -> institute(store, form));
    }

    /** A current test (test_status 1) by hash, or null. */
    private static JsonObject currentTest(Store store, String testHash) {
        JsonObject test = store.test(testHash);
        return test != null && Store.number(test, "test_status", 1) == 1 ? test : null;
    }

    /**
     * Form: user_id, test_hash, rgcmid. Answers QuestionResponse: flag "1" with the test's
     * questions, without their correct options and explanations; "already attempt" once the user
     * has a result of it; "0" for a test the server doesn't have. student_test_status tells
     * whether the user has taken it.
     */
    static JsonObject questions(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        String testHash = Forms.str(form, "test_hash");
        boolean attempted = store.testResult(userId, testHash) != null;
        JsonArray questions = new JsonArray();
        JsonObject reply = new JsonObject();
        if (currentTest(store, testHash) == null) {
            reply.addProperty("flag", "0");
        } else if (attempted) {
            reply.addProperty("flag", "already attempt");
        } else {
            reply.addProperty("flag", "1");
            for (JsonObject q : store.questions(testHash)) {
                q.remove("correct_option");
                q.remove("ques_explanation");
                questions.add(q);
            }
        }
        reply.addProperty("student_test_status", attempted);
        reply.add("questions", questions);
        return reply;
    }

    /**
     * Form: user_id, test_hash, positive_mark, negative_mark, ques_string ("quesId#option|..."; option
     * 0 = not answered), rgcmid. Marks each question of the test: a right option earns the test's own
     * positive mark, a wrong one costs its own negative mark (the form's marks are not taken).
     * Answers ResultRepo with flag "1", the questions with the user's responses and statuses, the
     * counts, mark_obtain and percentage (of the test's total marks), and keeps it as the user's
     * result; "already attempt" for a second submission, "0" for an unknown test.
     */
    static JsonObject submit(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        String testHash = Forms.str(form, "test_hash");
        JsonObject test = currentTest(store, testHash);
        List<JsonObject> questions = store.questions(testHash);
        JsonObject reply = new JsonObject();
        if (test == null || questions.isEmpty()) {
            reply.addProperty("flag", "0");
            return reply;
        }
        if (store.testResult(userId, testHash) != null) {
            reply.addProperty("flag", "already attempt");
            return reply;
        }
        double positive = test.get("positive_mark").getAsDouble();
        double negative = test.get("negative_mark").getAsDouble();

        Map<String, String> answers = new HashMap<>();
        for (String pair : Forms.str(form, "ques_string").split("\\|")) {
            String[] parts = pair.split("#", 2);
            if (parts.length == 2) {
                answers.put(parts[0].trim(), parts[1].trim());
            }
        }

        int correct = 0;
        int incorrect = 0;
        JsonArray ques = new JsonArray();
        for (JsonObject q : questions) {
            String response = answers.getOrDefault(Store.text(q, "ques_id"), "0");
            String status;
            if (response.isEmpty() || response.equals("0")) {
                response = "0";
                status = "not attempt";
            } else if (response.equals(Store.text(q, "correct_option"))) {
                status = "correct";
                correct++;
            } else {
                status = "incorrect";
                incorrect++;
            }
            q.addProperty("user_response", response);
            q.addProperty("ques_status", status);
            ques.add(q);
        }
        double obtained = correct * positive - incorrect * negative;
        double total = questions.size() * positive;

        reply.addProperty("flag", "1");
        reply.add("ques", ques);
        reply.addProperty("totCorrect", String.valueOf(correct));
        reply.addProperty("totIncorrect", String.valueOf(incorrect));
        reply.addProperty("notAttempt", String.valueOf(questions.size() - correct - incorrect));
        reply.addProperty("mark_obtain", obtained);
        reply.addProperty("percentage", String.valueOf(total > 0 ? Math.round(obtained * 10000 / total) / 100.0 : 0.0));
        store.recordTestResult(userId, testHash, reply);
        return reply;
    }

    /**
     * Form: user_id, test_hash, tot_ques, rgcmid. Answers the user's kept result of the test (as the
     * submission answered it), or flag "0" when the user has none.
     */
    static JsonObject result(Store store, Map<String, String> form) {
        JsonObject result = store.testResult(Forms.str(form, "user_id"), Forms.str(form, "test_hash"));
        if (result == null) {
            result = new JsonObject();
            result.addProperty("flag", "0");
        }
        return result;
    }

    /**
     * Form: user_id, app_id, inst_hash. Answers the institute's CareerInstitute record, or an empty
     * object (no inst_hash, which the app takes as "no institute") for a hash it doesn't have.
     */
    static JsonObject institute(Store store, Map<String, String> form) {
        JsonObject institute = store.careerInstitute(Forms.str(form, "inst_hash"));
        return institute == null ? new JsonObject() : institute;
    }
}
