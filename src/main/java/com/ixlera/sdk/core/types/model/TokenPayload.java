/*
 * Holds a token's data for hand-over. Every field is set once by the constructor and only getters
 * follow, and there are no checks, so any field may be null. The Date objects are kept as passed
 * in rather than copied. A caller that later changes such a Date therefore changes what this
 * payload reports.
 */
package com.ixlera.sdk.core.types.model;

import java.util.Date;

/**
 * A client token the host obtained elsewhere, handed to the SDK with Client.authenticateWithTokenPayload.
 */
public class TokenPayload {
    private String tokenString;
    private Date creationDate;
    private Date expirationDate;
    private String rlm;
    private Token.TokenOrigin origin;
    private String uuid;
    private String clientId;
    private String customId;

    /**
     * Several String parameters stand in a row (rlm, then the three ids after origin), so
     * arguments swapped among them compile without any error.
     */
    public TokenPayload(String tokenString, Date creationDate, Date expirationDate, String rlm,
                        Token.TokenOrigin origin, String uuid, String clientId, String customId) {
        this.tokenString = tokenString;
        this.creationDate = creationDate;
        this.expirationDate = expirationDate;
        this.rlm = rlm;
        this.origin = origin;
        this.uuid = uuid;
        this.clientId = clientId;
        this.customId = customId;
    }

    public String getTokenString() {
        return tokenString;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public String getRlm() {
        return rlm;
    }

    public Token.TokenOrigin getOrigin() {
        return origin;
    }

    public String getUuid() {
        return uuid;
    }

    public String getClientId() {
        return clientId;
    }

    public String getCustomId() {
        return customId;
    }
}
