/*
 * Query helpers over the ActiveAndroid pharmacy table: list all, delete all, look up by pharmacyId
 * or cityId, and search by part of a city name.
 */
package pl.evtario.doz.controller.orm;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import java.util.List;

import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;

public class PharmaciesAAWrapper {

    public static List<PharmacyActiveAndroid> getPharmacies(){
        return new Select().from(PharmacyActiveAndroid.class).execute();
    }

    public static void  deleteAllPharmacies(){
        new Delete().from(PharmacyActiveAndroid.class).execute();

    }

    public static PharmacyActiveAndroid getPharmacyById(int  id){
      // executeSingle gives the first matching row, or null when no pharmacy has this id.
      return new Select().from(PharmacyActiveAndroid.class).where("pharmacyId = "+ id).executeSingle();
    }

    public static List<PharmacyActiveAndroid> getPharmaciesByCityId(int cityId){
        return new Select().from(PharmacyActiveAndroid.class).where("cityId = "+ cityId).execute();
    }

    public static List<PharmacyActiveAndroid> getPharmaciesByCityName(String cityName) {
        // Trailing whitespace is stripped and the name is wrapped in % for a bound LIKE, so "Lod "
        // matches any city containing "Lod"; a null cityName throws.
        return new Select().from(PharmacyActiveAndroid.class).where("cityName LIKE ?", "%" + cityName.replaceAll( "\\s+$", "" ) + "%").execute();
    }
}
