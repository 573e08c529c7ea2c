/*
 * Room entity holding a list of LPDLevel readings; createLPD returns a new instance.
 */
package com.pr.itsolutions.geoaid.types;

import androidx.room.Entity;

import androidx.room.Ignore;

import java.util.List;

@Entity
public class LPD   extends ProjectElementBase
{
  public List<LPDLevel> levels;

  @Ignore
  public static LPD createLPD(){
      return new LPD();
  }

}
