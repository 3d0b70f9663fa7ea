/*
 * Reactive operations on stored variants; each returns a Completable or Single that reaches the
 * database only when subscribed.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.variant;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

/**
 * Storage of the variants drawn per campaign, keyed by campaign hash and client UUID.
 */
public interface VariantDao {

    /**
     * Variants of the campaign stored for the client UUID or the client id.
     */
    Single<List<VariantContainer>> searchForVariant(String clientUuid, String clientId, String campaignHash);

    /**
     * A second save for the same campaign hash and client UUID replaces the earlier row.
     */
    Completable saveVariant(VariantContainer variant);

    /**
     * Sets clientId on every row with that UUID, across all campaigns.
     */
    Completable updateClientIdInRowsWithUuid(String clientUuid, String clientId);

    /**
     * Rows whose expiration is strictly earlier than the given timestamp are removed.
     */
    Completable clearExpiredVariants(Long timestamp);
}
