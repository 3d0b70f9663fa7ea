/*
 * Holds the dictionary of med-kit age choices, each with an id and a display name.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MedKitAges extends GenericMethodResponse<MedKitAges.Data> {

    public static class Data {

        @SerializedName("medkit_age_dictionary")
        private List<MedKitAge> medKitAgesList;

        public List<MedKitAge> getMedKitList() {
            return medKitAgesList;
        }

        public static class MedKitAge {

            @SerializedName("medkit_age_id")
            private String medkitAgeId;

            @SerializedName("medkit_age_name")
            private String medkitAgeName;

            /**
             * Returns only the name, so any list display that calls toString() shows just the
             * name; returns null when medkit_age_name was missing.
             */
            @Override
            public String toString() {
                return medkitAgeName;
            }

            public String getMedkitAgeId() {
                return medkitAgeId;
            }
        }
    }
}
