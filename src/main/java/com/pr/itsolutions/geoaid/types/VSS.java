/*
 * Room entity extending ProjectElementBase with vssType and a VSSLevel list; createVSS returns one
 * with the base defaults.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;
import androidx.room.Ignore;

import java.util.List;

import androidx.annotation.NonNull;

@Entity
public class VSS extends ProjectElementBase
{
    @NonNull
    public int vssType;

    public List<VSSLevel> levels;

    @Ignore
    public static VSS createVSS()
    {
        return new VSS();
    }

}
