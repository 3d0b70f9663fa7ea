/*
 * Declares what an implementer supplies: a Context, a handler for a list of article data, and a
 * Boolean verdict on a possibly null generic response.
 */
package pl.evtario.doz.view.interfaces

import android.content.Context
import pl.evtario.doz.model.api.response.ArticlesResponse
import pl.evtario.doz.model.api.response.GenericMethodResponse

interface ArticleInterface {
	fun getContext(): Context
	fun updateArticles(articles: List<ArticlesResponse.Data.Article>)
	fun apiResponseCheck(response: GenericMethodResponse<*>?): Boolean
}
