/*
 * Gson fills methodName from the push content. Parsing alone accepts a missing name, so validate
 * must be called before the command is used.
 */
package com.ixlera.sdk.injector;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.exception.ValidationException;

/**
 * The content of a silent push: the command (method) the receiver is asked to run.
 */
public class SilentCommand {

    @SerializedName("methodName")
    private String methodName;

    public String getMethodName() {
        return methodName;
    }

    /**
     * A command must name its method.
     */
    public void validate() throws ValidationException {
        // A blank name such as "  " fails just as a null or empty one does.
        if (methodName == null || methodName.trim().isEmpty()) {
            throw new ValidationException("A silent command needs a methodName");
        }
    }
}
