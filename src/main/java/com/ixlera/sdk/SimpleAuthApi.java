package com.ixlera.sdk;

import com.ixlera.sdk.client.model.simpleAuth.ClientData;
import com.ixlera.sdk.core.net.api.model.response.SignInResponse;

public interface SimpleAuthApi {

    @bf.o_2("sauth/v3/auth/login/client/simple-auth")
    wb.j_2<SignInResponse> signInSimpleAuth(@bf.a_2 ClientData clientData);
}
