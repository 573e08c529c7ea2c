/*
 * Converts ISOQuabebexLayer lists to and from JSON array text through JsonLists, where a parse
 * failure becomes an IllegalStateException.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.ISOQuabebexLayer;

import java.util.List;

public class ISOLayerListConverter {
    public String convertToString(List<ISOQuabebexLayer> list) {
        return JsonLists.toText(list);
    }

    public List<ISOQuabebexLayer> convertFromString(String text) {
        return JsonLists.fromText(text, new TypeReference<List<ISOQuabebexLayer>>() {});
    }
}
