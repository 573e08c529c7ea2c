/*
 * Serializes VSSLevel lists to JSON array text through JsonLists; a null list is stored as null
 * text.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.VSSLevel;

import java.util.List;

public class VSSLevelsConverter {
    public String serialize(List<VSSLevel> list) {
        return JsonLists.toText(list);
    }

    public List<VSSLevel> deserialize(String text) {
        return JsonLists.fromText(text, new TypeReference<List<VSSLevel>>() {});
    }
}
