// Stand-in for the AmMonitor library (com.norrovio, not served by any registry): its string helpers.
package com.norrovio.lib.helper;

public final class StringTools {

    private StringTools() {
    }

    /**
     * True for a string with at least one character.
     */
    public static boolean hasLength(String text) {
        return text != null && !text.isEmpty();
    }
}
