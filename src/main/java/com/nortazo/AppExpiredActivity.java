package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * The end of the road for an app whose validity is over: shows the title and description it is
 * sent ("title", "desc"; an empty one keeps the screen's own text), and its button and Back only
 * leave the app.
 */
public class AppExpiredActivity extends Activity {
    private static final String TAG = "AppExpiredActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_app_expired);
        TextView tvTitle = (TextView) findViewById(R.id.tvExpiredTitle);
        TextView tvDesc = (TextView) findViewById(R.id.tvExpiredDesc);
        Button btnExit = (Button) findViewById(R.id.btnExit);

        String title = getIntent().getStringExtra("title");
        String desc = getIntent().getStringExtra("desc");
        Log.d(TAG, "onCreate: " + title + " : " + desc);
        if (title != null && !title.isEmpty()) {
            tvTitle.setText(title);
        }
        if (desc != null && !desc.isEmpty()) {
            tvDesc.setText(desc);
        }

        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitApp();
            }
        });
    }

    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * Goes to the launcher and closes this screen, as HomeActivity's double Back does.
     */
    private void exitApp() {
        Log.d(TAG, "exitApp: ");
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(startMain);
        finish();
    }
}
