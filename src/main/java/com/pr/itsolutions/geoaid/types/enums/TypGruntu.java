package com.pr.itsolutions.geoaid.types.enums;

import app.geodata.AppConstants;

/**
 * Soil group of a PN soil code, read from the dictionary's code -> type map.
 */
public class TypGruntu {
    public enum Typ {SPOISTY, NIESPOISTY, SKALA, ORGANICZNE, BRAK}

    public static Typ getType(String code) {
        // A null code, or one missing from the map, falls through to BRAK.
        Object typ = code == null ? null : AppConstants.typeByShortName.get(code);
        // The constant is on the left, so an unmapped code's null never throws.
        if ("sp".equals(typ)) return Typ.SPOISTY;
        if ("nsp".equals(typ)) return Typ.NIESPOISTY;
        if ("skała".equals(typ)) return Typ.SKALA;
        if ("organiczne".equals(typ)) return Typ.ORGANICZNE;
        return Typ.BRAK;
    }
}
