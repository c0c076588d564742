/*
 * Loads the picture named by the "img" extra straight into the screen's single image view; the
 * screen itself keeps no state.
 */
package com.nortazo.edudiscussion;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.ImageView;

import com.nortazo.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows the picture at the "img" URL (a post's, a comment's or a notice's) over the whole screen.
 */
public class FullScreenImage extends Activity {
    private static final String TAG = "FullScreenImage";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.full_screen_image);
        String img = getIntent().getStringExtra("img");
        Log.d(TAG, "onCreate: " + img);
        // A null or unreachable URL leaves the view without a picture.
        ImageLoader.getInstance().displayImage(img, (ImageView) findViewById(R.id.ivFullImage));
    }

    @Override
    public void onBackPressed() {
        // The slide-back animation matches the one used by the other discussion screens.
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
