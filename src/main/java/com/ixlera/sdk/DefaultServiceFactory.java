package com.ixlera.sdk;

/**
 * Supplies the two API clients used by the SDK.
 */
public class DefaultServiceFactory implements ApiProvider {

    @Override
    public wb.m_2 getPrimaryApi() {
        return vb.b_2.e();
    }

    @Override
    public wb.m_2 getSecondaryApi() {
        return oc.a_2.b();
    }
}
