/*
 * Body with a consent key and status; without annotations, Gson uses the field names.
 */
package pl.evtario.doz.model.api.request

class ConsentRequest(
        private val key: String,
        private val status: Boolean
)
