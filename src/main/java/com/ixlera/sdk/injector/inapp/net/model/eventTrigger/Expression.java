/*
 * Expression model split into an Attribute part and a Constraint part, each starting as a new
 * object.
 */
package com.ixlera.sdk.injector.inapp.net.model.eventTrigger;

/**
 * A condition on one event param: the param (attribute) and the constraint its value must meet
 * (logic such as EQUAL, value type such as STRING_ONE, and the constant).
 */
public class Expression {

    private Attribute attribute = new Attribute();

    private Constraint constraint = new Constraint();

    public Attribute getAttribute() {
        return attribute;
    }

    public Constraint getConstraint() {
        return constraint;
    }

    public static class Attribute {
        private String param;

        public String getParam() {
            return param;
        }
    }

    public static class Constraint {
        /**
         * logic and type are raw strings, so an unrecognised name still loads; getByType on the
         * logic enums turns such a name into null, and a null logic does the same.
         */
        private String logic;
        private String type;
        private Value value = new Value();

        public String getLogic() {
            return logic;
        }

        public String getType() {
            return type;
        }

        public Value getValue() {
            return value;
        }
    }
}
