/*
 * Wraps any payload with the fields every API call carries and signs it for a logged-in client.
 * The constructor reads the shared profile, stamps the current time and, only when a client is
 * logged in, adds the client id and a hash made by the inherited getHash.
 */
package pl.evtario.doz.model.api.request;

import com.google.gson.annotations.SerializedName;

import pl.evtario.doz.controller.api.builder.RestAdapterBuildAbstract;
import pl.evtario.doz.enums.ProfileSingleton;

/**
 * Body of every API call: the payload, the calling screen's analytics tag and the client's
 * credentials, signed with the SHA-1 of client id, client key and timestamp.
 */
public class GenericRequest<T> extends RestAdapterBuildAbstract {

    @SerializedName("data")
    private T data;

    @SerializedName("ga_params")
    private String gaParams;

    @SerializedName("client_id")
    private String clientId;

    @SerializedName("timestamp")
    private String timestamp;

    @SerializedName("hash")
    private String hash;

    public GenericRequest(T data) {
        this(data, null);
    }

    public GenericRequest(T data, String gaParams) {
        this.data = data;
        this.gaParams = gaParams;
        ProfileSingleton profile = ProfileSingleton.getInstance();
        this.timestamp = getTimeStamp();
        // A guest request carries only the timestamp; clientId and hash stay null.
        if (profile.isClientLogged()) {
            this.clientId = profile.getClientIdNew();
            // The hash input is client id, then client key, then timestamp, and the timestamp is
            // the very string sent in the body.
            this.hash = getHash(clientId + profile.getClientKeyNew() + timestamp);
        }
    }
}
