/*
 * Applies a backend global-control-group answer to the ControlGroupBundle shared with
 * ControlGroupCheckStep and updates the "check_gcg" circuit breaker. For a known client it marks
 * the first group the client is in, saves all group rows and resets the breaker. Any other answer
 * records a failure and stops processing of the definition.
 */
package com.ixlera.sdk.injector.inapp;

import io.reactivex.functions.Function;

import com.ixlera.sdk.injector.inapp.net.model.controlGroups.CheckGlobalControlGroup;
import com.ixlera.sdk.injector.inapp.net.model.controlGroups.ControlGroupBundle;

import java.util.Map;


class GlobalControlGroupMapper implements Function<CheckGlobalControlGroup, ControlGroupBundle> {

    final ControlGroupCheckStep checkStep;
    final ControlGroupBundle bundle;

    public GlobalControlGroupMapper(ControlGroupCheckStep checkStep, ControlGroupBundle bundle) {
        this.checkStep = checkStep;
        this.bundle = bundle;
    }

    public ControlGroupBundle applyGlobalControlGroup(CheckGlobalControlGroup result) {
        if (result.getData() != null && result.getData().getClientKnown()) {
            // Only the first entry with a true value is taken; when several are true, the map's
            // iteration order decides which uuid is recorded.
            for (Map.Entry<String, Boolean> controlGroupEntry : result.getData().getControlGroupsHashmap().entrySet()) {
                if (controlGroupEntry.getValue()) {
                    bundle.setGlobalControlGroupActive(true);
                    bundle.setActiveGlobalControlGroupUuid(controlGroupEntry.getKey());
                    break;
                }
            }

            //save global control group info
            InAppOperationsManager.onGlobalControlGroup(checkStep.manager, result);
            // The saved rows let later checks for this client be answered from the cache instead
            // of the network.
            InAppOperationsManager.getCircuitBreakerManager(checkStep.manager).reset("check_gcg");
        } else {
            InAppOperationsManager.getCircuitBreakerManager(checkStep.manager).recordFailure("check_gcg");
            // A missing data block or an unknown client both lead here, and the pipeline's
            // canContinueProcessing filter then drops the definition.
            bundle.setCanContinueProcessing(false);
        }
        return bundle;
    }

    @Override
    public ControlGroupBundle apply(CheckGlobalControlGroup globalControlGroupDetailingResult) {

        return applyGlobalControlGroup(globalControlGroupDetailingResult);
    }
}
