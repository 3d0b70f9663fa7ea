package com.ixlera.sdk.content.model.recommendation;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Class containing list of recommendations
 */
public class Recommended {

    /**
     * Recommendation data
     */
    @Expose
    @SerializedName("data")
    private List<HashMap<String, Object>> data;

    /**
     * Extra data
     */
    @Expose
    @SerializedName("extras")
    private Extras extras;

    /**
     * Get extra data
     *
     * @return extra data
     */
    public Extras getExtras() {
        return this.extras;
    }

    /**
     * Get recommendations list
     *
     * @return recommendations list
     */
    public List<Recommendation> getRecommendations() {
        List<Recommendation> recommendations = new ArrayList<>();
        // Throws NullPointerException if data was never set or was missing from the JSON. The item
        // id is cast to String, so a non-string itemId throws ClassCastException.
        for (HashMap<String, Object> map : data) {
            recommendations.add(new Recommendation(map, (String) map.get("itemId")));
        }
        return recommendations;
    }

    /**
     * Set data for recommendation list
     *
     * @param data recommendation data
     */
    public void setData(List<HashMap<String, Object>> data) {
        this.data = data;
    }

    /**
     * Set extras for recommendation list
     *
     * @param extras recommendation extras
     */
    public void setExtras(Extras extras) {
        this.extras = extras;
    }
}
