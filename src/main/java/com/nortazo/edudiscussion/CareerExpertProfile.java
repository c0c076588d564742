package com.nortazo.edudiscussion;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.nortazo.R;

public class CareerExpertProfile extends Activity{
    private TextView centerTitle;
    private TextView expertText;
    private static final String TAG = CareerExpertProfile.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.career_expert_profile);
        centerTitle = (TextView) findViewById(R.id.center_text2);
        expertText=(TextView)findViewById(R.id.tvExpertText);
        centerTitle.setText("Counseling Team");
        WebView mWebView = (WebView) findViewById(R.id.wvExpertProfile);
        // The three paragraphs come from string resources and are wrapped in inline HTML so the
        // WebView applies the grey colour, 16px size and justified alignment. loadDataWithBaseURL
        // takes the markup as it is, so the '#' of the colour does not start a URL fragment.
        mWebView.loadDataWithBaseURL(null, "<html><body style='color:#666666; font-size:16px;' >" +
                "<p align=\"justify\">"+getString(R.string.exp_text1)+"</p>" +
                "<p align=\"justify\">"+getString(R.string.exp_text2)+"</p> " +
                "<p align=\"justify\">"+getString(R.string.exp_text3)+"</p> " +
                "</body></html>", "text/html", "utf-8", null);
    }
}
