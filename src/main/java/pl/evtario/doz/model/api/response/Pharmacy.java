/*
 * Represents a pickup pharmacy read from JSON, with its address, opening hours and GPS coordinates
 * as strings. savePharmacy() copies the fields into a PharmacyActiveAndroid record and saves it,
 * and toString() builds a one-line address.
 */
package pl.evtario.doz.model.api.response;

import com.google.gson.annotations.SerializedName;

import pl.evtario.doz.model.orm.objects.PharmacyActiveAndroid;

public class Pharmacy {

    private int id;
    private String name;
    private String street;

    /**
     * The postcode key fills postCode; the coordinates below stay as strings and are passed on
     * unparsed.
     */
    @SerializedName("postcode")
    private String postCode;
    private String city;

    @SerializedName("hours_week")
    private String openHoursWeek;

    @SerializedName("hours_saturday")
    private String openHoursSaturday;

    @SerializedName("hours_sunday")
    private String openHoursSunday;

    @SerializedName("gps_lng")
    private String gpsLng;

    @SerializedName("gps_lat")
    private String gpsLat;

    /**
     * Builds the stored address by joining postcode and city with a space, so "00-001" and "City"
     * give "00-001 City", and a null part prints as "null". The city is also passed on its own,
     * and the literal 0 is passed as given.
     */
    public void savePharmacy(){
        PharmacyActiveAndroid pharmacyActiveAndroid = new PharmacyActiveAndroid(
                this.getId(),
                this.getGpsLat(),
                this.getGpsLng(),
                this.getName(),
                this.getStreet(),
                this.getPostCode() + " " + this.getCity(),
                0,
                this.getCity(),
                this.getOpenHoursWeek(),
                this.getOpenHoursSaturday(),
                this.getOpenHoursSunday()
        );

        pharmacyActiveAndroid.save();
    }

    public int getId() {
        return id;
    }

    public void setId(int pharmacyId) {
        this.id = pharmacyId;
    }

    public String getName() {
        return name;
    }

    public void setName(String pharmacyName) {
        this.name = pharmacyName;
    }

    public String getStreet() {
        return street;
    }

    public String getPostCode() {
        return postCode;
    }

    public String getCity() {
        return city;
    }

    public String getOpenHoursWeek() {
        return openHoursWeek;
    }

    public String getOpenHoursSaturday() {
        return openHoursSaturday;
    }

    public String getOpenHoursSunday() {
        return openHoursSunday;
    }

    public String getGpsLng() {
        return gpsLng;
    }

    public String getGpsLat() {
        return gpsLat;
    }

    @Override
    public String toString() {
        // Produces "name, street, postcode city"; each missing field appears as the text "null".
        return this.getName() + ", " + this.getStreet() + ", " + this.getPostCode() + " " + this.getCity();
    }
}
