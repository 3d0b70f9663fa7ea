/*
 * Holds one kit as Gson reads it, as the payload of the inherited generic response. Data carries
 * the kit's person (age, name, sex), its verification state and product count, three lists
 * (products, pill reminders and interactions) and the pharmacist's comment, photo and name.
 * Getters return the stored values without any change, and the nested MedKitIteraction describes
 * one interacting pair.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One medicine kit with its products, pill reminders, the interactions found between its products
 * and the pharmacist's verification. Adding a kit answers with the new kit, so data.id is its id.
 */
public class MedKitSet extends GenericMethodResponse<MedKitSet.Data> implements Serializable {

    public static class Data {

        /**
         * The kit's id as a string, the same form MedKitRequest uses to name a kit.
         */
        private String id;

        private String name;

        /**
         * The age dictionary id, the value MedKitRequest.MedKit sends as medkit_age_id; ageName is
         * the matching word to show.
         */
        @SerializedName("medkit_age_id")
        private String ageId;

        @SerializedName("age_name")
        private String ageName;

        /**
         * "F" or "M".
         */
        private String sex;

        /**
         * The sex as a word to show.
         */
        @SerializedName("sex_name")
        private String sexDictionary;

        /**
         * Verification state, one of the MedKitStatuses names in any case.
         */
        private String status;

        /**
         * Number of products, shown as sent.
         */
        @SerializedName("product_count")
        private String productsCount;

        /**
         * The lists are empty, not null, when their keys are absent.
         */
        @SerializedName("medkit_products")
        private List<MedKitProduct> medKitProducts = new ArrayList<>();

        @SerializedName("pills_reminder_list")
        private List<PillsReminder> medKitPillsReminders = new ArrayList<>();

        /**
         * Each entry names its two products by name, not by id.
         */
        @SerializedName("medkit_interactions")
        private List<MedKitIteraction> medkitInteractions = new ArrayList<>();

        /**
         * The pharmacist's comment, photo and name stay null when their keys are missing from the
         * JSON.
         */
        @SerializedName("pharmacist_comments")
        private String pharmacistComments;

        /**
         * URL of the pharmacist's photo.
         */
        @SerializedName("pharmacist_icon")
        private String pharmacistIcon;

        @SerializedName("pharmacist_name")
        private String pharmacistName;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAgeId() {
            return ageId;
        }

        public String getAgeName() {
            return ageName;
        }

        public String getSex() {
            return sex;
        }

        public String getSexDictionary() {
            return sexDictionary;
        }

        public String getStatus() {
            return status;
        }

        public String getProductsCount() {
            return productsCount;
        }

        /**
         * Returns the held list itself, not a copy, so a change the caller makes shows in this
         * object.
         */
        public List<MedKitProduct> getMedKitProducts() {
            return medKitProducts;
        }

        public List<PillsReminder> getMedKitPillsReminders() {
            return medKitPillsReminders;
        }

        public List<MedKitIteraction> getMedkitInteractions() {
            return medkitInteractions;
        }

        public String getPharmacistComments() {
            return pharmacistComments;
        }

        public String getPharmacistIcon() {
            return pharmacistIcon;
        }

        public String getPharmacistName() {
            return pharmacistName;
        }

        /**
         * Two products of the kit that interact, with the pharmacist's comment on them.
         */
        public static class MedKitIteraction {

            /**
             * Product names only, so the pair is shown as text and is not linked to the kit's
             * product entries.
             */
            @SerializedName("product_name_first")
            private String productNameFirst;

            @SerializedName("product_name_second")
            private String productNameSecond;

            @SerializedName("general_comment")
            private String generalComment;

            public String getProductNameFirst() {
                return productNameFirst;
            }

            public String getProductNameSecond() {
                return productNameSecond;
            }

            public String getGeneralComment() {
                return generalComment;
            }
        }
    }
}
