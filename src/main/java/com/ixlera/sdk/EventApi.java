package com.ixlera.sdk;

import com.ixlera.sdk.event.Event;

import java.util.List;

/**
 * Sends a batch of events and exposes the full HTTP response.
 */
public interface EventApi {
    wb.j_2<ye.z_2<he.e0_2>> send(List<Event> eventList);
}
