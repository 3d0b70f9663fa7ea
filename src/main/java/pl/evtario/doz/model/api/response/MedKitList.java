/*
 * Holds only the list of med kits, read from medkit_list, the same key that MedKitDashboard.Data
 * uses for its kit list.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedKitList extends GenericMethodResponse<MedKitList.Data> {

    public static class Data {

        @SerializedName("medkit_list")
        private List<MedKit> medKitList;

        public List<MedKit> getMedKitList() {
            return medKitList;
        }
    }
}
