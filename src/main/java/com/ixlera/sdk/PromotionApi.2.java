package com.ixlera.sdk;

import com.ixlera.sdk.promotions.model.AssignVoucherPayload;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.ActivatePromotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.util.List;

/**
 * Each method returns a lazy single built from the annotated request; nothing is sent until the
 * result is subscribed to.
 */
public interface PromotionApi {

    /**
     * Parameters marked encoded are put into the query string as given, so callers must escape
     * reserved characters themselves.
     */
    @bf.f_2("v4/promotions/promotion/get-for-client")
    wb.j_2<PromotionResponse> getPromotionsForClient(@bf.t_2(encoded = true, value = "status") String status,
                                                     @bf.t_2(encoded = true, value = "type") String type,
                                                     @bf.t_2("limit") int limit,
                                                     @bf.t_2("page") int page,
                                                     @bf.t_2("includeMeta") boolean includeMeta,
                                                     @bf.t_2(encoded = true, value = "sort") List<String> sort,
                                                     @bf.t_2("checkGlobalActivationLimits") boolean checkGlobalActivationLimits,
                                                     @bf.t_2("includeVouchers") boolean includeVouchers);

    @bf.f_2("v4/promotions/promotion/get-item-for-client/code/{code}")
    wb.j_2<SinglePromotionResponse> getPromotionByCode(@bf.s_2("code") String code);

    @bf.f_2("v4/promotions/promotion/get-item-for-client/uuid/{uuid}")
    wb.j_2<SinglePromotionResponse> getPromotionByUuid(@bf.s_2("uuid") String uuid);

    /**
     * Both activate calls post to the same endpoint; this one only declares the raw body type so
     * the response is not parsed.
     */
    @bf.o_2("v4/promotions/promotion/activate")
    wb.j_2<he.e0_2> activatePromotionWithoutResult(@bf.a_2 ActivatePromotion activatePromotion);

    @bf.o_2("v4/promotions/promotion/activate")
    wb.j_2<SinglePromotionResponse> activatePromotion(@bf.a_2 ActivatePromotion activatePromotion);

    @bf.o_2("v4/promotions/promotion/deactivate")
    wb.j_2<he.e0_2> deactivatePromotion(@bf.a_2 ActivatePromotion activatePromotion);

    /**
     * The body is the identifier list as given; an empty list is still posted.
     */
    @bf.o_2("v4/promotions/promotion/batch-activate")
    wb.j_2<he.e0_2> batchActivatePromotions(@bf.a_2 List<PromotionIdentifier> identifiers);

    @bf.o_2("v4/promotions/promotion/batch-deactivate")
    wb.j_2<he.e0_2> batchDeactivatePromotions(@bf.a_2 List<PromotionIdentifier> identifiers);

    /**
     * Unlike assign below, this endpoint path suggests an existing voucher is returned before a
     * new one is assigned.
     */
    @bf.o_2("v4/vouchers/item/get-or-assign")
    wb.j_2<AssignVoucherResponse> getOrAssignVoucher(@bf.a_2 AssignVoucherPayload promotion);

    @bf.o_2("v4/vouchers/item/assign")
    wb.j_2<AssignVoucherResponse> assignVoucher(@bf.a_2 AssignVoucherPayload promotion);

    @bf.f_2("v4/vouchers/item/get-assigned")
    wb.j_2<VoucherCodesResponse> getAssignedVouchers();
}
