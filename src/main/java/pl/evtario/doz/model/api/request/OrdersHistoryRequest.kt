/*
 * Request body for paging through order history, holding a limit and an offset.
 */
package pl.evtario.doz.model.api.request

class OrdersHistoryRequest (
        private val limit: Int,
        private val offset: Int
)
