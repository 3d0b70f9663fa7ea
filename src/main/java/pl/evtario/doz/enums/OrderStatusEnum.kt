/*
 * The values have to equal the server's ids exactly. Status 90 has no constant here, and 75 is the
 * only lacking-assortment status named without its number. An id missing from this list matches no
 * constant.
 */
package pl.evtario.doz.enums

/**
 * Each value is an order's "status_id". The ORDER_NO_ASSORTIMENTS_nn ids are named by their
 * number; they count as lacking assortment only while the order's deficiency flag is set.
 * Status 90 (in progress) is kept by LastOrderByIdRestGetterController itself.
 */
enum class OrderStatusEnum(val value: Int) {
    WAITING_FOR_PAYMENTS(10),
    WAITING_FOR_PAYMENTS_CONFIRMATION(20),
    ORDER_WAITING_TO_ACCEPT(70),
    ORDER_NO_ASSORTMENTS(75),
    ORDER_NO_ASSORTIMENTS_77(77),
    ORDER_NO_ASSORTIMENTS_80(80),
    ORDER_NO_ASSORTIMENTS_85(85),
    ORDER_NO_ASSORTIMENTS_86(86),
    ORDER_NO_ASSORTIMENTS_89(89),
    ORDER_CANCELED(99)
}
