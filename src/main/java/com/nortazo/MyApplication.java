package com.nortazo;

import android.app.Application;

import com.nortazo.db.DatabaseHelper;
import com.nortazo.db.DatabaseManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.onesignal.OneSignal;

/**
 * Created by Android from the manifest before any screen, service or receiver, so the database
 * and the image loader are ready whichever way the app is entered, and a tapped push reaches the
 * handler that opens its screen.
 */
public class MyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.initializeInstance(new DatabaseHelper(this));
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        OneSignal.startInit(this).setNotificationOpenedHandler(new MyNotificationOpenedHandler(this)).init();
    }
}
