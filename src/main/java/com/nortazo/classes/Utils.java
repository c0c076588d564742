package com.nortazo.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.Spanned;
import android.view.View;

import com.nortazo.R;
import com.nortazo.constants.ThemeConstant;
import com.nortazo.util.ShapeViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Parses HTML into styled text, on every Android version.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * Drops the blank lines that Html.fromHtml leaves after the last paragraph.
     */
    public static CharSequence removeTrailingWhiteLines(CharSequence text) {
        int end = text.length();
        while (end > 0 && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(0, end);
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Shows a message with an OK button; with finish set, OK also closes the calling activity.
     */
    public static void showAlertDialog(final Context context, String title, String message, final boolean finish) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(!finish)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (finish && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                })
                .show();
    }

    /**
     * Tells the user that this part needs a complete profile.
     */
    public static void showCompleteProfileAlertMessageDialog(Activity activity, String title, String message) {
        showAlertDialog(activity, title, message, false);
    }

    /**
     * Turns a server date ("yyyy-MM-dd HH:mm:ss") into the date shown in lists: the day for reading
     * items, the day and time for posts. A missing or unreadable date is shown as it came.
     */
    public static String checkAndConvertDateString(String date, String kind) {
        if (date == null || date.isEmpty() || date.equals("null")) {
            return "";
        }
        String pattern = kind.equals("post") ? "dd MMM yyyy, hh:mm a" : "dd MMM yyyy";
        try {
            return new SimpleDateFormat(pattern, Locale.ENGLISH).format(
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /**
     * Parses HTML into styled text, loading its images through the given getter.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(html, imageGetter, tagHandler);
    }

    /**
     * Gives a tile its look by position: a rounded shape filled with the two colours of one
     * ThemeConstant, the themes taken in turn.
     */
    public static void setShapeAndColorOfElement(ShapeViewHolder holder, int position, Context context) {
        ThemeConstant theme = ThemeConstant.values()[position % ThemeConstant.values().length];
        GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
                new int[]{Color.parseColor(theme.getColor1()), Color.parseColor(theme.getColor2())});
        shape.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        holder.cv.setBackground(shape);
    }

    /**
     * Fills the view with a colour resource.
     */
    public static void setBackgroundColor(Context context, View view, int colorRes) {
        view.setBackgroundColor(ContextCompat.getColor(context, colorRes));
    }

    /**
     * Hands the file at the uri to Android's download manager, which saves it under the given name
     * in the public Downloads folder and shows its progress as a notification.
     */
    public static void downloadFile(Context context, Uri uri, String filename) {
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(filename);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(request);
    }
}
