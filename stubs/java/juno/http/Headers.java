// Stand-in for the juno library: HTTP headers with case-insensitive names.
package juno.http;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

public class Headers {

    private final List<String[]> entries = new ArrayList<>();

    public void add(String name, String value) {
        entries.add(new String[] {name, value});
    }

    /** The first value of the name, or def. */
    public String getValue(String name, String def) {
        for (String[] entry : entries) {
            if (entry[0].equalsIgnoreCase(name)) {
                return entry[1];
            }
        }
        return def;
    }

    public void forEach(BiConsumer<String, String> action) {
        for (String[] entry : entries) {
            action.accept(entry[0], entry[1]);
        }
    }
}
