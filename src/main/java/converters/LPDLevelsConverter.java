/*
 * Stores LPDLevel lists as JSON array text through JsonLists; empty text decodes to an empty list,
 * never null.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.LPDLevel;

import java.util.List;

public class LPDLevelsConverter {
    public String levelsToString(List<LPDLevel> list) {
        return JsonLists.toText(list);
    }

    public List<LPDLevel> stringToLevels(String text) {
        return JsonLists.fromText(text, new TypeReference<List<LPDLevel>>() {});
    }
}
