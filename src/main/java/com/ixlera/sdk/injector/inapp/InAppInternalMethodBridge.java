/*
 * Turns a call named by a string, with a JSON argument string, into one SDK request and returns
 * the outcome as strings. callMethod parses the arguments with Gson into a map and resolves the
 * name to an IxleraMethod constant. It stores both, with the caller's MethodCallback, in instance
 * fields and then runs internalMethodCall, which reads those fields. That method's switch checks
 * the keys its case needs, builds a query or identifier, and executes the matching Content,
 * Promotions or Client call with two listeners. On success a listener serialises the response to
 * JSON, or sends a fixed success body when the call returns no data. Each error listener sends the
 * API error message.
 */
package com.ixlera.sdk.injector.inapp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.content.model.brickwork.BrickworksApiQuery;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationApiQuery;
import com.ixlera.sdk.content.model.recommendation.RecommendationResponse;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;
import com.ixlera.sdk.core.listeners.ActionListener;
import com.ixlera.sdk.core.listeners.DataActionListener;
import com.ixlera.sdk.core.net.IDataApiCall;
import com.ixlera.sdk.core.types.enums.IxleraMethod;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.promotions.Promotions;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionActivationOptions;
import com.ixlera.sdk.promotions.model.promotion.PromotionIdentifier;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Dispatches a method call, named by a string and carrying JSON arguments, to the SDK's Content,
 * Promotions and Client calls. Each call reports back exactly once, through onSuccess or onError
 * on the MethodCallback. The method name, arguments and callback live in fields that every
 * callMethod overwrites; each request's listeners keep the callback it came with, so an instance
 * reused while an earlier request is still pending still answers each caller.
 */
public class InAppInternalMethodBridge {

    /**
     * Constant for the current call, set by callMethod from the raw name. internalMethodCall
     * switches on it, so it must be assigned before that method runs.
     */
    private IxleraMethod ixleraMethodName;
    /**
     * Parsed arguments for the current call. This is null when the JSON string could not be
     * parsed. Values follow Gson's untyped mapping: strings stay strings, numbers become Double,
     * nested objects become maps and arrays become lists. Each case reads only the keys it needs
     * and ignores the rest.
     */
    private HashMap<String, Object> argumentsMap;

    /**
     * Callback for the current call. It is read once at the start of internalMethodCall, so the
     * next callMethod can replace it without redirecting replies to requests that are already
     * running.
     */
    private MethodCallback callback;

    /**
     * Holds no state until the first callMethod, which fills all three fields.
     */
    public InAppInternalMethodBridge() {
    }



    /**
     * Contract for results: onSuccess receives a JSON string, and onError receives a plain message
     * string rather than JSON.
     */
    public interface MethodCallback {
        void onSuccess(String result);
        void onError(String error);
    }

    /**
     * Fixed JSON body for calls whose success listener receives no data, so callers always get
     * JSON on success.
     */
    private String getSuccessResponse() {
        return "{\"isSuccess\":true}";
    }

    /**
     * Runs the call selected by ixleraMethodName, using argumentsMap as the input. When
     * validation fails, it reports through the callback and makes no network call. A
     * IxleraMethod constant with no case here falls through the switch silently, so no callback
     * ever fires for it.
     */
    private void internalMethodCall() {
        // Copies the field into a final local. The anonymous listeners below capture this local
        // rather than reading the field later, when a newer callMethod may have overwritten it.
        final MethodCallback callback = this.callback;
        // A null ixleraMethodName throws NullPointerException when the switch runs. callMethod
        // catches that exception and turns it into onError.
        switch (ixleraMethodName) {
            case GENERATE_SCREENVIEW:
                // Both values stay null unless present in the arguments. A missing argument map
                // therefore fails the slug check below instead of throwing.
                String feedSlug = null;
                HashMap<String, Object> params = null;

                if (argumentsMap != null) {
                    if (argumentsMap.containsKey("feedSlug")) {
                        // String.valueOf accepts any value type. For example, a numeric slug 5
                        // arrives from Gson as the Double 5.0 and becomes the text "5.0".
                        feedSlug = String.valueOf(argumentsMap.get("feedSlug"));
                    }
                    // The instanceof check skips a params value that is not a JSON object, such as
                    // a string or array. That value is then treated as absent rather than causing
                    // a ClassCastException in the cast below.
                    if (argumentsMap.containsKey("params") &&
                            argumentsMap.get("params") instanceof Map) {
                        @SuppressWarnings("unchecked")
                        Map<String, Object> paramsMap = (Map<String, Object>) argumentsMap.get("params");
                        // Gson gives a nested object as its own Map implementation, so the entries
                        // are copied into a new HashMap to match the declared type of params.
                        params = new HashMap<>(paramsMap);
                    }
                }

                // Validation happens before any request is built. A missing or empty slug reports
                // an error right away, during callMethod.
                if (feedSlug == null || feedSlug.isEmpty()) {
                    if (callback != null) {
                        callback.onError("feedSlug parameter must be provided");
                    }
                    return;
                }

                IDataApiCall<ScreenView> screenViewCall;
                // Picks the overload. For example, {"feedSlug":"home","params":{"a":1}} builds a
                // ScreenViewApiQuery with those params, while {"feedSlug":"home"} or an empty
                // params object uses the overload that takes only the slug.
                if (params != null && !params.isEmpty()) {
                    try {
                        ScreenViewApiQuery screenViewQuery = new ScreenViewApiQuery(feedSlug);
                        screenViewQuery.setParams(params);
                        screenViewCall = Content.generateScreenView(screenViewQuery);
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onError("Failed to create ScreenViewApiQuery: " + e.getMessage());
                        }
                        return;
                    }
                } else {
                    screenViewCall = Content.generateScreenView(feedSlug);
                }

                // The listeners run later, after the request completes, with this call's callback.
                screenViewCall.execute(
                        new DataActionListener<ScreenView>() {
                            @Override
                            public void onDataAction(ScreenView screenView) {
                                // The screen view formats its own JSON through toJson; no Gson is
                                // used on this path.
                                String screenViewResponseJson = screenView.toJson();
                                if (callback != null) {
                                    callback.onSuccess(screenViewResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    // The API error may carry no body. In that case the caller
                                    // gets the fixed text "Unknown error" instead of a server
                                    // message.
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;

            case GENERATE_BRICKWORKS:
                // The whole argument map, possibly null, is handed to fromMap. A null result is
                // reported as a missing schema slug, and no request is made.
                BrickworksApiQuery brickworksApiQuery = BrickworksApiQuery.fromMap(argumentsMap);
                if(brickworksApiQuery == null) {
                    if (callback != null) {
                        callback.onError("SchemaSlug parameter must be provided");
                    }
                    return;
                }

                Content.generateBrickworks(brickworksApiQuery).execute(
                        new DataActionListener<Object>() {
                            @Override
                            public void onDataAction(Object brickworksResponse) {
                                // The response here is typed as Object, so Gson serialises
                                // whatever structure the call produced.
                                String brickworksResponseJson = new Gson().toJson(brickworksResponse);
                                if (callback != null) {
                                    callback.onSuccess(brickworksResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                ) ;
                break;
            case GENERATE_DOCUMENT:
                // As with brickworks, a null query from fromMap is taken as a missing slug, and
                // the error is reported before any request.
                DocumentApiQuery documentApiQuery = DocumentApiQuery.fromMap(argumentsMap);
                if(documentApiQuery == null) {
                    if (callback != null) {
                        callback.onError("Slug parameter must be provided");
                    }
                    return;
                }

                Content.generateDocument(documentApiQuery).execute(
                        new DataActionListener<Document>() {
                            @Override
                            public void onDataAction(Document document) {
                                String documentResponseJson = document.toJson();
                                if (callback != null) {
                                    callback.onSuccess(documentResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case GET_RECOMMENDATIONS:
                // The slug is pulled out on its own because getRecommendationsV2 takes it as a
                // separate argument from the query built below.
                String slugName = RecommendationApiQuery.extractSlugFromMap(argumentsMap);

                if (slugName == null || slugName.isEmpty()) {
                    if (callback != null) {
                        callback.onError("SlugName parameter is missing or empty");
                    }
                    return;
                }

                RecommendationApiQuery recommendationQuery;
                try {
                    // The query is built from the same full map. Parse failures are reported with
                    // their message instead of reaching the catch in callMethod.
                    recommendationQuery = RecommendationApiQuery.fromMap(argumentsMap);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError("Failed to process query parameters: " + e.getMessage());
                    }
                    return;
                }

                // Sends the slug and the query together. The response is then serialised through
                // its own toJson.
                Content.getRecommendationsV2(slugName, recommendationQuery).execute(
                        new DataActionListener<RecommendationResponse>() {
                            @Override
                            public void onDataAction(RecommendationResponse recommendationResponse) {
                                String recommendationResponseJson = recommendationResponse.toJson();
                                if (callback != null) {
                                    callback.onSuccess(recommendationResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            // Both constants share this code, so an argument map decides the query whichever name
            // was used.
            case GET_PROMOTIONS:
            case GET_PROMOTIONS_WITH_API_QUERY:
                // The map is turned back into JSON so PromotionsApiQuery.fromJson can read it. For
                // example, {} or unparseable arguments give a default PromotionsApiQuery, while
                // {"page":2} is re-serialised and parsed.
                PromotionsApiQuery query = (argumentsMap != null && !argumentsMap.isEmpty())
                        ? PromotionsApiQuery.fromJson(new Gson().toJson(argumentsMap))
                        : new PromotionsApiQuery();

                Promotions.getPromotions(query).execute(
                        new DataActionListener<PromotionResponse>() {
                            @Override
                            public void onDataAction(PromotionResponse promotionResponse) {
                                // This response is formatted by the static Promotions.toJson, not
                                // by a method on the response object.
                                String promotionResponseJson = Promotions.toJson(promotionResponse);
                                if (callback != null) {
                                    callback.onSuccess(promotionResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case GET_PROMOTION_BY_UUID:
                String uuid = null;
                // The uuid is read only when the key exists. Any value type is turned into text,
                // and the empty check below rejects an empty string.
                if (argumentsMap != null && argumentsMap.containsKey("uuid")) {
                    uuid = String.valueOf(argumentsMap.get("uuid"));
                }

                // This failure is reported synchronously, before any request is sent. The same
                // generic message is used for every promotion and voucher case that lacks its key.
                if (uuid == null || uuid.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                // Fetches one promotion by uuid. Its response formats itself through toJson.
                Promotions.getPromotionByUuid(uuid).execute(
                        new DataActionListener<SinglePromotionResponse>() {
                            @Override
                            public void onDataAction(SinglePromotionResponse response) {
                                String promotionResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(promotionResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case GET_PROMOTION_BY_CODE:
                String code = null;
                // Same pattern as the uuid lookup, but keyed by "code".
                if (argumentsMap != null && argumentsMap.containsKey("code")) {
                    code = String.valueOf(argumentsMap.get("code"));
                }

                if (code == null || code.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                Promotions.getPromotionByCode(code).execute(
                        new DataActionListener<SinglePromotionResponse>() {
                            @Override
                            public void onDataAction(SinglePromotionResponse response) {
                                String promotionResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(promotionResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;

            case ACTIVATE_PROMOTION:
                // Only an empty or absent map is rejected here. Which fields the activation needs
                // is left to PromotionActivationOptions.fromJson and the request itself.
                if (argumentsMap == null || argumentsMap.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }
                // The full argument map is round-tripped through JSON so that
                // PromotionActivationOptions.fromJson can build its typed options from it.
                PromotionActivationOptions promotionActivationOptions = PromotionActivationOptions.fromJson(new Gson().toJson(argumentsMap));
                Promotions.activatePromotion(promotionActivationOptions).execute(
                        new DataActionListener<SinglePromotionResponse>() {
                            @Override
                            public void onDataAction(SinglePromotionResponse response) {
                                String promotionResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(promotionResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case ACTIVATE_PROMOTION_BY_UUID:
                String activateUuid = null;
                if (argumentsMap != null && argumentsMap.containsKey("uuid")) {
                    activateUuid = String.valueOf(argumentsMap.get("uuid"));
                }

                if (activateUuid == null || activateUuid.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                // activatePromotionByUuid reports success through a data-less ActionListener, so
                // the caller receives the fixed {"isSuccess":true} body.
                Promotions.activatePromotionByUuid(activateUuid).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case ACTIVATE_PROMOTION_BY_CODE:
                String activateCode = null;
                // Same as the uuid activation, but keyed by "code", and it calls
                // activatePromotionByCode.
                if (argumentsMap != null && argumentsMap.containsKey("code")) {
                    activateCode = String.valueOf(argumentsMap.get("code"));
                }

                if (activateCode == null || activateCode.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                Promotions.activatePromotionByCode(activateCode).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case DEACTIVATE_PROMOTION_BY_UUID:
                String deactivateUuid = null;
                // The deactivation mirrors the uuid activation: it has the same key and check and
                // returns the fixed success body.
                if (argumentsMap != null && argumentsMap.containsKey("uuid")) {
                    deactivateUuid = String.valueOf(argumentsMap.get("uuid"));
                }

                if (deactivateUuid == null || deactivateUuid.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                Promotions.deactivatePromotionByUuid(deactivateUuid).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case DEACTIVATE_PROMOTION_BY_CODE:
                String deactivateCode = null;
                // The deactivation mirrors the code activation: it has the same key and check and
                // returns the fixed success body.
                if (argumentsMap != null && argumentsMap.containsKey("code")) {
                    deactivateCode = String.valueOf(argumentsMap.get("code"));
                }

                if (deactivateCode == null || deactivateCode.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                Promotions.deactivatePromotionByCode(deactivateCode).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case ACTIVATE_PROMOTIONS_IN_BATCH:
                String identifiersJson = null;
                if (argumentsMap != null && argumentsMap.containsKey("identifiers")) {
                    // identifiers may come in as a JSON array or object, which is written back
                    // as JSON for PromotionIdentifier.fromJson. A plain string value passes through
                    // unchanged.
                    identifiersJson = argumentsMap.get("identifiers") instanceof String ? (String) argumentsMap.get("identifiers") : new Gson().toJson(argumentsMap.get("identifiers"));
                }

                // Rejects the request when the key is absent or its value is an empty string. Any
                // other content is left to PromotionIdentifier.fromJson.
                if (identifiersJson == null || identifiersJson.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                // PromotionIdentifier.fromJson runs synchronously here, so a parse exception is
                // thrown during callMethod and reported by its catch.
                Promotions.activatePromotionsBatch(PromotionIdentifier.fromJson(identifiersJson)).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case DEACTIVATE_PROMOTIONS_IN_BATCH:
                String deactivateIdentifiersJson = null;
                if (argumentsMap != null && argumentsMap.containsKey("identifiers")) {
                    // Same conversion as the batch activation: a string is passed through as it
                    // stands, and an array or object is re-serialised with Gson.
                    deactivateIdentifiersJson = argumentsMap.get("identifiers") instanceof String ? (String) argumentsMap.get("identifiers") : new Gson().toJson(argumentsMap.get("identifiers"));
                }

                if (deactivateIdentifiersJson == null || deactivateIdentifiersJson.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                // The deactivation batch is built and parsed the same way as the activation batch.
                // It returns the fixed success body on success.
                Promotions.deactivatePromotionsBatch(PromotionIdentifier.fromJson(deactivateIdentifiersJson)).execute(
                        new ActionListener() {
                            @Override
                            public void onAction() {
                                if (callback != null) {
                                    callback.onSuccess(getSuccessResponse());
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;

            case GET_OR_ASSIGN_VOUCHER_CODES:
                String poolUuid = null;
                // The "poolUuid" key is required. If it is absent or empty, the error is reported
                // before any request.
                if (argumentsMap != null && argumentsMap.containsKey("poolUuid")) {
                    poolUuid = String.valueOf(argumentsMap.get("poolUuid"));
                }

                if (poolUuid == null || poolUuid.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                // getOrAssignVoucher returns an AssignVoucherResponse, which the caller receives
                // as that response's own JSON.
                Promotions.getOrAssignVoucher(poolUuid).execute(
                        new DataActionListener<AssignVoucherResponse>() {
                            @Override
                            public void onDataAction(AssignVoucherResponse response) {
                                String assignVoucherResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(assignVoucherResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;

            case ASSIGN_VOUCHER_CODE:
                // This is the same poolUuid extraction and check as the case above, but it leads
                // to assignVoucherCode instead.
                String poolUuid1 = null;
                if (argumentsMap != null && argumentsMap.containsKey("poolUuid")) {
                    poolUuid1 = String.valueOf(argumentsMap.get("poolUuid"));
                }

                if (poolUuid1 == null || poolUuid1.isEmpty()) {
                    callback.onError("Arguments did not match requirements. Please check your arguments");
                    break;
                }

                Promotions.assignVoucherCode(poolUuid1).execute(
                        new DataActionListener<AssignVoucherResponse>() {
                            @Override
                            public void onDataAction(AssignVoucherResponse response) {
                                String assignVoucherResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(assignVoucherResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case GET_ASSIGNED_VOUCHER_CODES:
                // No arguments are read, so whatever argumentsMap holds, including null, is
                // ignored.
                Promotions.getAssignedVoucherCodes().execute(
                        new DataActionListener<VoucherCodesResponse>() {
                            @Override
                            public void onDataAction(VoucherCodesResponse response) {
                                String voucherCodesResponseJson = response.toJson();
                                if (callback != null) {
                                    callback.onSuccess(voucherCodesResponseJson);
                                }
                            }
                        },
                        new DataActionListener<ApiError>() {
                            @Override
                            public void onDataAction(ApiError error) {
                                if (callback != null) {
                                    if (error.getErrorBody() != null) {
                                        callback.onError(error.getErrorBody().getMessage());
                                    } else {
                                        callback.onError("Unknown error");
                                    }
                                }
                            }
                        }
                );
                break;
            case GET_UUID:
                // The UUID comes straight from Client with no request. Both outcomes are therefore
                // delivered synchronously, before callMethod returns.
                String clientUuid = Client.getUuid();
                if (clientUuid == null || clientUuid.isEmpty()) {
                    if (callback != null) {
                        callback.onError("Failed to get client UUID");
                    }
                    break;
                }

                // The value is wrapped in a one-key map so the result is JSON. For example, a
                // client UUID "abc" gives {"uuid":"abc"}.
                Map<String, String> uuidResponse = new HashMap<>();
                uuidResponse.put("uuid", clientUuid);
                String uuidResponseJson = new Gson().toJson(uuidResponse);

                if (callback != null) {
                    callback.onSuccess(uuidResponseJson);
                }
                break;
            // This covers names that IxleraMethod.fromString maps to UNKNOWN.
            case UNKNOWN:
                if (callback != null) {
                    // The message includes the resolved constant, not the name the caller passed
                    // in.
                    callback.onError("Unknown method: " + ixleraMethodName);
                }
                break;


        }
    }

    /**
     * Parses the argument string into an untyped map. Any Gson failure, such as malformed JSON, is
     * printed and turned into null instead of being thrown.
     */
    @SuppressWarnings("unchecked")
    private HashMap<String, Object> jsonStringToHashMap(String jsonString) {
        try {
            Gson gson = new Gson();
            Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
            // With Object as the value type, Gson picks the value types: strings stay strings,
            // numbers become Double, objects become maps and arrays become lists.
            return gson.fromJson(jsonString, type);
        } catch (Exception e) {
            e.printStackTrace();
            // A null result reaches the switch the same way as no arguments, so each case's own
            // missing-argument handling applies.
            return null;
        }
    }

    /**
     * Entry point: resolves the name and parses the arguments, stores them with the callback, and
     * dispatches. Validation errors and synchronous results arrive before this returns. Request
     * results arrive later through the listeners.
     */
    public void callMethod(String methodName, String methodParams, MethodCallback methodCallback) {
        try {
            // The mapping from name to constant is done by IxleraMethod. A name it does not
            // recognise can arrive here as UNKNOWN.
            this.ixleraMethodName = IxleraMethod.fromString(methodName);
            // This parse never throws, because jsonStringToHashMap catches its own failures, so a
            // bad argument string does not stop dispatch.
            this.argumentsMap = jsonStringToHashMap(methodParams);
            // The callback is assigned last, just before dispatch. internalMethodCall copies it at
            // once, so each request keeps the callback that was current when it started.
            this.callback = methodCallback;

            // All three fields are set by this point, and internalMethodCall depends on that.
            internalMethodCall();
        } catch (Exception e) {
            // This catches only exceptions thrown while dispatching synchronously, such as a parse
            // error in a fromMap or fromJson. An exception raised later inside a listener does not
            // pass through here.
            methodCallback.onError("Unknown error: " + e.getMessage());
        }
    }


}
