/*
 * Stores, deletes and lists CommonModel rows through Room. The constructor builds two reusable
 * statements on the given database: an insert adapter that maps each model field to a column, and
 * a delete-by-uid statement. insert and deleteByUid each run inside their own transaction. getAll
 * runs one query and copies every cursor row into a new CommonModel.
 */
package com.brasarix.videodownloader.database;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.brasarix.videodownloader.model.CommonModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DAO's three package-private methods with literal SQL, and all three work against
 * the single RoomDatabase passed to the constructor.
 */
public final class CommonModelDaoImpl extends CommonModelDao {
    private final RoomDatabase database;

    /**
     * Built once in the constructor and reused by every insert; createQuery supplies the SQL text
     * and bind fills in one model's values.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Acquired and released around each delete so that the compiled DELETE is reused between calls
     * instead of being prepared again.
     */
    private final SharedSQLiteStatement deleteByUidStatement;

    public CommonModelDaoImpl( RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<CommonModel>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) writes NULL instead of 0 into uid, so a model whose uid is still 0
                // inserts a NULL uid while any nonzero uid is written as is. OR ABORT makes a
                // conflicting row fail the statement with an exception instead of replacing the
                // existing row.
                return "INSERT OR ABORT INTO `CommonModel`(`uid`,`imgurl`,`videopath`,`upath`,`title`,`saved_video_path`,`saved_video_name`,`saved_video_date`,`saved_video_url`,`reasonMessage`,`fileSize`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement _stmt, CommonModel value) {
                // Parameter positions 1 to 11 follow the column list in createQuery in order, so
                // adding or moving a column means changing both places. Null String fields go
                // through bindNull rather than bindString.
                _stmt.bindLong(1, value.getUid());
                if (value.getImgurl() == null) {
                    _stmt.bindNull(2);
                } else {
                    _stmt.bindString(2, value.getImgurl());
                }
                if (value.getVideopath() == null) {
                    _stmt.bindNull(3);
                } else {
                    _stmt.bindString(3, value.getVideopath());
                }
                if (value.getUpath() == null) {
                    _stmt.bindNull(4);
                } else {
                    _stmt.bindString(4, value.getUpath());
                }
                if (value.getTitle() == null) {
                    _stmt.bindNull(5);
                } else {
                    _stmt.bindString(5, value.getTitle());
                }
                if (value.getSaved_video_path() == null) {
                    _stmt.bindNull(6);
                } else {
                    _stmt.bindString(6, value.getSaved_video_path());
                }
                if (value.getSaved_video_name() == null) {
                    _stmt.bindNull(7);
                } else {
                    _stmt.bindString(7, value.getSaved_video_name());
                }
                if (value.getSaved_video_date() == null) {
                    _stmt.bindNull(8);
                } else {
                    _stmt.bindString(8, value.getSaved_video_date());
                }
                if (value.getSaved_video_url() == null) {
                    _stmt.bindNull(9);
                } else {
                    _stmt.bindString(9, value.getSaved_video_url());
                }
                if (value.getReasonMessage() == null) {
                    _stmt.bindNull(10);
                } else {
                    _stmt.bindString(10, value.getReasonMessage());
                }
                // fileSize is bound as a long here, but getAll reads it back with getInt.
                _stmt.bindLong(11, value.getFileSize());
            }
        };
        this.deleteByUidStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The single ? receives the uid in deleteByUid; a uid with no matching row deletes
                // nothing and raises no error.
                return "DELETE From CommonModel where uid=?";
            }
        };
    }

    @Override
    long insert(final CommonModel model) {
        long _result;
        // The transaction is marked successful only after the insert returns. If insertAndReturnId
        // throws, for example on an OR ABORT conflict, endTransaction in the finally block rolls
        // the insert back and the exception reaches the caller.
        this.database.beginTransaction();
        try {
            // Returns the row id that Room reports for the newly inserted row.
            _result = insertionAdapter.insertAndReturnId(model);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
        return _result;
    }

    @Override
    void deleteByUid(final long uid) {
        // The statement comes from the shared pool before the transaction starts and goes back in
        // the finally block, even when the delete throws, so a later call can acquire it again.
        final SupportSQLiteStatement _stmt = deleteByUidStatement.acquire();
        database.beginTransaction();
        try {
            _stmt.bindLong(1, uid);
            // The affected row count is ignored, so deleting an unknown uid still ends in a
            // normal, committed transaction.
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            deleteByUidStatement.release(_stmt);
        }
    }

    @Override
    List<CommonModel> getAll() {
        // Rows come back with the highest uid first: uids 1, 3 and 2 are returned as 3, 2, 1.
        final String _sql = "SELECT * From CommonModel ORDER BY uid DESC";
        // The query has no parameters, hence an argument count of 0.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = database.query(_statement);
        try {
            // Column positions are looked up once before the loop. getColumnIndexOrThrow throws if
            // the table lacks any of these columns, so these names must match the ones in the
            // insert SQL.
            final int _cursorIndexOfUid = _cursor.getColumnIndexOrThrow("uid");
            final int _cursorIndexOfImgurl = _cursor.getColumnIndexOrThrow("imgurl");
            final int _cursorIndexOfVideopath = _cursor.getColumnIndexOrThrow("videopath");
            final int _cursorIndexOfUpath = _cursor.getColumnIndexOrThrow("upath");
            final int _cursorIndexOfTitle = _cursor.getColumnIndexOrThrow("title");
            final int _cursorIndexOfSavedVideoPath = _cursor.getColumnIndexOrThrow("saved_video_path");
            final int _cursorIndexOfSavedVideoName = _cursor.getColumnIndexOrThrow("saved_video_name");
            final int _cursorIndexOfSavedVideoDate = _cursor.getColumnIndexOrThrow("saved_video_date");
            final int _cursorIndexOfSavedVideoUrl = _cursor.getColumnIndexOrThrow("saved_video_url");
            final int _cursorIndexOfReasonMessage = _cursor.getColumnIndexOrThrow("reasonMessage");
            final int _cursorIndexOfFileSize = _cursor.getColumnIndexOrThrow("fileSize");
            // Presized from the row count; an empty table yields an empty list, never null.
            final List<CommonModel> _result = new ArrayList<CommonModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final CommonModel _item;
                _item = new CommonModel();
                final long _tmpUid;
                _tmpUid = _cursor.getLong(_cursorIndexOfUid);
                _item.setUid(_tmpUid);
                final String _tmpImgurl;
                // getString returns null for a NULL column, so fields that were written with
                // bindNull come back as null.
                _tmpImgurl = _cursor.getString(_cursorIndexOfImgurl);
                _item.setImgurl(_tmpImgurl);
                final String _tmpVideopath;
                _tmpVideopath = _cursor.getString(_cursorIndexOfVideopath);
                _item.setVideopath(_tmpVideopath);
                final String _tmpUpath;
                _tmpUpath = _cursor.getString(_cursorIndexOfUpath);
                _item.setUpath(_tmpUpath);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpSaved_video_path;
                _tmpSaved_video_path = _cursor.getString(_cursorIndexOfSavedVideoPath);
                _item.setSaved_video_path(_tmpSaved_video_path);
                final String _tmpSaved_video_name;
                _tmpSaved_video_name = _cursor.getString(_cursorIndexOfSavedVideoName);
                _item.setSaved_video_name(_tmpSaved_video_name);
                final String _tmpSaved_video_date;
                _tmpSaved_video_date = _cursor.getString(_cursorIndexOfSavedVideoDate);
                _item.setSaved_video_date(_tmpSaved_video_date);
                final String _tmpSaved_video_url;
                _tmpSaved_video_url = _cursor.getString(_cursorIndexOfSavedVideoUrl);
                _item.setSaved_video_url(_tmpSaved_video_url);
                final String _tmpReasonMessage;
                _tmpReasonMessage = _cursor.getString(_cursorIndexOfReasonMessage);
                _item.setReasonMessage(_tmpReasonMessage);
                final int _tmpFileSize;
                _tmpFileSize = _cursor.getInt(_cursorIndexOfFileSize);
                _item.setFileSize(_tmpFileSize);
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the query object is released, on both the normal path
            // and the exception path.
            _cursor.close();
            _statement.release();
        }
    }
}
