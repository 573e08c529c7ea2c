/*
 * Implements the dpx data-access methods against a RoomDatabase. The constructor builds reusable
 * insert, delete and update statements, and each read binds its arguments, walks a Cursor and
 * copies every column into new DPX objects, converting the data and levels fields through string
 * converters. Every write runs inside a transaction that commits only once
 * setTransactionSuccessful is reached. The rename and upsert helpers wrap the inherited logic in
 * one outer transaction so the lookup and the write commit or roll back together. The LiveData
 * query recomputes whenever the dpx table is invalidated.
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

import com.pr.itsolutions.geoaid.types.DPX;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.DPXLevelsConverter;
import converters.LPDDataConverter;

/**
 * All state is fixed at construction and shared by every call: one database handle, an insertion
 * adapter, a deletion adapter, two shared update statements and one levels converter.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DPXDao_Impl extends DPXDao {
    // Source of every query, transaction and invalidation notification in this class.
    private final RoomDatabase __db;

    // Binds all thirteen DPX columns to one INSERT OR REPLACE statement and serves both the
    // single-row and the list insert.
    private final EntityInsertionAdapter __insertionAdapterOfDPX;

    // Deletes by the id field alone; no other field of the passed DPX is read.
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDPX;

    // Compiled rename statement shared across calls; each use brackets it with acquire and
    // release.
    private final SharedSQLiteStatement __preparedStmtOfUpdateDPXNameQuery;

    private final SharedSQLiteStatement __preparedStmtOfUpdateMileage;

    // The levels column goes through this one instance, while the data column uses static
    // LPDDataConverter methods.
    private final DPXLevelsConverter __dPXLevelsConverter = new DPXLevelsConverter();

    public DPXDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDPX = new EntityInsertionAdapter<DPX>(__db) {
            public String createQuery() {
                // nullif(?, 0) binds an id of 0 as NULL instead of storing 0; any other id is
                // written as given, and OR REPLACE then overwrites an existing row that clashes on
                // a unique constraint rather than failing.
                return "INSERT OR REPLACE INTO `dpx`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`levels`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Placeholders are numbered from 1 in column-list order. Each object field that can be
            // null gets an explicit bindNull, while the primitive fields (id, user_id, project_id
            // and the three geo doubles) are bound directly.
            public void bind(SupportSQLiteStatement stmt, DPX value) {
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
                // The data field is stored as the string LPDDataConverter returns; a null result
                // becomes SQL NULL.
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
                // global_user_id is an object type, so a missing value is stored as NULL and read
                // back as null rather than 0.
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
                // The levels field is stored as the string the instance converter encodes; a null
                // result becomes SQL NULL.
                _tmp_1 = __dPXLevelsConverter.encode(value.levels);
                if (_tmp_1 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_1);
                }
            }
        };
        this.__deletionAdapterOfDPX = new EntityDeletionOrUpdateAdapter<DPX>(__db) {
            public String createQuery() {
                return "DELETE FROM `dpx` WHERE `id` = ?";
            }

            public void bind(SupportSQLiteStatement stmt, DPX value) {
                // Only the id is bound, so a row with a matching id is deleted even if its other
                // columns differ from the passed object.
                stmt.bindLong(1, value.id);
            }
        };
        this.__preparedStmtOfUpdateDPXNameQuery = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Parameters follow their order in the SQL, so the new name is argument 1, the
                // project id 2 and the old name 3, which differs from the method's parameter
                // order.
                final String _query = "UPDATE dpx SET name=? WHERE project_id = ? AND name=?";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateMileage = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                final String _query = "UPDATE dpx SET mileage=? WHERE project_id = ? AND name=?";
                return _query;
            }
        };
    }

    @Override
    public void deleteDPX(DPX dpx) {
        // setTransactionSuccessful is reached only if handle returns normally, so an exception
        // makes endTransaction in finally roll back. Deleting an id with no row changes nothing
        // and raises no error.
        __db.beginTransaction();
        try {
            __deletionAdapterOfDPX.handle(dpx);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<DPX>> getAllProjectDPXs(long id) {
        final String _sql = "SELECT * FROM dpx WHERE project_id = ?";
        // The bound statement is kept by the LiveData below and reused on every recompute, so it
        // is released only in finalize, not after the first read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // ComputableLiveData runs compute on the database's query executor when it becomes active
        // and again after each invalidate call; getLiveData returns the side callers observe.
        return new ComputableLiveData<List<DPX>>(__db.getQueryExecutor()) {
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<DPX> compute() {
                // The table observer is created and registered on the first compute only. It is
                // added as a weak observer, so this field is what keeps it reachable for as long
                // as the LiveData lives.
                if (_observer == null) {
                    _observer = new InvalidationTracker.Observer("dpx") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // A change to any row of the dpx table, in any project, marks the
                            // result stale and schedules a fresh compute with the same bound
                            // project id.
                            invalidate();
                        }
                    };
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                final Cursor _cursor = __db.query(_statement);
                try {
                    // Column positions are looked up by name once per query; getColumnIndexOrThrow
                    // throws IllegalArgumentException if a column is absent from the result.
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
                    // Sized from the row count; a project with no rows yields an empty list, not
                    // null.
                    final List<DPX> _result = new ArrayList<DPX>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final DPX _item;
                        _item = new DPX();
                        _item.id = _cursor.getInt(_cursorIndexOfId);
                        _item.user_id = _cursor.getInt(_cursorIndexOfUserId);
                        _item.project_id = _cursor.getLong(_cursorIndexOfProjectId);
                        _item.projectName = _cursor.getString(_cursorIndexOfProjectName);
                        _item.name = _cursor.getString(_cursorIndexOfName);
                        final String _tmp;
                        _tmp = _cursor.getString(_cursorIndexOfData);
                        // Read back through the same converter used when binding, so the stored
                        // string maps back to the data field.
                        _item.data = LPDDataConverter.stringToData(_tmp);
                        _item.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
                        _item.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
                        _item.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
                        _item.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
                        // The explicit isNull check keeps a NULL column as null, since getInt
                        // alone cannot report a NULL.
                        if (_cursor.isNull(_cursorIndexOfGlobalUserId)) {
                            _item.global_user_id = null;
                        } else {
                            _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalUserId);
                        }
                        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfLevels);
                        _item.levels = __dPXLevelsConverter.decode(_tmp_1);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closed in finally so an exception from a converter or the cursor does not
                    // leave it open; the statement stays bound for later recomputes.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // Ties the statement's release to garbage collection of this ComputableLiveData,
                // because compute may run again at any time until then.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<DPX> getAllProjectDPXsSimpleList(long id) {
        // Same query as the LiveData version, but it runs once on the calling thread and returns a
        // snapshot that does not follow later changes.
        final String _sql = "SELECT * FROM dpx WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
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
            final List<DPX> _result = new ArrayList<DPX>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DPX _item;
                _item = new DPX();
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
                _item.levels = __dPXLevelsConverter.decode(_tmp_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released straight after this single read, so acquire can hand it
            // out again.
            _statement.release();
        }
    }

    @Override
    public DPX getDPX(final long id, final String name) {
        final String _sql = "SELECT * FROM dpx WHERE project_id = ? AND  name = ?";
        // Two arguments: the project id is bound first, then the name.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        _argIndex = 2;
        // A null name binds NULL, and in SQL name = NULL is never true, so the lookup then matches
        // no row.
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
            final DPX _result;
            // Only the first row becomes a DPX: with no match the method returns null, and any
            // further rows with the same project and name are ignored.
            if (_cursor.moveToFirst()) {
                _result = new DPX();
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
                _result.levels = __dPXLevelsConverter.decode(_tmp_1);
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
    public List<DPX> getSingleDPXSimpleList(final long id, final String name) {
        // Same filter as getDPX but returns every matching row; the transactional helpers decide
        // whether a name is taken by whether this list is empty.
        final String _sql = "SELECT * FROM dpx WHERE project_id = ? AND name =?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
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
            final List<DPX> _result = new ArrayList<DPX>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DPX _item;
                _item = new DPX();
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
                _item.levels = __dPXLevelsConverter.decode(_tmp_1);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void insertDPX(DPX dpx) {
        __db.beginTransaction();
        try {
            // One REPLACE insert in its own transaction; when updateDPX calls it, this begin and
            // end pair nests inside that method's outer transaction.
            __insertionAdapterOfDPX.insert(dpx);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMultiple(List<DPX> dpxes) {
        __db.beginTransaction();
        try {
            // The whole list goes through one transaction, so an exception on any element rolls
            // back the rows inserted before it.
            __insertionAdapterOfDPX.insert(dpxes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateDPX(DPX dpx, final long id, final String name) {
        __db.beginTransaction();
        try {
            // super.updateDPX performs the name lookup and then the REPLACE insert; running it
            // inside this transaction makes the two commit or roll back together.
            boolean _result = super.updateDPX(dpx, id, name);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateDPXName(final long id, final String oldName, final String newname) {
        __db.beginTransaction();
        try {
            // When super returns false no write was made, yet the transaction is still marked
            // successful and false is passed back to the caller.
            boolean _result = super.updateDPXName(id, oldName, newname);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDPXNameQuery(final long id, final String oldName, final String newname) {
        // The shared statement is acquired before the transaction begins and released in finally
        // after it ends, so the next caller can reuse it.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateDPXNameQuery.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            if (newname == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, newname);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _argIndex = 3;
            if (oldName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, oldName);
            }
            // Renames every row in the project that has the old name; when none match, nothing
            // changes and no error is raised. The affected-row count is not used.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateDPXNameQuery.release(_stmt);
        }
    }

    @Override
    public void updateMileage(long id, String dpxname, String mileage) {
        // Same acquire, transaction and release pattern as the rename statement.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMileage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Mileage is argument 1 because SET comes first in the SQL; a null mileage stores NULL
            // in every matching row.
            if (mileage == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mileage);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, id);
            _argIndex = 3;
            // A null name binds NULL, which matches no row, so nothing is updated.
            if (dpxname == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, dpxname);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMileage.release(_stmt);
        }
    }
}
