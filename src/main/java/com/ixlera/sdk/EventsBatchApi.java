package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

public interface EventsBatchApi {

    /**
     * Sends a list of events in one POST and returns the raw response body.
     */
    @bf.o_2("v4/events/batch")
    wb.j_2<ye.z_2<he.e0_2>> sendEventsBatch(@bf.a_2 List<Event> events);

}
