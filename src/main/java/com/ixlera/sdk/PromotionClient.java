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
 * Every call first runs the refresher so the request goes out after any needed token refresh, then
 * switches to the API call.
 */
public class PromotionClient extends RefreshableApi<PromotionApi> implements PromotionService {
    private static PromotionService instance;

    private PromotionClient() {
        super(SdkConfig.getInstance(), null, PromotionApi.class);
    }

    /**
     * Lazy creation without locking, so two threads calling this at once can each build an
     * instance.
     */
    public static PromotionService getInstance() {
        if (instance == null) {
            instance = new PromotionClient();
        }
        return instance;
    }

    @Override
    public wb.j_2<PromotionResponse> getPromotionsForClient(String status, String type, int limit, int page, boolean includeMeta,
                                                            List<String> sort, boolean checkGlobalActivationLimits, boolean includeVouchers) {
        // Only this call moves the refresh onto another scheduler before chaining; the other
        // methods run wherever the refresh completes.
        return refresher.refreshIfNeeded().F(oc.a_2.b())
                .o(new zb.d_2<AccountManager, wb.k_2<PromotionResponse>>() {
                    @Override
                    public wb.k_2<PromotionResponse> apply(AccountManager manager) {
                        // The arguments are captured from the call and read only when the refresh
                        // finishes, so a sort list changed before then is sent changed.
                        return api.getPromotionsForClient(status, type, limit, page, includeMeta, sort, checkGlobalActivationLimits, includeVouchers);
                    }
                });
    }

    @Override
    public wb.j_2<SinglePromotionResponse> getPromotionByCode(final String code) {
        return refresher.refreshIfNeeded().
                o(new zb.d_2<AccountManager, wb.k_2<SinglePromotionResponse>>() {
                    @Override
                    public wb.k_2<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.getPromotionByCode(code);
                    }
                });
    }

    @Override
    public wb.j_2<SinglePromotionResponse> getPromotionByUuid(final String uuid) {
        return refresher.refreshIfNeeded().
                o(new zb.d_2<AccountManager, wb.k_2<SinglePromotionResponse>>() {

                    public wb.k_2<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.getPromotionByUuid(uuid);
                    }
                });
    }

    @Override
    public wb.j_2<he.e0_2> activatePromotionWithoutResult(final String promotionId, final String customerId) {
        // The manager passed to apply is unused; it only orders the request after the refresh.
        return refresher.refreshIfNeeded().o(new zb.d_2<AccountManager, wb.k_2<he.e0_2>>() {
            @Override
            public wb.k_2<he.e0_2> apply(AccountManager accountManager) {
                return api.activatePromotionWithoutResult(new ActivatePromotion(promotionId, customerId));
            }
        });
    }

    @Override
    public wb.j_2<SinglePromotionResponse> activatePromotion(final String promotionId, final String customerId, final Integer limit) {
        // The payload is built before subscribing, unlike the other methods that build it inside
        // apply.
        final ActivatePromotion payload = new ActivatePromotion(promotionId, customerId, limit);
        return refresher.refreshIfNeeded().
                o(new zb.d_2<AccountManager, wb.k_2<SinglePromotionResponse>>() {

                    public wb.k_2<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.activatePromotion(payload);
                    }
                });
    }

    @Override
    public wb.j_2<he.e0_2> deactivatePromotion(final String promotionId, final String customerId) {
        // Deactivation reuses the activation payload with no limit.
        final wb.j_2<he.e0_2> queryRoomCallback = refresher.refreshIfNeeded().
                o(new zb.d_2<AccountManager, wb.k_2<he.e0_2>>() {
                    @Override
                    public wb.k_2<he.e0_2> apply(AccountManager manager) {
                        return api.deactivatePromotion(new ActivatePromotion(promotionId, customerId));
                    }
                });

        return queryRoomCallback;
    }

    @Override
    public wb.j_2<he.e0_2> batchActivatePromotions(final List<PromotionIdentifier> identifiers) {
        // A failed refresh ends the chain with its error and the batch request is never made.
        return refresher.refreshIfNeeded().o(new zb.d_2<AccountManager, wb.k_2<he.e0_2>>() {
            @Override
            public wb.k_2<he.e0_2> apply(AccountManager accountManager) {
                return api.batchActivatePromotions(identifiers);
            }
        });
    }

    @Override
    public wb.j_2<he.e0_2> batchDeactivatePromotions(final List<PromotionIdentifier> identifiers) {
        return refresher.refreshIfNeeded().o(new zb.d_2<AccountManager, wb.k_2<he.e0_2>>() {
            @Override
            public wb.k_2<he.e0_2> apply(AccountManager accountManager) {
                return api.batchDeactivatePromotions(identifiers);
            }
        });
    }

    @Override
    public wb.j_2<AssignVoucherResponse> getOrAssignVoucher(final String voucherCodeUuid, final String customerUuid) {
        return refresher.refreshIfNeeded().o(new zb.d_2<AccountManager, wb.k_2<AssignVoucherResponse>>() {
            @Override
            public wb.k_2<AssignVoucherResponse> apply(AccountManager accountManager) {
                return api.getOrAssignVoucher(new AssignVoucherPayload(voucherCodeUuid, customerUuid));
            }
        });
    }

    @Override
    public wb.j_2<AssignVoucherResponse> assignVoucher(final String voucherCodeUuid, final String customerUuid) {
        return refresher.refreshIfNeeded().o(new zb.d_2<AccountManager, wb.k_2<AssignVoucherResponse>>() {
            @Override
            public wb.k_2<AssignVoucherResponse> apply(AccountManager accountManager) {
                return api.assignVoucher(new AssignVoucherPayload(voucherCodeUuid, customerUuid));
            }
        });
    }

    @Override
    public wb.j_2<VoucherCodesResponse> getAssignedVouchers() {
        return refresher.refreshIfNeeded().
                o(new zb.d_2<AccountManager, wb.k_2<VoucherCodesResponse>>() {
                    @Override
                    public wb.k_2<VoucherCodesResponse> apply(AccountManager manager) {
                        return api.getAssignedVouchers();
                    }
                });
    }

}
