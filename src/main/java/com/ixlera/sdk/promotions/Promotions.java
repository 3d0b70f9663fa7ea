/*
 * Static entry point for promotions and vouchers. Each method asks the PromotionService set by
 * init for an Observable, moves the work to the io scheduler and results to the main thread, then
 * wraps it. BasicDataApiCall is used when a body is expected, BasicApiCall when only success
 * matters. Per-client calls read the account's uuid when the method is called. The class is
 * abstract with only static members, so it is never instantiated.
 */
package com.ixlera.sdk.promotions;

import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.PromotionClient;
import com.ixlera.sdk.PromotionService;
import com.ixlera.sdk.SdkConfig;
import com.ixlera.sdk.core.net.BasicApiCall;
import com.ixlera.sdk.core.net.BasicDataApiCall;
import com.ixlera.sdk.core.net.IApiCall;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionActivationOptions;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The client's promotions and vouchers: each call is sent for the session's client on io and
 * answers on the main thread.
 */
public abstract class Promotions {

    /** Null until init, so a call before init throws NullPointerException. */
    private static PromotionService service;

    /**
     * Initializing method, which must be called only once
     */
    public static void init() {
        // A second init throws ExceptionInInitializerError instead of replacing the service, so
        // the service stays fixed once set.
        if (service != null) {
            throw new ExceptionInInitializerError("Init method can be called only once");
        }
        service = PromotionClient.getInstance();
    }

    /**
     * subscribeOn puts the request on the io scheduler wherever it is subscribed from, and
     * observeOn delivers results and errors on the Android main thread.
     */
    private static <T> Observable<T> scheduled(Observable<T> call) {
        return call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Read each time a call is built, so a call carries the uuid current at that moment, and later
     * account changes do not affect it.
     */
    private static String clientUuid() {
        return AccountManager.getInstance().getUuid();
    }

    public static IDataApiCall<PromotionResponse> getPromotions(PromotionsApiQuery query) {
        // The query's fields are passed positionally, in the order the service method declares, so
        // a new query field needs both sides changed.
        return new BasicDataApiCall<>(scheduled(service.getPromotionsForClient(query.status, query.type, query.limit,
                query.page, query.includeMeta, query.sort, query.checkGlobalActivationLimits, query.includeVouchers)));
    }

    public static IDataApiCall<SinglePromotionResponse> getPromotionByUuid(String uuid) {
        return new BasicDataApiCall<>(scheduled(service.getPromotionByUuid(uuid)));
    }

    public static IDataApiCall<SinglePromotionResponse> getPromotionByCode(String code) {
        return new BasicDataApiCall<>(scheduled(service.getPromotionByCode(code)));
    }

    /** Activates the promotion and answers with it as it now stands for the client. */
    public static IDataApiCall<SinglePromotionResponse> activatePromotion(PromotionActivationOptions options) {
        return new BasicDataApiCall<>(scheduled(service.activatePromotion(options.getPromotionId(), clientUuid(), options.getLimit())));
    }

    public static IApiCall activatePromotionByUuid(String uuid) {
        // The uuid and code variants pass their argument to the same service method,
        // activatePromotionWithoutResult, as its first parameter.
        return new BasicApiCall<>(scheduled(service.activatePromotionWithoutResult(uuid, clientUuid())));
    }

    public static IApiCall activatePromotionByCode(String code) {
        return new BasicApiCall<>(scheduled(service.activatePromotionWithoutResult(code, clientUuid())));
    }

    public static IApiCall deactivatePromotionByUuid(String uuid) {
        // As with activation, the uuid and code variants share one deactivatePromotion call.
        return new BasicApiCall<>(scheduled(service.deactivatePromotion(uuid, clientUuid())));
    }

    public static IApiCall deactivatePromotionByCode(String code) {
        return new BasicApiCall<>(scheduled(service.deactivatePromotion(code, clientUuid())));
    }

    public static IApiCall activatePromotionsBatch(List<PromotionIdentifier> identifiers) {
        // Batch calls send only the identifiers, with no client uuid added here.
        return new BasicApiCall<>(scheduled(service.batchActivatePromotions(identifiers)));
    }

    public static IApiCall deactivatePromotionsBatch(List<PromotionIdentifier> identifiers) {
        return new BasicApiCall<>(scheduled(service.batchDeactivatePromotions(identifiers)));
    }

    /** The voucher the client holds from the pool; one is assigned on the first call. */
    public static IDataApiCall<AssignVoucherResponse> getOrAssignVoucher(String poolUuid) {
        return new BasicDataApiCall<>(scheduled(service.getOrAssignVoucher(poolUuid, clientUuid())));
    }

    /** Assigns the client a further code from the pool. */
    public static IDataApiCall<AssignVoucherResponse> assignVoucherCode(String poolUuid) {
        return new BasicDataApiCall<>(scheduled(service.assignVoucher(poolUuid, clientUuid())));
    }

    public static IDataApiCall<VoucherCodesResponse> getAssignedVoucherCodes() {
        // Sends no client uuid; the service method takes no arguments.
        return new BasicDataApiCall<>(scheduled(service.getAssignedVouchers()));
    }

    public static String toJson(PromotionResponse response) {
        // Serializes with the Gson instance from SdkConfig rather than a new default one.
        return SdkConfig.getInstance().getGson().toJson(response);
    }
}
