/*
 * Serializable holder that bundles a list of shortage BasketProducts with a pharmacy id and a
 * hurtId; all three are set by the constructor and have no setters.
 */
package pl.evtario.doz.model.dto;

import java.io.Serializable;
import java.util.ArrayList;

import pl.evtario.doz.model.api.response.BasketProduct;

public class ShortagesDTO implements Serializable {

    private ArrayList<BasketProduct> shortages;
    private int pharmacyId;
    private int hurtId;

    public ArrayList<BasketProduct> getShortages() {
        return shortages;
    }

    public int getHurtId() {
        return hurtId;
    }

    public int getPharmacyId() {
        return pharmacyId;
    }

    public ShortagesDTO(ArrayList<BasketProduct> shortages, int pharmacyId, int hurtId) {
        this.shortages = shortages;
        this.pharmacyId = pharmacyId;
        this.hurtId = hurtId;
    }

}
