/*
 * Fetches one page of chat messages for a ChatActivity and passes them to messagesReceived. Each
 * call requests LIMIT messages at the caller's offset. The loading dialog is only shown, and later
 * only dismissed, when shouldLoadingShow is true, so background refreshes can run silently.
 * Failures are reported through RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.ChatRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.ChatGetMessagesRequest;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ChatResponse;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.view.activities.ChatActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ChatRestGetterController {
    /**
     * Page size sent with every fetch; a caller stepping through history moves its offset by this
     * amount, for example 0, 10, 20.
     */
    private static final int LIMIT = 10;

    public static void getChatMessages(final ChatActivity chatActivity, int offset, final boolean shouldLoadingShow) {

        // The dialog is built unshown so that the flag below decides whether it appears.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.buildNotShow(chatActivity);

        if (shouldLoadingShow)
            sweetAlertDialog.show();

        ChatRestGetter restGetter = RestAdapterBuilderNew.buildRestAdapter().create(ChatRestGetter.class);

        Callback callback = new Callback<GenericMethodResponse>() {
            @Override
            public void success(GenericMethodResponse chatResponse, Response response) {

                try {
                    // The same flag gates dismissal, so a dialog that was never shown is never
                    // dismissed.
                    if (shouldLoadingShow)
                        sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                // The check, the cast to ChatResponse and the activity's handler are all inside
                // one try, so any exception among them is dropped and nothing is delivered.
                try {
                    if (chatActivity.apiResponseCheck(chatResponse))
                        chatActivity.messagesReceived((ChatResponse) chatResponse);
                } catch (Exception ignored) {
                }

            }

            @Override
            public void failure(RetrofitError error) {

                try {
                    if (shouldLoadingShow)
                        sweetAlertDialog.dismiss();
                } catch (Exception ignored) {
                }

                RetrofitErrorCatcher.showError(error, chatActivity);
            }
        };

        // Sends the LIMIT and offset pair under the "ai_chat" tag.
        restGetter.getChat(new GenericRequest<>(new ChatGetMessagesRequest(LIMIT, offset), "ai_chat"), callback);
    }
}
