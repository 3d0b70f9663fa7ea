/*
 * Retrofit interface that reads chat messages: a ChatGetMessagesRequest wrapped in GenericRequest
 * is posted, and the ChatResponse arrives asynchronously in the callback.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.ChatGetMessagesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ChatResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ChatRestGetter {

    @POST("/chat/get_messages")
    void getChat(@Body GenericRequest<ChatGetMessagesRequest> chatGetMessagesRequest, Callback<ChatResponse> chatResponseCallback);

}
