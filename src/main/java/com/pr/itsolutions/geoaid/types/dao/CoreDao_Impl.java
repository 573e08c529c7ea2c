/*
 * Maps Core objects to and from rows of the SQLite `cores` table through Room. Inserts and deletes
 * use adapters built in the constructor. Partial updates use four reusable UPDATE statements keyed
 * by project id and core name, and reads turn each cursor row back into a Core. The data,
 * washerAdditions and coreLevels fields pass through converters as strings in both directions. All
 * work goes through the one RoomDatabase in __db, whose transactions wrap the writes and whose
 * invalidation tracker refreshes the LiveData query.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.pr.itsolutions.geoaid.types.Core;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.CoreLevelsConverter;
import converters.LPDDataConverter;
import converters.WasherAdditionsConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for the `cores` table. Every write runs in its own transaction, with endTransaction()
 * in a finally block, so it runs even when the statement throws.
 */
public final class CoreDao_Impl extends CoreDao {
  /**
   * Database that every statement, transaction and query here runs on; it also supplies the query
   * executor and invalidation tracker used by getAllProjectCores.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 22 Core columns in the order of the INSERT column list; insertCore and
   * insertMultiple both go through it.
   */
  private final EntityInsertionAdapter<Core> __insertionAdapterOfCore;

  /**
   * Deletes by primary key alone: only value.id is bound, so the other fields of the Core passed
   * to deleteCore play no part.
   */
  private final EntityDeletionOrUpdateAdapter<Core> __deletionAdapterOfCore;

  /**
   * The two converter instances live as long as the DAO and are shared by every insert and read,
   * while LPDDataConverter is called through static methods.
   */
  private final WasherAdditionsConverter __washerAdditionsConverter = new WasherAdditionsConverter();

  private final CoreLevelsConverter __coreLevelsConverter = new CoreLevelsConverter();

  /**
   * Each SharedSQLiteStatement hands out a reusable compiled UPDATE through acquire(), and every
   * acquire() must be paired with release() so that later calls can reuse it.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCoreData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCoreNameQuery;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCoreParams;

  private final SharedSQLiteStatement __preparedStmtOfUpdateCoreDepth;

  /**
   * Only builds the adapters and statement holders; no SQL is run here, and each statement's text
   * is supplied through createQuery when it is first needed.
   */
  public CoreDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The INSERT text below is reused for every insert made through this adapter, so its column
    // list and the bind indexes in bind() must stay in step.
    this.__insertionAdapterOfCore = new EntityInsertionAdapter<Core>(__db) {
      @Override
      public String createQuery() {
        // an id of 0 is stored as NULL so that a new row id is generated
        return "INSERT OR REPLACE INTO `cores`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`glebokoscOdwiertu`,`typWiercenia`,`srednica`,`typWiertnicy`,`operator`,`nadzor`,`dlugoscKroku`,`iloscPluczki`,`washerAdditions`,`coreLevels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Placeholders are 1-based and follow the column list above, so adding a column means adding
      // its bind at the matching index and shifting every later one.
      @Override
      public void bind(SupportSQLiteStatement stmt, Core value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.user_id);
        stmt.bindLong(3, value.project_id);
        // Nullable references are checked first and written as SQL NULL explicitly rather than
        // passed to bindString.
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
        // data is serialized to a string by the static LPDDataConverter; a null result is stored
        // as SQL NULL, and reads pass the column back through stringToData.
        final String _tmp = LPDDataConverter.dataToString(value.data);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp);
        }
        // The three geo values are primitive doubles and are bound as numbers, so this insert
        // never writes NULL into those columns.
        stmt.bindDouble(7, value.rzedna_geo);
        stmt.bindDouble(8, value.dlugosc_geo);
        stmt.bindDouble(9, value.szerokosc_geo);
        if (value.komentarz == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.komentarz);
        }
        // Boxed numeric fields such as global_user_id are unboxed only when non-null, which avoids
        // a NullPointerException and stores NULL instead.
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
        if (value.glebokoscOdwiertu == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindDouble(13, value.glebokoscOdwiertu);
        }
        if (value.typWiercenia == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.typWiercenia);
        }
        if (value.srednica == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.srednica);
        }
        if (value.typWiertnicy == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.typWiertnicy);
        }
        if (value.operator == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.operator);
        }
        if (value.nadzor == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.nadzor);
        }
        if (value.dlugoscKroku == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindDouble(19, value.dlugoscKroku);
        }
        if (value.iloscPluczki == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindDouble(20, value.iloscPluczki);
        }
        // washerAdditions and coreLevels are stored as strings made by the instance converters;
        // the read paths reverse them with stringToWasherAdditions and stringToCoreLevels.
        final String _tmp_1 = __washerAdditionsConverter.washerAdditionsToString(value.washerAdditions);
        if (_tmp_1 == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, _tmp_1);
        }
        final String _tmp_2 = __coreLevelsConverter.coreLevelsToString(value.coreLevels);
        if (_tmp_2 == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, _tmp_2);
        }
      }
    };
    // Used only for deletes here; handle() binds one Core and runs the DELETE once for it.
    this.__deletionAdapterOfCore = new EntityDeletionOrUpdateAdapter<Core>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `cores` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Core value) {
        // Example: a Core whose id is 12 deletes the row with id 12, and if there is no such row
        // nothing is removed and no error is raised.
        stmt.bindLong(1, value.id);
      }
    };
    // Updates nine descriptive columns at once and leaves mileage, glebokoscOdwiertu, srednica,
    // dlugoscKroku, iloscPluczki, washerAdditions, coreLevels and projectName unchanged. Rows are
    // matched by project_id and name, not by id, so every row that shares that pair is changed.
    this.__preparedStmtOfUpdateCoreData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cores SET data = ?, rzedna_geo = ?, dlugosc_geo = ?, szerokosc_geo = ?, typWiercenia = ?, typWiertnicy = ?, operator = ?, nadzor = ?, komentarz = ?  WHERE project_id = ? AND name = ? ";
        return _query;
      }
    };
    // Renames by matching the old name within one project; the new name is placeholder 1 and the
    // old name placeholder 3, the order in which updateCoreNameQuery binds them.
    this.__preparedStmtOfUpdateCoreNameQuery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cores SET name=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
    // Sets srednica, dlugoscKroku and mileage together for rows matching project_id and name; a
    // null argument writes NULL rather than keeping the old value.
    this.__preparedStmtOfUpdateCoreParams = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cores SET srednica=?, dlugoscKroku=?, mileage=? WHERE project_id = ? AND name=?";
        return _query;
      }
    };
    // Changes only glebokoscOdwiertu, for rows matching project_id and name.
    this.__preparedStmtOfUpdateCoreDepth = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE cores SET  glebokoscOdwiertu = ? WHERE  project_id = ? AND  name = ?";
        return _query;
      }
    };
  }

  /**
   * Single-row form of insertMultiple. Because the statement is INSERT OR REPLACE, a Core whose
   * non-zero id is already in the table replaces that row instead of failing.
   */
  @Override
  public void insertCore(final Core core) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCore.insert(core);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps the adapter's delete in a transaction; the number of rows removed is not passed back to
   * the caller.
   */
  @Override
  public void deleteCore(final Core core) {
    __db.beginTransaction();
    try {
      __deletionAdapterOfCore.handle(core);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Binds the arguments in the order of the UPDATE text: the nine new values first, then projectId
   * and name as the WHERE key. The typWirecenia argument fills the typWiercenia column.
   */
  @Override
  public void updateCoreData(final String data, final double rzednaGeo, final double dlugoscGeo,
      final double szerokoscGeo, final String typWirecenia, final String typWiertnicy,
      final String operator, final String nadzor, final String komentarz, final long projectId,
      final String name) {
    // The statement is acquired before the transaction and released in finally after it, so it goes
    // back for reuse even on failure.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoreData.acquire();
    __db.beginTransaction();
    try {
      if (data == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, data);
      }
      _stmt.bindDouble(2, rzednaGeo);
      _stmt.bindDouble(3, dlugoscGeo);
      _stmt.bindDouble(4, szerokoscGeo);
      if (typWirecenia == null) {
        _stmt.bindNull(5);
      } else {
        _stmt.bindString(5, typWirecenia);
      }
      if (typWiertnicy == null) {
        _stmt.bindNull(6);
      } else {
        _stmt.bindString(6, typWiertnicy);
      }
      if (operator == null) {
        _stmt.bindNull(7);
      } else {
        _stmt.bindString(7, operator);
      }
      if (nadzor == null) {
        _stmt.bindNull(8);
      } else {
        _stmt.bindString(8, nadzor);
      }
      if (komentarz == null) {
        _stmt.bindNull(9);
      } else {
        _stmt.bindString(9, komentarz);
      }
      _stmt.bindLong(10, projectId);
      // A null name binds NULL, and because `name = NULL` is never true in SQL, the update then
      // matches no row.
      if (name == null) {
        _stmt.bindNull(11);
      } else {
        _stmt.bindString(11, name);
      }
      // The count of updated rows is discarded, so a call whose project and name match nothing
      // completes without any sign.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCoreData.release(_stmt);
    }
  }

  /**
   * Renames every core named oldName in projectId to newName and returns nothing, so the caller
   * cannot tell whether any row matched.
   */
  @Override
  public void updateCoreNameQuery(final long projectId, final String oldName,
      final String newName) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoreNameQuery.acquire();
    __db.beginTransaction();
    try {
      if (newName == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, newName);
      }
      _stmt.bindLong(2, projectId);
      if (oldName == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, oldName);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCoreNameQuery.release(_stmt);
    }
  }

  /**
   * dlugoscKroku is a boxed Double, so a caller can clear that column by passing null;
   * glebokoscOdwiertu in updateCoreDepth takes a primitive and cannot be cleared that way.
   */
  @Override
  public void updateCoreParams(final long projectId, final String name, final String srednica,
      final Double dlugoscKroku, final String mileage) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoreParams.acquire();
    __db.beginTransaction();
    try {
      if (srednica == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, srednica);
      }
      if (dlugoscKroku == null) {
        _stmt.bindNull(2);
      } else {
        _stmt.bindDouble(2, dlugoscKroku);
      }
      if (mileage == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, mileage);
      }
      _stmt.bindLong(4, projectId);
      if (name == null) {
        _stmt.bindNull(5);
      } else {
        _stmt.bindString(5, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCoreParams.release(_stmt);
    }
  }

  @Override
  public void updateCoreDepth(final double glebokoscOdwiertu, final long projectId,
      final String name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCoreDepth.acquire();
    __db.beginTransaction();
    try {
      // glebokoscOdwiertu is a primitive double, so this method can set a number but never NULL.
      _stmt.bindDouble(1, glebokoscOdwiertu);
      _stmt.bindLong(2, projectId);
      if (name == null) {
        _stmt.bindNull(3);
      } else {
        _stmt.bindString(3, name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCoreDepth.release(_stmt);
    }
  }

  /**
   * The whole list is inserted in one transaction, with the same replace-on-id rule as
   * insertCore. An empty list inserts nothing.
   */
  @Override
  public void insertMultiple(final List<Core> cores) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfCore.insert(cores);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row matching projectId and name as a list, possibly empty, while getCore returns
   * only one of them. The query runs on the calling thread.
   */
  @Override
  public List<Core> getSingleCoreSimpleList(final long projectId, final String name) {
    final String _sql = "SELECT * FROM cores WHERE project_id = ? AND name =?";
    // The second argument is the number of bind arguments, 2 here for the two placeholders; the
    // pooled query object goes back through release() in the finally below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, projectId);
    if (name == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, name);
    }
    // The cursor is closed, and the query object is released, in finally. Neither is used
    // after this method returns.
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once per query, before the loop;
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent, so a renamed
      // column fails here.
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
      final int _cursorIndexOfGlebokoscOdwiertu = _cursor.getColumnIndexOrThrow("glebokoscOdwiertu");
      final int _cursorIndexOfTypWiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
      final int _cursorIndexOfSrednica = _cursor.getColumnIndexOrThrow("srednica");
      final int _cursorIndexOfTypWiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfDlugoscKroku = _cursor.getColumnIndexOrThrow("dlugoscKroku");
      final int _cursorIndexOfIloscPluczki = _cursor.getColumnIndexOrThrow("iloscPluczki");
      final int _cursorIndexOfWasherAdditions = _cursor.getColumnIndexOrThrow("washerAdditions");
      final int _cursorIndexOfCoreLevels = _cursor.getColumnIndexOrThrow("coreLevels");
      // Sized to the row count up front; a query with no matches returns an empty list, never
      // null.
      final List<Core> _result = new ArrayList<Core>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Core _item;
        _item = new Core();
        // Primitive fields take the cursor value directly; only the boxed fields below check
        // isNull first.
        _item.id = _cursor.getInt(_cursorIndexOfId);
        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
        _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
        // String columns need no isNull check, since getString returns null for a NULL column.
        _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
        _item.name = _cursor.getString(_cursorIndexOfName);
        final String _tmp;
        _tmp = _cursor.getString(_cursorIndexOfData);
        _item.data = LPDDataConverter.stringToData(_tmp);
        _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
        _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
        _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
        _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
        // getInt cannot signal NULL, so the isNull check is what keeps a missing global_user_id as
        // null rather than a number.
        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
          _item.global_user_id = null;
        } else {
          _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
        }
        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
        if (_cursor.isNull(_cursorIndexOfGlebokoscOdwiertu)) {
          _item.glebokoscOdwiertu = null;
        } else {
          _item.glebokoscOdwiertu = _cursor.getDouble(_cursorIndexOfGlebokoscOdwiertu);
        }
        _item.typWiercenia = _cursor.getString(_cursorIndexOfTypWiercenia);
        _item.srednica = _cursor.getString(_cursorIndexOfSrednica);
        _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypWiertnicy);
        _item.operator = _cursor.getString(_cursorIndexOfOperator);
        _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        // dlugoscKroku and iloscPluczki are boxed Doubles, so a NULL column stays null on the
        // Core.
        if (_cursor.isNull(_cursorIndexOfDlugoscKroku)) {
          _item.dlugoscKroku = null;
        } else {
          _item.dlugoscKroku = _cursor.getDouble(_cursorIndexOfDlugoscKroku);
        }
        if (_cursor.isNull(_cursorIndexOfIloscPluczki)) {
          _item.iloscPluczki = null;
        } else {
          _item.iloscPluczki = _cursor.getDouble(_cursorIndexOfIloscPluczki);
        }
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfWasherAdditions);
        // The converters receive whatever string the column holds, including null for NULL
        // columns.
        _item.washerAdditions = __washerAdditionsConverter.stringToWasherAdditions(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCoreLevels);
        _item.coreLevels = __coreLevelsConverter.stringToCoreLevels(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a LiveData that runs its query on the database's query executor instead of the
   * caller's thread and runs it again whenever the cores table changes.
   */
  @Override
  public LiveData<List<Core>> getAllProjectCores(final long projectId) {
    final String _sql = "SELECT * FROM cores WHERE project_id = ?";
    // This query object is bound once and reused by every recomputation, so it is not released
    // after each query as in the synchronous reads but in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, projectId);
    return new androidx.lifecycle.ComputableLiveData<List<Core>>(__db.getQueryExecutor()) {
      // Created on the first compute() and then kept, so the tracker registration happens only
      // once per LiveData.
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<Core> compute() {
        if (_observer == null) {
          // The observer watches the whole cores table, so a change to any project's cores also
          // reloads this list; onInvalidated calls invalidate(), which makes ComputableLiveData
          // run compute() again.
          _observer = new InvalidationTracker.Observer("cores") {
            @Override
            public void onInvalidated(@NonNull Set<String> tables) {
              invalidate();
            }
          };
          // Registered as a weak observer, so the tracker holds no strong reference and the
          // observer can be collected together with this LiveData.
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        // Each recomputation opens a fresh cursor on the shared statement, and the list built
        // below becomes the new LiveData value.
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
          final int _cursorIndexOfGlebokoscOdwiertu = _cursor.getColumnIndexOrThrow("glebokoscOdwiertu");
          final int _cursorIndexOfTypWiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
          final int _cursorIndexOfSrednica = _cursor.getColumnIndexOrThrow("srednica");
          final int _cursorIndexOfTypWiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
          final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
          final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
          final int _cursorIndexOfDlugoscKroku = _cursor.getColumnIndexOrThrow("dlugoscKroku");
          final int _cursorIndexOfIloscPluczki = _cursor.getColumnIndexOrThrow("iloscPluczki");
          final int _cursorIndexOfWasherAdditions = _cursor.getColumnIndexOrThrow("washerAdditions");
          final int _cursorIndexOfCoreLevels = _cursor.getColumnIndexOrThrow("coreLevels");
          final List<Core> _result = new ArrayList<Core>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Core _item;
            _item = new Core();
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
            if (_cursor.isNull(_cursorIndexOfGlebokoscOdwiertu)) {
              _item.glebokoscOdwiertu = null;
            } else {
              _item.glebokoscOdwiertu = _cursor.getDouble(_cursorIndexOfGlebokoscOdwiertu);
            }
            _item.typWiercenia = _cursor.getString(_cursorIndexOfTypWiercenia);
            _item.srednica = _cursor.getString(_cursorIndexOfSrednica);
            _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypWiertnicy);
            _item.operator = _cursor.getString(_cursorIndexOfOperator);
            _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
            if (_cursor.isNull(_cursorIndexOfDlugoscKroku)) {
              _item.dlugoscKroku = null;
            } else {
              _item.dlugoscKroku = _cursor.getDouble(_cursorIndexOfDlugoscKroku);
            }
            if (_cursor.isNull(_cursorIndexOfIloscPluczki)) {
              _item.iloscPluczki = null;
            } else {
              _item.iloscPluczki = _cursor.getDouble(_cursorIndexOfIloscPluczki);
            }
            final String _tmp_1;
            _tmp_1 = _cursor.getString(_cursorIndexOfWasherAdditions);
            _item.washerAdditions = __washerAdditionsConverter.stringToWasherAdditions(_tmp_1);
            final String _tmp_2;
            _tmp_2 = _cursor.getString(_cursorIndexOfCoreLevels);
            _item.coreLevels = __coreLevelsConverter.stringToCoreLevels(_tmp_2);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Only the cursor is closed here, because the statement must stay usable for the next
          // recomputation.
          _cursor.close();
        }
      }

      // Ties the query object to the lifetime of this LiveData rather than to one compute() call,
      // so it goes back to the pool only when this object is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Runs CoreDao's updateCore logic in one transaction, so everything it does commits together.
   * Its boolean is returned only after the commit is marked, and the transaction ends even if it
   * throws.
   */
  @Override
  public boolean updateCore(final Core core, final long projectId, final String oldCoreName) {
    __db.beginTransaction();
    try {
      boolean _result = super.updateCore(core,projectId,oldCoreName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Wraps CoreDao's updateCoreName in one transaction so that all of its steps commit together; if
   * it throws, setTransactionSuccessful is skipped and endTransaction rolls the work back.
   */
  @Override
  public boolean updateCoreName(final long projectId, final String oldCoreName,
      final String newCoreName) {
    __db.beginTransaction();
    try {
      boolean _result = super.updateCoreName(projectId,oldCoreName,newCoreName);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one Core for the project and name, or null when none matches. With no ORDER BY, SQLite
   * decides which row comes first when several share the pair.
   */
  @Override
  public Core getCore(final long projectId, final String coreName) {
    final String _sql = "SELECT * FROM cores WHERE project_id = ? AND name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, projectId);
    if (coreName == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, coreName);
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
      final int _cursorIndexOfGlebokoscOdwiertu = _cursor.getColumnIndexOrThrow("glebokoscOdwiertu");
      final int _cursorIndexOfTypWiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
      final int _cursorIndexOfSrednica = _cursor.getColumnIndexOrThrow("srednica");
      final int _cursorIndexOfTypWiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfDlugoscKroku = _cursor.getColumnIndexOrThrow("dlugoscKroku");
      final int _cursorIndexOfIloscPluczki = _cursor.getColumnIndexOrThrow("iloscPluczki");
      final int _cursorIndexOfWasherAdditions = _cursor.getColumnIndexOrThrow("washerAdditions");
      final int _cursorIndexOfCoreLevels = _cursor.getColumnIndexOrThrow("coreLevels");
      final Core _result;
      // moveToFirst reads only the first row, and any further matches are ignored.
      if(_cursor.moveToFirst()) {
        _result = new Core();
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
        if (_cursor.isNull(_cursorIndexOfGlebokoscOdwiertu)) {
          _result.glebokoscOdwiertu = null;
        } else {
          _result.glebokoscOdwiertu = _cursor.getDouble(_cursorIndexOfGlebokoscOdwiertu);
        }
        _result.typWiercenia = _cursor.getString(_cursorIndexOfTypWiercenia);
        _result.srednica = _cursor.getString(_cursorIndexOfSrednica);
        _result.typWiertnicy = _cursor.getString(_cursorIndexOfTypWiertnicy);
        _result.operator = _cursor.getString(_cursorIndexOfOperator);
        _result.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        if (_cursor.isNull(_cursorIndexOfDlugoscKroku)) {
          _result.dlugoscKroku = null;
        } else {
          _result.dlugoscKroku = _cursor.getDouble(_cursorIndexOfDlugoscKroku);
        }
        if (_cursor.isNull(_cursorIndexOfIloscPluczki)) {
          _result.iloscPluczki = null;
        } else {
          _result.iloscPluczki = _cursor.getDouble(_cursorIndexOfIloscPluczki);
        }
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfWasherAdditions);
        _result.washerAdditions = __washerAdditionsConverter.stringToWasherAdditions(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCoreLevels);
        _result.coreLevels = __coreLevelsConverter.stringToCoreLevels(_tmp_2);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Synchronous counterpart of getAllProjectCores, with the same query and row mapping, but it
   * runs on the calling thread and returns a plain list once, with no change tracking.
   */
  @Override
  public List<Core> getAllProjectCoresSimpleList(final long projectId) {
    final String _sql = "SELECT * FROM cores WHERE project_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, projectId);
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
      final int _cursorIndexOfGlebokoscOdwiertu = _cursor.getColumnIndexOrThrow("glebokoscOdwiertu");
      final int _cursorIndexOfTypWiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
      final int _cursorIndexOfSrednica = _cursor.getColumnIndexOrThrow("srednica");
      final int _cursorIndexOfTypWiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
      final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
      final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
      final int _cursorIndexOfDlugoscKroku = _cursor.getColumnIndexOrThrow("dlugoscKroku");
      final int _cursorIndexOfIloscPluczki = _cursor.getColumnIndexOrThrow("iloscPluczki");
      final int _cursorIndexOfWasherAdditions = _cursor.getColumnIndexOrThrow("washerAdditions");
      final int _cursorIndexOfCoreLevels = _cursor.getColumnIndexOrThrow("coreLevels");
      // An unknown projectId yields an empty list.
      final List<Core> _result = new ArrayList<Core>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Core _item;
        _item = new Core();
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
        if (_cursor.isNull(_cursorIndexOfGlebokoscOdwiertu)) {
          _item.glebokoscOdwiertu = null;
        } else {
          _item.glebokoscOdwiertu = _cursor.getDouble(_cursorIndexOfGlebokoscOdwiertu);
        }
        _item.typWiercenia = _cursor.getString(_cursorIndexOfTypWiercenia);
        _item.srednica = _cursor.getString(_cursorIndexOfSrednica);
        _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypWiertnicy);
        _item.operator = _cursor.getString(_cursorIndexOfOperator);
        _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
        if (_cursor.isNull(_cursorIndexOfDlugoscKroku)) {
          _item.dlugoscKroku = null;
        } else {
          _item.dlugoscKroku = _cursor.getDouble(_cursorIndexOfDlugoscKroku);
        }
        if (_cursor.isNull(_cursorIndexOfIloscPluczki)) {
          _item.iloscPluczki = null;
        } else {
          _item.iloscPluczki = _cursor.getDouble(_cursorIndexOfIloscPluczki);
        }
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfWasherAdditions);
        _item.washerAdditions = __washerAdditionsConverter.stringToWasherAdditions(_tmp_1);
        final String _tmp_2;
        _tmp_2 = _cursor.getString(_cursorIndexOfCoreLevels);
        _item.coreLevels = __coreLevelsConverter.stringToCoreLevels(_tmp_2);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
