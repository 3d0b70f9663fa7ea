/*
 * Holds one kit row as Gson reads it from the kit list: id, name, product count, verification
 * status and whether the latest verification was seen. There are only getters, so values come only
 * from the JSON or, for a name-only row, from the constructor.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

/**
 * One medicine kit as listed in the kit list and the kit dashboard. toString gives the name, since
 * kit lists go straight into spinners.
 */
public class MedKit {

    private String id;

    private String name;

    /**
     * Number of products in the kit, shown as sent.
     */
    @SerializedName("product_count")
    private String productsCount;

    /**
     * Verification state, one of the MedKitStatuses names in any case.
     */
    private String status;

    /**
     * False while the user has not yet seen the kit's latest verification result.
     */
    @SerializedName("verification_seen")
    private boolean verificationSeen;

    /**
     * Gson builds kits through this constructor; every field keeps its default until the JSON
     * fills it.
     */
    public MedKit() {
    }

    /**
     * A row that is not a stored kit, such as the "add kit" entry; it has a name only.
     */
    public MedKit(String name) {
        // Such a row has a null id, count and status, and verificationSeen is false.
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProductsCount() {
        return productsCount;
    }

    public String getStatus() {
        return status;
    }

    public boolean isVerificationSeen() {
        return verificationSeen;
    }

    @Override
    public String toString() {
        return name;
    }
}
