/*
 * Loads the kit age dictionary and gives it to both a NiceSpinner and a KitSetAlertBuilder. The
 * request carries no payload. On success the list from the response fills the spinner and is also
 * stored in the builder, while a code of 1000 shows an attention dialog with the server message
 * instead. apiResponseCheck is not used here, and on failure the loading dialog is only closed,
 * with no message shown.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;
import android.content.Context;

import java.util.ArrayList;

import org.angmarch.views.NiceSpinner;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitAgesDisctionaryRestGetter;
import pl.evtario.doz.controller.builders.DefaultDialogAttentionBuilder;
import pl.evtario.doz.controller.builders.KitSetAlertBuilder;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitAges;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitAgesRestGetterController {

    public static void getMedKitAges(final NiceSpinner ageSpinner, final Context context, final KitSetAlertBuilder kitSetAlertBuilder){

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(context);

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        MedKitAgesDisctionaryRestGetter userInitialDateProcedure = restAdapter.create(MedKitAgesDisctionaryRestGetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still handled.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;

                // 1000 is the only code handled apart; every other code falls into the else branch
                // and is read as a MedKitAges list.
                if(responseCallback.getCode() == 1000){
                    DefaultDialogAttentionBuilder.buildNonAvailable(context, responseCallback.getMessage());
                }else{

                    // The same list object goes to the spinner and, through a raw ArrayList cast,
                    // to the builder, so the runtime list must be an ArrayList or the second cast
                    // throws.
                    ageSpinner.attachDataSource(((MedKitAges) pushResponses).getData().getMedKitList());
                    kitSetAlertBuilder.setAgesDictionary((ArrayList) ((MedKitAges) pushResponses).getData().getMedKitList() );

                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
            }
        };



        // Null payload with the "ai_medkit" tag, the same tag the dashboard and product requests
        // use.
        GenericRequest genericRequest = new GenericRequest<>(null, "ai_medkit");

        userInitialDateProcedure.getMedKitAges(genericRequest, getterCallback);


    }



}
