/*
 * Declares the three package-private operations on the download history: insert giving the row
 * key, delete by uid, and read every row.
 */
package com.brasarix.videodownloader.database;

import com.brasarix.videodownloader.model.CommonModel;

import java.util.List;

/**
 * Data access for the download history; CommonModelDaoImpl holds the SQL.
 */
public abstract class CommonModelDao {
    abstract long insert(CommonModel model);

    abstract void deleteByUid(long uid);

    abstract List<CommonModel> getAll();
}
