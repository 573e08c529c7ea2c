/*
 * Saves and loads LPD entities in the lpd table through the RoomDatabase passed to the
 * constructor. Writes use an insertion adapter, a deletion adapter and two shared UPDATE
 * statements. Each write runs inside a begin/setTransactionSuccessful/endTransaction block, so a
 * thrown exception leaves the table as it was. Reads bind a project id, and optionally a name,
 * then map each cursor row back into an LPD, rebuilding the data and levels text columns with
 * LPDDataConverter and LPDLevelsConverter. getAllProjectLPDs returns LiveData that queries again
 * whenever the table is invalidated; the other reads run once on the calling thread.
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

import com.pr.itsolutions.geoaid.types.LPD;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.LPDDataConverter;
import converters.LPDLevelsConverter;

/**
 * Implements the abstract queries of LPDDao. The concrete updateLPD and updateLPDName come from
 * LPDDao, and this class only wraps them in a transaction.
 */
public final class LPDDao_Impl extends LPDDao {
    /**
     * Every statement and query runs against this database, which also supplies the transactions,
     * the query executor and the invalidation tracker.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by both insertLPD and insertMultiple.
     */
    private final EntityInsertionAdapter<LPD> __insertionAdapterOfLPD;

    /**
     * Instance converter for the levels column, shared by the insert binding and all four read
     * paths; the data column uses LPDDataConverter's static methods instead.
     */
    private final LPDLevelsConverter __lPDLevelsConverter = new LPDLevelsConverter();

    /**
     * Deletes by id alone, so the other fields of the LPD passed in play no part in which row is
     * removed.
     */
    private final EntityDeletionOrUpdateAdapter<LPD> __deletionAdapterOfLPD;

    /**
     * Reusable rename statement; updateLPDNameQuery acquires it for each call and must release it
     * afterwards.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateLPDNameQuery;

    /**
     * Reusable mileage statement, acquired and released for each call in updateMileage.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMileage;

    public LPDDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfLPD = new EntityInsertionAdapter<LPD>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE removes any existing row that clashes on a unique or primary
                // key, then writes the new one. nullif(?, 0) binds NULL when the id is 0 and the
                // id itself otherwise, so id 7 stays 7.
                return "INSERT OR REPLACE INTO `lpd`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`levels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LPD value) {
                // Indices 1 to 13 follow the column list in the INSERT text, so adding or
                // reordering a column means changing both together.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.user_id);
                stmt.bindLong(3, value.project_id);
                // Android's bindString rejects null, so each nullable string field is checked
                // first and written as SQL NULL.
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
                // The data object is stored as the string LPDDataConverter returns, and a null
                // result becomes SQL NULL.
                final String _tmp = LPDDataConverter.dataToString(value.data);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
                // The three double fields are primitives, so they are bound without a null check.
                stmt.bindDouble(7, value.rzedna_geo);
                stmt.bindDouble(8, value.dlugosc_geo);
                stmt.bindDouble(9, value.szerokosc_geo);
                if (value.komentarz == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.komentarz);
                }
                // global_user_id is a boxed value, so it is checked before bindLong; unboxing a
                // null would throw.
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
                // Levels go through the instance converter held in __lPDLevelsConverter, not a
                // static method.
                final String _tmp_1 = __lPDLevelsConverter.levelsToString(value.levels);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfLPD = new EntityDeletionOrUpdateAdapter<LPD>(__db) {
            @Override
            public String createQuery() {
                // An LPD whose id matches no stored row deletes nothing and raises no error.
                return "DELETE FROM `lpd` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LPD value) {
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfUpdateLPDNameQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Renames every row in the given project that has exactly the old name, not just
                // the first one.
                return "UPDATE lpd SET name=? WHERE project_id = ? AND name=?";
            }
        };
        this.__preparedStmtOfUpdateMileage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "UPDATE lpd SET mileage=? WHERE project_id = ? AND name=?";
            }
        };
    }

    @Override
    public void insertLPD(LPD lpd) {
        // The transaction makes the insert atomic. endTransaction in the finally block commits
        // only if setTransactionSuccessful was reached, and otherwise rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfLPD.insert(lpd);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMultiple(List<LPD> list) {
        __db.beginTransaction();
        try {
            // All entries in the list are written in one transaction, so a failure part-way
            // through also rolls back the rows already written.
            __insertionAdapterOfLPD.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteLPD(LPD lpd) {
        __db.beginTransaction();
        try {
            // Runs the id-based DELETE, inside the same commit-or-roll-back pattern as the
            // inserts.
            __deletionAdapterOfLPD.handle(lpd);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateLPD(LPD lpd, long projectID, String oldName) {
        __db.beginTransaction();
        try {
            // Delegates to LPDDao's own updateLPD. Every statement it issues joins this
            // transaction, so they all commit or roll back together.
            boolean _result = super.updateLPD(lpd, projectID, oldName);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateLPDName(long projectID, String LPDName, String newName) {
        __db.beginTransaction();
        try {
            // Same wrapping as updateLPD: the inherited logic runs as one unit and its boolean
            // result is passed back unchanged.
            boolean _result = super.updateLPDName(projectID, LPDName, newName);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateLPDNameQuery(long projectID, String oldName, String newName) {
        // The shared statement is acquired before the transaction and released in finally after
        // endTransaction, so it is returned for reuse even when execution throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLPDNameQuery.acquire();
        __db.beginTransaction();
        try {
            // Values are bound in the order the SQL expects: new name, project id, old name. A
            // null oldName binds NULL, and name = NULL matches no row, so nothing is renamed.
            if (newName == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, newName);
            }
            _stmt.bindLong(2, projectID);
            if (oldName == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, oldName);
            }
            // The count of affected rows is discarded, so renaming a name that does not exist
            // passes silently.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateLPDNameQuery.release(_stmt);
        }
    }

    @Override
    public void updateMileage(long project_id, String lpd_name, String mileage) {
        // Follows the same acquire, bind, execute and release order as updateLPDNameQuery.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMileage.acquire();
        __db.beginTransaction();
        try {
            if (mileage == null) {
                _stmt.bindNull(1);
            } else {
                _stmt.bindString(1, mileage);
            }
            _stmt.bindLong(2, project_id);
            // A null lpd_name matches no row, so the mileage is left unchanged everywhere.
            if (lpd_name == null) {
                _stmt.bindNull(3);
            } else {
                _stmt.bindString(3, lpd_name);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMileage.release(_stmt);
        }
    }

    /**
     * Returns LiveData for one project's rows. The query first runs when the LiveData becomes
     * active, not when this method is called.
     */
    @Override
    public LiveData<List<LPD>> getAllProjectLPDs(long project) {
        final String _sql = "SELECT * FROM lpd WHERE project_id = ?";
        // Pooled query with one argument. It is not released at the end of this method because the
        // LiveData runs it again on every recompute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, project);
        // compute runs on the database's query executor, not on the caller's thread, and runs
        // again each time invalidate is called.
        return new ComputableLiveData<List<LPD>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<LPD> compute() {
                // The observer is registered lazily, on the first compute only; later computes
                // reuse it.
                if (_observer == null) {
                    // Watches the lpd table, so any write to it, from this DAO or elsewhere,
                    // triggers invalidate and a fresh query.
                    _observer = new InvalidationTracker.Observer("lpd") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            invalidate();
                        }
                    };
                    // A weak registration lets the tracker drop the observer once this LiveData is
                    // no longer referenced.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Columns are found by name, so the column order of SELECT * does not matter;
                    // a missing column throws IllegalArgumentException.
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
                    // getCount presizes the list. A project with no rows yields an empty list,
                    // never null.
                    final List<LPD> _result = new ArrayList<LPD>(_cursor.getCount());
                    while(_cursor.moveToNext()) {
                        final LPD _item;
                        _item = new LPD();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
                        _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
                        _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        final String _tmp;
                        // data and levels are stored as text and rebuilt with the same converters
                        // used on insert, so changing either converter's format affects rows
                        // already stored.
                        _tmp = _cursor.getString(_cursorIndexOfData);
                        _item.data = LPDDataConverter.stringToData(_tmp);
                        _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
                        _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
                        _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
                        _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
                        // isNull is checked first because getInt would turn a NULL cell into a
                        // number rather than null.
                        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
                            _item.global_user_id = null;
                        } else {
                            _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
                        }
                        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
                        _item.levels = __lPDLevelsConverter.stringToLevels(_tmp_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // The cursor is closed after each compute, while the statement stays pooled
                    // for the next one.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is returned only when this object is finalized, because
                // every recompute reuses it.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<LPD> getAllProjectLPDsSimpleList(long project) {
        // Same query and mapping as getAllProjectLPDs, but run once, synchronously, on the calling
        // thread.
        final String _sql = "SELECT * FROM lpd WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        _statement.bindLong(1, project);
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
            final List<LPD> _result = new ArrayList<LPD>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LPD _item;
                _item = new LPD();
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
                _item.levels = __lPDLevelsConverter.stringToLevels(_tmp_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // Released right after the cursor closes, because this query is never run again.
            _statement.release();
        }
    }

    @Override
    public List<LPD> getSingleLPDSimpleList(long project_id, String name) {
        // Returns every row with this project and name, possibly several; getLPD keeps only the
        // first of them.
        final String _sql = "SELECT * FROM lpd WHERE project_id = ? AND name =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, project_id);
        // A null name binds NULL, which matches no row, so the result is an empty list.
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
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
            final List<LPD> _result = new ArrayList<LPD>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final LPD _item;
                _item = new LPD();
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
                _item.levels = __lPDLevelsConverter.stringToLevels(_tmp_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public LPD getLPD(long project_id, String name) {
        final String _sql = "SELECT * FROM lpd WHERE project_id = ? AND  name = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        _statement.bindLong(1, project_id);
        if (name == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, name);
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
            final LPD _result;
            // Only the first matching row is mapped and any further matches are ignored. No match
            // returns null rather than throwing, so an unknown name gives null.
            if(_cursor.moveToFirst()) {
                _result = new LPD();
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
                _result.levels = __lPDLevelsConverter.stringToLevels(_tmp_1);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
