/*
 * ActiveAndroid table PillReminder that stores one reminder per row: product and person names, a
 * dosage text, an interval and a start time in milliseconds, the start date and day of week, a
 * time of day, an end date split into yearTo, monthTo and dayTo, and whether the dose is counted
 * in tablets. Rows are built by the full constructor and read through getters, while
 * getTimeInString and getDosageWithType format the stored time and dosage for display. Only
 * _timeToTakeS can be changed after construction.
 */
package pl.evtario.doz.model.orm.objects;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "PillReminder")
public class PillReminderSingleActiveAndroid extends Model {

    @Column(name = "pillReminderId")
    private String pillReminderId;

    @Column(name = "productName")
    private String productName;

    @Column(name = "personName")
    private String personName;

    @Column(name = "dosages")
    private String dosages;

    @Column(name = "intervalInMilis")
    private Long intervalInMilis;

    @Column(name = "startTimeInMilis")
    private Long startTimeInMilis;

    @Column(name = "year")
    private int year;

    @Column(name = "month")
    private int month;

    @Column(name = "day")
    private int day;

    @Column(name = "dayOfWeek")
    private int dayOfWeek;

    @Column(name = "hours")
    private int hours;

    @Column(name = "minutes")
    private int minutes;

    @Column(name = "yearTo")
    private int yearTo;

    @Column(name = "monthTo")
    private int monthTo;

    @Column(name = "dayTo")
    private int dayTo;

    @Column(name = "isPill")
    private Boolean isPill;

    @Column(name = "pillReminderAAId")
    private String pillReminderAAId;

    private String _timeToTakeS;

    public PillReminderSingleActiveAndroid() {
        super();
    }

    /**
     * Sets every column in parameter order; _timeToTakeS stays null until it is set.
     */
    public PillReminderSingleActiveAndroid(String pillReminderId, String productName, String personName, String dosages, Long intervalInMilis, Long startTimeInMilis, int year, int month, int day, int dayOfWeek, int hours, int minutes, int yearTo, int monthTo, int dayTo, Boolean isPill, String pillReminderAAId) {
        super();
        this.pillReminderId = pillReminderId;
        this.productName = productName;
        this.personName = personName;
        this.dosages = dosages;
        this.intervalInMilis = intervalInMilis;
        this.startTimeInMilis = startTimeInMilis;
        this.year = year;
        this.month = month;
        this.day = day;
        this.dayOfWeek = dayOfWeek;
        this.hours = hours;
        this.minutes = minutes;
        this.yearTo = yearTo;
        this.monthTo = monthTo;
        this.dayTo = dayTo;
        this.isPill = isPill;
        this.pillReminderAAId = pillReminderAAId;
    }

    public String getProductName() {
        return productName;
    }

    public String getPersonName() {
        return personName;
    }

    public String getDosages() {
        return dosages;
    }

    public String getPillReminderId() {
        return pillReminderId;
    }

    public Long getIntervalInMilis() {
        return intervalInMilis;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public int getHours() {
        return hours;
    }

    public int getMinutes() {
        return minutes;
    }

    public Long getStartTimeInMilis() {
        return startTimeInMilis;
    }

    public String get_timeToTakeS() {
        return _timeToTakeS;
    }

    public void set_timeToTakeS(String _timeToTakeS) {
        this._timeToTakeS = _timeToTakeS;
    }

    public int getYearTo() {
        return yearTo;
    }

    public int getMonthTo() {
        return monthTo;
    }

    public int getDayTo() {
        return dayTo;
    }

    /**
     * Returns the boxed value, which is null if null was passed to the constructor.
     */
    public Boolean getPill() {
        return isPill;
    }

    public String getPillReminderAAId() {
        return pillReminderAAId;
    }

    /**
     * Zero-pads each part to two digits: hours 7 and minutes 5 give 07:05, while 14 and 30 give
     * 14:30.
     */
    public String getTimeInString() {
        return (hours >= 10 ? String.valueOf(hours) : "0" + String.valueOf(hours)) + ":" + (minutes >= 10 ? String.valueOf(minutes) : "0" + String.valueOf(minutes));
    }

    /**
     * Appends (tabl.) only when isPill is true; a false or null isPill both give (daw.), so dosage
     * 2 becomes 2 (tabl.) or 2 (daw.).
     */
    public String getDosageWithType() {
        if (isPill != null && isPill) {
            return dosages + " (tabl.)";

        } else {
            return dosages + " (daw.)";

        }
    }
}
