/*
 * Stand-in for the Facebook SDK's ShareDialog: hands the link (after the quote, when there is
 * one) to Android's share chooser as ACTION_SEND text/plain.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        String link = content.getContentUrl() == null ? "" : content.getContentUrl().toString();
        String quote = content.getQuote();
        String text = quote == null || quote.isEmpty() ? link : quote + "\n" + link;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, null));
    }
}
