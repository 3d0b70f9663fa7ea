/*
 * Evaluates one trigger condition against one parameter of an event: isConditionFullfiled fetches
 * the parameter by name, and checkCondition picks a checker by matching the value-type string to a
 * ValueType constant name. Each checker maps the logic-type string to an operator enum and
 * compares the value with the Value's constant. Any exception inside a checker's try block becomes
 * false. No state is kept between calls.
 */
package com.ixlera.sdk.injector.inapp.expressions;

import com.ixlera.sdk.event.Event;
import com.ixlera.sdk.injector.inapp.net.model.eventTrigger.Value;

import java.util.Arrays;
import java.util.List;

import org.joda.time.DateTime;

public class ExpressionLogicHelper {

    /**
     * Gives null for null or for anything that is not a Number. Assigning that result to a
     * primitive double throws a NullPointerException on unboxing, which the number checker's catch
     * turns into false.
     */
    private static Double asDouble(Object o) {
        if (o instanceof Number) {
            Number number = (Number) o;
            return number.doubleValue();
        }
        return null;
    }

    /**
     * IS_TRUE and IS_FALSE accept only Boolean objects, so the string "true" fails both. EXISTS
     * and DOES_NOT_EXIST only test for null, because the caller has already confirmed the key is
     * present.
     */
    private static boolean checkBooleanConditions(Object value, String type, String valueType, Value expValue) {
        if (valueType.equals(ValueType.BOOL.name())) {
            BoolLogic boolLogic = BoolLogic.getByType(type);
            try {
                switch (boolLogic) {
                    case IS_TRUE:
                        if (value instanceof Boolean) {
                            return (boolean) value;
                        }
                        return false;
                    case IS_FALSE:
                        if (value instanceof Boolean) {
                            return !(boolean) value;
                        }
                        return false;
                    case EXISTS:
                        return value != null;
                    case DOES_NOT_EXIST:
                        return value == null;
                    default:
                        return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * valueType is compared with equals, so it must not be null. STRING_ONE and NUMBER_ONE also
     * require a String or Number value, while BOOL and DATE_ONE pass any value, null included, on
     * to their checker. Any other type gives false.
     */
    private static boolean checkCondition(Object value, String type, String valueType, Value expValue) {
        if (valueType.equals(ValueType.STRING_ONE.name()) && value instanceof String) {
            return checkStringCondition((String) value, type, valueType, expValue);
        } else if (valueType.equals(ValueType.BOOL.name())) {
            return checkBooleanConditions(value, type, valueType, expValue);
        } else if (valueType.equals(ValueType.NUMBER_ONE.name()) && (value instanceof Number)) {
            return checkNumberConditions(value, type, valueType, expValue);
        } else if (valueType.equals(ValueType.DATE_ONE.name())) {
            return checkDateConditions(value, type, valueType, expValue);
        }
        return false;
    }


    /**
     * Joda's DateTime(Object) reads a Long as epoch milliseconds and a String as an ISO-8601 time.
     * Other parameter types, or text that cannot be parsed, give false. Equal instants fail both
     * LESS and MORE.
     */
    private static boolean checkDateConditions(Object paramValue, String logicType, String valueType, Value expValue) {
        try {
            DateLogic dateLogic = DateLogic.getByType(logicType);

            if (paramValue instanceof Long || paramValue instanceof String) {
                DateTime paramDateTime = new DateTime(paramValue);
                DateTime constantDateTime = new DateTime(expValue.getConstant());
                switch (dateLogic) {
                    case LESS:
                        return paramDateTime.isBefore(constantDateTime);
                    case MORE:
                        return paramDateTime.isAfter(constantDateTime);
                    default:
                        return false;
                }
            }
            return false;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Both sides are compared as doubles, so Integer 3 equals Long 3. A String constant "3" is not
     * a Number, so it yields false.
     */
    private static boolean checkNumberConditions(Object paramValue, String logicType, String valueType, Value expValue) {
        if (valueType.equals(ValueType.NUMBER_ONE.name())) {
            NumberLogic numberLogic = NumberLogic.getByType(logicType);
            try {
                double paramNumber = asDouble(paramValue);
                double constantNumber = asDouble(expValue.getConstant());
                switch (numberLogic) {
                    case EQUAL:
                        return paramNumber == constantNumber;
                    case NOT_EQUAL:
                        return paramNumber != constantNumber;
                    case LESS:
                        return paramNumber < constantNumber;
                    case MORE:
                        return paramNumber > constantNumber;
                    case LESS_OR_EQUAL:
                        return paramNumber <= constantNumber;
                    case MORE_OR_EQUAL:
                        return paramNumber >= constantNumber;
                    default:
                        return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * Both sides are lowercased, so "Hello" CONTAIN "ELL" is true. A null constant throws on
     * toString, which gives false.
     */
    private static boolean checkStringCondition(String paramValue, String type, String valueType, Value expValue) {
        if (valueType.equals(ValueType.STRING_ONE.name())) {
            StringLogic stringLogic = StringLogic.getByType(type);
            try {
                String value = paramValue.toLowerCase();
                final String constant = expValue.getConstant().toString().toLowerCase();

                switch (stringLogic) {
                    case EQUAL:
                        return value.equals(constant);
                    case NOT_EQUAL:
                        return !value.equals(constant);
                    case CONTAIN:
                        return value.contains(constant);
                    case NOT_CONTAIN:
                        return !value.contains(constant);
                    case IN:
                        // The lowercased constant is split on commas without trimming. "Red,Blue"
                        // with value "blue" gives true, but "Red, Blue" yields " blue", which does
                        // not match. A non-String constant makes both IN and NOT_IN false.
                        if (expValue.getConstant() instanceof String) {
                            List<String> items = Arrays.asList(((String) expValue.getConstant()).toLowerCase().split(","));
                            return items.contains(value);
                        }
                        return false;
                    case NOT_IN:
                        if (expValue.getConstant() instanceof String) {
                            List<String> items = Arrays.asList(((String) expValue.getConstant()).toLowerCase().split(","));
                            return !items.contains(value);
                        }
                        return false;
                    case REGEXP:
                        // The raw constant is used as the pattern, and String.matches requires it
                        // to cover the whole lowercased value. A non-String constant throws
                        // ClassCastException, which is caught and gives false.
                        return value.matches((String) expValue.getConstant());
                    case ENDS_WITH:
                        return value.endsWith(constant);
                    case STARTS_WITH:
                        return value.startsWith(constant);
                    default:
                        return false;
                }
            } catch (Exception ex) {
                return false;
            }
        }
        return false;
    }

    /**
     * An absent key gives false before any check runs. A key mapped to null still reaches
     * checkCondition, where BOOL with DOES_NOT_EXIST returns true.
     */
    public static boolean isConditionFullfiled(Event track, String paramName, String logicType, String veluType, Value value) {
        boolean canContinue = false;
        if (!track.getParams().containsKey(paramName)) {
            return canContinue;
        }
        Object paramValue = track.getParams().get(paramName);
        canContinue = checkCondition(paramValue, logicType, veluType, value);
        return canContinue;
    }

}
