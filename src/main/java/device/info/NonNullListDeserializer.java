/*
 * A Gson deserializer for lists that keeps nulls out of the result. deserialize first copies the
 * JSON array without its null elements. A fresh Gson then parses that copy into the requested list
 * type, and any elements that still come back null are removed.
 */
package device.info;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class NonNullListDeserializer<T> implements JsonDeserializer<List<T>> {

    private JsonArray filterNullElements(JsonElement source) {
        JsonArray result = new JsonArray();
        // Throws if the input is not a JSON array, so this adapter suits only array-valued fields.
        JsonArray jsonArray = source.getAsJsonArray();

        for (JsonElement jsonElement : jsonArray) {

            if (jsonElement.isJsonNull()) {
                continue;
            }

            result.add(jsonElement);
        }

        return result;
    }

    private List<T> fromJsonArray(JsonArray source, Type typeOfT) throws JsonParseException {
        // A new default Gson has no adapter registered for this list type, so parsing cannot
        // recurse back into this deserializer.
        List<T> list = new Gson().<List<T>>fromJson(source, typeOfT);
        if (list != null) {
            // Removes every null from the list, including elements whose non-null JSON value still
            // parsed to null.
            list.removeAll(Collections.singletonList(null));
        }
        return list;
    }

    @Override
    public List<T> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {

        return fromJsonArray(filterNullElements(json), typeOfT);
    }
}
