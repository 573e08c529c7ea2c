/*
 * Keeps a per-user queue of photo uploads in the photos_queue table: rows are added with
 * insertEntry, removed one at a time with deleteEntry or all at once per user with
 * clearAllEntries, and read back with getAllEntries. The three statement helpers are built once in
 * the constructor against the shared RoomDatabase, and each write method wraps its helper in a
 * transaction on that same database.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each public method runs against the database given to the constructor, so all callers share one
 * connection pool and one transaction state.
 */
public final class PhotosDao_Impl extends PhotosDao {
  private final RoomDatabase __db;

  /**
   * Writes a whole entry; because the statement is INSERT OR REPLACE, a row that clashes with an
   * existing key is overwritten instead of failing the insert.
   */
  private final EntityInsertionAdapter __insertionAdapterOfPhotoUploadEntry;

  /**
   * Deletes one queued entry by the four columns in its WHERE clause; any other fields of the
   * passed entry are ignored.
   */
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfPhotoUploadEntry;

  /**
   * A single reusable DELETE statement that has to be acquired before each use and released
   * afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfClearAllEntries;

  public PhotosDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPhotoUploadEntry = new EntityInsertionAdapter<PhotoUploadEntry>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `photos_queue`(`user_id`,`project_name`,`project_id`,`test_name`,`user_email`,`subdir`,`local_subdir`,`key_hash`) VALUES (?,?,?,?,?,?,?,?)";
      }

      // Parameter positions 1 to 8 follow the column order in createQuery, so adding a column
      // means changing both places together. Null object fields are bound as SQL NULL; user_id is
      // an int and always binds as a number.
      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadEntry value) {
        stmt.bindLong(1, value.user_id);
        if (value.project_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.project_name);
        }
        if (value.project_id == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.project_id);
        }
        if (value.test_name == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.test_name);
        }
        if (value.user_email == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.user_email);
        }
        if (value.subdir == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.subdir);
        }
        if (value.local_subdir == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.local_subdir);
        }
        if (value.key_hash == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.key_hash);
        }
      }
    };
    this.__deletionAdapterOfPhotoUploadEntry = new EntityDeletionOrUpdateAdapter<PhotoUploadEntry>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `photos_queue` WHERE `test_name` = ? AND `project_name` = ? AND `user_id` = ? AND `key_hash` = ?";
      }

      // A field bound as NULL here makes its "= ?" test never true in SQL, so an entry with a null
      // test_name, project_name or key_hash deletes no row.
      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoUploadEntry value) {
        if (value.test_name == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.test_name);
        }
        if (value.project_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.project_name);
        }
        stmt.bindLong(3, value.user_id);
        if (value.key_hash == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.key_hash);
        }
      }
    };
    this.__preparedStmtOfClearAllEntries = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM photos_queue WHERE user_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertEntry(final PhotoUploadEntry newPhotoEntry) {
    // If the insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoUploadEntry.insert(newPhotoEntry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEntry(final PhotoUploadEntry entry) {
    __db.beginTransaction();
    try {
      // handle runs the keyed DELETE for this one entry inside the transaction opened above.
      __deletionAdapterOfPhotoUploadEntry.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Removes every queued entry of one user; other users' rows stay untouched.
   */
  @Override
  public void clearAllEntries(final int user_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearAllEntries.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      _stmt.bindLong(_argIndex, user_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the statement back for reuse even when the delete throws.
      __preparedStmtOfClearAllEntries.release(_stmt);
    }
  }

  @Override
  public List<PhotoUploadEntry> getAllEntries(final int user_id) {
    final String _sql = "SELECT * FROM photos_queue WHERE user_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, user_id);
    // The query is bound to user_id alone; a user with no queued rows gets an empty list.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are resolved once before the loop; a missing column throws instead of
      // reading the wrong field.
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("project_name");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
      final int _cursorIndexOfTestName = _cursor.getColumnIndexOrThrow("test_name");
      final int _cursorIndexOfUserEmail = _cursor.getColumnIndexOrThrow("user_email");
      final int _cursorIndexOfSubdir = _cursor.getColumnIndexOrThrow("subdir");
      final int _cursorIndexOfLocalSubdir = _cursor.getColumnIndexOrThrow("local_subdir");
      final int _cursorIndexOfKeyHash = _cursor.getColumnIndexOrThrow("key_hash");
      final List<PhotoUploadEntry> _result = new ArrayList<PhotoUploadEntry>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoUploadEntry _item;
        final int _tmpUser_id;
        _tmpUser_id = _cursor.getInt(_cursorIndexOfUserId);
        final String _tmpProject_name;
        _tmpProject_name = _cursor.getString(_cursorIndexOfProjectName);
        final Long _tmpProject_id;
        // The null check is needed because getLong on a NULL column returns 0, which would be
        // indistinguishable from a real project id of 0.
        if (_cursor.isNull(_cursorIndexOfProjectId)) {
          _tmpProject_id = null;
        } else {
          _tmpProject_id = _cursor.getLong(_cursorIndexOfProjectId);
        }
        final String _tmpTest_name;
        _tmpTest_name = _cursor.getString(_cursorIndexOfTestName);
        final String _tmpUser_email;
        _tmpUser_email = _cursor.getString(_cursorIndexOfUserEmail);
        final String _tmpSubdir;
        _tmpSubdir = _cursor.getString(_cursorIndexOfSubdir);
        final String _tmpLocal_subdir;
        _tmpLocal_subdir = _cursor.getString(_cursorIndexOfLocalSubdir);
        _item = new PhotoUploadEntry(_tmpUser_id,_tmpProject_name,_tmpProject_id,_tmpTest_name,_tmpUser_email,_tmpSubdir,_tmpLocal_subdir);
        // key_hash is not a constructor argument, so it is assigned to the built entry afterwards.
        final String _tmpKey_hash;
        _tmpKey_hash = _cursor.getString(_cursorIndexOfKeyHash);
        _item.key_hash = _tmpKey_hash;
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled query object are freed whether or not reading the rows throws.
      _cursor.close();
      _statement.release();
    }
  }
}
