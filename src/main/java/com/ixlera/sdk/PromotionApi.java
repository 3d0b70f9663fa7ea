package com.ixlera.sdk;

import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.util.List;

/**
 * Promotion and voucher calls.
 */
public interface PromotionApi {
    wb.j_2<AssignVoucherResponse> assignVoucher(String currency, String price);

    /**
     * Numeric benefit and sort flags are passed through unvalidated; sortBy may hold several
     * fields.
     */
    wb.j_2<PromotionResponse> getPromotions(String localizationId, String omnibusMode, int grossBenefitSingle, int grossBenefitDb, boolean proposedPriceApplied, List<String> sortBy, boolean sortDescending, boolean sortRecipient);

    /**
     * Activation and coupon inclusion are passed as strings, not booleans.
     */
    wb.j_2<SinglePromotionResponse> getPromotion(String includeActivation, String includeCoupons, Integer id);

    wb.j_2<he.e0_2> activatePromotions(List<PromotionIdentifier> promotionIdentifiers);

    wb.j_2<SinglePromotionResponse> getPromotionById(String uuid);

    wb.j_2<he.e0_2> unassignVoucher(String currency, String price);

    wb.j_2<he.e0_2> deactivatePromotions(List<PromotionIdentifier> deactivationBody);

    wb.j_2<VoucherCodesResponse> getVoucherCodes();

    wb.j_2<SinglePromotionResponse> getPromotionByCode(String code);

    /**
     * Price per item is a string, so its formatting is left to the caller.
     */
    wb.j_2<AssignVoucherResponse> assignVoucherCode(String code, String pricePerItem);

    wb.j_2<he.e0_2> removeVoucher(String code, String pricePerItem);

}
