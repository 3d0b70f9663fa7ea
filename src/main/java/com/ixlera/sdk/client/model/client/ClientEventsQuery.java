/*
 * Mutable public fields the caller sets directly; limit starts at 100 unless changed.
 */
package com.ixlera.sdk.client.model.client;

import java.util.Date;
import java.util.List;

/**
 * Which of the client's events to fetch: actions, a time range and at most how many.
 */
public class ClientEventsQuery {
    public List<String> actions;
    public Date timeFrom;
    public Date timeTo;
    public int limit = 100;
}
