/*
 * Every answer here comes from a single Token read through getToken or written through setToken,
 * so each check sees whatever the subclass currently holds. Expiry and refresh decisions compare
 * whole seconds of the device clock with the token's expiration time.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.types.model.Token;

import java.util.Calendar;
import java.util.Date;

/**
 * Token checks built on the subclass's getToken and setToken.
 */
public abstract class BaseTokenManager implements RefreshStateDefinitions {

    @Override
    public void createAndSaveToken(String accessToken, long expirationUnixTime, String tokenRLM, String origin, String projectId, String username) {

        Token token = Token.createToken(accessToken, expirationUnixTime, tokenRLM, origin, projectId, username);

        setToken(token);
    }

    @Override
    public boolean isClientToken() {

        // An expired or missing token never counts as a client token here, while hasClientToken
        // checks the tokenRLM value without looking at expiry.
        if (isTokenExpired())
            return false;

        Token token = getToken();

        if (token == null)
            return false;

        return token.getTokenRLM() == Token.TokenRLM.CLIENT;
    }

    @Override
    public boolean isSimpleAuth() {

        if (isTokenExpired())
            return false;

        Token token = getToken();

        if (token == null)
            return false;

        return token.getOrigin() == Token.TokenOrigin.SIMPLE_AUTH;
    }

    @Override
    public boolean hasClientToken() {

        Token token = getToken();

        if (token == null)
            return false;

        return token.getTokenRLM() == Token.TokenRLM.CLIENT;
    }

    @Override
    public void clearToken() {

        setToken(null);
    }

    @Override
    public boolean isTokenExpired() {

        Token token = getToken();

        // A missing token is treated as expired, which makes isClientToken and isSimpleAuth return
        // false.
        if (token == null)
            return true;

        java.util.Date now = new Date();

        long nowSeconds = now.getTime() / 1000;
        long tokenSeconds = token.getExpirationUnixTime();

        // Expiry is inclusive: with now at 1000 s and an expiration of 1000, the token is already
        // expired.
        return nowSeconds >= tokenSeconds;
    }

    @Override
    public boolean shouldRefreshToken() {

        Token token = getToken();
        if (token == null)
            return true;

        Date now = Calendar.getInstance().getTime();
        long nowSeconds = now.getTime() / 1000;
        long tokenSeconds = token.getExpirationUnixTime();

        long diff = tokenSeconds - nowSeconds;
        long interval = Ixlera.settings.sdk.getMinTokenRefreshInterval();

        // Example: expiration 1300 s, now 1000 s and interval 600 give a diff of 300, which is
        // below 600, so a refresh is due. A missing token always asks for a refresh.
        return diff < interval;
    }
}
