/*
 * Sends a batch of chat messages and treats the server's reply like a fetched page. The reply is
 * handed to the activity's messagesReceived, so the chat view refreshes from the reply itself. No
 * loading dialog is used, which lets sending happen without blocking the screen.
 */
package pl.evtario.doz.controller.api.manager;

import java.util.ArrayList;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ChatRestSetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.ChatAddMessageRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ChatResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.ChatActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatRestSetterController {

    public static void setChatMessage(final ChatActivity chatActivity, ArrayList<ChatAddMessageRequest.MessageObject> messages) {

            // A fresh proxy is created for each send from the shared adapter builder.
            ChatRestSetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ChatRestSetter.class);

            Callback callback = new Callback<GenericMethodResponse>() {
                @Override
                public void success(GenericMethodResponse chatResponse, Response response) {


                    // Unlike the fetch path, the cast here is not inside a try, so a reply that is
                    // not a ChatResponse throws out of the callback.
                    if (chatActivity.apiResponseCheck(chatResponse)) {
                        chatActivity.messagesReceived((ChatResponse) chatResponse);
                    }

                }

                @Override
                public void failure(RetrofitError error) {
                    RetrofitErrorCatcher.showError(error, chatActivity);
                }
            };

            // The message list is wrapped in ChatAddMessageRequest and sent under the same
            // "ai_chat" tag as the fetch.
            restGetter.setChat(new GenericRequest<>(new ChatAddMessageRequest(messages), "ai_chat"), callback);
    }
}
