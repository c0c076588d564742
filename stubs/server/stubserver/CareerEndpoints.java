/* Stand-in for the app server's career-query and profile endpoints (add_career_comment_v2, mob_update_profile_v9), answering under the keys the app reads. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/**
 * The endpoints CareerQueryResponse, AskCareerQuestion and ViewNEditProfile call beside the
 * career comment list (SyncEndpoints). Each works from its form fields and the Store.
 */
public final class CareerEndpoints {

    /** Form fields of mob_update_profile_v9 and the user keys they set. */
    private static final String[][] PROFILE_FIELDS = {
            {"user_first_name", "fname"}, {"user_last_name", "lname"}, {"user_contact_no", "contact_no"},
            {"role", "role"}, {"user_qual", "user_qual"}, {"stream", "stream"},
            {"prev_exam_percentage", "prev_exam_percentage"}, {"location", "user_location"},
            {"uImage", "user_image_url"}, {"city_name", "city_name"}, {"state_name", "state_name"},
            {"country_name", "country_name"}};

    private CareerEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("add_career_comment_v2", form -> addCareerComment(store, form));
        routes.put("mob_update_profile_v9", form -> updateProfile(store, form));
    }

    /**
     * Form: user_id, app_id, user_first_name, user_last_name, user_image_url, user_type, comment,
     * ce_tag. Stores the comment in the user's own conversation under ce_tag (a text comment, dated
     * now) and answers {"flag": 1, "career_comment_id"}; flag 0 for an unknown user or an empty
     * comment or tag, and nothing is stored.
     */
    static JsonObject addCareerComment(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        JsonObject reply = new JsonObject();
        if (store.user(userId) == null || Forms.str(form, "comment").isEmpty() || Forms.str(form, "ce_tag").isEmpty()) {
            reply.addProperty("flag", 0);
            return reply;
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("ce_tag", Forms.str(form, "ce_tag"));
        comment.addProperty("post_user_id", userId);
        DiscussionEndpoints.writeComment(comment, form);
        JsonObject stored = store.addCareerComment(comment);
        reply.addProperty("flag", 1);
        reply.addProperty("career_comment_id", Store.text(stored, "comment_id"));
        return reply;
    }

    /**
     * Form: user_id and the profile fields (a field left out keeps its stored value). Updates the
     * user and answers {"flag": 1, "percentage"} (the share of the profile now filled); flag 0 with
     * a message for an unknown user.
     */
    static JsonObject updateProfile(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        JsonObject reply = new JsonObject();
        if (store.user(userId) == null) {
            reply.addProperty("flag", 0);
            reply.addProperty("message", "No such user");
            return reply;
        }
        for (String[] field : PROFILE_FIELDS) {
            if (form.containsKey(field[0])) {
                store.updateUser(userId, field[1], new JsonPrimitive(Forms.str(form, field[0])));
            }
        }
        reply.addProperty("flag", 1);
        reply.addProperty("percentage", Store.profilePercentage(store.user(userId)));
        return reply;
    }
}
