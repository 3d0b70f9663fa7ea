/*
 * Declares the asynchronous operations on stored InAppGCGStorageInfo rows: saving one or many,
 * deleting by expiration or by client, and finding a client's rows among given control groups.
 */
package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import io.reactivex.Completable;
import io.reactivex.Single;

import androidx.annotation.Nullable;

import java.util.List;


public interface InAppGlobalControlGroupsDao {

    Completable clearExpiredGCG(Long expiration);

    Completable clearGCGForUuid(@Nullable String clientUuid);

    Completable saveInAppGCGInfo(InAppGCGStorageInfo info);

    Completable saveInAppGCGInfos(List<InAppGCGStorageInfo> infos);

    Single<List<InAppGCGStorageInfo>> searchForInAppGCG(List<String> controlGroupsUuids, String clientUuid);
}
