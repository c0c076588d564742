package com.nortazo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

/**
 * Shows the web page of the "url" extra under the "info_title" header. Opened from a push
 * ("activity" is "gcm"), back goes on to the home screen.
 */
public class WebArticle extends Activity {

    private static final String TAG = "WebArticle";
    private String activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.slide_for_in, R.anim.slide_for_out);
        setContentView(R.layout.web_article);
        TextView title = (TextView) findViewById(R.id.center_text2);
        WebView webView = (WebView) findViewById(R.id.webView);
        title.setText(getIntent().getStringExtra("info_title"));
        activity = getIntent().getStringExtra("activity");
        String url = getIntent().getStringExtra("url");
        Log.d(TAG, "onCreate: " + url);
        // Links inside the page open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if ("gcm".equals(activity)) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("position", 0);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(R.anim.slide_back_in, R.anim.slide_back_out);
    }
}
