/*
 * Reads the base URL from a system property on every call, so nothing is cached here.
 */
package pl.evtario.doz.enums;

public class KeysNew {

    /**
     * Base URL of the shop API, from the system property "doz.api.url" (this machine by default).
     */
    public static String getApiUrl() {
        return System.getProperty("doz.api.url", "http://127.0.0.1:8080");
    }
}
