/*
 * Retrofit description of promotion and voucher endpoints: listing and looking up promotions for
 * the signed-in client, activating and deactivating them singly or in batches, and fetching or
 * assigning voucher codes. Each call returns an RxJava Observable that sends the request on
 * subscription. Bodies and results are converted to the promotion model types, except where a raw
 * ResponseBody is returned.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.promotions.model.AssignVoucherPayload;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.ActivatePromotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PromotionApi {

    /**
     * status, type and sort are sent unescaped, so callers must pre-encode them. Retrofit repeats
     * the name for each list element, e.g. ["a","b"] gives sort=a&sort=b. The int and boolean
     * parameters are always sent.
     */
    @GET("v4/promotions/promotion/get-for-client")
    Observable<PromotionResponse> getPromotionsForClient(@Query(encoded = true, value = "status") String status,
                                                     @Query(encoded = true, value = "type") String type,
                                                     @Query("limit") int limit,
                                                     @Query("page") int page,
                                                     @Query("includeMeta") boolean includeMeta,
                                                     @Query(encoded = true, value = "sort") List<String> sort,
                                                     @Query("checkGlobalActivationLimits") boolean checkGlobalActivationLimits,
                                                     @Query("includeVouchers") boolean includeVouchers);

    @GET("v4/promotions/promotion/get-item-for-client/code/{code}")
    Observable<SinglePromotionResponse> getPromotionByCode(@Path("code") String code);

    @GET("v4/promotions/promotion/get-item-for-client/uuid/{uuid}")
    Observable<SinglePromotionResponse> getPromotionByUuid(@Path("uuid") String uuid);

    /**
     * Same endpoint and body as activatePromotion. This variant leaves the reply unparsed, while
     * activatePromotion converts it into a SinglePromotionResponse.
     */
    @POST("v4/promotions/promotion/activate")
    Observable<ResponseBody> activatePromotionWithoutResult(@Body ActivatePromotion activatePromotion);

    @POST("v4/promotions/promotion/activate")
    Observable<SinglePromotionResponse> activatePromotion(@Body ActivatePromotion activatePromotion);

    @POST("v4/promotions/promotion/deactivate")
    Observable<ResponseBody> deactivatePromotion(@Body ActivatePromotion activatePromotion);

    /**
     * Both batch calls send the list of identifiers as the JSON body.
     */
    @POST("v4/promotions/promotion/batch-activate")
    Observable<ResponseBody> batchActivatePromotions(@Body List<PromotionIdentifier> identifiers);

    @POST("v4/promotions/promotion/batch-deactivate")
    Observable<ResponseBody> batchDeactivatePromotions(@Body List<PromotionIdentifier> identifiers);

    /**
     * get-or-assign and assign take the same payload and result type and differ only by path.
     */
    @POST("v4/vouchers/item/get-or-assign")
    Observable<AssignVoucherResponse> getOrAssignVoucher(@Body AssignVoucherPayload promotion);

    @POST("v4/vouchers/item/assign")
    Observable<AssignVoucherResponse> assignVoucher(@Body AssignVoucherPayload promotion);

    /**
     * Takes no parameters and depends on the Authorization header to select the client.
     */
    @GET("v4/vouchers/item/get-assigned")
    Observable<VoucherCodesResponse> getAssignedVouchers();
}
