// Stand-in for the AmMonitor analytics/marketing SDK (not served by any registry): thrown when an event lacks what it must have (its name, or the e-mail to sync).
package com.norrovio.exception;

public class NotFoundRequiredPropertiesException extends Exception {
    public NotFoundRequiredPropertiesException(String message) {
        super(message);
    }
}
