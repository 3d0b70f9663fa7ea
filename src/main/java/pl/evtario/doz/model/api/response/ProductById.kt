package pl.evtario.doz.model.api.response

/**
 * The payload of this response is the Product itself rather than a wrapper Data object.
 */
class ProductById : GenericMethodResponse<Product>()
