// Stand-in for the AmMonitor analytics/marketing SDK (not served by any registry): what the app reports to the monitoring library.
package com.norrovio.lib;

import com.norrovio.exception.NotFoundRequiredPropertiesException;

public interface AmMonitoring {
    void syncEmail(String email) throws NotFoundRequiredPropertiesException;

    /**
     * properties may be null for an event without values.
     */
    void eventCustom(String eventName, AmProperties properties) throws NotFoundRequiredPropertiesException;

    void clicked(String elementName, AmProperties properties) throws NotFoundRequiredPropertiesException;
}
