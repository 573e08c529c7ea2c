/*
 * Turns a core's WasherAddition list into JSON array text and back through JsonLists; null or
 * empty text yields an empty list.
 */
package converters;

import com.fasterxml.jackson.core.type.TypeReference;
import com.pr.itsolutions.geoaid.types.WasherAddition;

import java.util.List;

public class WasherAdditionsConverter {
    public String washerAdditionsToString(List<WasherAddition> list) {
        return JsonLists.toText(list);
    }

    public List<WasherAddition> stringToWasherAdditions(String text) {
        return JsonLists.fromText(text, new TypeReference<List<WasherAddition>>() {});
    }
}
