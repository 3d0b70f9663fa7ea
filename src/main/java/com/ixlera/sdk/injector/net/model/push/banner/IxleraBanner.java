/*
 * Represents a push banner payload by taking the raw content entry from a push data map, wrapping
 * it in a JSON object and parsing it with the caller's Gson. A result is kept only if validate
 * passes. validate checks the issuer and both type fields inherited from IxleraData, requires a
 * non-null template, and then delegates to the template's own check.
 */
package com.ixlera.sdk.injector.net.model.push.banner;

import com.google.gson.Gson;
import com.ixlera.sdk.injector.IxleraPushKeys;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.ContentType;
import com.ixlera.sdk.injector.net.model.MessageType;
import com.ixlera.sdk.injector.net.model.push.model.IxleraData;

import java.io.Serializable;
import java.util.Map;

import com.google.gson.annotations.SerializedName;

public class IxleraBanner extends IxleraData implements Serializable, Validable {

    @SerializedName("content")
    private TemplateBanner templateBanner;

    /**
     * Returns null after printing the stack trace when parsing or validation fails, so callers
     * must check for null.
     */
    public static IxleraBanner fromJson(Map<String, String> params, Gson gson){
        IxleraBanner ixleraBanner = null;
        try {
            // The content value is inserted unquoted, so it must itself be JSON. A missing key
            // concatenates as null, which leaves templateBanner null and makes validation fail.
            IxleraBanner parsed = gson.fromJson("{\"content\": "+ params.get("content") + "}", IxleraBanner.class);
            parsed.validate();
            ixleraBanner = parsed;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return ixleraBanner;
    }

    public TemplateBanner getTemplateBanner() {
        return templateBanner;
    }

    /**
     * All four checks must pass. The issuer and both types are inherited from IxleraData.
     */
    public boolean isBannerValid() {
        return isIxleraIssuer() && getContentType() != ContentType.UNKNOWN && getMessageType() != MessageType.UNKNOWN && getTemplateBanner() != null;
    }

    public boolean isIxleraIssuer(){
        return IxleraPushKeys.IXLERA_ISSUER.getKey().equals(this.issuer);
    }

    @Override
    public void validate() throws ValidationException {
        if(!isBannerValid())throw new ValidationException("Banner is invalid");
        // This line runs only after isBannerValid has confirmed that templateBanner is non-null.
        templateBanner.validate();
    }

}
