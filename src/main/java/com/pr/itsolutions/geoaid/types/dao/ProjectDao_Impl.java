/*
 * Room data access for the projects table. The constructor builds an insert adapter, a delete
 * adapter and three shared UPDATE statements once, and each call reuses them. Writes open a
 * transaction, mark it successful only after the statement runs, and end it in finally, so an
 * exception rolls the write back. Reads bind into a pooled query and either map each row to a
 * Project through __projectsFromCursor or read one column, then close the cursor and release the
 * query in finally. getFilteredProjects runs the parent class's method inside a transaction, and
 * getFilteredProjectsQuery maps a caller-built query with the same row code.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pr.itsolutions.geoaid.types.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO for the projects table. Every write runs in its own transaction.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProjectDao_Impl extends ProjectDao {
  // Database that every statement, adapter and transaction here goes through.
  private final RoomDatabase __db;

  // Built once and reused by insertProject; it binds the 18 values in the order the INSERT lists
  // the columns.
  private final EntityInsertionAdapter<Project> __insertionAdapterOfProject;

  // Deletes by id alone; every other field of the passed Project is ignored.
  private final EntityDeletionOrUpdateAdapter<Project> __deletionAdapterOfProject;

  // Cached UPDATE of the nine editable text columns, acquired and released around each
  // updateProject call.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProject;

  // Cached UPDATE of shareLink only, keyed by id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSharelink;

  // Cached UPDATE of globalId only, keyed by id.
  private final SharedSQLiteStatement __preparedStmtOfUpdateProjectGlobalId;

  public ProjectDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProject = new EntityInsertionAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL, so a new project gets a fresh AUTOINCREMENT id.
        return "INSERT OR ABORT INTO `projects`(`id`,`nazwa`,`user_id`,`inwestor`,`zleceniodawca`,`rejon`,`miasto`,`gmina`,`powiat`,`projectDate`,`email`,`projectType`,`masterEmail`,`masterId`,`globalId`,`shareLink`,`iso`,`db_version`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        stmt.bindLong(1, value.id);
        if (value.nazwa == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.nazwa);
        }
        stmt.bindLong(3, value.user_id);
        if (value.inwestor == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.inwestor);
        }
        if (value.zleceniodawca == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.zleceniodawca);
        }
        if (value.rejon == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.rejon);
        }
        if (value.miasto == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.miasto);
        }
        if (value.gmina == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.gmina);
        }
        if (value.powiat == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.powiat);
        }
        if (value.projectDate == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.projectDate);
        }
        if (value.email == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.email);
        }
        if (value.projectType == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.projectType);
        }
        if (value.masterEmail == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.masterEmail);
        }
        // masterId and globalId are boxed, so null is stored as NULL rather than 0, which keeps
        // the later IS NOT NULL filters meaningful.
        if (value.masterId == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.masterId);
        }
        if (value.globalId == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.globalId);
        }
        if (value.shareLink == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.shareLink);
        }
        // iso is NOT NULL; a group project sent without it is stored as not ISO, as its caller
        // reads it.
        stmt.bindLong(17, value.iso != null && value.iso ? 1 : 0);
        // A null version is stored as NULL and reads back as null in __projectsFromCursor.
        if (value.db_version == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.db_version);
        }
      }
    };
    this.__deletionAdapterOfProject = new EntityDeletionOrUpdateAdapter<Project>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `projects` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Project value) {
        // Only the id is bound, matching the single placeholder of the DELETE.
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfUpdateProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Nine SET values take parameters 1 to 9 in this order, and the id is parameter 10.
        final String _query = "UPDATE projects SET nazwa = ?, inwestor = ?, zleceniodawca = ?, rejon = ?, miasto = ?, gmina = ?, powiat = ?, projectDate = ?, projectType = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSharelink = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE projects SET shareLink = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateProjectGlobalId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE projects SET globalId = ? WHERE id = ?";
        return _query;
      }
    };
  }

  @Override
  public long insertProject(final Project project) {
    __db.beginTransaction();
    try {
      // The returned row id is how a caller learns the id assigned to a project passed with id 0.
      // If the insert throws, setTransactionSuccessful is skipped and the transaction rolls back.
      long _result = __insertionAdapterOfProject.insertAndReturnId(project);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int deleteProject(final Project project) {
    int _total = 0;
    __db.beginTransaction();
    try {
      // handle returns the number of rows deleted: 1 for an existing id, 0 when none matched.
      _total +=__deletionAdapterOfProject.handle(project);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateProject(final String nazwa, final String inwestor, final String zleceniodawca,
      final String rejon, final String miasto, final String gmina, final String powiat,
      final String projectDate, final String projectType, final long projectId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProject.acquire();
    __db.beginTransaction();
    try {
      // Array order must match the SET clause. Index 0 binds parameter 1 (nazwa) and index 8 binds
      // parameter 9 (projectType), and a null writes NULL instead of keeping the old value.
      final String[] _values = {nazwa, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, projectDate, projectType};
      for (int _i = 0; _i < _values.length; _i++) {
        if (_values[_i] == null) {
          _stmt.bindNull(_i + 1);
        } else {
          _stmt.bindString(_i + 1, _values[_i]);
        }
      }
      // An id that no row has changes nothing and raises no error.
      _stmt.bindLong(10, projectId);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is returned in finally, after the transaction ends, so it is released even
      // when the update throws.
      __preparedStmtOfUpdateProject.release(_stmt);
    }
  }

  @Override
  public int updateSharelink(final String shareLink, final long projectId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSharelink.acquire();
    __db.beginTransaction();
    try {
      if (shareLink == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, shareLink);
      }
      _stmt.bindLong(2, projectId);
      // Rows changed; 0 means no project has this id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSharelink.release(_stmt);
    }
  }

  @Override
  public int updateProjectGlobalId(final Long globalId, final long projectId) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateProjectGlobalId.acquire();
    __db.beginTransaction();
    try {
      // Writing NULL drops the project from getUserAddedGroupProjects results.
      if (globalId == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindLong(1, globalId);
      }
      _stmt.bindLong(2, projectId);
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateProjectGlobalId.release(_stmt);
    }
  }

  @Override
  public List<Project> getProject(final long projectId) {
    // The 1 is the number of ? placeholders. The list is empty when no row has the id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM projects WHERE id = ?", 1);
    _statement.bindLong(1, projectId);
    return __readProjects(_statement);
  }

  @Override
  public List<Project> getAllUserProjects(final int userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM projects WHERE user_id = ?", 1);
    _statement.bindLong(1, userId);
    return __readProjects(_statement);
  }

  @Override
  public List<Project> getFilteredProjects(final int userId, final String name, final String city,
      final String projectDateFrom, final String projectDateTo) {
    __db.beginTransaction();
    try {
      // The parent method's reads all run inside this one transaction.
      List<Project> _result = super.getFilteredProjects(userId, name, city, projectDateFrom, projectDateTo);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Project> getFilteredProjectsQuery(final SupportSQLiteQuery query) {
    // The caller owns this query, so it is not released here. It must select every projects
    // column, or getColumnIndexOrThrow throws.
    final Cursor _cursor = __db.query(query);
    try {
      return __projectsFromCursor(_cursor);
    } finally {
      _cursor.close();
    }
  }

  @Override
  public Integer getProjectDbVersion(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT db_version FROM projects WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Integer _result;
      // null stands both for an unknown id and for a NULL db_version.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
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
  public Boolean isProjectISO(final long id) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT iso FROM projects WHERE id = ?", 1);
    _statement.bindLong(1, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Boolean _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        // iso is stored as an integer, and any non-zero value reads as true. A missing row gives
        // null rather than false.
        _result = _cursor.getInt(0) != 0;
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
  public String getMasterEmail(final long projectId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT masterEmail FROM projects WHERE id = ?", 1);
    _statement.bindLong(1, projectId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final String _result;
      // getString gives null for a NULL column, so null covers both a missing project and a
      // missing email.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getString(0);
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
  public List<Long> getUserAddedGroupProjects(final int userId) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT globalId FROM projects WHERE user_id = ? AND globalId IS NOT NULL", 1);
    _statement.bindLong(1, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The IS NOT NULL filter means this list never holds a null entry.
        _result.add(_cursor.isNull(0) ? null : _cursor.getLong(0));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Boolean groupProjectAlreadyAdded(final Long globalId, final int userId) {
    // count(*) > 0 yields 0 or 1. A null globalId binds NULL, and globalId = NULL is never true in
    // SQL, so the result is false.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) > 0 FROM projects WHERE globalId = ? AND user_id = ?", 2);
    if (globalId == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, globalId);
    }
    _statement.bindLong(2, userId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final Boolean _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0) != 0;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Shared by the id and user queries. It maps the rows, then closes the cursor and releases the
  // pooled query even if mapping throws.
  private List<Project> __readProjects(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = __db.query(_statement);
    try {
      return __projectsFromCursor(_cursor);
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Column indexes are looked up once by name, so the mapping works whatever order the query
  // returns them in. Example: a row with iso 1, masterId NULL and globalId 42 gives iso true,
  // masterId null and globalId 42.
  private List<Project> __projectsFromCursor(final Cursor _cursor) {
    final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
    final int _cursorIndexOfNazwa = _cursor.getColumnIndexOrThrow("nazwa");
    final int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("user_id");
    final int _cursorIndexOfInwestor = _cursor.getColumnIndexOrThrow("inwestor");
    final int _cursorIndexOfZleceniodawca = _cursor.getColumnIndexOrThrow("zleceniodawca");
    final int _cursorIndexOfRejon = _cursor.getColumnIndexOrThrow("rejon");
    final int _cursorIndexOfMiasto = _cursor.getColumnIndexOrThrow("miasto");
    final int _cursorIndexOfGmina = _cursor.getColumnIndexOrThrow("gmina");
    final int _cursorIndexOfPowiat = _cursor.getColumnIndexOrThrow("powiat");
    final int _cursorIndexOfProjectDate = _cursor.getColumnIndexOrThrow("projectDate");
    final int _cursorIndexOfEmail = _cursor.getColumnIndexOrThrow("email");
    final int _cursorIndexOfProjectType = _cursor.getColumnIndexOrThrow("projectType");
    final int _cursorIndexOfMasterEmail = _cursor.getColumnIndexOrThrow("masterEmail");
    final int _cursorIndexOfMasterId = _cursor.getColumnIndexOrThrow("masterId");
    final int _cursorIndexOfGlobalId = _cursor.getColumnIndexOrThrow("globalId");
    final int _cursorIndexOfShareLink = _cursor.getColumnIndexOrThrow("shareLink");
    final int _cursorIndexOfIso = _cursor.getColumnIndexOrThrow("iso");
    final int _cursorIndexOfDbVersion = _cursor.getColumnIndexOrThrow("db_version");
    final List<Project> _result = new ArrayList<Project>(_cursor.getCount());
    while (_cursor.moveToNext()) {
      // isNull is checked first because getLong could report a NULL as 0, turning a missing id
      // into 0.
      final Long _tmpMasterId = _cursor.isNull(_cursorIndexOfMasterId) ? null : _cursor.getLong(_cursorIndexOfMasterId);
      final Long _tmpGlobalId = _cursor.isNull(_cursorIndexOfGlobalId) ? null : _cursor.getLong(_cursorIndexOfGlobalId);
      // iso is read with getInt != 0, so a NULL iso reads as false.
      final Project _item = new Project(_cursor.getString(_cursorIndexOfNazwa),
          _cursor.getInt(_cursorIndexOfUserId), _cursor.getString(_cursorIndexOfInwestor),
          _cursor.getString(_cursorIndexOfZleceniodawca), _cursor.getString(_cursorIndexOfRejon),
          _cursor.getString(_cursorIndexOfMiasto), _cursor.getString(_cursorIndexOfGmina),
          _cursor.getString(_cursorIndexOfPowiat), _cursor.getString(_cursorIndexOfProjectDate),
          _cursor.getString(_cursorIndexOfEmail), _cursor.getString(_cursorIndexOfProjectType),
          _cursor.getString(_cursorIndexOfMasterEmail), _cursor.getInt(_cursorIndexOfIso) != 0,
          _tmpMasterId, _tmpGlobalId);
      // id and shareLink are not constructor arguments, so they are set after construction.
      _item.id = _cursor.getLong(_cursorIndexOfId);
      _item.shareLink = _cursor.getString(_cursorIndexOfShareLink);
      // The stored version replaces the 19 the constructor stamps; migrated projects read 14.
      _item.db_version = _cursor.isNull(_cursorIndexOfDbVersion) ? null : _cursor.getInt(_cursorIndexOfDbVersion);
      _result.add(_item);
    }
    return _result;
  }
}
