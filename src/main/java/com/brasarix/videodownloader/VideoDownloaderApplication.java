/*
 * Application subclass whose onCreate hands the content resolver to MediaStoreUtils and opens the
 * history repository, so both are ready before any activity or test uses them.
 */
package com.brasarix.videodownloader;

import android.app.Application;

import com.brasarix.videodownloader.database.CommonRepository;
import com.brasarix.videodownloader.database.MediaStoreUtils;

/**
 * The app's start: hands the content resolver to MediaStoreUtils and keeps the download history
 * for the app's screens.
 */
public class VideoDownloaderApplication extends Application {
    private CommonRepository repository;

    @Override
    public void onCreate() {
        super.onCreate();
        MediaStoreUtils.setContentResolver(getContentResolver());
        repository = CommonRepository.init(this);
    }

    public CommonRepository getRepository() {
        // Null until onCreate has run.
        return repository;
    }
}
