/*
 * Room entity holding one user's id, email, nazwa and password; the constructor copies all four,
 * and user_id is the primary key.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import androidx.annotation.NonNull;

@Entity
public class User
{
    @PrimaryKey
    @NonNull
    public int user_id;

    public String email;

    public String nazwa;

    public String password;


    public User(@NonNull int user_id, String email, String nazwa, String password)
    {
        this.user_id = user_id;
        this.email = email;
        this.nazwa = nazwa;
        this.password = password;
    }
}
