/*
 * Normalizes failures from Retrofit calls into one error object, holding an error type, an HTTP
 * category and code, the cause, and an optional parsed error body. One constructor takes an
 * unsuccessful Response, the other a Throwable. Any HTTP error body found is read as a string and
 * parsed by parseErrorBody, first as a standard object and then as an array-shaped body, keeping
 * only its message. Errors without an HTTP response keep UNKNOWN_CODE and a null body.
 */
package com.ixlera.sdk.error;

import com.google.gson.Gson;
import com.ixlera.sdk.Logger;
import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.client.model.NoTokenException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A model for properly parsing and handling error information in Ixlera SDK
 */
public class ApiError {

    private final ErrorType errorType;
    private final HttpErrorCategory httpErrorCategory;
    public static final int UNKNOWN_CODE = -1;
    private final int httpCode;
    private final Throwable throwable;
    /**
     * Not final because parseErrorBody sets it after the final fields. It stays null when there is
     * no body or neither parse succeeds.
     */
    private ApiErrorBody errorBody;
    /**
     * Field initializers run before either constructor body, so gson is ready when parseErrorBody
     * is called.
     */
    private final Gson gson = SdkConfig.getInstance().getGson();

    public ApiError(Response<?> response) {
        errorType = ErrorType.HTTP_ERROR;
        httpErrorCategory = HttpErrorCategory.getHttpErrorCategory(response.code());
        httpCode = response.code();
        // A response-based error has no cause, so getThrowable returns null and printStackTrace
        // does nothing.
        throwable = null;

        String errorBody = null;
        try {
            // Read failures are only logged; parsing then receives null and is skipped.
            if (response.errorBody() != null)
                errorBody = response.errorBody().string();
        } catch (Exception e) {
            Logger.error("IxleraError", "Could not retrieve errorBody " + e.getMessage());
        }

        parseErrorBody(errorBody);
    }

    /**
     * Connection failures map to NETWORK_ERROR, HttpException to HTTP_ERROR with its code, and
     * NoTokenException to NO_TOKEN; anything else, including null, is UNKNOWN. Only HTTP errors
     * carry a real code.
     */
    public ApiError(Throwable throwable) {
        this.throwable = throwable;
        if (throwable instanceof UnknownHostException
                || throwable instanceof SocketTimeoutException
                || throwable instanceof ConnectException) {
            errorType = ErrorType.NETWORK_ERROR;
            httpErrorCategory = HttpErrorCategory.UNKNOWN;
            httpCode = UNKNOWN_CODE;
        } else if (throwable instanceof HttpException) {
            HttpException httpException = (HttpException) throwable;
            errorType = ErrorType.HTTP_ERROR;
            httpErrorCategory = HttpErrorCategory.getHttpErrorCategory(httpException.code());
            httpCode = httpException.code();

            String errorBody = null;
            try {
                // A null response or error body throws inside the try, is logged, and leaves the
                // body null.
                errorBody = httpException.response().errorBody().string();
            } catch (Exception e) {
                Logger.error("IxleraError", "Could not retrieve errorBody " + e.getMessage());
            }
            parseErrorBody(errorBody);
        } else if (throwable instanceof NoTokenException) {
            errorType = ErrorType.NO_TOKEN;
            httpErrorCategory = HttpErrorCategory.UNKNOWN;
            httpCode = UNKNOWN_CODE;
        } else {
            errorType = ErrorType.UNKNOWN;
            httpErrorCategory = HttpErrorCategory.UNKNOWN;
            httpCode = UNKNOWN_CODE;
        }
    }

    private void parseErrorBody(String errorBody) {
        // Empty and null bodies skip parsing entirely.
        if (errorBody != null && !errorBody.isEmpty()) {
            try {
                this.errorBody = gson.fromJson(errorBody, ApiErrorBody.class);
            } catch (Exception e) {
                // Gson throws when the JSON does not fit ApiErrorBody, for example an array where
                // an object is expected, so a second structure is tried.
                Logger.info("IxleraError", "Could not parse standard error. Trying with array structure.");
                try {
                    ApiErrorArrayBody errorArrayBody = gson.fromJson(errorBody, ApiErrorArrayBody.class);
                    this.errorBody = toErrorBody(errorArrayBody);
                } catch (Exception ee) {
                    Logger.error("IxleraError", "Could not parse error: " + ee.getMessage());
                }
            }
        }
    }

    public ApiErrorBody getErrorBody() {
        return errorBody;
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public HttpErrorCategory getHttpErrorCategory() {
        return httpErrorCategory;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void printStackTrace() {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }

    /**
     * Only the message is carried over; when it is null the result is an empty ApiErrorBody rather
     * than null.
     */
    private ApiErrorBody toErrorBody(ApiErrorArrayBody errorArrayBody) {
        ApiErrorBody errorBody = new ApiErrorBody();
        if (errorArrayBody.getMessage() != null) {
            errorBody.setMessage(errorArrayBody.getMessage());
        }
        return errorBody;
    }
}
