/*
 * Declares queue operations on photos_queue: listing and bulk clearing of one user's entries by
 * user_id, plus insert and delete of a single entry.
 */
package com.pr.itsolutions.geoaid.types.dao;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.pr.itsolutions.geoaid.types.PhotoUploadEntry;

import java.util.List;

@Dao
public abstract class PhotosDao {
    @Query("DELETE FROM photos_queue WHERE user_id = :global_user_id")
    public abstract void clearAllEntries(int global_user_id);


    /**
     * REPLACE overwrites an entry with the same key instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract void insertEntry(PhotoUploadEntry photoUploadEntry);

    @Delete
    public abstract void deleteEntry(PhotoUploadEntry photoUploadEntry);

    @Query("SELECT * FROM photos_queue WHERE user_id = :global_user_id")
    public abstract List<PhotoUploadEntry> getAllEntries(int global_user_id);
}
