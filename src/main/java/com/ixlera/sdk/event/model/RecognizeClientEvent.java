/*
 * Tracks an anonymous client's identification under type "identify" and a fixed action. The host's
 * map is passed in full through addAll as the event's params.
 */
package com.ixlera.sdk.event.model;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.event.TrackerParams;

import java.util.HashMap;

/**
 * Tells the platform who the anonymous client is: its e-mail or custom identifier and attributes.
 */
public class RecognizeClientEvent extends Event {

    public RecognizeClientEvent(HashMap<String, Object> params) {
        super("identify", "client.recognizeAnonymous", "RecognizeAnonymous",
                new TrackerParams.Builder().addAll(params).build());
    }
}
