/*
 * Holds the receipt-point list: receipt_point_list fills pharmacies, and the count is read from
 * receipt_point_count rather than taken from the list size.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PharmacyList extends GenericMethodResponse<PharmacyList.Data> {

    public static class Data {

        @SerializedName("receipt_point_count")
        private int pharmacyCount;

        @SerializedName("receipt_point_list")
        private List<Pharmacy> pharmacies;

        public List<Pharmacy> getPharmacies() {
            return pharmacies;
        }
    }
}
