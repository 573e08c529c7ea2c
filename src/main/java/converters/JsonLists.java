package converters;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list column as JSON array text. Null or empty text reads back as an empty list.
 */
final class JsonLists {
    // Parcelable's getStability() is written as "stability" but has no field to read back into.
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * A null list is stored as null, not "[]", and reads back as an empty list, not null.
     */
    static String toText(List<?> list) {
        if (list == null) {
            return null;
        }
        try {
            return mapper.writeValueAsString(list);
        } catch (JsonProcessingException e) {
            // Rethrown unchecked, so the converter methods need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static <T> List<T> fromText(String text, TypeReference<List<T>> type) {
        if (text == null || text.isEmpty()) {
            return new ArrayList<>();
        }
        try {
            return mapper.readValue(text, type);
        } catch (IOException e) {
            // Malformed text throws IllegalStateException; only null or empty text gives an empty
            // list.
            throw new IllegalStateException(e);
        }
    }
}
