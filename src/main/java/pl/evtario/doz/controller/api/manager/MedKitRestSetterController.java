/*
 * Creates a new medicine kit from a name, kit type and type, and passes the id the server assigns
 * to a MedKitListInterface. Unlike the other kit controllers here, it builds no loading dialog, so
 * the callbacks only check the response or show the error.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.MedKitRestSetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.MedKitRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.MedKitSet;
import pl.evtario.doz.view.interfaces.MedKitListInterface;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class MedKitRestSetterController {

    public static void addMedKit(String inputMedKitSetName, String kitType, String type, final MedKitListInterface medKitListInterface) {
        MedKitRestSetter medKitRestSetter = RestAdapterBuilderNew.buildRestAdapter().
                create(MedKitRestSetter.class);
        Callback callback = new Callback<MedKitSet>() {
            @Override
            public void success(MedKitSet medKitSet, Response response) {
                // getData().getId() is called only after apiResponseCheck passes; the new kit's id
                // is what addedMedKitSet receives.
                if (medKitListInterface.apiResponseCheck(medKitSet))
                    medKitListInterface.addedMedKitSet(medKitSet.getData().getId());
            }

            @Override
            public void failure(RetrofitError error) {
                RetrofitErrorCatcher.showError(error, medKitListInterface.getContext());
            }
        };
        // No kit id is sent because the kit does not exist yet; MedKit takes type, name and
        // kitType in that order.
        medKitRestSetter.setMedKit(
                new GenericRequest<>(new MedKitRequest(new MedKitRequest.MedKit(type, inputMedKitSetName, kitType)), "ai_medkit")
                , callback);
    }
}
