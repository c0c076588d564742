/*
 * The screen's fields carry state between steps. onCreate reads the extras into commentId and
 * commentImgUrl and fills the text box. The delete button sets deleteImage. The update button
 * validates the text and hands it to updateComment, which sends all three values and, when the
 * server accepts, returns them to the caller. Nothing is sent before the update button is pressed,
 * so leaving by back or cancel changes nothing on the server. The caller only gets the default
 * cancelled result in that case.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.nortazo.R;
import com.nortazo.classes.NetworkUtils;
import com.nortazo.constants.URL;
import com.nortazo.model.RestApi;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.wang.avi.AVLoadingIndicatorView;

import org.apache.commons.lang3.StringEscapeUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Edits one's own comment, started by PostViewActivity for result (request 222) with
 * "comment_id", "comment" (Java-escaped, as stored) and "comment_img_url". The text can be changed
 * and the picture removed; the change is saved with RestApi.updateComment, and the activity then
 * answers result 111 with "comment" (escaped), "delete_image" (1 when the picture was removed)
 * and "comment_img_url".
 */
public class EditComment extends Activity {
    private static final String TAG = "EditComment";
    /**
     * Set only after the server confirms the update. Back and cancel finish without setting a
     * result, so the caller then sees Activity.RESULT_CANCELED.
     */
    private static final int RESULT_UPDATED = 111;

    private EditText etComment;
    private RelativeLayout rlCommentImage;
    private AVLoadingIndicatorView avi;
    /**
     * commentImgUrl is normalised to "" in onCreate when there is no picture, so updateComment
     * never sends null or the literal "null".
     */
    private String commentId, commentImgUrl;
    /**
     * 0 keeps the picture and 1 means the user removed it. Nothing sets it back to 0, so within
     * one opening a removal can only be dropped by leaving the screen.
     */
    private int deleteImage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.edit_comment);
        etComment = (EditText) findViewById(R.id.etComment);
        rlCommentImage = (RelativeLayout) findViewById(R.id.rlCommentImage);
        avi = (AVLoadingIndicatorView) findViewById(R.id.avi);

        commentId = getIntent().getStringExtra("comment_id");
        commentImgUrl = getIntent().getStringExtra("comment_img_url");
        String comment = getIntent().getStringExtra("comment");
        // The stored text is Java-escaped (a line break arrives as backslash-n), so it is
        // unescaped here for editing. A missing extra gives an empty box.
        etComment.setText(comment == null ? "" : StringEscapeUtils.unescapeJava(comment));
        // null, an empty string and the literal "null" all count as no picture.
        if (commentImgUrl != null && !commentImgUrl.isEmpty() && !commentImgUrl.equals("null")) {
            rlCommentImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(commentImgUrl, (ImageView) findViewById(R.id.ivCommentImage));
        } else
            commentImgUrl = "";

        ((ImageButton) findViewById(R.id.ibDeleteImage)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The removal is only recorded here; the server learns of it when Update is
                // pressed.
                deleteImage = 1;
                rlCommentImage.setVisibility(View.GONE);
            }
        });
        ((Button) findViewById(R.id.btnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((Button) findViewById(R.id.btnUpdate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so text of only spaces or line breaks counts as empty and is
                // refused.
                String text = etComment.getText().toString().trim();
                if (text.isEmpty())
                    Toast.makeText(EditComment.this, "Please Enter Text first", Toast.LENGTH_SHORT).show();
                else
                    updateComment(StringEscapeUtils.escapeJava(text));
            }
        });
    }

    /**
     * Sends the escaped text and the picture kept ("" once removed); on flag 1 the new values go
     * back to PostViewActivity.
     */
    private void updateComment(final String comment) {
        Log.d(TAG, "updateComment: " + commentId);
        avi.show();
        SharedPreferences prefs = getSharedPreferences("user", MODE_PRIVATE);
        RestApi restApi = NetworkUtils.initRetrofit(URL.BASEURL_EDU_DISCUSSION.getUrl()).create(RestApi.class);
        // The user id comes from the "user" preferences; it is "" if none is stored.
        restApi.updateComment(prefs.getString("user_id", ""), commentId, comment,
                deleteImage == 1 ? "" : commentImgUrl, deleteImage).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                avi.hide();
                // Counts as saved only when the HTTP call succeeds and the body's "flag" reads
                // "1". Otherwise the screen stays open with the text, so the user can retry.
                if (response.isSuccessful() && response.body().get("flag").getAsString().equals("1")) {
                    Intent data = new Intent();
                    data.putExtra("comment", comment);
                    data.putExtra("delete_image", deleteImage);
                    // The URL handed back is the server's "comment_image_url", not the one this
                    // screen was opened with.
                    data.putExtra("comment_img_url", response.body().get("comment_image_url").getAsString());
                    setResult(RESULT_UPDATED, data);
                    finish();
                    overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
                } else {
                    Log.w(TAG, "onResponse: not updated " + response.code());
                    Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Log.w(TAG, "onFailure: " + t.getMessage());
                avi.hide();
                // A network failure also keeps the edited text on screen for another try.
                Toast.makeText(EditComment.this, R.string.error_msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the edit is discarded.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
