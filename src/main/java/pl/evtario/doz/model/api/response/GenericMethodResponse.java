/*
 * Common envelope for API responses: a numeric code, a status and a message, a data payload whose
 * type D each subclass picks, consent info, and per-field validation errors. Subclasses only bind
 * D, and Gson resolves the generic data field through the subclass's type argument.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public abstract class GenericMethodResponse<D> {
    private int code;
    private String status;
    private String message;
    private D data;

    /**
     * Public and without a getter, unlike the other envelope fields.
     */
    @SerializedName("data_consent")
    public Consent dataConsent;

    @SerializedName("validation_errors")
    private List<Error> validationErrors;

    public int getCode() {
        return code;
    }

    public D getData() {
        return data;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public List<Error> getValidationErrors() {
        return validationErrors;
    }

    /**
     * One validation failure, tied to a field name through the field key.
     */
    public static class Error {
        @SerializedName("error_code")
        private int errorCode;

        @SerializedName("error_description")
        private String errorDescription;

        private String field;

        public int getErrorCode() {
            return errorCode;
        }

        public String getErrorDescription() {
            return errorDescription;
        }

        public String getField() {
            return field;
        }
    }
}
