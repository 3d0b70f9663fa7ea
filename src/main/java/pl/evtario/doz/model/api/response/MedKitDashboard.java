/*
 * Dashboard payload for med kits: the list of kits, the products with short expiry dates, a total
 * product count, and all products split into four letter-range lists. Each part is read through
 * its own getter after Gson fills it; nothing in this file computes or cross-checks the parts.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class MedKitDashboard extends GenericMethodResponse<MedKitDashboard.Data> implements Serializable {

    public static class Data {

        @SerializedName("medkit_list")
        private List<MedKit> medKitList;

        @SerializedName("short_expiry_date_medkit_products")
        private List<MedKitProduct> shortExpiryDateProducts;

        /**
         * A primitive int, so a missing key reads as 0. It arrives as its own value and is not
         * computed from the lists.
         */
        @SerializedName("all_medkit_products_count")
        private int allMedkitProductsCount;

        @SerializedName("all_medkit_products")
        private AllMedKitProducts allMedKitProducts;

        public List<MedKit> getMedKitList() {
            return medKitList;
        }

        public AllMedKitProducts getAllMedKitProducts() {
            return allMedKitProducts;
        }

        public List<MedKitProduct> getShortExpiryDateProducts() {
            return shortExpiryDateProducts;
        }

        public int getAllMedkitProductsCount() {
            return allMedkitProductsCount;
        }

        /**
         * Four product lists keyed by letter range.
         */
        public static class AllMedKitProducts {

            /**
             * The JSON keys are literal letter ranges with spaces around the hyphen, such as "A -
             * G". Any other spelling leaves the matching list null.
             */
            @SerializedName("A - G")
            private List<MedKitProduct> listAG;

            @SerializedName("H - M")
            private List<MedKitProduct> listHM;

            @SerializedName("N - T")
            private List<MedKitProduct> listNT;

            @SerializedName("U - Z")
            private List<MedKitProduct> listUZ;

            public List<MedKitProduct> getListAG() {
                return listAG;
            }

            public List<MedKitProduct> getListHM() {
                return listHM;
            }

            public List<MedKitProduct> getListNT() {
                return listNT;
            }

            public List<MedKitProduct> getListUZ() {
                return listUZ;
            }
        }
    }
}
