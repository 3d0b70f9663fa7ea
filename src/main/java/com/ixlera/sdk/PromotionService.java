/*
 * Declares the promotion and voucher calls, each returning an RxJava Observable of its response
 * model. The calls typed with OkHttp's ResponseBody give the raw body, for actions whose reply is
 * not turned into a model. The batch calls take a list of PromotionIdentifier, so several
 * promotions are covered in one call.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.util.List;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

/**
 * Promotion and voucher calls.
 */
public interface PromotionService {
    Observable<AssignVoucherResponse> assignVoucher(String poolUuid, String clientUuid);

    /** sortBy may hold several fields. */
    Observable<PromotionResponse> getPromotionsForClient(String status, String type, int limit, int page, boolean includeMeta, List<String> sortBy, boolean checkGlobalActivationLimits, boolean includeVouchers);

    /**
     * limit is boxed, so a caller may pass null.
     */
    Observable<SinglePromotionResponse> activatePromotion(String promotionId, String clientUuid, Integer limit);

    Observable<ResponseBody> batchActivatePromotions(List<PromotionIdentifier> promotionIdentifiers);

    Observable<SinglePromotionResponse> getPromotionByUuid(String uuid);

    /**
     * Same inputs as activatePromotion, but the reply comes back as an unparsed body.
     */
    Observable<ResponseBody> activatePromotionWithoutResult(String promotionId, String clientUuid);

    Observable<ResponseBody> batchDeactivatePromotions(List<PromotionIdentifier> deactivationBody);

    Observable<VoucherCodesResponse> getAssignedVouchers();

    Observable<SinglePromotionResponse> getPromotionByCode(String code);

    /**
     * Returns the voucher the client already holds from this pool, or assigns one.
     */
    Observable<AssignVoucherResponse> getOrAssignVoucher(String poolUuid, String clientUuid);

    Observable<ResponseBody> deactivatePromotion(String promotionId, String clientUuid);

}
