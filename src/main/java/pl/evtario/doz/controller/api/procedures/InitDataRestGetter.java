/*
 * Retrofit interface for the system init call, posting a wrapped InitDataRequest; being void with
 * a Callback, it does not block, and InitData or the error comes back later.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.InitDataRequest;
import pl.evtario.doz.model.api.response.InitData;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface InitDataRestGetter {

    /**
     * The body carries the stored receipt point list hash; the reply has a new list only when it changed.
     */
    @POST("/system/init_data")
    void getInitData(@Body GenericRequest<InitDataRequest> initDataRequest, Callback<InitData> initDataCallback);
}
