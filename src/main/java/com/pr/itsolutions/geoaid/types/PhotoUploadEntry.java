/*
 * Room entity recording one photo upload's user, project, test and its pair of remote and local
 * folders.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;

import androidx.annotation.NonNull;

@Entity
public class PhotoUploadEntry
{
    @NonNull
    public int user_id;

    public String subdir;
    public String local_subdir;
    @NonNull
    public String test_name;
    @NonNull
    public String project_name;

    @NonNull
    public Long project_id;
    @NonNull
    public String user_email;


    @NonNull
    public String key_hash = "";


    public PhotoUploadEntry(int user_id, @NonNull String project_name, @NonNull Long project_id, @NonNull String test_name, @NonNull String user_email, String remoteFolder, String localFolder)
    {
        this.user_id = user_id;
        this.project_name = project_name;
        this.project_id = project_id;
        this.test_name = test_name;
        this.user_email = user_email;
        this.subdir = remoteFolder;
        this.local_subdir = localFolder;
        // key_hash copies localFolder but falls back to an empty string, so this @NonNull column
        // never receives null even when localFolder is null.
        this.key_hash = localFolder==null?"":localFolder;
    }

}
