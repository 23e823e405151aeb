/*
 * Reads an int from a map, returning the default for a null map, a missing key, or a value that is
 * not an Integer, such as a Long.
 */
package app.reader;

import java.util.Map;

public class MapUtils {

    public static int getInt(Map<String,Object> map, String key, int defaultValue){
        if(map==null){
            return defaultValue;
        }
        Object value = map.get(key);
        if(value instanceof Integer) {
            return (int)value;
        }
        return defaultValue;
    }
}
