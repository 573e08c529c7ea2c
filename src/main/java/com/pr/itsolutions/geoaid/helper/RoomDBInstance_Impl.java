/*
 * Builds and opens the app's SQLite database through Room and hands out one shared DAO object per
 * entity group. createOpenHelper wires a RoomOpenHelper delegate that creates, drops, opens and
 * validates nine tables: projects, users, six per-project test tables that cascade-delete with
 * their project, and a photos_queue table with a four-column key. The DAO getters build each DAO
 * on first use, passing this database, and cache it in a volatile field. clearAllTables empties
 * every table in one transaction and then compacts the file. The table names must match across
 * create, drop, validate, the invalidation tracker and clearAllTables.
 */
package com.pr.itsolutions.geoaid.helper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pr.itsolutions.geoaid.types.dao.QuabebexDao;
import com.pr.itsolutions.geoaid.types.dao.QuabebexDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.CPTDao;
import com.pr.itsolutions.geoaid.types.dao.CPTDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.CoreDao;
import com.pr.itsolutions.geoaid.types.dao.CoreDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.DPXDao;
import com.pr.itsolutions.geoaid.types.dao.DPXDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.LPDDao;
import com.pr.itsolutions.geoaid.types.dao.LPDDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.UserDao;
import com.pr.itsolutions.geoaid.types.dao.UserDao_Impl;
import com.pr.itsolutions.geoaid.types.dao.VSSDao;
import com.pr.itsolutions.geoaid.types.dao.VSSDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Concrete database class: it fills in the open helper, invalidation tracker, table clearing and
 * DAO accessors that RoomDBInstance leaves to its subclass.
 */
public final class RoomDBInstance_Impl extends RoomDBInstance {
  /**
   * Each of the nine DAO fields starts null and is set at most once by its getter. It is volatile,
   * so the getter's unlocked first read sees a fully built DAO once another thread has published
   * it.
   */
  private volatile ProjectDao _projectDao;

  private volatile UserDao _userDao;

  private volatile QuabebexDao _quabebexDao;

  private volatile DPXDao _dPXDao;

  private volatile CPTDao _cPTDao;

  private volatile LPDDao _lPDDao;

  private volatile VSSDao _vSSDao;

  private volatile CoreDao _coreDao;

  private volatile PhotosDao _photosDao;

  /**
   * Returns the helper that owns the database connection. Schema creation, upgrade checks and
   * open-time setup all run through the delegate built here, when the helper first opens the
   * database.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 19 is the delegate's schema version. The two strings passed after the delegate are hashes of
    // the expected schema. The first is the same text createAllTables writes into
    // room_master_table, so changing the schema means changing both places together.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(19) {
      // Runs on a brand-new database. The table statements use IF NOT EXISTS but the index
      // statements do not, so this relies on the indexes being absent. Dropping a table in
      // dropAllTables drops its index too.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Parent of all six test tables: their project_id columns reference id here. user_id in
        // this table is only an integer column with no foreign key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `projects` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `nazwa` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `inwestor` TEXT, `zleceniodawca` TEXT, `rejon` TEXT, `miasto` TEXT, `gmina` TEXT, `powiat` TEXT, `projectDate` TEXT, `email` TEXT, `projectType` TEXT NOT NULL, `masterEmail` TEXT NOT NULL, `masterId` INTEGER, `globalId` INTEGER, `shareLink` TEXT, `iso` INTEGER NOT NULL, `db_version` INTEGER)");
        // user_id is the primary key but has no AUTOINCREMENT, so callers supply its value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`user_id` INTEGER NOT NULL, `email` TEXT, `nazwa` TEXT, `password` TEXT, PRIMARY KEY(`user_id`))");
        // Every test table repeats the same leading columns (user_id through mileage) and the same
        // cascading foreign key to projects. A change to that shared block has to be applied to
        // all six tables, to their checks in validateMigration, and to the identity hashes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `boreholes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `typWiercenia` TEXT NOT NULL, `typWiertnicy` TEXT NOT NULL, `operator` TEXT NOT NULL, `nadzor` TEXT NOT NULL, `glebokoscProfilu` REAL NOT NULL, `temperature` TEXT NOT NULL, `waterTemperature` TEXT NOT NULL, `waterPh` TEXT NOT NULL, `weatherConditions` TEXT NOT NULL, `layers` TEXT, `isoLayers` TEXT, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // This non-unique index on the foreign-key column lets lookups by project, and the cascade
        // delete from projects, find child rows without scanning the table. Each test table gets
        // the same kind of index.
        _db.execSQL("CREATE  INDEX `index_boreholes_project_id` ON `boreholes` (`project_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `dpx` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `levels` TEXT, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_dpx_project_id` ON `dpx` (`project_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cpt` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `levels` TEXT, `operator` TEXT NOT NULL, `nadzor` TEXT NOT NULL, `waterLevel` REAL NOT NULL, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_cpt_project_id` ON `cpt` (`project_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lpd` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `levels` TEXT, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_lpd_project_id` ON `lpd` (`project_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vss` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `levels` TEXT, `vssType` INTEGER NOT NULL, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_vss_project_id` ON `vss` (`project_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cores` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `project_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `global_user_id` INTEGER, `mileage` TEXT NOT NULL, `glebokoscOdwiertu` REAL NOT NULL, `typWiercenia` TEXT NOT NULL, `srednica` TEXT, `typWiertnicy` TEXT NOT NULL, `operator` TEXT NOT NULL, `nadzor` TEXT NOT NULL, `dlugoscKroku` REAL NOT NULL, `iloscPluczki` REAL NOT NULL, `washerAdditions` TEXT, `coreLevels` TEXT, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_cores_project_id` ON `cores` (`project_id`)");
        // Has no id column and no foreign key. A row is identified by the combination of
        // test_name, project_name, user_id and key_hash, so a second insert with the same four
        // values conflicts rather than adding a row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `photos_queue` (`user_id` INTEGER NOT NULL, `project_name` TEXT NOT NULL, `project_id` INTEGER NOT NULL, `test_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, `subdir` TEXT, `local_subdir` TEXT, `key_hash` TEXT NOT NULL, PRIMARY KEY(`test_name`, `project_name`, `user_id`, `key_hash`))");
        // room_master_table stores the schema hash that RoomOpenHelper reads back on later opens.
        // It compares this value with the expected hash to detect a schema that no longer matches.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The row id is fixed, so INSERT OR REPLACE always overwrites one row instead of adding
        // another.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"6daaebc0ddb70e0d3589555ceb4d94cd\")");
      }

      // Used when the schema is recreated from scratch. room_master_table is not in this list. It
      // keeps its row until createAllTables overwrites it.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping uses IF EXISTS on every table, so it succeeds even if some tables were never
        // created. Every table created in createAllTables must be listed here too, or it would
        // survive a destructive recreate.
        _db.execSQL("DROP TABLE IF EXISTS `projects`");
        _db.execSQL("DROP TABLE IF EXISTS `users`");
        _db.execSQL("DROP TABLE IF EXISTS `boreholes`");
        _db.execSQL("DROP TABLE IF EXISTS `dpx`");
        _db.execSQL("DROP TABLE IF EXISTS `cpt`");
        _db.execSQL("DROP TABLE IF EXISTS `lpd`");
        _db.execSQL("DROP TABLE IF EXISTS `vss`");
        _db.execSQL("DROP TABLE IF EXISTS `cores`");
        _db.execSQL("DROP TABLE IF EXISTS `photos_queue`");
      }

      // Forwards the first-creation event to every callback registered on the database, in list
      // order. mCallbacks is null when none were registered, hence the guard.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (RoomDBInstance_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RoomDBInstance_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RoomDBInstance_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after creation or migration. Connection setup happens before the user
      // callbacks, so those callbacks already see foreign keys enforced and change tracking
      // active.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before internalInitInvalidationTracker runs, so anything that it
        // triggers can already reach the open database through this instance.
        RoomDBInstance_Impl.this.mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the change-tracking state that the tracker from createInvalidationTracker uses
        // on this connection. It must run before any query whose table changes observers should
        // see.
        RoomDBInstance_Impl.this.internalInitInvalidationTracker(_db);
        if (RoomDBInstance_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = RoomDBInstance_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            RoomDBInstance_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Verifies that every existing table matches the expected entity layout
      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each block describes one table as expected (columns, foreign keys, indexes) and compares
        // it with what TableInfo.read finds in the file. The map capacity equals the column count,
        // 18 here. In each Column, the boolean is NOT NULL and the last number is the column's
        // position in the primary key, with 0 meaning not part of it.
        final HashMap<String, TableInfo.Column> _columnsProjects = new HashMap<String, TableInfo.Column>(18);
        _columnsProjects.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsProjects.put("nazwa", new TableInfo.Column("nazwa", "TEXT", true, 0));
        _columnsProjects.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsProjects.put("inwestor", new TableInfo.Column("inwestor", "TEXT", false, 0));
        _columnsProjects.put("zleceniodawca", new TableInfo.Column("zleceniodawca", "TEXT", false, 0));
        _columnsProjects.put("rejon", new TableInfo.Column("rejon", "TEXT", false, 0));
        _columnsProjects.put("miasto", new TableInfo.Column("miasto", "TEXT", false, 0));
        _columnsProjects.put("gmina", new TableInfo.Column("gmina", "TEXT", false, 0));
        _columnsProjects.put("powiat", new TableInfo.Column("powiat", "TEXT", false, 0));
        _columnsProjects.put("projectDate", new TableInfo.Column("projectDate", "TEXT", false, 0));
        _columnsProjects.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsProjects.put("projectType", new TableInfo.Column("projectType", "TEXT", true, 0));
        _columnsProjects.put("masterEmail", new TableInfo.Column("masterEmail", "TEXT", true, 0));
        _columnsProjects.put("masterId", new TableInfo.Column("masterId", "INTEGER", false, 0));
        _columnsProjects.put("globalId", new TableInfo.Column("globalId", "INTEGER", false, 0));
        _columnsProjects.put("shareLink", new TableInfo.Column("shareLink", "TEXT", false, 0));
        _columnsProjects.put("iso", new TableInfo.Column("iso", "INTEGER", true, 0));
        _columnsProjects.put("db_version", new TableInfo.Column("db_version", "INTEGER", false, 0));
        // projects has no foreign keys and no indexes, so both expected sets stay empty. Any index
        // added to this table by a migration would make the comparison fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysProjects = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProjects = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProjects = new TableInfo("projects", _columnsProjects, _foreignKeysProjects, _indicesProjects);
        // Reads the live table definition from the database. A missing table yields a description
        // that cannot equal the expected one.
        final TableInfo _existingProjects = TableInfo.read(_db, "projects");
        // On the first mismatch the method throws, so later tables are not checked. The message
        // prints both descriptions side by side to show the differing column, key or index.
        if (! _infoProjects.equals(_existingProjects)) {
          throw new IllegalStateException("Migration didn't properly handle projects(com.pr.itsolutions.geoaid.types.Project).\n"
                  + " Expected:\n" + _infoProjects + "\n"
                  + " Found:\n" + _existingProjects);
        }
        // Four columns, with user_id as the sole primary key (position 1). email, nazwa and
        // password may be null.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(4);
        _columnsUsers.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 1));
        _columnsUsers.put("email", new TableInfo.Column("email", "TEXT", false, 0));
        _columnsUsers.put("nazwa", new TableInfo.Column("nazwa", "TEXT", false, 0));
        _columnsUsers.put("password", new TableInfo.Column("password", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(_db, "users");
        if (! _infoUsers.equals(_existingUsers)) {
          throw new IllegalStateException("Migration didn't properly handle users(com.pr.itsolutions.geoaid.types.User).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // Expected layout of boreholes, whose exception text names it Quabebex. 23 columns: the 12
        // shared leading columns plus 11 of its own. For example, if a migration added isoLayers
        // as TEXT NOT NULL, the stored notNull would be true against false here, and opening would
        // throw.
        final HashMap<String, TableInfo.Column> _columnsBoreholes = new HashMap<String, TableInfo.Column>(23);
        _columnsBoreholes.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsBoreholes.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsBoreholes.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsBoreholes.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsBoreholes.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsBoreholes.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsBoreholes.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsBoreholes.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsBoreholes.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsBoreholes.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsBoreholes.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsBoreholes.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsBoreholes.put("typWiercenia", new TableInfo.Column("typWiercenia", "TEXT", true, 0));
        _columnsBoreholes.put("typWiertnicy", new TableInfo.Column("typWiertnicy", "TEXT", true, 0));
        _columnsBoreholes.put("operator", new TableInfo.Column("operator", "TEXT", true, 0));
        _columnsBoreholes.put("nadzor", new TableInfo.Column("nadzor", "TEXT", true, 0));
        _columnsBoreholes.put("glebokoscProfilu", new TableInfo.Column("glebokoscProfilu", "REAL", true, 0));
        _columnsBoreholes.put("temperature", new TableInfo.Column("temperature", "TEXT", true, 0));
        _columnsBoreholes.put("waterTemperature", new TableInfo.Column("waterTemperature", "TEXT", true, 0));
        _columnsBoreholes.put("waterPh", new TableInfo.Column("waterPh", "TEXT", true, 0));
        _columnsBoreholes.put("weatherConditions", new TableInfo.Column("weatherConditions", "TEXT", true, 0));
        _columnsBoreholes.put("layers", new TableInfo.Column("layers", "TEXT", false, 0));
        _columnsBoreholes.put("isoLayers", new TableInfo.Column("isoLayers", "TEXT", false, 0));
        // Arguments are the referenced table, the ON DELETE action, the ON UPDATE action, the
        // local columns and the referenced columns. This mirrors "ON UPDATE NO ACTION ON DELETE
        // CASCADE" in the CREATE statement.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBoreholes = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysBoreholes.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesBoreholes = new HashSet<TableInfo.Index>(1);
        // The false marks the index as non-unique. Its name must match the name used in
        // createAllTables exactly.
        _indicesBoreholes.add(new TableInfo.Index("index_boreholes_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoBoreholes = new TableInfo("boreholes", _columnsBoreholes, _foreignKeysBoreholes, _indicesBoreholes);
        final TableInfo _existingBoreholes = TableInfo.read(_db, "boreholes");
        if (! _infoBoreholes.equals(_existingBoreholes)) {
          throw new IllegalStateException("Migration didn't properly handle boreholes(com.pr.itsolutions.geoaid.types.Quabebex).\n"
                  + " Expected:\n" + _infoBoreholes + "\n"
                  + " Found:\n" + _existingBoreholes);
        }
        // Expected layout of dpx: the 12 shared columns plus levels, 13 in all, with the same
        // cascade key and project_id index as the other test tables.
        final HashMap<String, TableInfo.Column> _columnsDpx = new HashMap<String, TableInfo.Column>(13);
        _columnsDpx.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsDpx.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsDpx.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsDpx.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsDpx.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsDpx.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsDpx.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsDpx.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsDpx.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsDpx.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsDpx.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsDpx.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsDpx.put("levels", new TableInfo.Column("levels", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDpx = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysDpx.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesDpx = new HashSet<TableInfo.Index>(1);
        _indicesDpx.add(new TableInfo.Index("index_dpx_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoDpx = new TableInfo("dpx", _columnsDpx, _foreignKeysDpx, _indicesDpx);
        final TableInfo _existingDpx = TableInfo.read(_db, "dpx");
        if (! _infoDpx.equals(_existingDpx)) {
          throw new IllegalStateException("Migration didn't properly handle dpx(com.pr.itsolutions.geoaid.types.DPX).\n"
                  + " Expected:\n" + _infoDpx + "\n"
                  + " Found:\n" + _existingDpx);
        }
        // Expected layout of cpt: 16 columns, adding levels, operator, nadzor and waterLevel to
        // the shared block. waterLevel is a NOT NULL REAL, so a migration must give existing rows
        // a value.
        final HashMap<String, TableInfo.Column> _columnsCpt = new HashMap<String, TableInfo.Column>(16);
        _columnsCpt.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCpt.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsCpt.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsCpt.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsCpt.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCpt.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsCpt.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsCpt.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsCpt.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsCpt.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsCpt.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsCpt.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsCpt.put("levels", new TableInfo.Column("levels", "TEXT", false, 0));
        _columnsCpt.put("operator", new TableInfo.Column("operator", "TEXT", true, 0));
        _columnsCpt.put("nadzor", new TableInfo.Column("nadzor", "TEXT", true, 0));
        _columnsCpt.put("waterLevel", new TableInfo.Column("waterLevel", "REAL", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCpt = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCpt.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCpt = new HashSet<TableInfo.Index>(1);
        _indicesCpt.add(new TableInfo.Index("index_cpt_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoCpt = new TableInfo("cpt", _columnsCpt, _foreignKeysCpt, _indicesCpt);
        final TableInfo _existingCpt = TableInfo.read(_db, "cpt");
        if (! _infoCpt.equals(_existingCpt)) {
          throw new IllegalStateException("Migration didn't properly handle cpt(com.pr.itsolutions.geoaid.types.CPT).\n"
                  + " Expected:\n" + _infoCpt + "\n"
                  + " Found:\n" + _existingCpt);
        }
        // Expected layout of lpd. Its column set is identical to dpx, 13 columns. Only the table,
        // index and entity names differ.
        final HashMap<String, TableInfo.Column> _columnsLpd = new HashMap<String, TableInfo.Column>(13);
        _columnsLpd.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsLpd.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsLpd.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsLpd.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsLpd.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsLpd.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsLpd.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsLpd.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsLpd.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsLpd.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsLpd.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsLpd.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsLpd.put("levels", new TableInfo.Column("levels", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLpd = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysLpd.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesLpd = new HashSet<TableInfo.Index>(1);
        _indicesLpd.add(new TableInfo.Index("index_lpd_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoLpd = new TableInfo("lpd", _columnsLpd, _foreignKeysLpd, _indicesLpd);
        final TableInfo _existingLpd = TableInfo.read(_db, "lpd");
        if (! _infoLpd.equals(_existingLpd)) {
          throw new IllegalStateException("Migration didn't properly handle lpd(com.pr.itsolutions.geoaid.types.LPD).\n"
                  + " Expected:\n" + _infoLpd + "\n"
                  + " Found:\n" + _existingLpd);
        }
        // Expected layout of vss: the dpx-style columns plus vssType, a NOT NULL INTEGER, for 14
        // columns.
        final HashMap<String, TableInfo.Column> _columnsVss = new HashMap<String, TableInfo.Column>(14);
        _columnsVss.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVss.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsVss.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsVss.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsVss.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsVss.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsVss.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsVss.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsVss.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsVss.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsVss.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsVss.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsVss.put("levels", new TableInfo.Column("levels", "TEXT", false, 0));
        _columnsVss.put("vssType", new TableInfo.Column("vssType", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVss = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysVss.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesVss = new HashSet<TableInfo.Index>(1);
        _indicesVss.add(new TableInfo.Index("index_vss_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoVss = new TableInfo("vss", _columnsVss, _foreignKeysVss, _indicesVss);
        final TableInfo _existingVss = TableInfo.read(_db, "vss");
        if (! _infoVss.equals(_existingVss)) {
          throw new IllegalStateException("Migration didn't properly handle vss(com.pr.itsolutions.geoaid.types.VSS).\n"
                  + " Expected:\n" + _infoVss + "\n"
                  + " Found:\n" + _existingVss);
        }
        // Expected layout of cores: 22 columns. It repeats the drilling fields also found in
        // boreholes, and adds glebokoscOdwiertu, srednica, dlugoscKroku, iloscPluczki,
        // washerAdditions and coreLevels.
        final HashMap<String, TableInfo.Column> _columnsCores = new HashMap<String, TableInfo.Column>(22);
        _columnsCores.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCores.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0));
        _columnsCores.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsCores.put("projectName", new TableInfo.Column("projectName", "TEXT", true, 0));
        _columnsCores.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsCores.put("data", new TableInfo.Column("data", "TEXT", false, 0));
        _columnsCores.put("rzedna_geo", new TableInfo.Column("rzedna_geo", "REAL", true, 0));
        _columnsCores.put("dlugosc_geo", new TableInfo.Column("dlugosc_geo", "REAL", true, 0));
        _columnsCores.put("szerokosc_geo", new TableInfo.Column("szerokosc_geo", "REAL", true, 0));
        _columnsCores.put("komentarz", new TableInfo.Column("komentarz", "TEXT", false, 0));
        _columnsCores.put("global_user_id", new TableInfo.Column("global_user_id", "INTEGER", false, 0));
        _columnsCores.put("mileage", new TableInfo.Column("mileage", "TEXT", true, 0));
        _columnsCores.put("glebokoscOdwiertu", new TableInfo.Column("glebokoscOdwiertu", "REAL", true, 0));
        _columnsCores.put("typWiercenia", new TableInfo.Column("typWiercenia", "TEXT", true, 0));
        _columnsCores.put("srednica", new TableInfo.Column("srednica", "TEXT", false, 0));
        _columnsCores.put("typWiertnicy", new TableInfo.Column("typWiertnicy", "TEXT", true, 0));
        _columnsCores.put("operator", new TableInfo.Column("operator", "TEXT", true, 0));
        _columnsCores.put("nadzor", new TableInfo.Column("nadzor", "TEXT", true, 0));
        _columnsCores.put("dlugoscKroku", new TableInfo.Column("dlugoscKroku", "REAL", true, 0));
        _columnsCores.put("iloscPluczki", new TableInfo.Column("iloscPluczki", "REAL", true, 0));
        _columnsCores.put("washerAdditions", new TableInfo.Column("washerAdditions", "TEXT", false, 0));
        _columnsCores.put("coreLevels", new TableInfo.Column("coreLevels", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCores = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysCores.add(new TableInfo.ForeignKey("projects", "CASCADE", "NO ACTION", Arrays.asList("project_id"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesCores = new HashSet<TableInfo.Index>(1);
        _indicesCores.add(new TableInfo.Index("index_cores_project_id", false, Arrays.asList("project_id")));
        final TableInfo _infoCores = new TableInfo("cores", _columnsCores, _foreignKeysCores, _indicesCores);
        final TableInfo _existingCores = TableInfo.read(_db, "cores");
        if (! _infoCores.equals(_existingCores)) {
          throw new IllegalStateException("Migration didn't properly handle cores(com.pr.itsolutions.geoaid.types.Core).\n"
                  + " Expected:\n" + _infoCores + "\n"
                  + " Found:\n" + _existingCores);
        }
        // The primary-key positions follow the order in PRIMARY KEY(...), not the column order.
        // test_name is 1, project_name 2, user_id 3 and key_hash 4, even though user_id is
        // declared first. Reordering the key in the CREATE statement would need these numbers
        // changed too.
        final HashMap<String, TableInfo.Column> _columnsPhotosQueue = new HashMap<String, TableInfo.Column>(8);
        _columnsPhotosQueue.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 3));
        _columnsPhotosQueue.put("project_name", new TableInfo.Column("project_name", "TEXT", true, 2));
        _columnsPhotosQueue.put("project_id", new TableInfo.Column("project_id", "INTEGER", true, 0));
        _columnsPhotosQueue.put("test_name", new TableInfo.Column("test_name", "TEXT", true, 1));
        _columnsPhotosQueue.put("user_email", new TableInfo.Column("user_email", "TEXT", true, 0));
        _columnsPhotosQueue.put("subdir", new TableInfo.Column("subdir", "TEXT", false, 0));
        _columnsPhotosQueue.put("local_subdir", new TableInfo.Column("local_subdir", "TEXT", false, 0));
        _columnsPhotosQueue.put("key_hash", new TableInfo.Column("key_hash", "TEXT", true, 4));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhotosQueue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPhotosQueue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPhotosQueue = new TableInfo("photos_queue", _columnsPhotosQueue, _foreignKeysPhotosQueue, _indicesPhotosQueue);
        final TableInfo _existingPhotosQueue = TableInfo.read(_db, "photos_queue");
        if (! _infoPhotosQueue.equals(_existingPhotosQueue)) {
          throw new IllegalStateException("Migration didn't properly handle photos_queue(com.pr.itsolutions.geoaid.types.PhotoUploadEntry).\n"
                  + " Expected:\n" + _infoPhotosQueue + "\n"
                  + " Found:\n" + _existingPhotosQueue);
        }
      }
    }, "6daaebc0ddb70e0d3589555ceb4d94cd", "962746a7ebecd2c51ab01f4afd9ee8a1");
    // Passes the context and database name from the configuration through unchanged. The callback
    // here is the RoomOpenHelper, so create, upgrade and open events from the SQLite layer reach
    // the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
    // The factory chosen when the database was built makes the actual helper. Nothing is opened
    // yet; the connection opens on the first getWritableDatabase or getReadableDatabase call.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * The tracker watches the tables named here by name. Observers can only react to changes in a
   * table that appears in this list, so a new table must be added to it.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "projects","users","boreholes","dpx","cpt","lpd","vss","cores","photos_queue");
  }

  /**
   * Deletes every row from all nine tables. Afterwards it forces a WAL checkpoint and, when
   * possible, a VACUUM so the freed space leaves the file.
   */
  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, unless main-thread queries were allowed when the
    // database was built, because the deletes and VACUUM can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Foreign keys are checked only at commit, so the parent projects rows can go first.
    try {
      super.beginTransaction();
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `projects`");
      _db.execSQL("DELETE FROM `users`");
      _db.execSQL("DELETE FROM `boreholes`");
      _db.execSQL("DELETE FROM `dpx`");
      _db.execSQL("DELETE FROM `cpt`");
      _db.execSQL("DELETE FROM `lpd`");
      _db.execSQL("DELETE FROM `vss`");
      _db.execSQL("DELETE FROM `cores`");
      _db.execSQL("DELETE FROM `photos_queue`");
      super.setTransactionSuccessful();
    } finally {
      // Ends the transaction whether or not the deletes succeeded. Without
      // setTransactionSuccessful having run, every delete is rolled back together.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had already opened an outer
      // transaction, the connection is still in one after endTransaction, and compaction is
      // skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Lazily creates and caches the project DAO using double-checked locking. After the first call,
   * every call returns the same instance without taking a lock.
   */
  @Override
  public ProjectDao getProjectDao() {
    if (_projectDao != null) {
      return _projectDao;
    } else {
      // All DAO getters lock on the database object itself, so two threads racing on first use
      // cannot both construct a DAO.
      synchronized(this) {
        // Checked again inside the lock: another thread may have set the field between the
        // unlocked read and entering this block.
        if(_projectDao == null) {
          _projectDao = new ProjectDao_Impl(this);
        }
        return _projectDao;
      }
    }
  }

  /**
   * Same lazy, once-only creation as getProjectDao, for the user DAO.
   */
  @Override
  public UserDao getUserDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDao_Impl(this);
        }
        return _userDao;
      }
    }
  }

  /**
   * Same lazy, once-only creation for QuabebexDao, the DAO that corresponds to the boreholes table
   * per validateMigration.
   */
  @Override
  public QuabebexDao getQuabebexDao() {
    if (_quabebexDao != null) {
      return _quabebexDao;
    } else {
      synchronized(this) {
        if(_quabebexDao == null) {
          _quabebexDao = new QuabebexDao_Impl(this);
        }
        return _quabebexDao;
      }
    }
  }

  /**
   * Same lazy pattern for the dpx table's DAO.
   */
  @Override
  public DPXDao getDPXDao() {
    if (_dPXDao != null) {
      return _dPXDao;
    } else {
      synchronized(this) {
        if(_dPXDao == null) {
          _dPXDao = new DPXDao_Impl(this);
        }
        return _dPXDao;
      }
    }
  }

  /**
   * Same lazy pattern for the cpt table's DAO.
   */
  @Override
  public CPTDao getCPTDao() {
    if (_cPTDao != null) {
      return _cPTDao;
    } else {
      synchronized(this) {
        if(_cPTDao == null) {
          _cPTDao = new CPTDao_Impl(this);
        }
        return _cPTDao;
      }
    }
  }

  /**
   * Same lazy pattern for the lpd table's DAO.
   */
  @Override
  public LPDDao getLPDDao() {
    if (_lPDDao != null) {
      return _lPDDao;
    } else {
      synchronized(this) {
        if(_lPDDao == null) {
          _lPDDao = new LPDDao_Impl(this);
        }
        return _lPDDao;
      }
    }
  }

  /**
   * Same lazy pattern for the vss table's DAO.
   */
  @Override
  public VSSDao getVSSDao() {
    if (_vSSDao != null) {
      return _vSSDao;
    } else {
      synchronized(this) {
        if(_vSSDao == null) {
          _vSSDao = new VSSDao_Impl(this);
        }
        return _vSSDao;
      }
    }
  }

  /**
   * Same lazy pattern for the cores table's DAO.
   */
  @Override
  public CoreDao getCoreDao() {
    if (_coreDao != null) {
      return _coreDao;
    } else {
      synchronized(this) {
        if(_coreDao == null) {
          _coreDao = new CoreDao_Impl(this);
        }
        return _coreDao;
      }
    }
  }

  /**
   * Same lazy pattern for the DAO of photos_queue, the table keyed on four columns.
   */
  @Override
  public PhotosDao getPhotosDao() {
    if (_photosDao != null) {
      return _photosDao;
    } else {
      synchronized(this) {
        if(_photosDao == null) {
          _photosDao = new PhotosDao_Impl(this);
        }
        return _photosDao;
      }
    }
  }
}
