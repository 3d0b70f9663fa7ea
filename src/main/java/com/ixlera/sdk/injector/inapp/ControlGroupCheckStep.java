/*
 * Decides, one in-app definition at a time, whether the current profile is in a control group, and
 * produces the ControlGroupBundle that InAppOperationsManager's search pipeline uses. The local
 * group is read from the first variant's type. Global groups come from cached rows for the client
 * uuid. When no rows are cached and the "check_gcg" circuit breaker allows it, they come from a
 * backend request whose answer GlobalControlGroupMapper writes into the same bundle. A breaker
 * refusal marks the bundle as unable to continue, and a failed request emits nothing, so the
 * pipeline drops that definition.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import retrofit2.HttpException;

import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.injector.inapp.net.model.InAppDefinition;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.ControlGroupBundle;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.InAppGCGInfo;
import com.ixlera.sdk.injector.inapp.net.model.variant.VariantType;

import java.util.List;




class ControlGroupCheckStep implements Function<InAppDefinition, ObservableSource<ControlGroupBundle>> {

    /**
     * Manager whose cache, circuit breaker, web service and event sending are reached through its
     * static accessors; GlobalControlGroupMapper reads it as well.
     */
    final InAppOperationsManager manager;

    public ControlGroupCheckStep(InAppOperationsManager manager) {
        this.manager = manager;
    }

    /**
     * Used as a concatMap function, so definitions are checked one after another in the order the
     * pipeline supplies them.
     */
    @Override
    public ObservableSource<ControlGroupBundle> apply(InAppDefinition inAppDefinition) {
        return checkControlGroups(inAppDefinition);
    }

    /**
     * Only HTTP responses with status 500 or above count as breaker failures; every error still
     * reports a render failure for the first variant. The empty source ends only this definition's
     * inner stream, so the outer search goes on with the next definition.
     */
    private ObservableSource<CheckGlobalControlGroup> onControlGroupError(InAppDefinition inAppDefinition, Throwable t) {

        if (t instanceof HttpException && ((HttpException) t).code() >= 500) {
            InAppOperationsManager.getCircuitBreakerManager(manager).recordFailure("check_gcg");
        }

        DebugLog.debug("error resume next");

        Logger.log(this, "Failed to check control groups: " + t.getClass().getSimpleName());
        InAppOperationsManager.reportRenderFailure(manager, inAppDefinition.getCampaignHash(), inAppDefinition.getContents().getVariants().get(0).getId(), "Error while fetching control groups: " + t.getMessage());
        return Observable.empty();
    }

    public ObservableSource<ControlGroupBundle> checkControlGroups(final InAppDefinition inAppDefinition) {

        ControlGroupBundle controlGroupBundle = new ControlGroupBundle();
        controlGroupBundle.setInAppDefinition(inAppDefinition);

        //check local control group
        if (inAppDefinition.getContents().getVariants().get(0).getType().equals(VariantType.CONTROL_GROUP.name())) {
            // Set when the first variant's type string equals the CONTROL_GROUP constant's name;
            // global groups are still checked afterwards, so both flags can end up set.
            controlGroupBundle.setLocalControlGroupActive(true);
        }

        //check global control groups
        if (!inAppDefinition.getOptions().getUsesGlobalControlGroups().isEmpty()) {

            // Only definitions listing at least one global group uuid reach this branch; the
            // others fall through to the final return carrying just the local flag.
            DebugLog.debug("GCG checking from db");
            String clientUuid = Client.getUuid();
            // Rows are matched on the listed group uuids and the current client uuid; they are
            // written by handleGlobalControlGroup after a successful check.
            List<InAppGCGInfo> gcgUuidsForClientUuid = InAppOperationsManager.getInAppCacheManager(manager).searchForGCG(inAppDefinition.getOptions().getUsesGlobalControlGroups(), clientUuid);

            if (!gcgUuidsForClientUuid.isEmpty()) {
                //use global control group info stored for the client
                InAppGCGInfo inAppGCGInfo = InAppOperationsManager.findActiveGCG(manager, gcgUuidsForClientUuid);
                if (inAppGCGInfo != null) {
                    controlGroupBundle.setGlobalControlGroupActive(true);
                    controlGroupBundle.setActiveGlobalControlGroupUuid(inAppGCGInfo.getControlGroupUuid());
                }

                DebugLog.debug("gcg active is: " + (controlGroupBundle.isGlobalControlGroupActive()) + " uuid: " + controlGroupBundle.getActiveGlobalControlGroupUuid());

                // Any cached row avoids the network: the bundle is emitted even when no row is
                // active, and then the global flag stays unset.
                return Observable.just(controlGroupBundle);
            } else {
                DebugLog.debug("no gcg in storage found next step");
                // The "check_gcg" key is shared with GlobalControlGroupMapper, which resets it or
                // records failures, and with onControlGroupError.
                boolean canContinue = InAppOperationsManager.getCircuitBreakerManager(manager).isAllowed("check_gcg");

                DebugLog.debug("request can be executed: " + canContinue);

                if (canContinue) {
                    DebugLog.debug("Can call to backend");
                    // Errors become an empty source before map, so GlobalControlGroupMapper only
                    // sees successful responses; it fills and emits the controlGroupBundle created
                    // above.
                    ObservableSource<ControlGroupBundle> def = InAppOperationsManager.requestGCG(manager, inAppDefinition.getOptions().getUsesGlobalControlGroups())
                            .onErrorResumeNext((Throwable throwable) -> onControlGroupError(inAppDefinition, throwable))
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map(new GlobalControlGroupMapper(ControlGroupCheckStep.this, controlGroupBundle));

                    return def;
                } else {
                    DebugLog.debug("Cannot continue processing");
                    // The manager's pipeline filters on canContinueProcessing, so this definition
                    // is skipped instead of being shown without a known group status.
                    controlGroupBundle.setCanContinueProcessing(false);
                }
            }
        }

        return Observable.just(controlGroupBundle);
    }
}
