/*
 * Declares a response whose payload is typed as Any, so no specific data model is bound to it.
 */
package pl.evtario.doz.model.api.response

class DefaultResponse : GenericMethodResponse<Any>()
