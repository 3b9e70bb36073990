/*
 * Gives callers one object for saving, deleting and listing CommonModel records, passing each call
 * straight to the DAO of the AppDatabase obtained from the context.
 */
package com.brasarix.videodownloader.database;

import android.content.Context;

import com.brasarix.videodownloader.model.CommonModel;

import java.util.List;

public class CommonRepository {
    AppDatabase database;

    private static CommonRepository instance;

    private CommonRepository(Context context) {
        database = AppDatabase.getInstance(context);
    }

    /**
     * Each call builds a new repository and replaces the stored instance; callers work with the
     * returned object.
     */
    public static CommonRepository init(Context context) {
        instance = new CommonRepository(context);
        return instance;
    }

    public long insertCommonModel(CommonModel model) {
        return  database.commonModelDao().insert(model);
    }

    public void deleteCommonModel(long uid) {
        database.commonModelDao().deleteByUid(uid);
    }

    public List<CommonModel> getAllCommonModels() {
        return database.commonModelDao().getAll();
    }
}
