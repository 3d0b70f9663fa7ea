/*
 * Answer wrapper whose data list starts empty rather than null.
 */
package com.ixlera.sdk.injector.inapp.net.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The platform's answer with the in-app definitions for the client.
 */
public class DefinitionSegments {

    private List<InAppDefinition> data = new ArrayList<>();

    public List<InAppDefinition> getData() {
        return data;
    }
}
