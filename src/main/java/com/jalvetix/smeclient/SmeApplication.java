package com.jalvetix.smeclient;

import android.app.Application;

import com.jalvetix.smeclient.control.SmeController;
import com.jalvetix.smeclient.database.DatabaseHelper;
import com.jalvetix.util.Preference;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Sets up the settings store, the local database and the image loader before any screen runs. */
public class SmeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Preference.init(this);
        DatabaseHelper.init(this);
        SmeController.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
