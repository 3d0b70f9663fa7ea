/*
 * Keeps at most one stored hash: addHash clears the table before saving, and getHash reads a
 * single row, null when nothing is stored.
 */
package pl.evtario.doz.controller.orm;

import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;

import pl.evtario.doz.model.orm.objects.HashActiveAndroid;

public class HashAAWrapper {

    public static HashActiveAndroid getHash(){
        return new Select().from(HashActiveAndroid.class).executeSingle();
    }

    public static void addHash(String hash){
        // Deleting first keeps the table to one row, so getHash always sees the latest value.
        new Delete().from(HashActiveAndroid.class).execute();

        HashActiveAndroid hashActiveAndroid = new HashActiveAndroid(hash);
        hashActiveAndroid.save();
    }
}
