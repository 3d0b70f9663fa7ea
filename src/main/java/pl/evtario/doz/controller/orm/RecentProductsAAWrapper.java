/*
 * Stores recently viewed products in an ActiveAndroid table. It offers a full list, lookup and
 * delete by productId, and a save that first removes one entry when the table is over its cap.
 */
package pl.evtario.doz.controller.orm;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import pl.evtario.doz.model.orm.objects.RecentProductsActiveAndroid;

public class RecentProductsAAWrapper {

    /**
     * The check is size > 10, so the table tops out at 11 rows: with 11 present, one id is removed
     * and the new row brings it back to 11.
     */
    private static final int RECENT_PRODUCT_CACHE = 10;

    public static List<RecentProductsActiveAndroid> getRecentProducts(){
        return new Select()
                .from(RecentProductsActiveAndroid.class)
                .execute();
    }

    public static void deleteAllRecentProducts(){
        new Delete().from(RecentProductsActiveAndroid.class).execute();
    }

    public static List<RecentProductsActiveAndroid> getProductById(int productId){
        return new Select()
                .from(RecentProductsActiveAndroid.class)
                .where("productId = " + productId)
                .execute();
    }

    public static void deleteRecentProductById(int productId){
        new Delete().from(RecentProductsActiveAndroid.class).where("productId = " + productId).execute();
    }

    public static void saveNewRecentProduct(RecentProductsActiveAndroid recentProducts){
        List<RecentProductsActiveAndroid> recentProductsActiveAndroids = new Select().from(RecentProductsActiveAndroid.class).execute();
        if(recentProductsActiveAndroids.size() > RECENT_PRODUCT_CACHE){
            // Removes every row sharing the productId of the first row the unordered Select
            // returns.
            deleteRecentProductById(recentProductsActiveAndroids.get(0).getProductId());
        }
        // No duplicate check here, so saving a product that is already present adds another row.
        recentProducts.save();
    }

}
