/*
 * Keeps one product count string in an ActiveAndroid table: addCount deletes every row before
 * saving the new one, and getCount reads one row back.
 */
package pl.evtario.doz.controller.orm

import com.activeandroid.query.Delete
import com.activeandroid.query.Select

import pl.evtario.doz.model.orm.objects.ProductsCountActiveAndroid

object ProductsCountAAWrapper {
    @JvmStatic
    fun getCount(): String {
        return try {
            // Yields "0" when there is no row, the count is null, or the query throws.
            Select().from(ProductsCountActiveAndroid::class.java).executeSingle<ProductsCountActiveAndroid>()?.count ?: "0"
        } catch (e: Exception) {
            return "0"
        }
    }

    @JvmStatic
    fun addCount(count: String?) {
        Delete().from(ProductsCountActiveAndroid::class.java).execute<ProductsCountActiveAndroid>()
        val productCountAA = ProductsCountActiveAndroid(count)
        productCountAA.save()
    }
}
