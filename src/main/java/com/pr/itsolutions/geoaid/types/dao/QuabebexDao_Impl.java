/*
 * Reads and writes Quabebex records in the SQLite `boreholes` table through Room, with all work
 * going through the one RoomDatabase passed to the constructor. Every write opens a transaction on
 * `__db` and ends it in a finally block, so if a step throws, nothing is marked successful and the
 * work is rolled back. Each write runs one of three things: a prebuilt insertion or deletion
 * adapter, a reusable SharedSQLiteStatement, or a method inherited from QuabebexDao. The reads
 * bind project_id, and sometimes name, then copy each cursor row into a new Quabebex.
 * getAllProjectBoreholes wraps that same mapping in LiveData that reruns after any change to
 * `boreholes`.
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

import com.pr.itsolutions.geoaid.types.Quabebex;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import converters.ISOLayerListConverter;
import converters.LPDDataConverter;
import converters.LayerListConverter;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Room DAO for the `boreholes` table. Writes run inside a transaction on `__db`. Reads map each
 * row onto a `Quabebex` using the three converters for the serialized `data`, `layers` and
 * `isoLayers` columns.
 */
@SuppressWarnings("unchecked")
public final class QuabebexDao_Impl extends QuabebexDao {
    /**
     * Every adapter, shared statement, transaction and query in this class runs against this one
     * database. The transaction calls here therefore join whatever transaction is already open on
     * it.
     */
    private final RoomDatabase __db;

    /**
     * Built once in the constructor and reused by both insertQuabebex and insertMultiple. Its SQL
     * and its bind() must list the columns in the same order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfQuabebex;

    /**
     * Used only by deleteQuabebex. It binds nothing but the id of the Quabebex it is given.
     */
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfQuabebex;

    /**
     * Holds the UPDATE behind updateQuabebexData. A SharedSQLiteStatement hands out one compiled
     * statement and takes it back on release, so each acquire() must be paired with a release(),
     * as the finally blocks do.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateQuabebexData;

    /**
     * Holds the rename UPDATE used by updateQuabebexNameQuery. That method must bind the new name
     * before the project id and the old name.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateQuabebexNameQuery;

    /**
     * Holds the single-column mileage UPDATE used by updateMileage. It matches rows by project_id
     * and name.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateMileage;

    /**
     * Holds the single-column glebokoscProfilu UPDATE used by updateQuabebexDepth. It matches rows
     * by project_id and name.
     */
    private final SharedSQLiteStatement __preparedStmtOfUpdateQuabebexDepth;

    /**
     * One instance serves every read and write of the `layers` column, so encoding and decoding go
     * through the same object.
     */
    private final LayerListConverter __layerListConverter = new LayerListConverter();

    /**
     * One instance serves every read and write of the `isoLayers` column, in the same way as the
     * layers converter above.
     */
    private final ISOLayerListConverter __iSOLayerListConverter = new ISOLayerListConverter();

    /**
     * Only builds the adapters and statement holders; no SQL runs here. Each holder calls its
     * createQuery() the first time a statement is needed.
     */
    public QuabebexDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfQuabebex = new EntityInsertionAdapter<Quabebex>(__db) {
            @Override
            public String createQuery() {
                // `nullif(?, 0)` turns an id of 0 into NULL, so SQLite assigns a fresh rowid and a
                // Quabebex with id 0 is inserted as a new row. Any other id replaces the existing
                // row with that key, because of INSERT OR REPLACE. The column order here fixes the
                // bind indexes 1 to 23 in bind() below, so the two must change together.
                return "INSERT OR REPLACE INTO `boreholes`(`id`,`user_id`,`project_id`,`projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`,`komentarz`,`global_user_id`,`mileage`,`typWiercenia`,`typWiertnicy`,`operator`,`nadzor`,`glebokoscProfilu`,`temperature`,`waterTemperature`,`waterPh`,`weatherConditions`,`layers`,`isoLayers`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Quabebex value) {
                // The id goes into the first `?`, which nullif wraps. For example, a fresh
                // Quabebex with id 0 gets a new rowid, while id 12 overwrites row 12.
                stmt.bindLong(1, value.id);
                // user_id and project_id are bound as plain numbers with no null branch, so they
                // always get a value.
                stmt.bindLong(2, value.user_id);
                stmt.bindLong(3, value.project_id);
                // Each nullable String column follows the same pattern. A null field is stored as
                // SQL NULL, not as an empty string, and reads back as null from getString.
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
                // The data field goes through LPDDataConverter's static method rather than an
                // instance field. A null result from the converter is stored as NULL.
                _tmp = LPDDataConverter.dataToString(value.data);
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
                // The three double columns have no null branch, so a Quabebex always writes a
                // number into them, even if that number is 0.0.
                stmt.bindDouble(7, value.rzedna_geo);
                stmt.bindDouble(8, value.dlugosc_geo);
                stmt.bindDouble(9, value.szerokosc_geo);
                if (value.komentarz == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.komentarz);
                }
                // global_user_id is the only boxed number in the row. Binding NULL when it is null
                // keeps "absent" apart from 0, and the read side keeps the same split with isNull.
                if(value.global_user_id == null) { stmt.bindNull(11); } else { stmt.bindLong(11, value.global_user_id);}
                if (value.mileage == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.mileage);
                }
                if (value.typWiercenia == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.typWiercenia);
                }
                if (value.typWiertnicy == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.typWiertnicy);
                }
                if (value.operator == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.operator);
                }
                if (value.nadzor == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.nadzor);
                }
                // glebokoscProfilu is bound as a double, so it always holds a number, unlike the
                // String columns around it.
                stmt.bindDouble(17, value.glebokoscProfilu);
                if (value.temperature == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.temperature);
                }
                if (value.waterTemperature == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.waterTemperature);
                }
                if (value.waterPh == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.waterPh);
                }
                if (value.weatherConditions == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.weatherConditions);
                }
                final String _tmp_1;
                // The layer list is turned into a single string before binding. When getQuabebex
                // reads the row, convertFromString on the same converter class turns it back into
                // a list.
                _tmp_1 = __layerListConverter.convertToString(value.layers);
                if (_tmp_1 == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, _tmp_1);
                }
                final String _tmp_2;
                // The isoLayers list is encoded the same way by its own converter. A null result
                // leaves the column NULL.
                _tmp_2 = __iSOLayerListConverter.convertToString(value.isoLayers);
                if (_tmp_2 == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, _tmp_2);
                }
            }
        };
        // Room's delete adapter runs this statement once for each entity passed to handle().
        this.__deletionAdapterOfQuabebex = new EntityDeletionOrUpdateAdapter<Quabebex>(__db) {
            @Override
            public String createQuery() {
                // Deletion matches on id alone, so every other field of the passed Quabebex is
                // ignored. An id that matches no row deletes nothing and raises no error.
                return "DELETE FROM `boreholes` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Quabebex value) {
                // The id is bound as a long. It is the only value this statement needs.
                stmt.bindLong(1, value.id);
            }
        };
        // This statement overwrites 13 columns but leaves name, mileage, glebokoscProfilu, layers,
        // isoLayers, projectName and the ids untouched. Each of those has its own path. Every row
        // whose project_id and name both match is changed.
        this.__preparedStmtOfUpdateQuabebexData = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The WHERE clause uses name rather than id. If two rows in one project share a
                // name, both get the same values.
                final String _query = "UPDATE boreholes SET data = ?, rzedna_geo = ?, dlugosc_geo = ?, szerokosc_geo = ?, typWiercenia = ?, typWiertnicy = ?, operator = ?, nadzor = ?, komentarz = ?, temperature = ?, waterTemperature = ?, waterPh = ?, weatherConditions = ?  WHERE project_id = ? AND  name = ? ";
                return _query;
            }
        };
        this.__preparedStmtOfUpdateQuabebexNameQuery = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The first `?` is the new name and the third is the old one; the bind order in
                // updateQuabebexNameQuery follows this. A null old name matches no row.
                final String _query = "UPDATE boreholes SET name=? WHERE project_id = ? AND name=?";
                return _query;
            }
        };
        // Only mileage changes. Rows are matched by project and name in the same way as the
        // rename.
        this.__preparedStmtOfUpdateMileage = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bind order is new mileage, then project id, then name, which updateMileage
                // follows.
                final String _query = "UPDATE boreholes SET mileage=? WHERE project_id = ? AND name=?";
                return _query;
            }
        };
        // Only glebokoscProfilu changes. Rows are matched by project and name.
        this.__preparedStmtOfUpdateQuabebexDepth = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The bind order is new depth, then project id, then name, which
                // updateQuabebexDepth follows.
                final String _query = "UPDATE boreholes SET  glebokoscProfilu = ? WHERE  project_id = ? AND  name = ?";
                return _query;
            }
        };
    }

    @Override
    public void insertQuabebex(Quabebex quabebex) {
        // Wraps the single insert in a transaction. An exception from bind() or the insert skips
        // setTransactionSuccessful, and endTransaction then rolls back.
        __db.beginTransaction();
        try {
            __insertionAdapterOfQuabebex.insert(quabebex);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertMultiple(List<Quabebex> boreholes) {
        __db.beginTransaction();
        try {
            // The whole list is inserted inside one transaction. For example, if the third of five
            // rows throws, the two rows already written are rolled back as well.
            __insertionAdapterOfQuabebex.insert(boreholes);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateQuabebexName(final long project_id, final String old_name, final String new_name) {
        // The transaction wraps whatever super.updateQuabebexName does. Any statements it runs on
        // this database therefore commit together, or none of them do if it throws.
        __db.beginTransaction();
        try {
            // The boolean comes from the superclass and is returned as it is. This class adds no
            // checks of its own.
            boolean _result = super.updateQuabebexName(project_id,old_name, new_name);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public boolean updateQuabebex(final Quabebex pinnedBh, long projectid, final String bhName) {
        __db.beginTransaction();
        try {
            // As with the rename, the work done in super.updateQuabebex is made atomic by the
            // surrounding transaction, and its boolean is passed through unchanged.
            boolean _result = super.updateQuabebex(pinnedBh,  projectid,  bhName);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteQuabebex(Quabebex quabebex) {
        // A transaction around one delete still means a failure inside handle() leaves the table
        // unchanged.
        __db.beginTransaction();
        try {
            // handle() returns the number of rows removed, but that count is dropped here, so
            // callers cannot tell whether a row existed.
            __deletionAdapterOfQuabebex.handle(quabebex);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public Quabebex getQuabebex(long projectId, String quabebexName) {
        // There is no ORDER BY and no LIMIT. If several rows share this project and name, which
        // one comes back depends on the order SQLite returns them in.
        final String _sql = "SELECT * FROM boreholes WHERE project_id = ? AND name = ?";
        // A RoomSQLiteQuery comes from a shared pool sized by its argument count. It must be
        // released after use, which the finally block below does.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        _argIndex = 2;
        // Binding NULL makes the comparison `name = NULL`, which is never true in SQL. A null name
        // therefore always leads to a null result.
        if (quabebexName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quabebexName);
        }
        // The query runs on the calling thread. Every read below depends on the cursor, which is
        // closed in the finally block.
        final Cursor _cursor = __db.query(_statement);
        try {
            // Column positions are looked up by name once, before any row is read. If a column is
            // missing, getColumnIndexOrThrow throws before any Quabebex is built.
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
            final int _cursorIndexOfGlobalIdUser = _cursor.getColumnIndexOrThrow("global_user_id");
            final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
            final int _cursorIndexOfTypwiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
            final int _cursorIndexOfTypwiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
            final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
            final int _cursorIndexOfGlebokoscProfilu = _cursor.getColumnIndexOrThrow("glebokoscProfilu");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfWaterTemperature = _cursor.getColumnIndexOrThrow("waterTemperature");
            final int _cursorIndexOfWaterPh = _cursor.getColumnIndexOrThrow("waterPh");
            final int _cursorIndexOfWeatherConditions = _cursor.getColumnIndexOrThrow("weatherConditions");
            final int _cursorIndexOfLayers = _cursor.getColumnIndexOrThrow("layers");
            final int _cursorIndexOfIsoLayers = _cursor.getColumnIndexOrThrow("isoLayers");
            final Quabebex _result;
            // Only the first row is mapped. Any further matches are ignored, and an empty cursor
            // leads to the else branch.
            if (_cursor.moveToFirst()) {
                _result = new Quabebex();
                // id and user_id are read with getInt, while project_id uses getLong.
                _result.id = _cursor.getInt(_cursorIndexOfId);
                _result.user_id = _cursor.getInt(_cursorIndexOfUserId);
                _result.project_id = _cursor.getLong(_cursorIndexOfProjectId);
                _result.projectName = _cursor.getString(_cursorIndexOfProjectName);
                _result.name = _cursor.getString(_cursorIndexOfName);
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfData);
                // The stored string goes back through LPDDataConverter, mirroring the dataToString
                // call made on insert.
                _result.data = LPDDataConverter.stringToData(_tmp);
                _result.rzedna_geo = _cursor.getDouble(_cursorIndexOfRzednaGeo);
                _result.dlugosc_geo = _cursor.getDouble(_cursorIndexOfDlugoscGeo);
                _result.szerokosc_geo = _cursor.getDouble(_cursorIndexOfSzerokoscGeo);
                _result.komentarz = _cursor.getString(_cursorIndexOfKomentarz);
                // Checking isNull first keeps a NULL global_user_id as a null Integer. It is not
                // read as a number.
                if (_cursor.isNull(_cursorIndexOfGlobalIdUser)) { _result.global_user_id = null; } else { _result.global_user_id = _cursor.getInt(_cursorIndexOfGlobalIdUser); };
                _result.mileage = _cursor.getString(_cursorIndexOfMileage);
                _result.typWiercenia = _cursor.getString(_cursorIndexOfTypwiercenia);
                _result.typWiertnicy = _cursor.getString(_cursorIndexOfTypwiertnicy);
                _result.operator = _cursor.getString(_cursorIndexOfOperator);
                _result.nadzor = _cursor.getString(_cursorIndexOfNadzor);
                _result.glebokoscProfilu = _cursor.getDouble(_cursorIndexOfGlebokoscProfilu);
                _result.temperature = _cursor.getString(_cursorIndexOfTemperature);
                _result.waterTemperature = _cursor.getString(_cursorIndexOfWaterTemperature);
                _result.waterPh = _cursor.getString(_cursorIndexOfWaterPh);
                _result.weatherConditions = _cursor.getString(_cursorIndexOfWeatherConditions);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfLayers);
                // Layers and isoLayers are decoded with the same converter instances used when the
                // row was written.
                _result.layers = __layerListConverter.convertFromString(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfIsoLayers);
                _result.isoLayers = __iSOLayerListConverter.convertFromString(_tmp_2);
            } else {
                // No matching row gives null, not an empty Quabebex, so callers must check for
                // null.
                _result = null;
            }
            return _result;
        } finally {
            // The cursor is closed before the statement goes back to the pool. Both happen even if
            // mapping a row threw.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void updateQuabebexNameQuery(long project_id, String old_name, String new_name) {
        // The shared statement is acquired before the transaction starts. The finally block
        // returns it only after endTransaction, so it is never reused while still in use.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuabebexNameQuery.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Index 1 is the new value in the SET clause. Binding null here would store NULL as
            // the name.
            if (new_name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, new_name);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, project_id);
            _argIndex = 3;
            // A null old name binds NULL, which matches no row, so the call then changes nothing.
            if (old_name == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, old_name);
            }
            // The number of rows changed is not returned. A rename that matched no row looks the
            // same to the caller as one that did.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // The statement goes back to its SharedSQLiteStatement even on failure, so the next
            // call can reuse it.
            __preparedStmtOfUpdateQuabebexNameQuery.release(_stmt);
        }
    }

    @Override
    public void updateQuabebexData(String lpd, double elevation, double lon, double lat, String typWiercenia, String typWiertnicy,
                                   String operator, String nadzor, String comment, String temperature, String waterTemperature, String waterPh, String weatherConditions,
                                   long projectId, String bhName) {
        // The parameters are bound in the same order as the SET list, followed by the two WHERE
        // values. Reordering either one without the other would write values into the wrong
        // columns.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuabebexData.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // Unlike the insert adapter, no converter runs here. The lpd string is stored exactly
            // as given, and later reads pass it to LPDDataConverter.stringToData.
            if (lpd == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, lpd);
            }
            _argIndex = 2;
            // elevation, lon and lat go to rzedna_geo, dlugosc_geo and szerokosc_geo, in that
            // order, as the SET list names them.
            _stmt.bindDouble(_argIndex, elevation);
            _argIndex = 3;
            _stmt.bindDouble(_argIndex, lon);
            _argIndex = 4;
            _stmt.bindDouble(_argIndex, lat);
            _argIndex = 5;
            if (typWiercenia == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, typWiercenia);
            }
            _argIndex = 6;
            if (typWiertnicy == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, typWiertnicy);
            }
            _argIndex = 7;
            if (operator == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, operator);
            }
            _argIndex = 8;
            if (nadzor == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, nadzor);
            }
            _argIndex = 9;
            // The comment parameter fills the komentarz column, the ninth `?` in the SET list.
            if (comment == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, comment);
            }
            _argIndex = 10;
            if (temperature == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, temperature);
            }
            _argIndex = 11;
            if (waterTemperature == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, waterTemperature);
            }
            _argIndex = 12;
            if (waterPh == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, waterPh);
            }
            _argIndex = 13;
            if (weatherConditions == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, weatherConditions);
            }
            _argIndex = 14;
            // Indexes 14 and 15 are the WHERE values. For example, projectId 4 with bhName "B2"
            // updates only rows in project 4 named "B2".
            _stmt.bindLong(_argIndex, projectId);
            _argIndex = 15;
            if (bhName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, bhName);
            }
            // As with the rename, the number of changed rows is dropped, and a call that matches
            // no row is silent.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateQuabebexData.release(_stmt);
        }
    }

    @Override
    public void updateMileage(long projectId, String quabebexName, String mileage) {
        // The statement is acquired before the transaction and released after it ends, in the same
        // order as the other single-column updates.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMileage.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // A null mileage is stored as SQL NULL, which clears any earlier value for the
            // matching rows.
            if (mileage == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, mileage);
            }
            _argIndex = 2;
            _stmt.bindLong(_argIndex, projectId);
            _argIndex = 3;
            if (quabebexName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, quabebexName);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateMileage.release(_stmt);
        }
    }

    @Override
    public void updateQuabebexDepth(double value, long projectId, String quabebexName) {
        // The depth is a primitive double, so this method cannot write NULL into glebokoscProfilu.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateQuabebexDepth.acquire();
        __db.beginTransaction();
        try {
            int _argIndex = 1;
            // The new depth takes index 1, then the project id and the name fill the WHERE clause.
            _stmt.bindDouble(_argIndex, value);
            _argIndex = 2;
            _stmt.bindLong(_argIndex, projectId);
            _argIndex = 3;
            if (quabebexName == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindString(_argIndex, quabebexName);
            }
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfUpdateQuabebexDepth.release(_stmt);
        }
    }

    @Override
    public LiveData<List<Quabebex>> getAllProjectBoreholes(long projectId) {
        // The statement is built and bound once, here. Every recompute of the LiveData below
        // reruns this same bound query.
        final String _sql = "SELECT * FROM boreholes WHERE project_id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        // ComputableLiveData runs compute() on the database's query executor, so the cursor work
        // stays off the thread that calls this method. The LiveData starts empty until the first
        // compute finishes.
        return new ComputableLiveData<List<Quabebex>>(__db.getQueryExecutor()) {
            // Holding the observer in a field keeps a strong reference to it for as long as this
            // object lives. That matters because the tracker keeps only a weak one.
            private InvalidationTracker.Observer _observer;

            @Override
            protected List<Quabebex> compute() {
                // The observer is registered on the first compute only. Later recomputes reuse it
                // instead of adding another observer each time.
                if (_observer == null) {
                    // The observer watches only the `boreholes` table. Writes to other tables do
                    // not trigger a reload.
                    _observer = new InvalidationTracker.Observer("boreholes") {
                        @Override
                        public void onInvalidated(@NonNull Set<String> tables) {
                            // invalidate() marks the data as stale and schedules compute() to run
                            // again. For example, an insert into `boreholes` for any project
                            // causes this list to be reloaded.
                            invalidate();
                        }
                    };
                    // Because the registration is weak, the tracker does not keep this LiveData
                    // alive once nothing else refers to it.
                    __db.getInvalidationTracker().addWeakObserver(_observer);
                }
                // Each recompute opens a fresh cursor on the same bound statement and maps every
                // row again from scratch.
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
                    final int _cursorIndexOfGlobalIdUser = _cursor.getColumnIndexOrThrow("global_user_id");
                    final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
                    final int _cursorIndexOfTypwiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
                    final int _cursorIndexOfTypwiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
                    final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
                    final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
                    final int _cursorIndexOfGlebokoscProfilu = _cursor.getColumnIndexOrThrow("glebokoscProfilu");
                    final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
                    final int _cursorIndexOfWaterTemperature = _cursor.getColumnIndexOrThrow("waterTemperature");
                    final int _cursorIndexOfWaterPh = _cursor.getColumnIndexOrThrow("waterPh");
                    final int _cursorIndexOfWeatherConditions = _cursor.getColumnIndexOrThrow("weatherConditions");
                    final int _cursorIndexOfLayers = _cursor.getColumnIndexOrThrow("layers");
                    final int _cursorIndexOfIsoLayers = _cursor.getColumnIndexOrThrow("isoLayers");
                    // The list is sized to the row count first. For example, 8 rows give an
                    // ArrayList of capacity 8 that never needs to grow.
                    final List<Quabebex> _result = new ArrayList<Quabebex>(_cursor.getCount());
                    // moveToNext starts before the first row, so an empty result skips the loop
                    // and returns an empty list.
                    while (_cursor.moveToNext()) {
                        final Quabebex _item;
                        _item = new Quabebex();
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
                        if(_cursor.isNull(_cursorIndexOfGlobalIdUser)) { _item.global_user_id = null; } else { _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalIdUser); };
                        _item.mileage = _cursor.getString(_cursorIndexOfMileage);
                        _item.typWiercenia = _cursor.getString(_cursorIndexOfTypwiercenia);
                        _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypwiertnicy);
                        _item.operator = _cursor.getString(_cursorIndexOfOperator);
                        _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
                        _item.glebokoscProfilu = _cursor.getDouble(_cursorIndexOfGlebokoscProfilu);
                        _item.temperature = _cursor.getString(_cursorIndexOfTemperature);
                        _item.waterTemperature = _cursor.getString(_cursorIndexOfWaterTemperature);
                        _item.waterPh = _cursor.getString(_cursorIndexOfWaterPh);
                        _item.weatherConditions = _cursor.getString(_cursorIndexOfWeatherConditions);
                        final String _tmp_1;
                        _tmp_1 = _cursor.getString(_cursorIndexOfLayers);
                        _item.layers = __layerListConverter.convertFromString(_tmp_1);
                        final String _tmp_2;
                        _tmp_2 = _cursor.getString(_cursorIndexOfIsoLayers);
                        _item.isoLayers = __iSOLayerListConverter.convertFromString(_tmp_2);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The statement must stay bound because the
                    // next compute() runs it again.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled statement is released only when this object is finalized, so it stays
                // bound for the whole life of the LiveData.
                _statement.release();
            }
        }.getLiveData();
    }

    @Override
    public List<Quabebex> getAllProjectBoreholesSimpleList(long projectId) {
        // This is the same query as getAllProjectBoreholes, but it runs once on the calling thread
        // and returns a plain list that does not watch for changes.
        final String _sql = "SELECT * FROM boreholes WHERE project_id = ?";
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        // The cursor is read right away, then closed and released in the finally block, so the
        // list returned holds no database resources.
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
            final int _cursorIndexOfGlobalIdUser = _cursor.getColumnIndexOrThrow("global_user_id");
            final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
            final int _cursorIndexOfTypwiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
            final int _cursorIndexOfTypwiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
            final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
            final int _cursorIndexOfGlebokoscProfilu = _cursor.getColumnIndexOrThrow("glebokoscProfilu");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfWaterTemperature = _cursor.getColumnIndexOrThrow("waterTemperature");
            final int _cursorIndexOfWaterPh = _cursor.getColumnIndexOrThrow("waterPh");
            final int _cursorIndexOfWeatherConditions = _cursor.getColumnIndexOrThrow("weatherConditions");
            final int _cursorIndexOfLayers = _cursor.getColumnIndexOrThrow("layers");
            final int _cursorIndexOfIsoLayers = _cursor.getColumnIndexOrThrow("isoLayers");
            // An empty project gives an empty list, not null.
            final List<Quabebex> _result = new ArrayList<Quabebex>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Quabebex _item;
                _item = new Quabebex();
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
                if(_cursor.isNull(_cursorIndexOfGlobalIdUser)) { _item.global_user_id = null; } else { _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalIdUser); };
                _item.mileage = _cursor.getString(_cursorIndexOfMileage);
                _item.typWiercenia = _cursor.getString(_cursorIndexOfTypwiercenia);
                _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypwiertnicy);
                _item.operator = _cursor.getString(_cursorIndexOfOperator);
                _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
                _item.glebokoscProfilu = _cursor.getDouble(_cursorIndexOfGlebokoscProfilu);
                _item.temperature = _cursor.getString(_cursorIndexOfTemperature);
                _item.waterTemperature = _cursor.getString(_cursorIndexOfWaterTemperature);
                _item.waterPh = _cursor.getString(_cursorIndexOfWaterPh);
                _item.weatherConditions = _cursor.getString(_cursorIndexOfWeatherConditions);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfLayers);
                _item.layers = __layerListConverter.convertFromString(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfIsoLayers);
                _item.isoLayers = __iSOLayerListConverter.convertFromString(_tmp_2);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            // The statement is released right after the cursor closes, because nothing else will
            // run this query again.
            _statement.release();
        }
    }

    @Override
    public List<Quabebex> getSingleQuabebexSimpleList(long projectId, String quabebexName) {
        // This uses the same filter as getQuabebex, but returns every matching row. No match gives
        // an empty list rather than null, and a null name always gives an empty list.
        final String _sql = "SELECT * FROM boreholes WHERE project_id = ? AND name =?";
        // Two arguments are bound: the project id, and the name or NULL.
        final androidx.room.RoomSQLiteQuery _statement = androidx.room.RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, projectId);
        _argIndex = 2;
        if (quabebexName == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, quabebexName);
        }
        // Runs on the calling thread, like getQuabebex. Rows come back in whatever order SQLite
        // returns them.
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
            final int _cursorIndexOfGlobalIdUser = _cursor.getColumnIndexOrThrow("global_user_id");
            final int _cursorIndexOfMileage = _cursor.getColumnIndexOrThrow("mileage");
            final int _cursorIndexOfTypwiercenia = _cursor.getColumnIndexOrThrow("typWiercenia");
            final int _cursorIndexOfTypwiertnicy = _cursor.getColumnIndexOrThrow("typWiertnicy");
            final int _cursorIndexOfOperator = _cursor.getColumnIndexOrThrow("operator");
            final int _cursorIndexOfNadzor = _cursor.getColumnIndexOrThrow("nadzor");
            final int _cursorIndexOfGlebokoscProfilu = _cursor.getColumnIndexOrThrow("glebokoscProfilu");
            final int _cursorIndexOfTemperature = _cursor.getColumnIndexOrThrow("temperature");
            final int _cursorIndexOfWaterTemperature = _cursor.getColumnIndexOrThrow("waterTemperature");
            final int _cursorIndexOfWaterPh = _cursor.getColumnIndexOrThrow("waterPh");
            final int _cursorIndexOfWeatherConditions = _cursor.getColumnIndexOrThrow("weatherConditions");
            final int _cursorIndexOfLayers = _cursor.getColumnIndexOrThrow("layers");
            final int _cursorIndexOfIsoLayers = _cursor.getColumnIndexOrThrow("isoLayers");
            // Usually this holds zero or one element. If several rows share the name within the
            // project, each becomes its own Quabebex.
            final List<Quabebex> _result = new ArrayList<Quabebex>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Quabebex _item;
                _item = new Quabebex();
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
                if(_cursor.isNull(_cursorIndexOfGlobalIdUser)) { _item.global_user_id = null; } else { _item.global_user_id = _cursor.getInt(_cursorIndexOfGlobalIdUser); };
                _item.mileage = _cursor.getString(_cursorIndexOfMileage);
                _item.typWiercenia = _cursor.getString(_cursorIndexOfTypwiercenia);
                _item.typWiertnicy = _cursor.getString(_cursorIndexOfTypwiertnicy);
                _item.operator = _cursor.getString(_cursorIndexOfOperator);
                _item.nadzor = _cursor.getString(_cursorIndexOfNadzor);
                _item.glebokoscProfilu = _cursor.getDouble(_cursorIndexOfGlebokoscProfilu);
                _item.temperature = _cursor.getString(_cursorIndexOfTemperature);
                _item.waterTemperature = _cursor.getString(_cursorIndexOfWaterTemperature);
                _item.waterPh = _cursor.getString(_cursorIndexOfWaterPh);
                _item.weatherConditions = _cursor.getString(_cursorIndexOfWeatherConditions);
                final String _tmp_1;
                _tmp_1 = _cursor.getString(_cursorIndexOfLayers);
                _item.layers = __layerListConverter.convertFromString(_tmp_1);
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfIsoLayers);
                _item.isoLayers = __iSOLayerListConverter.convertFromString(_tmp_2);
                _result.add(_item);
            }
            // The caller gets an empty list when nothing matches. They can check the size to tell
            // no match from several matches, which getQuabebex cannot show.
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
