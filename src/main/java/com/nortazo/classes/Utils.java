package com.nortazo.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateUtils;
import android.text.Spanned;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortazo.HomeActivity;
import com.nortazo.R;
import com.nortazo.model.City;
import com.nortazo.constants.ThemeConstant;
import com.nortazo.util.ShapeViewHolder;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * Static helpers shared by the screens.
 */
public class Utils {

    /**
     * Parses HTML into styled text, on every Android version.
     */
    public static Spanned fromHtml(String html) {
        return fromHtml(html, null, null);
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

    private static final String TAG = "Utils";

    /**
     * Days before the app's expiry date from which the home screen warns about it.
     */
    private static final int EXPIRY_WARNING_DAYS = 7;

    /**
     * The asset listing each state with its country, read by getStateCountryFromAsset.
     */
    private static final String STATE_COUNTRY_ASSET = "state_country.json";

    /**
     * The version code of the installed app, as the server's version checks take it.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "getVersionCode: " + e.getMessage());
            return 0;
        }
    }

    /**
     * True when the expiry date the server sent ("yyyy-MM-dd HH:mm:ss") has passed. No date, or
     * one that can't be read, is no expiry.
     */
    public static boolean isAppExpired(String expiryDate) {
        Date date = parseServerDate(expiryDate);
        return date != null && date.before(new Date());
    }

    /**
     * True while the app has not expired yet but will within EXPIRY_WARNING_DAYS.
     */
    public static boolean isAppExpireWarningShow(String expiryDate) {
        Date date = parseServerDate(expiryDate);
        long left = date == null ? -1 : date.getTime() - System.currentTimeMillis();
        return left >= 0 && left < EXPIRY_WARNING_DAYS * 24L * 60 * 60 * 1000;
    }

    private static Date parseServerDate(String date) {
        if (date == null || date.trim().isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(date.trim());
        } catch (ParseException e) {
            Log.w(TAG, "parseServerDate: " + date);
            return null;
        }
    }

    /**
     * The colour resource a theme attribute (such as R.attr.colorPrimary) points at, or
     * defaultColorRes when the theme sets none. It is a resource id, not a colour value, so it can
     * also be used where a drawable resource is taken (a colour resource loads as a plain drawable).
     */
    public static int getThemeColor(Context context, int attr, int defaultColorRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true) && value.resourceId != 0) {
            return value.resourceId;
        }
        return defaultColorRes;
    }

    /**
     * True for a phone number of 7 to 15 digits, with an optional leading '+'.
     */
    public static boolean mobileValidation(String number) {
        return number != null && number.matches("\\+?[0-9]{7,15}");
    }

    /**
     * True for a well-formed e-mail address.
     */
    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The states of every country the app lists, from the asset state_country.json (an array of
     * {"country_name", "state_name"}). An unreadable asset gives an empty list.
     */
    public static List<City> getStateCountryFromAsset(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(STATE_COUNTRY_ASSET), "UTF-8")) {
            List<City> list = new Gson().fromJson(reader, new TypeToken<List<City>>() {
            }.getType());
            return list != null ? list : new ArrayList<City>();
        } catch (IOException e) {
            Log.e(TAG, "getStateCountryFromAsset: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    /**
     * Parses HTML into styled text, fetching its images through the given getter (e.g. a
     * URLImageParser), on every Android version.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter, Html.TagHandler tagHandler) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, tagHandler);
        }
        return Html.fromHtml(html, imageGetter, tagHandler);
    }

    /**
     * A count as the lists show it: 950 stays "950", 1200 becomes "1.2k", 3400000 "3.4M".
     */
    public static String format(long count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        int exp = (int) (Math.log(count) / Math.log(1000));
        return String.format(Locale.ENGLISH, "%.1f%c", count / Math.pow(1000, exp), "kMGTPE".charAt(exp - 1));
    }

    /**
     * How long before now a date lies, e.g. "5 minutes ago" or "Yesterday".
     */
    public static CharSequence convertDateIntoRelativeTimeString(Date date, Date now) {
        return DateUtils.getRelativeTimeSpanString(date.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS);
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

    /**
     * The bitmap as JPEG in Base64, the form the server takes images in; "" for no bitmap.
     */
    public static String encodeToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * The file behind a content or file Uri: the media store's path when it knows the Uri, else
     * the Uri's own path.
     */
    public static String getRealPathFromURI(Context context, String contentUri) {
        Uri uri = Uri.parse(contentUri);
        Cursor cursor = "file".equals(uri.getScheme()) ? null
                : context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return uri.getPath();
        }
        int index = cursor.moveToFirst() ? cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) : -1;
        String path = index >= 0 ? cursor.getString(index) : uri.getPath();
        cursor.close();
        return path;
    }

    /**
     * A new, empty JPEG file name in the app's picture folder on external storage.
     */
    public static String getFilename() {
        File folder = new File(Environment.getExternalStorageDirectory(), "Nortazo/Images");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Writes a copy of the image, scaled to fit 816 x 612 and saved as JPEG at quality 80, and
     * returns the copy's path (see getFilename). The image is left as it is if it cannot be read.
     */
    public static String compressImage(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= 816
                || options.outHeight / (options.inSampleSize * 2) >= 612) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if (bitmap == null) {
            return imagePath;
        }
        String filename = getFilename();
        try (FileOutputStream out = new FileOutputStream(filename)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            Log.w(TAG, "compressImage: " + e.getMessage());
            return imagePath;
        }
        return filename;
    }

    /**
     * The parts that hold text, joined with ", " (e.g. "Teacher, Pune"); null and the literal
     * "null" the server sends for a missing value count as empty.
     */
    public static String joinNonEmpty(String... parts) {
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            if (part != null && !part.isEmpty() && !part.equals("null")) {
                joined.append(joined.length() > 0 ? ", " : "").append(part);
            }
        }
        return joined.toString();
    }

    /**
     * Opens Home, for a screen that a push opened by itself (its "src" is "gcm") and that has no
     * Home below it.
     */
    public static void openHome(Context context) {
        context.startActivity(new Intent(context, HomeActivity.class));
    }
}
