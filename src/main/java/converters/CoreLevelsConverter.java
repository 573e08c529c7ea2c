/*
 * Maps a core's CoreLevel list to JSON text and back through JsonLists; encoding and decoding
 * share one mapper.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.CoreLevel;

import java.util.List;

public class CoreLevelsConverter {
    public String coreLevelsToString(List<CoreLevel> list) {
        return JsonLists.toText(list);
    }

    public List<CoreLevel> stringToCoreLevels(String text) {
        return JsonLists.fromText(text, new TypeReference<List<CoreLevel>>() {});
    }
}
