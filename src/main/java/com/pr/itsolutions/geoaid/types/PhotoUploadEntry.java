package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;

import annotation.ColumnMeta;

/**
 * Room entity queuing a photo folder upload for a user, project and test.
 */
@Entity
public class PhotoUploadEntry
{
    @ColumnMeta
    public int user_id;

    public String subdir;
    public String local_subdir;
    @ColumnMeta
    public String test_name;
    @ColumnMeta
    public String project_name;

    @ColumnMeta
    public Long project_id;
    @ColumnMeta
    public String user_email;


    /**
     * Initialized to "" so it is never null, even before the constructor body runs.
     */
    @ColumnMeta
    public String key_hash = "";


    public PhotoUploadEntry(int user_id, @ColumnMeta String project_name, @ColumnMeta Long project_id, @ColumnMeta String test_name, @ColumnMeta String user_email, String remoteFolder, String localFolder)
    {
        this.user_id = user_id;
        this.project_name = project_name;
        this.project_id = project_id;
        this.test_name = test_name;
        this.user_email = user_email;
        this.subdir = remoteFolder;
        this.local_subdir = localFolder;
        // key_hash mirrors the local folder, with null turned into "", so entries for the same
        // local folder share a key.
        this.key_hash = localFolder==null?"":localFolder;
    }

}
