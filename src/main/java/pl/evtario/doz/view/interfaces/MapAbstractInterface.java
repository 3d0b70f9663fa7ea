/*
 * Declares one callback that receives two strings to set a duration time.
 */
package pl.evtario.doz.view.interfaces;

public interface MapAbstractInterface {

    void setDurationTime(String ocific_time, String dokladny_czas_z_googli);
}
