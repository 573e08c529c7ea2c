/*
 * Room data access for the projects table: insert, delete, field updates, single-column lookups
 * and per-user listings. Most methods are abstract, and Room supplies their SQL from the
 * annotations. getFilteredProjects is written by hand: it assembles a WHERE clause from whichever
 * filters are non-empty and runs it through getFilteredProjectsQuery. When no filter is given, it
 * falls back to getAllUserProjects.
 */
package com.pr.itsolutions.geoaid.types.dao;

import android.util.Log;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Transaction;

import com.pr.itsolutions.geoaid.types.Project;

import java.util.ArrayList;
import java.util.List;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

@Dao
public abstract class ProjectDao {
    /**
     * Room returns the row id of the newly inserted project.
     */
    @Insert
    public abstract long insertProject(Project project);

    /**
     * Returns how many rows matched the project's key and were deleted; 0 means nothing was
     * removed.
     */
    @Delete
    public abstract int deleteProject(Project project);

    @Query("UPDATE projects SET nazwa = :nazwa, inwestor = :inwestor, zleceniodawca = :zleceniodawca," +
            " rejon = :rejon, miasto = :miasto, gmina = :gmina, powiat = :powiat," +
            " projectDate = :projectDate, projectType = :projectType WHERE id = :projectId")
    public abstract void updateProject(String nazwa, String inwestor, String zleceniodawca, String rejon,
                                       String miasto, String gmina, String powiat,
                                       String projectDate, String projectType, long projectId);

    /**
     * Returns the number of updated rows, so 0 tells the caller that no project has this id.
     */
    @Query("UPDATE projects SET shareLink = :sharing_link WHERE id = :projectId")
    public abstract int updateSharelink(String sharing_link, long projectId);

    /**
     * Yields a list that is empty when the id is unknown, instead of null.
     */
    @Query("SELECT * FROM projects WHERE id = :projectId")
    public abstract List<Project> getProject(long projectId);

    @Query("SELECT * FROM projects WHERE user_id = :userId")
    public abstract List<Project> getAllUserProjects(int userId);

    /**
     * Example: name " Dom " with other filters empty appends "nazwa LIKE ? COLLATE NOCASE" and
     * binds "%Dom%", which matches case-insensitively anywhere in the name. With every filter
     * empty, the SQL would end in a dangling AND, so the method returns getAllUserProjects first.
     */
    @Transaction
    public List<Project> getFilteredProjects(int userId, String name, String city, String projectDateFrom, String projectDateTo){
        StringBuilder sql = new StringBuilder("SELECT * FROM projects" +
                " WHERE user_id = '" + userId +"' AND ");
        // user-supplied filter values are passed as bind arguments
        List<Object> args = new ArrayList<>();
        boolean condition = false;
        if(name!= null && !name.trim().isEmpty()){
            sql.append(" nazwa LIKE ? COLLATE NOCASE");
            args.add("%" + name.trim() + "%");
            condition = true;
        }
        if(city!= null && !city.trim().isEmpty()){
            if(condition){
                sql.append(" AND ");
            }
            sql.append(" miasto LIKE ? COLLATE NOCASE");
            args.add("%" + city.trim() + "%");
            condition = true;
        }
        Log.e("DATES start", String.valueOf(projectDateFrom));
        if(projectDateFrom!= null && !projectDateFrom.isEmpty()){
            if(condition){
                sql.append(" AND ");
            }
            // date(?) turns the bound text into a date string, so projectDate is compared as text
            // against that value.
            sql.append(" projectDate >= date(?)");
            args.add(projectDateFrom.trim());
            condition = true;
        }
        if(projectDateTo!= null && !projectDateTo.isEmpty()){
            if(condition){
                sql.append(" AND ");
            }
            sql.append(" projectDate <= date(?)");
            args.add(projectDateTo.trim());
        } else if(!condition){
            return getAllUserProjects(userId);
        }
        SupportSQLiteQuery query = new SimpleSQLiteQuery(sql.toString(), args.toArray());

        return getFilteredProjectsQuery(query);
    }

    @RawQuery
    public abstract List<Project> getFilteredProjectsQuery(SupportSQLiteQuery query);

    /**
     * The result is null when no project has this id.
     */
    @Query("SELECT db_version FROM projects WHERE id = :id")
    public abstract Integer getProjectDbVersion(long id);

    @Query("SELECT iso FROM projects WHERE id = :id")
    public abstract Boolean isProjectISO(long id);

    @Query("UPDATE projects SET globalId = :group_project_id WHERE id = :project_id")
    public abstract int updateProjectGlobalId(Long group_project_id, long project_id);

    @Query("SELECT masterEmail FROM projects WHERE id = :project_id")
    public abstract String getMasterEmail(long project_id);

    @Query("SELECT globalId FROM projects WHERE user_id = :user_id AND globalId is not null")
    public abstract List<Long> getUserAddedGroupProjects(int user_id);

    /**
     * count(*) > 0 yields 0 or 1, which Room maps to false or true.
     */
    @Query("SELECT count(*) > 0 FROM projects WHERE globalId = :global_project_id AND user_id = :user_id")
    public abstract Boolean groupProjectAlreadyAdded(Long global_project_id, int user_id);
}
