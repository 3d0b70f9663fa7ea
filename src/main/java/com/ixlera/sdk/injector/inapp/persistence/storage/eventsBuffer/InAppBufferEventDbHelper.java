/*
 * Opens a DatabaseHelper on its own file, so buffered in-app events are kept apart from other
 * databases.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.eventsBuffer;

import com.ixlera.sdk.DatabaseHelper;

/**
 * The in-app event buffer's own database, with the tracker's event table.
 */
public class InAppBufferEventDbHelper extends DatabaseHelper {

    public InAppBufferEventDbHelper() {
        super("ixlera_inapp_buffer.db");
    }
}
