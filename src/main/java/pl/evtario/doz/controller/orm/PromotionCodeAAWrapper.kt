/*
 * Keeps one promotion code string in an ActiveAndroid table: setCode clears every row before
 * saving the new one, and getCode reads one row back.
 */
package pl.evtario.doz.controller.orm

import com.activeandroid.query.Delete
import com.activeandroid.query.Select

import pl.evtario.doz.model.orm.objects.PromotionCodeActiveAndroid

object PromotionCodeAAWrapper {
    @JvmStatic
    fun getCode(): String {
        val promotionCodeAA = Select().from(PromotionCodeActiveAndroid::class.java).executeSingle<PromotionCodeActiveAndroid>()
        // An empty string stands for no stored code.
        return if (promotionCodeAA == null) {
            ""
        } else {
            promotionCodeAA.code
        }
    }

    @JvmStatic
    fun setCode(code: String?) {
        Delete().from(PromotionCodeActiveAndroid::class.java).execute<PromotionCodeActiveAndroid>()
        val promotionCodeAA = PromotionCodeActiveAndroid(code)
        promotionCodeAA.save()
    }
}
