/*
 * Maps CPT objects to rows of the cpt table and back through Room, with insert, delete, read and
 * update operations keyed either by row id or by the pair of project id and name. The constructor
 * builds every write path once: an insertion adapter, a deletion adapter, and two reusable UPDATE
 * statements. Each write method runs its statement inside its own transaction, which commits only
 * if nothing throws. Reads bind parameters to a pooled query, walk the cursor, and rebuild each
 * CPT column by column, turning the data and levels text back into objects through two converters.
 * One read returns LiveData that runs its query again whenever the cpt table changes.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.database.Cursor;

import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pr.itsolutions.geoaid.types.CPT;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.CPTLevelsConverter;
import converters.LPDDataConverter;

/**
 * Concrete CPTDao bound to one RoomDatabase; updateCPT and updateCPTName come from the superclass
 * and are only wrapped in a transaction here.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CPTDao_Impl extends CPTDao {
  // Database that every adapter, statement and query in this class runs against; it also supplies
  // the begin, success and end transaction calls.
  private final RoomDatabase __db;

  // Holds the INSERT OR REPLACE statement and its binding; insertCPT and insertMultiple both use
  // it, so they share one column order.
  private final EntityInsertionAdapter __insertionAdapterOfCPT;

  // Deletes by id alone; no other CPT field takes part in matching the row.
  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCPT;

  // Instance converter for the levels column, used when binding on insert and when reading rows,
  // so its two directions have to stay inverse of each other.
  private final CPTLevelsConverter __cPTLevelsConverter = new CPTLevelsConverter();

  // Reusable rename statement, acquired and released around each call of updateCPTNameQuery.
  private final SharedSQLiteStatement __preparedStmtOfUpdateCPTNameQuery;

  // Reusable mileage statement, acquired and released around each call of updateMileage.
  private final SharedSQLiteStatement __preparedStmtOfUpdateMileage;

  public CPTDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCPT = new EntityInsertionAdapter<CPT>(__db) {
      @Override
      public String createQuery() {
        // Placeholders follow the column list, so bind indexes 1 to 16 must keep this order;
        // nullif(?, 0) sends an id of 0 as NULL, so a new CPT with id 0 is stored without id 0,
        // while a CPT with id 7 replaces any row that clashes on a unique key such as id 7.
        return "INSERT OR REPLACE INTO `cpt`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`levels`,`operator`,`nadzor`,`waterLevel`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CPT value) {
        // The id is bound unchecked because the SQL itself turns 0 into NULL.
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        stmt.bindLong(3, value.project_id);
        // Each nullable String field binds NULL instead of calling bindString with null, which
        // that method does not accept.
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
        // data is stored as the text LPDDataConverter produces; a null result from the converter
        // becomes SQL NULL.
        _tmp = LPDDataConverter.dataToString(value.data);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The three coordinate fields are primitives, so they are always bound as numbers and
        // never as NULL.
        stmt.bindDouble(7, value.rzedna_geo);
        stmt.bindDouble(8, value.dlugosc_geo);
        stmt.bindDouble(9, value.szerokosc_geo);
        if (value.komentarz == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.komentarz);
        }
        // The boxed fields global_user_id and waterLevel keep null as SQL NULL rather than
        // collapsing to 0.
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
        // The read methods undo this step with fromDatabaseString on the same converter instance.
        _tmp_1 = __cPTLevelsConverter.toDatabaseString(value.levels);
        if (_tmp_1 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_1);
        }
        if (value.operator == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.operator);
        }
        if (value.nadzor == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.nadzor);
        }
        if (value.waterLevel == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindDouble(16, value.waterLevel);
        }
      }
    };
    this.__deletionAdapterOfCPT = new EntityDeletionOrUpdateAdapter<CPT>(__db) {
      @Override
      public String createQuery() {
        // Matches on id only, so deleting a CPT whose id is 0 or is absent from the table removes
        // nothing.
        return "DELETE FROM `cpt` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CPT value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfUpdateCPTNameQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Binding order is new name, project id, old name, and updateCPTNameQuery binds in that
        // order.
        final String _query = "UPDATE cpt SET name=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMileage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes the mileage of every row with the given project and name, so several rows
        // sharing one name all change together.
        final String _query = "UPDATE cpt SET mileage=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
  }

  @Override
  public void insertCPT(final CPT lpd) {
    // A failure inside insert skips setTransactionSuccessful, so endTransaction rolls the insert
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCPT.insert(lpd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertMultiple(final List<CPT> cpts) {
    // The whole list goes in under one transaction: if any row throws, none of the list is kept;
    // an empty list commits with no change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCPT.insert(cpts);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCPT(final CPT lpd) {
    // A CPT whose id matches no row deletes nothing and raises no error.
    __db.beginTransaction();
    try {
      __deletionAdapterOfCPT.handle(lpd);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CPT>> getAllProjectCPTs(final long project_id) {
    // The query is acquired and bound once, then reused for every recompute of this LiveData; it
    // is released only in finalize below.
    final RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire("SELECT * FROM cpt WHERE  project_id = ?", 1);
    int _argIndex = 1;
    _sql.bindLong(_argIndex, project_id);
    // compute runs on the database's query executor rather than on the caller's thread.
    return new ComputableLiveData<List<CPT>>(__db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CPT> compute() {
        // The observer is registered only on the first compute. It is held weakly, so it can be
        // dropped once this holder is collected. Any change to cpt calls invalidate, which runs
        // compute again with fresh rows.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("cpt") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recompute runs the same bound query, so it always uses the project id passed to the
        // original call.
        final Cursor _cursor = __db.query(_sql);
        try {
          // Column positions are looked up by name once per query; a missing column throws instead
          // of reading the wrong field.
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
          final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
          final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
          final int _cursorIndexOfWaterLevel = _cursor.getColumnIndexOrThrow("waterLevel");
          // Capacity comes from the row count; no matching rows give an empty list, never null.
          final List<CPT> _result = new ArrayList<CPT>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final CPT _item;
            _item = new CPT();
            _item.id = _cursor.getInt(_cursorIndexOfId);
            _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
            _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
            _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
            _item.name = _cursor.getString(_cursorIndexOfName);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfData);
            // data and levels are decoded with the converters used on insert, so the stored text
            // turns back into the same kinds of object.
            _item.data = LPDDataConverter.stringToData(_tmp);
            _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
            _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
            _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
            _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
            // getInt and getDouble cannot return null, so isNull is checked first to keep a stored
            // NULL distinct from 0.
            if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
              _item.global_user_id = null;
            } else {
              _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
            }
            _item.mileage = _cursor.getString(_cursorIndexOfMileage);
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
            _item.levels = __cPTLevelsConverter.fromDatabaseString(_tmp_1);
            _item.operator = _cursor.getString(_cursorIndexOfOperator);
            _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
            if (_cursor.isNull(_cursorIndexOfWaterLevel)) {
              _item.waterLevel = null;
            } else {
              _item.waterLevel = _cursor.getDouble(_cursorIndexOfWaterLevel);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when this holder is finalized, since every recompute
        // still needs it bound.
        _sql.release();
      }
    }.getLiveData();
  }

  @Override
  public List<CPT> getAllProjectCPTsSimpleList(final long project_id) {
    // Same mapping as getAllProjectCPTs, but it runs once, synchronously on the caller's thread,
    // and returns a plain list.
    final String _sql = "SELECT * FROM cpt WHERE project_id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, project_id);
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
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfWaterLevel = _cursor.getColumnIndexOrThrow("waterLevel");
      final List<CPT> _result = new ArrayList<CPT>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CPT _item;
        _item = new CPT();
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
        _item.levels = __cPTLevelsConverter.fromDatabaseString(_tmp_1);
        _item.operator = _cursor.getString(_cursorIndexOfOperator);
        _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        if (_cursor.isNull(_cursorIndexOfWaterLevel)) {
          _item.waterLevel = null;
        } else {
          _item.waterLevel = _cursor.getDouble(_cursorIndexOfWaterLevel);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are both released in finally, so the statement goes
      // back to the pool even if mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CPT> getSingleCPTSimpleList(final long project_id, final String name) {
    // Returns every row with that project and name. A null name binds NULL, and name = NULL
    // matches no row in SQL, so the list comes back empty.
    final String _sql = "SELECT * FROM cpt WHERE project_id = ? AND name =?";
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
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfWaterLevel = _cursor.getColumnIndexOrThrow("waterLevel");
      final List<CPT> _result = new ArrayList<CPT>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final CPT _item;
        _item = new CPT();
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
        _item.levels = __cPTLevelsConverter.fromDatabaseString(_tmp_1);
        _item.operator = _cursor.getString(_cursorIndexOfOperator);
        _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        if (_cursor.isNull(_cursorIndexOfWaterLevel)) {
          _item.waterLevel = null;
        } else {
          _item.waterLevel = _cursor.getDouble(_cursorIndexOfWaterLevel);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public CPT getCPT(final long project_id, final String name) {
    // Same filter as getSingleCPTSimpleList, but only the first row is mapped.
    final String _sql = "SELECT * FROM cpt WHERE project_id = ? AND  name = ?";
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
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfWaterLevel = _cursor.getColumnIndexOrThrow("waterLevel");
      final CPT _result;
      // When several rows share the name, the first in cursor order wins; no row gives null, so
      // callers must check the result.
      if (_cursor.moveToFirst()) {
        _result = new CPT();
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
        _result.levels = __cPTLevelsConverter.fromDatabaseString(_tmp_1);
        _result.operator = _cursor.getString(_cursorIndexOfOperator);
        _result.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        if (_cursor.isNull(_cursorIndexOfWaterLevel)) {
          _result.waterLevel = null;
        } else {
          _result.waterLevel = _cursor.getDouble(_cursorIndexOfWaterLevel);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public boolean updateCPT(final CPT cpt, final long projectId, final String oldCPTName) {
    __db.beginTransaction();
    try {
      // The superclass logic runs inside one transaction, so its reads and writes commit or roll
      // back together; its result is passed through unchanged.
      final boolean _result = super.updateCPT(cpt, projectId, oldCPTName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public boolean updateCPTName(final long projectId, final String oldCPTName, final String mewCPTName) {
    __db.beginTransaction();
    try {
      // The superclass result is returned only after the transaction is marked successful; an
      // exception rolls back every write it made.
      final boolean _result = super.updateCPTName(projectId, oldCPTName, mewCPTName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCPTNameQuery(final long projectId, final String oldCPTName,
      final String mewCPTName) {
    // The shared statement is acquired before the transaction starts and released in finally after
    // it ends, so later calls can reuse it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCPTNameQuery.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // The new name binds first because it fills SET name=?; a null new name writes NULL into
      // name.
      if (mewCPTName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, mewCPTName);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, projectId);
      _argIndex = 3;
      // A null old name binds NULL, which WHERE name=? never matches, so nothing is renamed.
      if (oldCPTName == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, oldCPTName);
      }
      // The count of changed rows is discarded: renaming an absent name still commits, with zero
      // rows changed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCPTNameQuery.release(_stmt);
    }
  }

  @Override
  public void updateMileage(final long project_id, final String name, final String data) {
    // The data argument is written into the mileage column of every row matching project_id and
    // name.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMileage.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (data == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, data);
      }
      _argIndex = 2;
      _stmt.bindLong(_argIndex, project_id);
      _argIndex = 3;
      // A null name binds NULL and matches no row, so no mileage changes.
      if (name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, name);
      }
      // Zero matching rows is not an error, and the transaction still commits.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateMileage.release(_stmt);
    }
  }
}
