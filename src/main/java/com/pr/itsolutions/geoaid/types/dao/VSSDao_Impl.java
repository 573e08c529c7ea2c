/*
 * Maps VSS objects to and from rows of the vss table. Writes use an insertion adapter that binds
 * every column, a deletion adapter that matches by id, and two reusable UPDATE statements for name
 * and mileage. Each write runs in its own transaction, and the two composite methods wrap the
 * parent logic in one transaction so that its read and write commit together. Reads bind the
 * project id and name into pooled queries and copy each cursor row into a new VSS, decoding data
 * and levels with converters. getAllProjectVSSs returns an observable list that re-runs its query
 * whenever the vss table changes.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pr.itsolutions.geoaid.types.VSS;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.LPDDataConverter;
import converters.VSSLevelsConverter;

@SuppressWarnings("unchecked")
public final class VSSDao_Impl extends VSSDao {
  /**
   * Shared by every adapter and statement. Each write opens and ends a transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfVSS;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfVSS;

  private final SharedSQLiteStatement __preparedStmtOfUpdateVSSNameQuery;

  private final SharedSQLiteStatement __preparedStmtOfUpdateMileage;

  /**
   * A single converter instance is used both by the insert binding and by all four readers for the
   * levels column.
   */
  private final VSSLevelsConverter __vSSLevelsConverter = new VSSLevelsConverter();

  public VSSDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfVSS = new EntityInsertionAdapter<VSS>(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is wrapped in nullif, so an id of 0 is written as NULL rather than 0,
        // while a nonzero id is written as given. updateVSS depends on this: it copies a found
        // row's id onto the object before inserting.
        return "INSERT OR REPLACE INTO `vss`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`levels`,`vssType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VSS value) {
        // Indexes 1 to 14 follow the column list in createQuery, so adding or moving a column
        // means shifting every later index here.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        stmt.bindLong(3, value.project_id);
        if (value.projectName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.projectName);
        }
        if (value.name == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.name);
        }
        final String _tmp;
        // data and levels are stored as strings produced by the converters. A null result from a
        // converter is stored as NULL, and the readers pass that NULL back into the matching
        // decode method.
        _tmp = LPDDataConverter.dataToString(value.data);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        stmt.bindDouble(7, value.rzedna_geo);
        stmt.bindDouble(8, value.dlugosc_geo);
        stmt.bindDouble(9, value.szerokosc_geo);
        if (value.komentarz == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.komentarz);
        }
        // global_user_id is the only numeric column with a null branch, which matches the isNull
        // check in the readers.
        if (value.global_user_id == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.global_user_id);
        }
        if (value.mileage == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.mileage);
        }
        final String _tmp_1;
        _tmp_1 = __vSSLevelsConverter.serialize(value.levels);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        stmt.bindLong(14, value.vssType);
      }
    };
    this.__deletionAdapterOfVSS = new EntityDeletionOrUpdateAdapter<VSS>(__db) {
      @Override
      public String createQuery() {
        // Only the id selects the row to delete; every other field of the passed VSS is ignored. A
        // VSS read from the database carries its stored id, and one built with id 0 matches a row
        // only if a row has id 0.
        return "DELETE FROM `vss` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VSS value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfUpdateVSSNameQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter order follows the SQL text: slot 1 is the new name in SET, slot 2 the project,
        // and slot 3 the old name in WHERE. updateVSSNameQuery binds the values in that order.
        final String _query = "UPDATE vss SET name=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMileage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape as the rename statement, with the mileage string in slot 1 and the project
        // and name in slots 2 and 3.
        final String _query = "UPDATE vss SET mileage=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
  }

  @Override
  public void insertVSS(final VSS vss) {
    __db.beginTransaction();
    try {
      // The adapter acquires, binds and executes the insert. An exception skips
      // setTransactionSuccessful, so endTransaction rolls the write back.
      __insertionAdapterOfVSS.insert(vss);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteVSS(final VSS vss) {
    __db.beginTransaction();
    try {
      // handle returns the number of rows removed, but the method does not pass it on. Deleting a
      // VSS that is no longer stored therefore raises no error and changes nothing.
      __deletionAdapterOfVSS.handle(vss);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateVSSNameQuery(final long project_id, final String oldName, final String newName) {
    // acquire hands out the compiled statement, and release in finally returns it after the
    // transaction ends, even when the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateVSSNameQuery.acquire();
    __db.beginTransaction();
    try {
      // A null name binds NULL, and in SQL "name = NULL" matches no row, so a null oldName renames
      // nothing.
      if (newName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, newName);
      }
      _stmt.bindLong(2, project_id);
      if (oldName == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, oldName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateVSSNameQuery.release(_stmt);
    }
  }

  @Override
  public void updateMileage(final long project_id, final String name, final String mileage) {
    // Works like the rename. Every row in the project with that name gets the new mileage, and
    // when no row matches, nothing changes.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMileage.acquire();
    __db.beginTransaction();
    try {
      if (mileage == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, mileage);
      }
      _stmt.bindLong(2, project_id);
      if (name == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMileage.release(_stmt);
    }
  }

  @Override
  public boolean updateVSS(final VSS vss, final long project, final String name) {
    // One transaction spans the lookup and the insert done in the parent method, so both commit
    // together. An exception from either leaves the transaction unmarked, and nothing is
    // committed.
    __db.beginTransaction();
    try {
      boolean _result = super.updateVSS(vss, project, name);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<VSS> VSSList) {
    __db.beginTransaction();
    try {
      // The whole list goes in one transaction, so if any insert fails, no element of the list is
      // kept. Each element goes through the same REPLACE binding as insertVSS.
      __insertionAdapterOfVSS.insert(VSSList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean updateVSSName(final long projectId, final String oldName, final String newName) {
    __db.beginTransaction();
    try {
      // The same wrapping applies here: the free-name check and the rename commit or roll back
      // together.
      boolean _result = super.updateVSSName(projectId, oldName, newName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<VSS>> getAllProjectVSSs(final long project_id) {
    final String _sql = "SELECT * FROM vss WHERE project_id = ?";
    // The second argument is the number of bind arguments. This pooled query stays bound for the
    // life of the LiveData, because every recomputation reuses it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, project_id);
    // compute runs on the database query executor, not on the caller's thread. The LiveData
    // returned by getLiveData publishes each computed list.
    return new ComputableLiveData<List<VSS>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<VSS> compute() {
        // The observer is created on the first compute only, so later recomputations do not
        // register it again. Any change to the vss table calls invalidate, which runs compute
        // again and publishes a fresh list.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("vss") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // It is registered weakly, so the tracker alone does not keep the observer alive. The
          // _observer field holds the strong reference for as long as this object exists.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          // getColumnIndexOrThrow throws if a column is missing from the result, so a table
          // lacking any of these fourteen columns fails here before any row is read.
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
          final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
          final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
          final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
          final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
          final int _cursorIndexOfRzednaGeo = _cursor.getColumnIndexOrThrow("rzedna_geo");
          final int _cursorIndexOfDlugoscGeo = _cursor.getColumnIndexOrThrow("dlugosc_geo");
          final int _cursorIndexOfSzerokoscGeo = _cursor.getColumnIndexOrThrow("szerokosc_geo");
          final int _cursorIndexOfKomentarz = _cursor.getColumnIndexOrThrow("komentarz");
          final int _cursorIndexOfGlobalUserId = _cursor.getColumnIndexOrThrow("global_user_id");
          final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
          final int _cursorIndexOfLevels = _cursor.getColumnIndexOrThrow("levels");
          final int _cursorIndexOfVssType = _cursor.getColumnIndexOrThrow("vssType");
          // getCount sizes the list up front. An empty result gives an empty list, never null.
          final List<VSS> _result = new ArrayList<VSS>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final VSS _item;
            _item = new VSS();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
            _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
            _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
            _item.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            _item.data = LPDDataConverter.stringToData(_tmp);
            _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
            _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
            _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
            _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
            // isNull is checked first because getInt alone cannot tell NULL apart from a number,
            // and global_user_id must stay null for rows that have no value.
            if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
              _item.global_user_id = null;
            } else {
              _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
            }
            _item.mileage = _cursor.getString(_cursorIndexOfMileage);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
            _item.levels = __vSSLevelsConverter.deserialize(_tmp_1);
            _item.vssType = _cursor.getInt(_cursorIndexOfVssType);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Every recomputation reuses the pooled query, so it is handed back only here, when this
        // object is finalized.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public List<VSS> getAllProjectVSSsSimpleList(final long project_id) {
    final String _sql = "SELECT * FROM vss WHERE project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, project_id);
    // Runs the query on the calling thread and returns a plain list with no change tracking. Both
    // the cursor and the pooled query are released in finally.
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRzednaGeo = _cursor.getColumnIndexOrThrow("rzedna_geo");
      final int _cursorIndexOfDlugoscGeo = _cursor.getColumnIndexOrThrow("dlugosc_geo");
      final int _cursorIndexOfSzerokoscGeo = _cursor.getColumnIndexOrThrow("szerokosc_geo");
      final int _cursorIndexOfKomentarz = _cursor.getColumnIndexOrThrow("komentarz");
      final int _cursorIndexOfGlobalUserId = _cursor.getColumnIndexOrThrow("global_user_id");
      final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
      final int _cursorIndexOfLevels = _cursor.getColumnIndexOrThrow("levels");
      final int _cursorIndexOfVssType = _cursor.getColumnIndexOrThrow("vssType");
      final List<VSS> _result = new ArrayList<VSS>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VSS _item;
        _item = new VSS();
        // Each row is copied field by field exactly as in the observable list, including the null
        // check for global_user_id and the two converter calls.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
        _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfData);
        _item.data = LPDDataConverter.stringToData(_tmp);
        _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
        _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
        _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
        _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
          _item.global_user_id = null;
        } else {
          _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
        }
        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
        _item.levels = __vSSLevelsConverter.deserialize(_tmp_1);
        _item.vssType = _cursor.getInt(_cursorIndexOfVssType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<VSS> getSingleVSSSimpleList(final long project_id, final String name) {
    // Example: for project 3 and name "A", the list holds every row of project 3 named "A". With a
    // null name, "name = NULL" matches nothing and the list is empty. updateVSS and updateVSSName
    // rely only on whether this list is empty.
    final String _sql = "SELECT * FROM vss WHERE project_id = ? AND name =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, project_id);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRzednaGeo = _cursor.getColumnIndexOrThrow("rzedna_geo");
      final int _cursorIndexOfDlugoscGeo = _cursor.getColumnIndexOrThrow("dlugosc_geo");
      final int _cursorIndexOfSzerokoscGeo = _cursor.getColumnIndexOrThrow("szerokosc_geo");
      final int _cursorIndexOfKomentarz = _cursor.getColumnIndexOrThrow("komentarz");
      final int _cursorIndexOfGlobalUserId = _cursor.getColumnIndexOrThrow("global_user_id");
      final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
      final int _cursorIndexOfLevels = _cursor.getColumnIndexOrThrow("levels");
      final int _cursorIndexOfVssType = _cursor.getColumnIndexOrThrow("vssType");
      final List<VSS> _result = new ArrayList<VSS>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final VSS _item;
        _item = new VSS();
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
        _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfData);
        _item.data = LPDDataConverter.stringToData(_tmp);
        _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
        _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
        _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
        _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
          _item.global_user_id = null;
        } else {
          _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
        }
        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
        _item.levels = __vSSLevelsConverter.deserialize(_tmp_1);
        _item.vssType = _cursor.getInt(_cursorIndexOfVssType);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public VSS getVSS(final long project_id, final String name) {
    // Uses the same filter as getSingleVSSSimpleList, but reads at most one row.
    final String _sql = "SELECT * FROM vss WHERE project_id = ? AND  name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, project_id);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
      final int _cursorIndexOfProjectId = _cursor.getColumnIndexOrThrow("project_id");
      final int _cursorIndexOfProjectName = _cursor.getColumnIndexOrThrow("projectName");
      final int _cursorIndexOfName = _cursor.getColumnIndexOrThrow("name");
      final int _cursorIndexOfData = _cursor.getColumnIndexOrThrow("data");
      final int _cursorIndexOfRzednaGeo = _cursor.getColumnIndexOrThrow("rzedna_geo");
      final int _cursorIndexOfDlugoscGeo = _cursor.getColumnIndexOrThrow("dlugosc_geo");
      final int _cursorIndexOfSzerokoscGeo = _cursor.getColumnIndexOrThrow("szerokosc_geo");
      final int _cursorIndexOfKomentarz = _cursor.getColumnIndexOrThrow("komentarz");
      final int _cursorIndexOfGlobalUserId = _cursor.getColumnIndexOrThrow("global_user_id");
      final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
      final int _cursorIndexOfLevels = _cursor.getColumnIndexOrThrow("levels");
      final int _cursorIndexOfVssType = _cursor.getColumnIndexOrThrow("vssType");
      final VSS _result;
      // Only the first matching row is mapped. If several rows share the project and name, the
      // query does not fix which one comes first, and with no match the method returns null.
      if(_cursor.moveToFirst()) {
        _result = new VSS();
        _result.id = _cursor.getInt(_cursorIndexOfId);
        _result.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _result.project_id = _cursor.getLong(_cursorIndexOfProjectId);
        _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
        _result.name = _cursor.getString(_cursorIndexOfName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfData);
        _result.data = LPDDataConverter.stringToData(_tmp);
        _result.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
        _result.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
        _result.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
        _result.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
          _result.global_user_id = null;
        } else {
          _result.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
        }
        _result.mileage = _cursor.getString(_cursorIndexOfMileage);
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
        _result.levels = __vSSLevelsConverter.deserialize(_tmp_1);
        _result.vssType = _cursor.getInt(_cursorIndexOfVssType);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor and the pooled query are released on both paths, including when null is
      // returned.
      _cursor.close();
      _statement.release();
    }
  }
}
