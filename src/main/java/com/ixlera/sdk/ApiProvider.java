package com.ixlera.sdk;

import io.reactivex.Scheduler;

/**
 * Supplies the primary (answers) and secondary (requests) schedulers.
 */
public interface ApiProvider {

    Scheduler getPrimaryApi();
    Scheduler getSecondaryApi();

}
