/*
 * Trigger model: an Action naming the event and the expressions that event's params must meet;
 * both start set, so a new trigger has an empty expression list.
 */
package com.ixlera.sdk.injector.inapp.net.model.eventTrigger;

import java.util.ArrayList;
import java.util.List;

/**
 * An event action that shows a campaign, when all its expressions hold for the event's params.
 */
public class EventTrigger {

    private Action action = new Action();

    private List<Expression> expressions = new ArrayList<>();

    public Action getAction() {
        return action;
    }

    public List<Expression> getExpressions() {
        return expressions;
    }

    public static class Action {
        /**
         * Unset by default, so a trigger without an action has a null name.
         */
        private String name;

        public String getName() {
            return name;
        }
    }
}
