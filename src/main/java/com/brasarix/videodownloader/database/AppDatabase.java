/*
 * Lazily creates one Room database and one DAO on it, and hands both out for the life of the
 * process; each getter is synchronized, so concurrent first calls still build a single object.
 */
package com.brasarix.videodownloader.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.brasarix.videodownloader.model.CommonModel;

/**
 * The app's one Room database. CommonRepository calls the DAO synchronously, so queries are
 * allowed on the main thread.
 */
@Database(entities = CommonModel.class, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    private CommonModelDao commonModelDao;

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so that the static instance never holds on to an
            // activity that made the first call.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "video_downloader.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    public synchronized CommonModelDao commonModelDao() {
        if (commonModelDao == null) {
            commonModelDao = new CommonModelDaoImpl(this);
        }
        return commonModelDao;
    }
}
