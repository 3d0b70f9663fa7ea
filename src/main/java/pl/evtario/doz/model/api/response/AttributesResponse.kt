/*
 * Response whose payload is Product.Attributes; it is wrapped by GenericMethodResponse and is
 * Serializable.
 */
package pl.evtario.doz.model.api.response

import java.io.Serializable

class AttributesResponse : GenericMethodResponse<Product.Attributes>(), Serializable
