/*
 * Static access point: getInstance returns ContentApiClient's instance typed as ContentService,
 * and the private constructor keeps the class from being instantiated.
 */
package com.ixlera.sdk;

/**
 * Supplies the content service the facade calls: the platform's content endpoints behind the
 * token refresh.
 */
public final class ContentServiceProvider {

    private ContentServiceProvider() {
    }

    public static ContentService getInstance() {
        return ContentApiClient.getInstance();
    }
}
