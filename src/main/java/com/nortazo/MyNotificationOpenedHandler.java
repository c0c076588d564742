/*
 * Routes a tapped OneSignal notification to the app screen named by its payload's "screen" value.
 * notificationOpened picks which payload to route. For a grouped notification it takes the first
 * entry of stacked_notifications, falling back to HomeActivity when that entry has no screen;
 * otherwise it uses the top-level data if it has a screen. processNotification then builds an
 * Intent for the matching activity, copies payload fields into extras and starts it from the
 * stored Context. A JSONException there opens HomeActivity instead.
 */
package com.nortazo;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nortazo.edudiscussion.PostViewActivity;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
    private static final String TAG = MyNotificationOpenedHandler.class.getSimpleName();
    /**
     * Used for every startActivity call. Because it need not be an Activity, every Intent here
     * sets FLAG_ACTIVITY_NEW_TASK.
     */
    private Context mContext;

    MyNotificationOpenedHandler(Context context) {
        mContext = context;
    }

    // This fires when a notification is opened by tapping on it.
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        JSONObject data = result.notification.payload.additionalData;
        Log.d(TAG, "notificationOpened: ");
        if (data != null) {
            try {
                Log.d(TAG, "Full additionalData:\n" + data.toString());
                // For grouped notifications only entry 0 is routed and the rest are ignored. An
                // empty array makes getJSONObject(0) throw, which is logged and opens nothing.
                if (data.has("stacked_notifications")) {
                    JSONArray array = data.getJSONArray("stacked_notifications");

                    Log.d(TAG, "notificationOpened: json array : " + array.toString());
                    try {
                        JSONObject jsonObject = array.getJSONObject(0);
                        if (jsonObject.has("screen")) {
                            processNotification(jsonObject);
                        } else {
                            // REORDER_TO_FRONT brings an existing HomeActivity forward instead of
                            // stacking another copy.
                            Intent mainIntent = new Intent(mContext, HomeActivity.class);
                            mainIntent.putExtra("position", 0);
                            mainIntent.putExtra("src", "gcm");
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            mContext.startActivity(mainIntent);
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "notificationOpened: " + e.getMessage());
                    }
                } else if (data.has("screen")) {
                    processNotification(data);
                }
            } catch (Throwable t) {
                Log.e(TAG, "notificationOpened: Exception : " + t.getMessage());

                t.printStackTrace();
            }
        }
    }

    /**
     * Starts at most one activity per call, and unknown screens start none. A JSONException from a
     * missing key, in reading screen or in any case, opens HomeActivity instead, so a tap on an
     * incomplete payload still lands in the app.
     */
    private void processNotification(JSONObject data) {
        Log.d(TAG, "processNotification: ");
        try {
            Intent mainIntent;

            switch (data.get("screen").toString()) {

                case "exam":
                    // Without a type key nothing opens. Once type is present, exam_id and test_tag
                    // are required, and a missing one sends the tap to HomeActivity.
                    if (data.has("type")) {

                        Intent intent = new Intent(mContext, ExamContainer.class);
                        intent.putExtra("exam_id", data.get("exam_id").toString());
                        intent.putExtra("type", data.get("type").toString());
                        intent.putExtra("subcategory", "");
                        intent.putExtra("src", "gcm");
                        intent.putExtra("tag", data.get("test_tag").toString());
                        // CLEAR_TOP removes activities above an existing ExamContainer so the
                        // tapped exam ends up on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);

                    }
                    break;

                case "app_reading":

                    // For exam content the subcategory is passed as exam_id and subcategory is
                    // left empty. A category matching none of "exam", "CA_" or "FE_" opens
                    // nothing.
                    if (data.get("category").equals("exam")) {
                        Intent intent = new Intent(mContext, ExamContainer.class);
                        intent.putExtra("exam_id", data.get("subcategory").toString());
                        intent.putExtra("subcategory", "");
                        intent.putExtra("type", data.get("type").toString());
                        intent.putExtra("src", "gcm");
                        intent.putExtra("tag", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);

                    } else if (data.get("category").toString().startsWith("CA_")) {

                        Intent intent = new Intent(mContext, KnowledgeContainer.class);
                        intent.putExtra("exam_name", "Current Affairs");
                        intent.putExtra("category", data.get("category").toString());
                        intent.putExtra("src", "gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);

                    } else if (data.get("category").toString().startsWith("FE_")) {
                        Intent intent = new Intent(mContext, ForeignEducationContainer.class);
                        intent.putExtra("subcategory", data.get("subcategory").toString());
                        intent.putExtra("category", data.get("category").toString());
                        intent.putExtra("src", "gcm");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);

                    }
                    break;

                // getString fails for a missing category or subcategory, and the tap then falls
                // back to HomeActivity.
                case "career_options":
                    Intent intent = new Intent(mContext, CareerOptionActivity.class);
                    intent.putExtra("category", data.getString("category"));
                    intent.putExtra("subcategory", data.getString("subcategory"));
                    intent.putExtra("title", "Career Options");
                    intent.putExtra("src", "gcm");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intent);
                    break;

                case "home":
                    mainIntent = new Intent(mContext, HomeActivity.class);
                    mainIntent.putExtra("src", "gcm");
                    // title and message are both required; without either, the catch opens
                    // HomeActivity with only src.
                    mainIntent.putExtra("title", data.getString("title"));
                    mainIntent.putExtra("message", data.getString("message"));
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    mContext.startActivity(mainIntent);
                    break;

                case "career_exchange":

                    Intent intentCe = new Intent(mContext, CareerQueryResponse.class);
                    intentCe.putExtra("src", "gcm");
                    // A missing ce_tag also sends the tap to HomeActivity.
                    intentCe.putExtra("tag", data.get("ce_tag").toString());
                    intentCe.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(intentCe);
                    break;

                case "content_scr":
                    // A JSON null url is converted to the string "null", so it is excluded here
                    // along with a missing or empty url. Content is then opened by hash instead.
                    if (data.has("url") && !data.get("url").toString().equals("null") && !data.get("url").toString().isEmpty()) {
                        // Unlike every other intent here, WebArticle gets the "gcm" marker under
                        // the key "activity" rather than "src".
                        Intent articleIntent = new Intent(mContext, WebArticle.class);
                        articleIntent.putExtra("url", data.get("url").toString());
                        articleIntent.putExtra("info_title", data.get("title").toString());
                        articleIntent.putExtra("activity", "gcm");
                        articleIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        mContext.startActivity(articleIntent);
                    } else {
                        // hash is passed as id; a payload with neither a usable url nor a hash
                        // falls back to HomeActivity.
                        Intent contentIntent = new Intent(mContext, Content.class);
                        contentIntent.putExtra("id", data.get("hash").toString());
                        contentIntent.putExtra("info_title", data.get("title").toString());
                        contentIntent.putExtra("src", "gcm");
                        contentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                        mContext.startActivity(contentIntent);

                    }
                    break;

                case "gallery":
                    mainIntent = new Intent(mContext, InstituteProfileActivity.class);
                    mainIntent.putExtra("src", "gcm");
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    mContext.startActivity(mainIntent);
                    break;

                case "notification":
                    mainIntent = new Intent(mContext, InstituteNotification.class);
                    mainIntent.putExtra("src", "gcm");
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    mContext.startActivity(mainIntent);
                    break;


                // edu_post and edu_comment send the same extras to PostViewActivity and differ
                // only in target, "post" or "comment".
                case "edu_post":
                    Intent postIntent = new Intent(mContext, PostViewActivity.class);
                    postIntent.putExtra("post_id", data.get("post_id").toString());
                    postIntent.putExtra("post_type", data.get("post_type").toString());
                    postIntent.putExtra("tag", data.get("tag").toString());
                    postIntent.putExtra("community_id", data.get("community_id").toString());
                    postIntent.putExtra("community_hash_tag", data.get("grp_hash_tag").toString());
                    postIntent.putExtra("src", "gcm");
                    postIntent.putExtra("target", "post");
                    postIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(postIntent);
                    break;
                case "edu_comment":
                    Intent commentIntent = new Intent(mContext, PostViewActivity.class);
                    commentIntent.putExtra("post_id", data.get("post_id").toString());
                    commentIntent.putExtra("post_type", data.get("post_type").toString());
                    commentIntent.putExtra("tag", data.get("tag").toString());
                    commentIntent.putExtra("community_id", data.get("community_id").toString());
                    commentIntent.putExtra("community_hash_tag", data.get("grp_hash_tag").toString());
                    commentIntent.putExtra("src", "gcm");
                    commentIntent.putExtra("target", "comment");
                    commentIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mContext.startActivity(commentIntent);
                    break;

                // Unknown screens start no activity.
                default:
                    break;
            }
        } catch (JSONException je) {
            Log.e(TAG, "processNotification: " + je.getMessage());
            // Fallback for any missing key; unlike the stacked fallback in notificationOpened, it
            // sends no position extra.
            Intent mainIntent = new Intent(mContext, HomeActivity.class);
            mainIntent.putExtra("src", "gcm");
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | (Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            mContext.startActivity(mainIntent);
        }

    }

}
