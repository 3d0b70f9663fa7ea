package com.ixlera.sdk;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Supplies the two schedulers of the content calls: answers on the main thread, requests on io.
 */
public class DefaultServiceFactory implements ApiProvider {

    @Override
    public Scheduler getPrimaryApi() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public Scheduler getSecondaryApi() {
        return Schedulers.io();
    }
}
