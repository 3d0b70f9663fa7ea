package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.ConsentList;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BasketInvoiceDataRestGetter {

    /**
     * This invoice-data endpoint is parsed as a ConsentList, the same type the consent list
     * endpoint returns.
     */
    @POST("/basket/invoice_data")
    void getConsentList(@Body GenericRequest genericRequest, Callback<ConsentList> basketCallback);
}
