/*
 * Downloads initial data and sends the stored receipt-point hash with the request. On an accepted
 * reply the new hash is stored. If the reply also carries a non-empty receipt point list, the
 * local pharmacy table is cleared and refilled by a background AsyncTask. Failed calls are retried
 * by calling getInitData again, with a static counter capping the attempts. No loading dialog is
 * shown.
 */
package pl.evtario.doz.controller.api.manager;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.manager.asyncTask.PharmaciesSaveAsyncTask;
import pl.evtario.doz.controller.api.procedures.InitDataRestGetter;
import pl.evtario.doz.controller.orm.HashAAWrapper;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.InitDataRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.InitData;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class InitDataRestGetterController {

    /**
     * Counts consecutive failures; being static, it is shared by all calls, and any success resets
     * it to 0.
     */
    private static int index = 0;

    public static void getInitData(final AbstractAppCompatActivity abstractAppCompatActivity) {
        InitDataRestGetter initDataRestGetter = RestAdapterBuilderNew.buildRestAdapter().create(InitDataRestGetter.class);

        Callback callback = new Callback<InitData>() {
            @Override
            public void success(InitData initData, Response response) {
                // The reset runs before the response check, so even a rejected reply clears the
                // retry count.
                index = 0;

                if (!abstractAppCompatActivity.apiResponseCheck(initData))
                    return;
                InitData.Data data;
                // Any exception in this block, such as from null data, is swallowed, and steps
                // already done, such as deleteAllPharmacies, are not undone.
                try {
                    data = initData.getData();
                    // The hash is stored before the list check, so it is saved even when no list
                    // is sent.
                    HashAAWrapper.addHash(data.getReceiptPointListHash());

                    // A missing or empty list keeps the existing pharmacies; rows are deleted only
                    // when replacements have arrived.
                    if(data.getReceiptPointList() != null && data.getReceiptPointList().size() > 0) {
                        // The delete finishes on the callback thread before execute() is called,
                        // so the old rows are gone before the task starts saving.
                        PharmaciesAAWrapper.deleteAllPharmacies();
                        PharmaciesSaveAsyncTask pharmaciesSaveAsyncTask = new PharmaciesSaveAsyncTask();
                        pharmaciesSaveAsyncTask.execute(data.getReceiptPointList());
                    }
                } catch (Exception e) { }
            }

            @Override
            public void failure(RetrofitError error) {
                index++;

                // Worked count: the first failure sets index to 1 and retries, and so on; the
                // failure that makes index 5 does not retry. That caps it at five requests in a
                // row.
                if(index < 5) {
                    getInitData(abstractAppCompatActivity);
                }

                // The error is shown on every failed attempt, whether or not a retry was started.
                RetrofitErrorCatcher.showError(error, abstractAppCompatActivity);
            }
        };


        // When no hash is stored, an empty string is sent in its place.
        GenericRequest genericRequest = new GenericRequest(new InitDataRequest(
                new InitDataRequest.Data((HashAAWrapper.getHash() == null ? "" : HashAAWrapper.getHash().getHash()))));

        initDataRestGetter.getInitData(genericRequest,callback);
    }

}
