/*
 * Response payload listing article categories, each with a nullable id and title; the Data is
 * wrapped in GenericMethodResponse and the response is Serializable.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ArticleCategoriesResponse : GenericMethodResponse<ArticleCategoriesResponse.Data>(), Serializable {
    class Data {
        /**
         * Starts as an empty list, so code iterating it needs no null check when the key is
         * absent.
         */
        var categories = ArrayList<ArticleCategory>()

        class ArticleCategory {
            @SerializedName("article_category_id")
            var categoryId: Int? = null

            @SerializedName("article_category_title")
            var categoryTitle: String? = null
        }
    }
}
