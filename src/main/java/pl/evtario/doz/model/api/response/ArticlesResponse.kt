/*
 * Response payload for a list of articles, each mapped by Gson from snake_case keys into nullable
 * properties. Unlike the outer Data, Article is itself Serializable, so a single article can be
 * stored or passed on its own.
 */
package pl.evtario.doz.model.api.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ArticlesResponse : GenericMethodResponse<ArticlesResponse.Data>(), Serializable {
    class Data {
        var articles = ArrayList<Article>()

        class Article : Serializable {
            @SerializedName("article_id")
            var articleId: Int? = null

            // Mapped from article_category, which is a different key from the
            // article_category_title used by ArticleCategoriesResponse.
            @SerializedName("article_category")
            var articleCategoryTitle: String? = null

            // The publish date stays as the raw JSON string and is not parsed here.
            @SerializedName("article_date_publish")
            var articleDate: String? = null

            @SerializedName("article_author")
            var articleAuthor: String? = null

            @SerializedName("article_author_prefix")
            var articleAuthorPrefix: String? = null

            @SerializedName("article_author_image_url")
            var articleAuthorImageUrl: String? = null

            @SerializedName("article_description")
            var articleDescription: String? = null

            // Two image URLs are kept: the general one here and a square variant under
            // article_image_square_url.
            @SerializedName("article_image_url")
            var articleImageUrl: String? = null

            @SerializedName("article_image_square_url")
            var articleImageSquareUrl: String? = null

            @SerializedName("article_url")
            var articleUrl: String? = null

            @SerializedName("article_title")
            var articleTitle: String? = null
        }
    }
}
