/*
 * Turns a list of CPTLevel into JSON array text through JsonLists and back, so stored null text
 * returns an empty list.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.CPTLevel;

import java.util.List;

public class CPTLevelsConverter {
    public String toDatabaseString(List<CPTLevel> list) {
        return JsonLists.toText(list);
    }

    public List<CPTLevel> fromDatabaseString(String text) {
        return JsonLists.fromText(text, new TypeReference<List<CPTLevel>>() {});
    }
}
