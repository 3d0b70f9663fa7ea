package pl.evtario.doz.controller.orm;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import pl.evtario.doz.model.orm.objects.RecentCategoriesActiveAndroid;

/**
 * Stores recently used categories in an ActiveAndroid table with a size cap, plus lookups and
 * deletes by categoryId. saveNewRecentCategory first removes one entry when the table is over the
 * cap, then inserts. It does not check for duplicates, so isCategoryInRecent is the way to test
 * for an existing entry.
 */
public class RecentCategoriesAAWrapper {

    /**
     * The trim runs only when more than 3 rows exist, so the table tops out at 4: with 4 rows, one
     * id is deleted (3 left) and the save brings it back to 4.
     */
    private static final int RECENT_CATEGORY_CACHE = 3;

    public static List<RecentCategoriesActiveAndroid> getRecentCategories(){
        return new Select()
                .from(RecentCategoriesActiveAndroid.class)
                .execute();
    }

    public static void deleteAllRecentCategories(){
        new Delete().from(RecentCategoriesActiveAndroid.class).execute();
    }

    public static List<RecentCategoriesActiveAndroid> getCategoryById(int categoryId){
        return new Select()
                .from(RecentCategoriesActiveAndroid.class)
                .where("categoryId = " + categoryId)
                .execute();
    }

    /**
     * Takes a long where the other methods take an int; it removes every row with the matching id.
     */
    public static void deleteRecentCategoryById(long categoryId){
        new Delete().from(RecentCategoriesActiveAndroid.class).where("categoryId = " + categoryId).execute();
    }

    public static void saveNewRecentCategory(RecentCategoriesActiveAndroid recentCategory){
        List<RecentCategoriesActiveAndroid> recentCategoriesList = new Select().from(RecentCategoriesActiveAndroid.class).execute();
        if(recentCategoriesList.size() > RECENT_CATEGORY_CACHE){
            // The victim is the first row of an unordered Select, and any other rows sharing its
            // categoryId are deleted with it.
            deleteRecentCategoryById(recentCategoriesList.get(0).getCategoryId());
        }

        recentCategory.save();
    }

    public static boolean isCategoryInRecent(int categoryId){
      List<RecentCategoriesActiveAndroid> recentCategoriesActiveAndroids = new Select().from(RecentCategoriesActiveAndroid.class).where("categoryId = " + categoryId).execute();
      if (recentCategoriesActiveAndroids.size() > 0){
          return true;
      }
      else return false;
    }
}
