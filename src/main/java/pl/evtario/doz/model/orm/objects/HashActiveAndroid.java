/*
 * Keeps one hash string as a row of the ActiveAndroid table Hashes, read back through getHash; the
 * table has no other column.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Hashes")
public class HashActiveAndroid extends Model {

    @Column(name = "hash")
    private String hash;

    public HashActiveAndroid() {
        super();
    }

    public HashActiveAndroid(String hash) {
        super();
        this.hash = hash;
    }

    public String getHash() {
        return hash;
    }
}
