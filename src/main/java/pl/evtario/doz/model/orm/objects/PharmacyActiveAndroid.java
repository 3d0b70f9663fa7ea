/*
 * ActiveAndroid table Pharmacy that holds one pharmacy per row: id, coordinates kept as strings,
 * name, two address lines, city id and name, and opening hours as text for weekdays, Saturday and
 * Sunday. Values are set once through the full constructor and exposed by getters, and three
 * methods join the address lines for display.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "Pharmacy")
public class PharmacyActiveAndroid extends Model {


    @Column(name = "pharmacyId")
    private int pharmacyId;

    @Column(name = "latitude")
    private String latitude;

    @Column(name = "longitude")
    private String longitude;

    @Column(name = "name")
    private String name;

    @Column(name = "address1")
    private String address1;

    @Column(name = "address2")
    private String address2;

    @Column(name = "cityId")
    private int cityId;

    @Column(name = "cityName")
    private String cityName;

    @Column(name = "hoursWeek")
    private String hoursWeek;

    @Column(name = "hoursSaturday")
    private String hoursSaturday;

    @Column(name = "hoursSunday")
    private String hoursSunday;

    public PharmacyActiveAndroid() {
        super();
    }

    public String getLatitude() {
        return latitude;
    }

    public int getPharmacyId() {
        return pharmacyId;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getAddress1() {
        return address1;
    }

    public String getAddress2() {
        return address2;
    }

    public String getName() {
        return name;
    }

    public String getHoursWeek() {
        return hoursWeek;
    }

    public String getHoursSaturday() {
        return hoursSaturday;
    }

    public String getHoursSunday() {
        return hoursSunday;
    }

    /**
     * Fills every column in parameter order; coordinates and opening hours are stored exactly as
     * the strings passed.
     */
    public PharmacyActiveAndroid(int pharmacyId, String latitude, String longitude, String name, String address1, String address2, int cityId, String cityName, String hoursWeek, String hoursSaturday, String hoursSunday) {
        this.pharmacyId = pharmacyId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.address1 = address1;
        this.address2 = address2;
        this.cityId = cityId;
        this.cityName = cityName;
        this.hoursWeek = hoursWeek;
        this.hoursSaturday = hoursSaturday;
        this.hoursSunday = hoursSunday;
    }


    /**
     * Joins the name and both address lines with commas, for example Central, Main 1, Town; a null
     * part appears as the text null.
     */
    @Override
    public String toString() {
        return this.name + ", " + this.address1+", "+this.address2;
    }

    public String getAddress() {
        return address1 + ", " + address2;
    }

    /**
     * Puts the second address line on its own line, led by a space after the newline.
     */
    public String getAddressWithNewLine() {
        return address1 + "\n " + address2;
    }


}
