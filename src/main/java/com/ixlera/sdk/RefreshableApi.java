package com.ixlera.sdk;

import java.util.List;

/**
 * An API whose calls can be refreshed through the shared session manager singleton.
 */
public class RefreshableApi<T> extends BaseApi<T> {

    protected final SessionManager2 refresher;

    public RefreshableApi(ApiConfig2 config, List<he.w_2> interceptors, Class<T> apiInterface) {
        super(config, interceptors, apiInterface);
        this.refresher = SessionManager2.getInstance();
    }

}
