/*
 * Wraps each promotion and voucher endpoint of PromotionApi in an RxJava chain that first obtains
 * a session from the inherited refresher and only then performs the request. Every method has the
 * same shape: getOrStartSession emits an AccountManager, and flatMap ignores it and returns the
 * matching api call. The request therefore starts only after a session exists and only once the
 * caller subscribes. One client, typed as PromotionService, is created lazily by getInstance and
 * reused.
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
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class PromotionClient extends RefreshableApi<PromotionApi> implements PromotionService {
    /**
     * Held as the interface type so callers depend on PromotionService rather than on this class;
     * set on the first getInstance call.
     */
    private static PromotionService instance;

    /**
     * Private, so getInstance is the only way to obtain a client; passes the shared SdkConfig and
     * PromotionApi's class to RefreshableApi, which provides the refresher and api fields used
     * below.
     */
    private PromotionClient() {
        super(SdkConfig.getInstance(), null, PromotionApi.class);
    }

    public static PromotionService getInstance() {
        if (instance == null) {
            instance = new PromotionClient();
        }
        return instance;
    }

    @Override
    public Observable<PromotionResponse> getPromotionsForClient(String status, String type, int limit, int page, boolean includeMeta,
                                                            List<String> sort, boolean checkGlobalActivationLimits, boolean includeVouchers) {
        // Only this method sets subscribeOn(Schedulers.io()), so here the session lookup and
        // request run on the IO pool.
        return refresher.getOrStartSession().subscribeOn(Schedulers.io())
                .flatMap(new Function<AccountManager, ObservableSource<PromotionResponse>>() {
                    @Override
                    public ObservableSource<PromotionResponse> apply(AccountManager manager) {
                        // The AccountManager is not used; it only gates the call. If the session
                        // observable emits more than once, flatMap issues one request per
                        // emission.
                        return api.getPromotionsForClient(status, type, limit, page, includeMeta, sort, checkGlobalActivationLimits, includeVouchers);
                    }
                });
    }

    @Override
    public Observable<SinglePromotionResponse> getPromotionByCode(final String code) {
        // No subscribeOn here, so unless the caller picks a scheduler, the session lookup starts
        // on the subscribing thread.
        return refresher.getOrStartSession().
                flatMap(new Function<AccountManager, ObservableSource<SinglePromotionResponse>>() {
                    @Override
                    public ObservableSource<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.getPromotionByCode(code);
                    }
                });
    }

    @Override
    public Observable<SinglePromotionResponse> getPromotionByUuid(final String uuid) {
        return refresher.getOrStartSession().
                flatMap(new Function<AccountManager, ObservableSource<SinglePromotionResponse>>() {

                    // Has no @Override annotation but still implements Function.apply, just like
                    // the annotated versions.
                    public ObservableSource<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.getPromotionByUuid(uuid);
                    }
                });
    }

    @Override
    public Observable<ResponseBody> activatePromotionWithoutResult(final String promotionId, final String customerId) {
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(AccountManager accountManager) {
                return api.activatePromotionWithoutResult(new ActivatePromotion(promotionId, customerId));
            }
        });
    }

    @Override
    public Observable<SinglePromotionResponse> activatePromotion(final String promotionId, final String customerId, final Integer limit) {
        // Unlike the other methods, the payload is built once, eagerly, and the same object is
        // sent for every session emission.
        final ActivatePromotion payload = new ActivatePromotion(promotionId, customerId, limit);
        return refresher.getOrStartSession().
                flatMap(new Function<AccountManager, ObservableSource<SinglePromotionResponse>>() {

                    public ObservableSource<SinglePromotionResponse> apply(AccountManager manager) {
                        return api.activatePromotion(payload);
                    }
                });
    }

    @Override
    public Observable<ResponseBody> deactivatePromotion(final String promotionId, final String customerId) {
        final Observable<ResponseBody> queryRoomCallback = refresher.getOrStartSession().
                flatMap(new Function<AccountManager, ObservableSource<ResponseBody>>() {
                    @Override
                    public ObservableSource<ResponseBody> apply(AccountManager manager) {
                        // Sends the same two-field ActivatePromotion payload as
                        // activatePromotionWithoutResult, built fresh inside apply on each
                        // emission.
                        return api.deactivatePromotion(new ActivatePromotion(promotionId, customerId));
                    }
                });

        return queryRoomCallback;
    }

    @Override
    public Observable<ResponseBody> batchActivatePromotions(final List<PromotionIdentifier> identifiers) {
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(AccountManager accountManager) {
                // The list reference is captured here and handed to the api only when the session
                // emits.
                return api.batchActivatePromotions(identifiers);
            }
        });
    }

    @Override
    public Observable<ResponseBody> batchDeactivatePromotions(final List<PromotionIdentifier> identifiers) {
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(AccountManager accountManager) {
                return api.batchDeactivatePromotions(identifiers);
            }
        });
    }

    @Override
    public Observable<AssignVoucherResponse> getOrAssignVoucher(final String voucherCodeUuid, final String customerUuid) {
        // getOrAssignVoucher and assignVoucher build the same AssignVoucherPayload and differ only
        // in which api endpoint receives it.
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<AssignVoucherResponse>>() {
            @Override
            public ObservableSource<AssignVoucherResponse> apply(AccountManager accountManager) {
                return api.getOrAssignVoucher(new AssignVoucherPayload(voucherCodeUuid, customerUuid));
            }
        });
    }

    @Override
    public Observable<AssignVoucherResponse> assignVoucher(final String voucherCodeUuid, final String customerUuid) {
        return refresher.getOrStartSession().flatMap(new Function<AccountManager, ObservableSource<AssignVoucherResponse>>() {
            @Override
            public ObservableSource<AssignVoucherResponse> apply(AccountManager accountManager) {
                return api.assignVoucher(new AssignVoucherPayload(voucherCodeUuid, customerUuid));
            }
        });
    }

    @Override
    public Observable<VoucherCodesResponse> getAssignedVouchers() {
        return refresher.getOrStartSession().
                flatMap(new Function<AccountManager, ObservableSource<VoucherCodesResponse>>() {
                    @Override
                    public ObservableSource<VoucherCodesResponse> apply(AccountManager manager) {
                        return api.getAssignedVouchers();
                    }
                });
    }

}
