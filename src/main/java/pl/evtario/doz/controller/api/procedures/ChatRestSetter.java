/*
 * Retrofit interface that adds a chat message by posting a ChatAddMessageRequest inside
 * GenericRequest; the reply is a ChatResponse, the same type that the message fetch returns.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.ChatAddMessageRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ChatResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ChatRestSetter {

    @POST("/chat/add_message")
    void setChat(@Body GenericRequest<ChatAddMessageRequest> chatAddMessageRequest, Callback<ChatResponse> chatResponseCallback);

}
