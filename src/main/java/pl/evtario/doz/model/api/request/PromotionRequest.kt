/*
 * Request body holding a promotion id, a promotion type and a basket id, each under its own
 * snake_case key.
 */
package pl.evtario.doz.model.api.request

import com.google.gson.annotations.SerializedName

class PromotionRequest (
        @SerializedName("promotion_id")
        private val promotionId: Int,
        @SerializedName("promotion_type")
        private val promotionType: String,
        @SerializedName("basket_id")
        private val basketId: String
)
