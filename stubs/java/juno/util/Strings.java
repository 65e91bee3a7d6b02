// Stand-in for the juno library: string helpers.
package juno.util;

public final class Strings {

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
