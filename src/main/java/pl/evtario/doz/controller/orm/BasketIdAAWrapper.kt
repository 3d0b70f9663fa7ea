/*
 * Keeps at most one basket id in an ActiveAndroid table, exposed as static methods for Java
 * callers.
 */
package pl.evtario.doz.controller.orm

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import pl.evtario.doz.model.orm.objects.BasketIdActiveAndroid

object BasketIdAAWrapper {

    @JvmStatic
    fun getBasketId() : String {
        // When no row is stored, the early return gives an empty string instead of a null.
        return (Select().from(BasketIdActiveAndroid::class.java).executeSingle<BasketIdActiveAndroid>() ?: return "").basketId
    }

    @JvmStatic
    fun setBasketId(basketId : String?) {
        // Clearing every row first keeps the table to one entry, so executeSingle in getBasketId
        // reads the id saved last.
        Delete().from(BasketIdActiveAndroid::class.java).execute<BasketIdActiveAndroid>()
        BasketIdActiveAndroid(basketId).save()
    }
}
