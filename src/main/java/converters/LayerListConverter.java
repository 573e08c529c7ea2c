/*
 * Converts QuabebexLayer lists to JSON array text and back through JsonLists, where unknown JSON
 * properties are skipped while reading.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.QuabebexLayer;

import java.util.List;

public class LayerListConverter {
    public String convertToString(List<QuabebexLayer> list) {
        return JsonLists.toText(list);
    }

    public List<QuabebexLayer> convertFromString(String text) {
        return JsonLists.fromText(text, new TypeReference<List<QuabebexLayer>>() {});
    }
}
