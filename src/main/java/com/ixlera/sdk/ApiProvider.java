package com.ixlera.sdk;

/**
 * Supplies the primary and secondary API clients.
 */
public interface ApiProvider {

    wb.m_2 getPrimaryApi();
    wb.m_2 getSecondaryApi();

}
