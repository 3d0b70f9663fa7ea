/*
 * Describes a dashboard reply whose Data carries two independent lists, placements and teasers,
 * which Gson fills from JSON; either list stays null when its key is absent. Each Placement groups
 * Product items under a title and a title category id. Each Teaser refers to a category, product
 * and promotion link by id, along with an image source, keyword, title and url. All nested
 * properties have private setters, so only deserialization assigns them.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

class Dashboard : GenericMethodResponse<Dashboard.Data>() {

    class Data {
        var placements: List<Placement>? = null
        var teasers: List<Teaser>? = null

        class Teaser {
            @SerializedName("category_id")
            var categoryId: String? = null
                private set
            @SerializedName("image_src")
            var image: String? = null
                private set
            var keyword: String? = null
                private set
            @SerializedName("product_id")
            var productId: String? = null
                private set
            @SerializedName("promotion_link_id")
            var promotionLinkId: String? = null
                private set
            var title: String? = null
                private set
            var url: String? = null
                private set
        }

        class Placement {
            var id: String? = null
                private set
            var products: List<Product>? = null
                private set
            var title: String? = null
                private set
            @SerializedName("title_category_id")
            var titleCategoryId: String? = null
                private set
        }
    }
}
