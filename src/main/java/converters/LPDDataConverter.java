package converters;

import java.text.ParseException;
import java.util.Date;

import app.geodata.DateFormats;

/**
 * Element dates are stored as "yyyy-MM-dd" text. Text that is not such a date reads back as null.
 */
public class LPDDataConverter {
    public static String dataToString(Date date) {
        // A null date is stored as null.
        return date == null ? null : DateFormats.dateFormat.get().format(date);
    }

    public static Date stringToData(String text) {
        if (text == null) {
            return null;
        }
        try {
            // DateFormat.parse reads from the start only, so trailing text after a valid date is
            // ignored.
            return DateFormats.dateFormat.get().parse(text);
        } catch (ParseException e) {
            // Unparseable text reads as null instead of failing the whole row.
            return null;
        }
    }
}
