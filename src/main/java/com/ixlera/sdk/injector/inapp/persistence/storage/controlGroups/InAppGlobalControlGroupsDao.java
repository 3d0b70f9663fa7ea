package com.ixlera.sdk.injector.inapp.persistence.storage.controlGroups;

import androidx.annotation.Nullable;

import java.util.List;

import wb.b_2;
import wb.n_2;

/**
 * Every method returns a deferred result; no database work happens until that result is run.
 */
public interface InAppGlobalControlGroupsDao {

    b_2 clearExpiredGCG(Long expiration);

    b_2 clearGCGForUuid(@Nullable String clientUuid);

    b_2 saveInAppGCGInfo(InAppGCGStorageInfo info);

    b_2 saveInAppGCGInfos(List<InAppGCGStorageInfo> infos);

    /**
     * Returns rows whose control group is in the given list and whose client matches.
     */
    n_2 searchForInAppGCG(List<String> controlGroupsUuids, String clientUuid);
}
