/*
 * Static helpers over the ActiveAndroid table of favourite categories. They list, add, delete by
 * categoryId and test membership, each with a single query or save.
 */
package pl.evtario.doz.controller.orm;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import pl.evtario.doz.model.orm.objects.CategoryActiveAndroid;

public class CategoryAAWrapper {

    public static List<CategoryActiveAndroid> getCategories(){
        return  new Select().from(CategoryActiveAndroid.class).execute();
    }

    public static void addCategory(int categoryId, String name){
        CategoryActiveAndroid category = new CategoryActiveAndroid(categoryId, name);
        // No existing row is checked, so adding the same id twice stores two rows, and
        // deleteCategory then removes both.
        category.save();
    }

    public static void deleteCategory(int categoryId){
        new Delete().from(CategoryActiveAndroid.class).where("categoryId = "+ categoryId).execute();
    }

    public static boolean isCategoryInFavourites(int categoryId){
        List<CategoryActiveAndroid> categoryActiveAndroids = new Select().from(CategoryActiveAndroid.class).where("categoryId = "+ categoryId).execute();
        // True when at least one row has this categoryId, duplicates included.
        if(categoryActiveAndroids.size() > 0)
            return true;
        else return false;
    }
}
