/*
 * Converts between a list of strings and one comma-separated string, the format PreferenceStore
 * uses to store lists, and also concatenates two string arrays.
 */
package app.util2;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class StringListUtil {

    @NonNull
    public static String join(@NonNull List<String> items) {
        // ["a","b","c"] joins to "a,b,c". An empty list gives "", which split reads back as an
        // empty list.
        if (items.size() == 0) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder(items.get(0));
        for (int i = 1, count = items.size(); i < count; ++i) {
            strBuilder.append(",").append(items.get(i));
        }
        return strBuilder.toString();
    }

    @NonNull
    public static List<String> split(@NonNull String euids) {
        List<String> strings = new ArrayList<>();
        // split of an empty string yields [""], so empty entries are filtered out
        String[] items = euids.split(",");
        for (String item : items) {
            // Empty items are dropped, so "a,,b" yields [a, b] and empty strings do not survive a
            // join and split round trip.
            if (!item.isEmpty()) {
                strings.add(item);
            }
        }
        return strings;
    }

    public static String[] concat(final String[] first, final String[] second) {
        // The result holds the elements of first followed by those of second; {a} and {b,c} give
        // {a,b,c}.
        final String[] result = new String[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

}
