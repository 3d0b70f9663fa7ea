/*
 * Retrofit interface that asks the server to delete the account; the body is an untyped
 * GenericRequest and the reply is a DeleteAccountResponse.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.DeleteAccountResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface DeleteAccountRestSetter {

    @POST("/user/delete_account")
    void deleteAccount(@Body GenericRequest genericRequest, Callback<DeleteAccountResponse> callback);


}
