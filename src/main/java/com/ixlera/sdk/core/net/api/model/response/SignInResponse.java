package com.ixlera.sdk.core.net.api.model.response;

import com.ixlera.sdk.AuthPayload;

/**
 * The platform's answer to a sign-in: the token, its expiry (Unix seconds), realm and origin.
 */
public class SignInResponse extends AuthPayload {
}
