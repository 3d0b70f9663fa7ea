package pl.evtario.doz.controller.api.procedures;

import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.response.InvoiceData;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface BasketInvoiceDataRestGetter {

    /**
     * The buyer's saved personal and invoice data for the checkout form.
     */
    @POST("/basket/invoice_data")
    void getInvoiceData(@Body GenericRequest genericRequest, Callback<InvoiceData> basketCallback);
}
