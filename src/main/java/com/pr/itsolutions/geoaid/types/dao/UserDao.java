/*
 * Room DAO for the users table. Inserting a user whose key already exists replaces that row, and
 * deleteAllUsers empties the table.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pr.itsolutions.geoaid.types.User;

@Dao
public abstract class UserDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertUser(User user);

    @Query("DELETE FROM users")
    public abstract void deleteAllUsers();
}
