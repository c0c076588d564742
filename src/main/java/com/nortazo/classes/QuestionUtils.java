package com.nortazo.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Renders question and option HTML. Inline base64 images are handled apart from plain text.
 */
public class QuestionUtils {

    private static final String TAG = "QuestionUtils";

    /**
     * The options must contain a base64 image inside a quoted src attribute followed by an <img ...
     * /> tag. The image becomes the radio button's left drawable, and the remaining HTML becomes
     * its text.
     */
    public static void setOptions(String options,RadioButton optionRadio){
        if (options.contains("data:image")) {
            String imageData = "data:image";
            int startIndex = options.indexOf(imageData);
            int commaOffset=options.indexOf(",", startIndex) - startIndex;
            // This moves the start index past the data URI's header (such as
            // "data:image/jpeg;base64,") to the first base64 character.
            startIndex=startIndex+commaOffset+1;
            int lastIndex=options.indexOf("\"",startIndex);
            String image = options.substring(startIndex, lastIndex);

            byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            // The decoded image is scaled to three times its width and height, using
            // nearest-neighbour scaling; data that decodes to no image leaves the button without one.
            if (bitmap != null) {
                int bW = bitmap.getWidth()*3;
                int bH = bitmap.getHeight()*3;

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,bW, bH, false);
                BitmapDrawable drawable = new BitmapDrawable(optionRadio.getContext().getResources(), scaledBitmap);
                optionRadio.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                optionRadio.setPadding(40, 0, 0, 0);
            }
            int imageTagLastIndex = options.indexOf("/>", lastIndex);
            String firstString = options.substring(0, options.indexOf("<img"));
            // This cuts out everything from "<img" through the closing "/>". Example: "<p>A<img
            // src=\"...\"/></p>" leaves "<p>A</p>".
            String lastString = options.substring(imageTagLastIndex + 2, options.length());
            String full = firstString + lastString;
            String textEmpty="<p>"+"</p>";
            //to check options data has string or not
            if (full.equals(textEmpty)){
                Log.d("QuestionFragment","textEmpty:" +full);
            }else {
                Spanned spanned = Utils.fromHtml(full.replace("<p>", "").replace("</p>", ""));
                optionRadio.setText(spanned);
            }
        }else {
            Spanned spanned = Utils.fromHtml(options.replace("<p>", "").replace("</p>", ""));
            optionRadio.setText(spanned);
        }
    }


    /**
     * Content with an inline image goes to the WebView, and all other content goes to the
     * TextView. Only one of the two views is visible at a time.
     */
    public static void setData(String data, TextView textView, WebView webView){

        if (data.contains("data:image")){
            webView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
            webView.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
            webView.getSettings().setLoadWithOverviewMode(true);
        }else {
            Spanned line = Utils.fromHtml(data.trim());
            textView.setText(Utils.removeTrailingWhiteLines(line));
            webView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        }

    }
}
