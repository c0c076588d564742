/*
 * Stand-in for Android-Image-Cropper's CropImageActivity (declare it in the manifest): copies the
 * image behind the given Uri, uncropped, to a file of its own in the cache dir and answers
 * RESULT_OK with that file's Uri; on failure it answers 204 with the exception. It shows nothing.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {

    private static final String TAG = "CropImageActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.EXTRA_SOURCE);
        Intent answer = new Intent();
        try {
            File copy = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            copy(source, copy);
            answer.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(copy));
            setResult(RESULT_OK, answer);
        } catch (Exception e) {
            Log.e(TAG, "onCreate: " + e.getMessage());
            answer.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, answer);
        }
        finish();
    }

    /** A Uri without a scheme (a plain path) is read as a file; others through the resolver. */
    private void copy(Uri source, File target) throws IOException {
        if (source == null) throw new FileNotFoundException("No image given");
        InputStream in = source.getScheme() == null
                ? new FileInputStream(source.getPath())
                : getContentResolver().openInputStream(source);
        if (in == null) throw new FileNotFoundException("Cannot open " + source);
        try (InputStream input = in; OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) out.write(buffer, 0, n);
        }
    }
}
