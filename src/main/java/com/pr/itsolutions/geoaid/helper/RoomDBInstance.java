/*
 * Defines the app's Room database: nine entity tables at schema version 19, a type converter, and
 * eighteen migrations that each move an existing database file forward by exactly one version.
 * getInstance lazily builds one shared database through buildDatabase, which registers every
 * migration. This lets Room step an older file, say version 12, through 12→13 and each later step
 * up to 19 when the file is opened. Most migrations use SQLite's rebuild pattern: create a new
 * table, copy the rows, drop the old table and rename the new one into place. The rest add columns
 * or create tables. The abstract DAO getters hand callers query objects bound to that single
 * instance.
 */
package com.pr.itsolutions.geoaid.helper;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import converters.LPDDataConverter;

import com.pr.itsolutions.geoaid.app.AppController;
import com.pr.itsolutions.geoaid.types.CPT;
import com.pr.itsolutions.geoaid.types.Core;
import com.pr.itsolutions.geoaid.types.DPX;
import com.pr.itsolutions.geoaid.types.LPD;
import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;
import com.pr.itsolutions.geoaid.types.Project;
import com.pr.itsolutions.geoaid.types.Quabebex;
import com.pr.itsolutions.geoaid.types.User;
import com.pr.itsolutions.geoaid.types.VSS;
import com.pr.itsolutions.geoaid.types.dao.QuabebexDao;
import com.pr.itsolutions.geoaid.types.dao.CPTDao;
import com.pr.itsolutions.geoaid.types.dao.CoreDao;
import com.pr.itsolutions.geoaid.types.dao.DPXDao;
import com.pr.itsolutions.geoaid.types.dao.LPDDao;
import com.pr.itsolutions.geoaid.types.dao.PhotosDao;
import com.pr.itsolutions.geoaid.types.dao.ProjectDao;
import com.pr.itsolutions.geoaid.types.dao.UserDao;
import com.pr.itsolutions.geoaid.types.dao.VSSDao;

/**
 * Version 19 must equal the end version of the newest migration. When a device holds an older
 * file, Room chains registered migrations up to this number and then checks the resulting tables
 * against these entity classes. Every CREATE and ALTER below therefore has to leave columns that
 * match the entities, or opening fails.
 */
@Database(entities = {User.class,
        Project.class,
        Quabebex.class,
        LPD.class,
        CPT.class,
        DPX.class,
        VSS.class,
        Core.class,
        PhotoUploadEntry.class},
        version = 19)
@TypeConverters(LPDDataConverter.class)
public abstract class RoomDBInstance extends RoomDatabase {
    // Rebuilds projects with a composite primary key on (nazwa, user_id). Two projects of one user
    // cannot share a name, while different users can reuse one. SQLite cannot change a primary key
    // in place, hence the copy and swap.
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS new_projects (`nazwa` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `inwestor` TEXT, `zleceniodawca` TEXT, `rejon` TEXT, `miasto` TEXT, `gmina` TEXT, `powiat` TEXT, `projectDate` TEXT, `email` TEXT," +
                    "PRIMARY KEY(`nazwa`, `user_id`))");
            // If the old table holds two rows with the same nazwa and user_id, this INSERT
            // violates the new key and the migration throws.
            database.execSQL("INSERT INTO new_projects(nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat," +
                    "projectDate, email) " +
                    "SELECT nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, " +
                    "projectDate, email " +
                    "FROM projects");
            // The drop must come before the rename, because new_projects cannot take the name
            // projects while that table still exists.
            database.execSQL("DROP TABLE projects");
            database.execSQL("ALTER TABLE new_projects RENAME TO projects");
        }
    };

    // Rebuilds projects to add projectType and masterEmail, both NOT NULL with defaults.
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS new_projects (`nazwa` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `inwestor` TEXT, `zleceniodawca` TEXT, `rejon` TEXT, `miasto` TEXT, `gmina` TEXT, " +
                    "`powiat` TEXT, `projectDate` TEXT, `email` TEXT, " +
                    "`projectType` TEXT DEFAULT 'sl' NOT NULL , `masterEmail` TEXT DEFAULT '' NOT NULL, PRIMARY KEY(`nazwa`, `user_id`))");
            // Neither new column is listed in the copy, so every existing project gets projectType
            // 'sl' and masterEmail ''.
            database.execSQL("INSERT INTO new_projects(nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, " +
                    "projectDate, email) " +
                    "SELECT nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, " +
                    "projectDate, email " +
                    "FROM projects");
            database.execSQL("DROP TABLE projects");
            database.execSQL("ALTER TABLE new_projects RENAME TO projects");
        }
    };
    // Adds the dpx table empty; no rows are copied into it.
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Each test table starts keyed by quabebex_id, so it holds one row per quabebex id.
            database.execSQL("CREATE TABLE `dpx` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, PRIMARY KEY(`quabebex_id`))");
        }
    };
    // Creates cpt, lpd and vss with the same location and levels columns as dpx, again keyed by
    // quabebex_id.
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `cpt` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, PRIMARY KEY(`quabebex_id`))");
            database.execSQL("CREATE TABLE `lpd` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, PRIMARY KEY(`quabebex_id`))");
            // Only vss carries vssType, a NOT NULL integer with no default, so every insert into
            // vss must supply it.
            database.execSQL("CREATE TABLE `vss` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, vssType INTEGER NOT NULL, PRIMARY KEY(`quabebex_id`))");
        }
    };
    // Creates cores, which keeps the shared location columns but replaces levels with drilling
    // fields and coreLevels. glebokoscOdwiertu is NOT NULL without a default.
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE `cores` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "glebokoscOdwiertu REAL NOT NULL, typWiercenia TEXT, srednica TEXT, coreLevels TEXT, PRIMARY KEY(`quabebex_id`))");
        }
    };
    // Rebuilds cpt to add operator and waterLevel.
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `cpt_new` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, operator TEXT DEFAULT  '' NOT NULL, waterLevel REAL DEFAULT -1 NOT NULL, PRIMARY KEY (`quabebex_id`))");
            // The copy lists neither new column. Each existing test keeps its quabebex_id, for
            // example 7, and its levels text, and gains operator '' and waterLevel -1.
            database.execSQL("INSERT INTO cpt_new(quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, levels) " +
                    "SELECT quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, levels " +
                    "FROM cpt");
            database.execSQL("DROP TABLE cpt");
            database.execSQL("ALTER TABLE cpt_new RENAME TO cpt");
        }
    };
    // Rebuilds boreholes so that quabebex_id becomes an AUTOINCREMENT key, and adds typWiertnicy
    // and operator with '' defaults.
    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `boreholes_new` (`quabebex_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                    "`data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `typWiercenia` TEXT NOT NULL, `typWiertnicy` TEXT DEFAULT '' NOT NULL, `operator` TEXT DEFAULT '' NOT NULL, " +
                    "`skala` TEXT, `format` TEXT, `useUserFormatAndScale` INTEGER NOT NULL, `glebokoscProfilu` REAL NOT NULL, `layers` TEXT)");
            // Copying quabebex_id explicitly keeps each borehole's id; later inserts that omit it
            // receive values above the largest id used. typWiercenia is NOT NULL without a default
            // in the new table, so every old row must have a value there.
            database.execSQL("INSERT INTO boreholes_new(quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, typWiercenia, skala, format, useUserFormatAndScale, glebokoscProfilu, layers) " +
                    "SELECT quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, typWiercenia, skala, format, useUserFormatAndScale, glebokoscProfilu, layers " +
                    "FROM boreholes");
            database.execSQL("DROP TABLE boreholes");
            database.execSQL("ALTER TABLE boreholes_new RENAME TO boreholes");
        }
    };
    // Creates the photo upload queue table.
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The key (test_name, project_name, user_id) allows one queued entry per test within a
            // user's project. core_subdir defaults to NULL.
            database.execSQL("CREATE TABLE  IF NOT EXISTS `photos_queue` (`user_id` INT NOT NULL," +
                    "`project_name` TEXT NOT NULL, `test_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, `core_subdir` TEXT DEFAULT NULL, PRIMARY KEY (`test_name`, `project_name`, `user_id`))");
        }
    };
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // ADD COLUMN needs no rebuild here because shareLink is nullable; existing projects
            // read NULL.
            database.execSQL("ALTER TABLE projects ADD COLUMN shareLink TEXT DEFAULT NULL");
        }
    };
    // Rebuilds boreholes to add nadzor.
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `boreholes_new` (`quabebex_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                    "`data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, `typWiercenia` TEXT NOT NULL, `typWiertnicy` TEXT DEFAULT '' NOT NULL, `operator` TEXT DEFAULT '' NOT NULL, " +
                    "`nadzor` TEXT DEFAULT '' NOT NULL, `skala` TEXT, `format` TEXT, `useUserFormatAndScale` INTEGER NOT NULL, `glebokoscProfilu` REAL NOT NULL, `layers` TEXT)");
            // typWiertnicy and operator now exist in the old table and are carried over. nadzor is
            // left out of the copy and takes ''.
            database.execSQL("INSERT INTO boreholes_new(quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, typWiercenia, typWiertnicy, operator, skala, format, useUserFormatAndScale, glebokoscProfilu, layers) " +
                    "SELECT quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, typWiercenia, typWiertnicy, operator, skala, format, useUserFormatAndScale, glebokoscProfilu, layers " +
                    "FROM boreholes");
            database.execSQL("DROP TABLE boreholes");
            database.execSQL("ALTER TABLE boreholes_new RENAME TO boreholes");
        }
    };
    // Rebuilds cpt to add nadzor.
    static final Migration MIGRATION_11_12 = new Migration(11, 12) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS `cpt_new` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL, " +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "levels TEXT, operator TEXT DEFAULT '' NOT NULL, nadzor TEXT DEFAULT '' NOT NULL, waterLevel REAL DEFAULT -1 NOT NULL, PRIMARY KEY (`quabebex_id`))");
            // operator is copied from the old table, while nadzor is not listed and takes ''.
            database.execSQL("INSERT INTO cpt_new(quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, levels, operator) " +
                    "SELECT quabebex_id, user_id, projectName, name, data, rzedna_geo, dlugosc_geo, szerokosc_geo, komentarz, levels, operator " +
                    "FROM cpt");
            database.execSQL("DROP TABLE cpt");
            database.execSQL("ALTER TABLE cpt_new RENAME TO cpt");

        }
    };
    // Brings cores up to the layout with typWiertnicy, dlugoscKroku, operator, nadzor,
    // iloscPluczki and washerAdditions.
    static final Migration MIGRATION_12_13 = new Migration(12, 13) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // cores is dropped before it is recreated and nothing is copied, so core rows stored
            // at version 12 are not present afterwards.
            database.execSQL("DROP TABLE cores");
            database.execSQL("CREATE TABLE IF NOT EXISTS `cores` (`quabebex_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `projectName` TEXT NOT NULL, `name` TEXT NOT NULL," +
                    "data TEXT, rzedna_geo REAL NOT NULL , dlugosc_geo REAL NOT NULL, szerokosc_geo REAL NOT NULL, komentarz TEXT, " +
                    "glebokoscOdwiertu REAL NOT NULL, typWiercenia TEXT, srednica TEXT," +
                    "`typWiertnicy` TEXT DEFAULT '' NOT NULL," +
                    "`dlugoscKroku` REAL DEFAULT 0.0 NOT NULL, operator TEXT DEFAULT '' NOT NULL, nadzor TEXT DEFAULT '' NOT NULL," +
                    "`iloscPluczki` REAL DEFAULT 0.0 NOT NULL, washerAdditions TEXT, coreLevels TEXT, PRIMARY KEY(`quabebex_id`))");
        }
    };
    static final Migration MIGRATION_13_14 = new Migration(13, 14) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite accepts ADD without the COLUMN keyword. A NOT NULL column can only be added
            // with a non-null default, so every existing project gets iso 0.
            database.execSQL("ALTER TABLE projects ADD iso INTEGER DEFAULT 0 NOT NULL");
            // isoLayers is nullable, so existing boreholes read NULL.
            database.execSQL("ALTER TABLE boreholes ADD isoLayers TEXT");
        }
    };
    // Moves all data from name-based links to numeric project ids. First projects gets an id key.
    // Then each test table (lpd, dpx, vss, cpt, boreholes, cores) gains project_id, fills it from
    // the matching project, and is rebuilt with an id column and a cascading foreign key. Last
    // come the project_id indexes and project_id for photos_queue. The projects step must run
    // first, because every lookup reads projects.id.
    static final Migration MIGRATION_14_15 = new Migration(14, 15) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The new projects table no longer has a key on (nazwa, user_id); id is the key.
            // masterId and globalId start NULL and db_version starts at 14 for copied rows, since
            // the copy lists none of them.
            database.execSQL("CREATE TABLE IF NOT EXISTS `projects_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                    "`nazwa` TEXT NOT NULL, `user_id` INTEGER NOT NULL, `inwestor` TEXT, `zleceniodawca` TEXT, `rejon` TEXT, `miasto` TEXT, `gmina` TEXT, " +
                    "`powiat` TEXT, `projectDate` TEXT, `email` TEXT, " +
                    "`projectType` TEXT NOT NULL, `masterEmail` TEXT NOT NULL, `masterId` INTEGER," +
                    "`shareLink` TEXT, " +
                    "`iso` INTEGER NOT NULL, " +
                    "`globalId` INTEGER DEFAULT NULL, " +
                    "`db_version` INTEGER DEFAULT 14" +
                    ")");
            // id is omitted from the copy, so SQLite numbers the rows in the freshly created
            // AUTOINCREMENT table from 1. For example, three projects receive ids 1, 2 and 3 in
            // the order the SELECT returns them.
            database.execSQL("INSERT INTO projects_new(nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, " +
                    "projectDate, email, " +
                    "projectType, masterEmail, shareLink, iso) " +
                    "SELECT nazwa, user_id, inwestor, zleceniodawca, rejon, miasto, gmina, powiat, " +
                    "projectDate, email, " +
                    "projectType, masterEmail, shareLink, iso " +
                    "FROM projects");
            // No foreign key points at projects yet, so the old table can be dropped while tests
            // still name their project by nazwa. The lookups below then read the renamed table.
            database.execSQL("DROP TABLE projects");
            database.execSQL("ALTER TABLE projects_new RENAME TO projects");

            // Adding a NOT NULL column requires a default; 0 is what a row keeps when no project
            // matches it.
            database.execSQL("ALTER TABLE lpd ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            // This resolves each test's project through the old composite project key (nazwa,
            // user_id), so at most one id can match; a row whose project is gone keeps 0. It has to
            // run while lpd still has projectName and user_id and before the table is rebuilt with
            // the foreign key.
            database.execSQL("UPDATE lpd SET project_id = IFNULL((SELECT id FROM projects WHERE lpd.projectName = projects.nazwa AND lpd.user_id = projects.user_id), 0)");
            // The rebuilt lpd renames quabebex_id to id and adds global_user_id, which is NULL for
            // copied rows. With foreign key enforcement on, deleting a project also deletes its
            // lpd rows through ON DELETE CASCADE.
            database.execSQL("CREATE TABLE IF NOT EXISTS `lpd_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL," +
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, " +
                    "`dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, " +
                    "`levels` TEXT, " +
                    "FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            // The old quabebex_id is copied into the new id column. Existing rows keep their
            // identity, and AUTOINCREMENT continues above the highest copied value.
            database.execSQL("INSERT INTO `lpd_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels` FROM `lpd`");
            // Only after this drop and rename does the name lpd point at the table with id and the
            // foreign key.
            database.execSQL("DROP TABLE `lpd`");
            database.execSQL("ALTER TABLE `lpd_new` RENAME TO `lpd`");

            // dpx goes through the same three steps as lpd: add project_id, resolve it by
            // (projectName, user_id), then rebuild with id and the foreign key.
            database.execSQL("ALTER TABLE dpx ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE dpx SET project_id = IFNULL((SELECT id FROM projects WHERE dpx.projectName = projects.nazwa AND dpx.user_id = projects.user_id), 0)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `dpx_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL," +
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, " +
                    "`dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, " +
                    "`levels` TEXT, " +
                    "FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            database.execSQL("INSERT INTO `dpx_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels` FROM `dpx`");
            database.execSQL("DROP TABLE `dpx`");
            database.execSQL("ALTER TABLE `dpx_new` RENAME TO `dpx`");

            // vss follows the same steps. vssType is copied as it is and stays NOT NULL without a
            // default.
            database.execSQL("ALTER TABLE vss ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE vss SET project_id = IFNULL((SELECT id FROM projects WHERE vss.projectName = projects.nazwa AND vss.user_id = projects.user_id), 0)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `vss_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL," +
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL," +
                    " `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, " +
                    "`levels` TEXT, `vssType` INTEGER NOT NULL, " +
                    "FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            database.execSQL("INSERT INTO `vss_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`, `vssType`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`, `vssType` FROM `vss`");
            database.execSQL("DROP TABLE `vss`");
            database.execSQL("ALTER TABLE `vss_new` RENAME TO `vss`");
            
            // cpt follows the same steps. operator, nadzor and waterLevel lose their defaults in
            // the new table, so from here on every insert must set them; the copy carries over the
            // existing values.
            database.execSQL("ALTER TABLE cpt ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE cpt SET project_id = IFNULL((SELECT id FROM projects WHERE cpt.projectName = projects.nazwa AND cpt.user_id = projects.user_id), 0)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `cpt_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL," +
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL," +
                    " `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, " +
                    "`levels` TEXT, `operator` TEXT NOT NULL,`nadzor` TEXT NOT NULL,`waterLevel` REAL NOT NULL," +
                    "FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            database.execSQL("INSERT INTO `cpt_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`, `operator`, `nadzor`, `waterLevel`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `levels`, `operator`, `nadzor`, `waterLevel` FROM `cpt`");
            database.execSQL("DROP TABLE `cpt`");
            database.execSQL("ALTER TABLE `cpt_new` RENAME TO `cpt`");

            // boreholes follows the same steps.
            database.execSQL("ALTER TABLE boreholes ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE boreholes SET project_id = IFNULL((SELECT id FROM projects WHERE boreholes.projectName = projects.nazwa AND boreholes.user_id = projects.user_id), 0)");
            // skala, format and useUserFormatAndScale are absent from the new boreholes table, so
            // their values are not carried over. isoLayers from MIGRATION_13_14 is kept, and
            // typWiertnicy, operator and nadzor become NOT NULL without defaults.
            database.execSQL("CREATE TABLE IF NOT EXISTS `boreholes_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL," +
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL," +
                    " `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, `komentarz` TEXT, " +
                    "`typWiercenia` TEXT NOT NULL, `typWiertnicy` TEXT NOT NULL, `operator` TEXT NOT NULL, `nadzor` TEXT NOT NULL,`glebokoscProfilu` REAL NOT NULL," +
                    "`layers` TEXT, `isoLayers` TEXT, " +
                    "FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            database.execSQL("INSERT INTO `boreholes_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `typWiercenia`, `typWiertnicy`, `operator`, `nadzor`, `glebokoscProfilu`, `layers`, `isoLayers`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `typWiercenia`, `typWiertnicy`, `operator`, `nadzor`, `glebokoscProfilu`, `layers`, `isoLayers` FROM `boreholes`");
            database.execSQL("DROP TABLE `boreholes`");
            database.execSQL("ALTER TABLE `boreholes_new` RENAME TO `boreholes`");

            // cores follows the same steps, with one conversion in the copy.
            database.execSQL("ALTER TABLE cores ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE cores SET project_id = IFNULL((SELECT id FROM projects WHERE cores.projectName = projects.nazwa AND cores.user_id = projects.user_id), 0)");
            // typWiercenia becomes NOT NULL here, while it was nullable in the cores table created
            // in MIGRATION_12_13, so a NULL is copied as ''.
            database.execSQL("CREATE TABLE IF NOT EXISTS `cores_new` (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`user_id` INTEGER NOT NULL, " +
                    "`project_id` INTEGER NOT NULL, " +
                    "`global_user_id` INTEGER DEFAULT NULL,"+
                    "`projectName` TEXT NOT NULL, `name` TEXT NOT NULL, `data` TEXT, `rzedna_geo` REAL NOT NULL, `dlugosc_geo` REAL NOT NULL, `szerokosc_geo` REAL NOT NULL, " +
                    "`komentarz` TEXT, `glebokoscOdwiertu` REAL NOT NULL,`typWiercenia` TEXT NOT NULL, `srednica` TEXT, `typWiertnicy` TEXT NOT NULL, `operator` TEXT NOT NULL, " +
                    "`nadzor` TEXT NOT NULL,`dlugoscKroku` REAL NOT NULL,`iloscPluczki` REAL NOT NULL,`washerAdditions` TEXT, " +
                    "`coreLevels` TEXT, FOREIGN KEY(`project_id`) REFERENCES `projects`(`id`) ON DELETE CASCADE)");
            database.execSQL("INSERT INTO `cores_new` (`id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `glebokoscOdwiertu`, " +
                    "`typWiercenia`, `srednica`, `typWiertnicy`, `operator`, `nadzor`, `dlugoscKroku`, `iloscPluczki`, `washerAdditions`, `coreLevels`) " +
                    "SELECT `quabebex_id`, `user_id`, `project_id`, `projectName`,`name`,`data`,`rzedna_geo`,`dlugosc_geo`,`szerokosc_geo`, `komentarz`, `glebokoscOdwiertu`, IFNULL(`typWiercenia`, ''), " +
                    "`srednica`, `typWiertnicy`, `operator`, `nadzor`, `dlugoscKroku`, `iloscPluczki`, `washerAdditions`, `coreLevels` FROM `cores`");
            database.execSQL("DROP TABLE `cores`");
            database.execSQL("ALTER TABLE `cores_new` RENAME TO `cores`");

            // Each project_id index lets queries for a project's tests, and the cascading deletes,
            // find child rows without scanning the whole table. IF NOT EXISTS skips creation when
            // an index of that name already exists.
            database.execSQL("CREATE INDEX IF NOT EXISTS index_boreholes_project_id ON boreholes(project_id)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_dpx_project_id ON dpx(project_id)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_cpt_project_id ON cpt(project_id)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_lpd_project_id ON lpd(project_id)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_vss_project_id ON vss(project_id)");
            database.execSQL("CREATE INDEX IF NOT EXISTS index_cores_project_id ON cores(project_id)");

            // photos_queue gets project_id resolved the same way but is not rebuilt. It has no
            // foreign key, so its rows stay when a project is deleted.
            database.execSQL("ALTER TABLE photos_queue ADD COLUMN `project_id` INTEGER NOT NULL DEFAULT 0");
            // The join uses this table's project_name column, where the test tables use
            // projectName.
            database.execSQL("UPDATE photos_queue SET project_id = IFNULL((SELECT id FROM projects WHERE photos_queue.project_name = projects.nazwa AND photos_queue.user_id = projects.user_id), 0)");
        }
    };
    // Adds four text columns to boreholes. Each is NOT NULL with default '', which SQLite requires
    // for adding a NOT NULL column, so every existing borehole reads '' for all four.
    static final Migration MIGRATION_15_16 = new Migration(15, 16) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE boreholes ADD COLUMN `temperature` TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE boreholes ADD COLUMN `waterTemperature` TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE boreholes ADD COLUMN `waterPh` TEXT NOT NULL DEFAULT ''");
            database.execSQL("ALTER TABLE boreholes ADD COLUMN `weatherConditions` TEXT NOT NULL DEFAULT ''");
        }
    };
    // Rebuilds photos_queue to rename core_subdir to subdir and to add local_subdir.
    static final Migration MIGRATION_16_17 = new Migration(16, 17) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE  IF NOT EXISTS `photos_queue_new` (`user_id` INT NOT NULL," +
                    "`project_name` TEXT NOT NULL, `project_id` INTEGER NOT NULL DEFAULT 0, " +
                    "`test_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, `subdir` TEXT DEFAULT NULL, " +
                    "`local_subdir` TEXT DEFAULT NULL, " +
                    "PRIMARY KEY (`test_name`, `project_name`, `user_id`))");
            // core_subdir values are copied into subdir, and the project_id filled in
            // MIGRATION_14_15 is carried over. local_subdir is not listed, so it stays NULL.
            database.execSQL("INSERT INTO photos_queue_new (user_id, project_name, project_id, " +
                    "test_name, user_email, subdir) " +
                    "SELECT user_id, project_name, project_id, test_name, user_email, core_subdir FROM photos_queue");
            database.execSQL("DROP TABLE photos_queue");
            database.execSQL("ALTER TABLE photos_queue_new RENAME TO photos_queue");
        }
    };
    // Rebuilds photos_queue with key_hash as a fourth primary key column.
    static final Migration MIGRATION_17_18 = new Migration(17, 18) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // With key_hash in the key, one test of one project and user can hold several queued
            // entries that differ only in key_hash.
            database.execSQL("CREATE TABLE  IF NOT EXISTS `photos_queue_new2` (`user_id` INT NOT NULL," +
                    "`project_name` TEXT NOT NULL, `project_id` INTEGER NOT NULL DEFAULT 0, " +
                    "`test_name` TEXT NOT NULL, `user_email` TEXT NOT NULL, `subdir` TEXT DEFAULT NULL, " +
                    "`local_subdir` TEXT DEFAULT NULL, " +
                    "`key_hash` TEXT DEFAULT '' NOT NULL " +
                    ", PRIMARY KEY (`test_name`, `project_name`, `user_id`, `key_hash`))");
            // key_hash is not copied, so every existing entry gets ''. The old rows were unique on
            // the other three key columns, so adding the same '' to each cannot create duplicate
            // keys.
            database.execSQL("INSERT INTO photos_queue_new2 (user_id, project_name, project_id, " +
                    "test_name, user_email, subdir, local_subdir) " +
                    "SELECT user_id, project_name, project_id, test_name, user_email, subdir, local_subdir FROM photos_queue");
            database.execSQL("DROP TABLE IF EXISTS photos_queue");
            database.execSQL("ALTER TABLE photos_queue_new2 RENAME TO photos_queue");
        }
    };

    // volatile ensures that a thread reading a non-null reference in getInstance's unlocked check
    // sees a fully built database. Without it, that first check could observe a partially
    // constructed object.
    private static volatile RoomDBInstance instance;

    // Adds a mileage text column, NOT NULL with default '', to all six test tables.
    static final Migration MIGRATION_18_19 = new Migration(18, 19) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // The explicit transaction groups the six ALTERs. If one throws,
            // setTransactionSuccessful is skipped and endTransaction discards the changes already
            // made.
            database.beginTransaction();
            try {
                database.execSQL("ALTER TABLE boreholes ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.execSQL("ALTER TABLE cores ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.execSQL("ALTER TABLE lpd ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.execSQL("ALTER TABLE dpx ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.execSQL("ALTER TABLE vss ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.execSQL("ALTER TABLE cpt ADD COLUMN `mileage` TEXT NOT NULL DEFAULT ''");
                database.setTransactionSuccessful();
            } finally {
                // Placing endTransaction in finally closes the transaction on both the success
                // path and the exception path.
                database.endTransaction();
            }
        }
    };

    // Configures the database file "geotechDB" without opening it. Room opens the file and runs
    // any needed migrations on first access. A fresh install creates tables from the entities and
    // runs no migrations. Because no destructive fallback is configured, a stored version with no
    // registered path to 19 makes opening throw rather than wipe the data.
    private static RoomDBInstance buildDatabase() {
        return Room.databaseBuilder(AppController.getAppContext(), RoomDBInstance.class, "geotechDB")
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .addMigrations(MIGRATION_11_12)
                .addMigrations(MIGRATION_12_13)
                .addMigrations(MIGRATION_13_14)
                .addMigrations(MIGRATION_14_15)
                .addMigrations(MIGRATION_15_16)
                .addMigrations(MIGRATION_16_17)
                .addMigrations(MIGRATION_17_18)
                .addMigrations(MIGRATION_18_19)
                .build();
    }

    // Double-checked locking. The outer check skips the lock once the instance exists. The inner
    // check, under the class lock, keeps two threads that both saw null from building two
    // databases. After the first call, every call returns the same instance.
    public static RoomDBInstance getInstance() {
        if (instance == null) {
            synchronized (RoomDBInstance.class) {
                if (instance == null) {
                    instance = buildDatabase();
                }
            }
        }
        return instance;
    }

    // Room generates the bodies of these abstract getters. Each returned DAO runs its queries
    // against this one database.
    public abstract ProjectDao getProjectDao();
    public abstract UserDao getUserDao();
    public abstract VSSDao getVSSDao();
    public abstract QuabebexDao getQuabebexDao();
    public abstract CoreDao getCoreDao();
    public abstract CPTDao getCPTDao();
    public abstract DPXDao getDPXDao();
    public abstract LPDDao getLPDDao();
    public abstract PhotosDao getPhotosDao();
}
