/*
 * Retrofit endpoint that posts a wrapped replacements request to /basket/get_replacements and
 * passes the parsed Replacements, or the failure, to the supplied callback asynchronously.
 */
package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.ReplacementsRequest;
import pl.evtario.doz.model.api.response.Replacements;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface ReplacementsRestGetter {

    @POST("/basket/get_replacements")
    void getReplacements(@Body GenericRequest<ReplacementsRequest> request,
                         Callback<Replacements> cb);
}
