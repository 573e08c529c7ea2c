/*
 * Encodes DPXLevel lists as JSON array text through JsonLists; decoding null or empty text gives
 * an empty list.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.DPXLevel;

import java.util.List;

public class DPXLevelsConverter {
    public String encode(List<DPXLevel> list) {
        return JsonLists.toText(list);
    }

    public List<DPXLevel> decode(String text) {
        return JsonLists.fromText(text, new TypeReference<List<DPXLevel>>() {});
    }
}
