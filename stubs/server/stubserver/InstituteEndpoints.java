/* Stand-in for the app server's institute endpoints (the institute's details, its notices and gallery, and the admin's posts to them), answering under the keys of the app's models. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

/**
 * The endpoints the institute's screens call (InstituteNotification, CreateAppPost,
 * InstituteProfileActivity). The institute's posts are kept with the other posts, in group "0",
 * with its app id and their post_type ("notification" or "gallery"); the post sync leaves them out.
 * Deleting a notice goes through delete_edu_post (DiscussionEndpoints).
 */
public final class InstituteEndpoints {

    private InstituteEndpoints() {
    }

    public static void register(Map<String, Endpoint> routes, final Store store) {
        routes.put("get_inst_details_v1", form -> details(store, form));
        routes.put("get_inst_post", form -> posts(store, form));
        routes.put("add_inst_post", form -> addPost(store, form));
    }

    /** Form: user_id, app_hash. Answers the institute's record (name, about, contacts, address) with flag 1. */
    static JsonObject details(Store store, Map<String, String> form) {
        JsonObject reply = store.institute();
        reply.addProperty("flag", 1);
        return reply;
    }

    /**
     * Form: app_id, user_id, post_type. Answers a List of Post: the institute's published posts of
     * that type, newest first, each with the asking member's flags.
     */
    static JsonArray posts(Store store, Map<String, String> form) {
        String appId = Forms.str(form, "app_id");
        String type = Forms.str(form, "post_type");
        List<JsonObject> posts = DiscussionEndpoints.publishedNewestFirst(store,
                p -> appId.equals(Store.text(p, "app_id")) && type.equals(Store.text(p, "post_type")));
        JsonArray list = new JsonArray();
        for (JsonObject post : posts) {
            list.add(SyncEndpoints.postForUser(store, post, Forms.str(form, "user_id")));
        }
        return list;
    }

    /**
     * Form: the fields of RestApi.addInstitutePost. An admin (is_admin "1" and an admin on the
     * server) posts as the institute: a new published post of the given post_type ("notification"
     * or "gallery") in group "0" with the form's app id. Answers the Post with flag 1; flag 0 for
     * an empty title, another type or a member who is not an admin.
     */
    static JsonObject addPost(Store store, Map<String, String> form) {
        String userId = Forms.str(form, "user_id");
        String type = Forms.str(form, "post_type");
        if (Forms.str(form, "edu_title").isEmpty() || !(type.equals("notification") || type.equals("gallery"))
                || !Forms.str(form, "is_admin").equals("1") || !DiscussionEndpoints.isAdmin(store, userId)) {
            return DiscussionEndpoints.flag(0);
        }
        JsonObject post = new JsonObject();
        post.addProperty("user_id", userId);
        post.addProperty("post_type", type);
        post.addProperty("post_date", Store.now());
        post.addProperty("status", "publish");
        post.addProperty("app_id", Forms.str(form, "app_id"));
        int saved = DiscussionEndpoints.keepPost(store, post, form);
        return SyncEndpoints.postForUser(store, store.post(saved), userId);
    }
}
