/*
 * Contract for a shared, settable list of MedKitAges.Data.MedKitAge entries handed out by
 * injection.
 */
package pl.evtario.doz.enums.agesDictionary;

import java.util.ArrayList;

import pl.evtario.doz.model.api.response.MedKitAges;

public interface AgesDictionary {
 ArrayList<MedKitAges.Data.MedKitAge> getAgesDictionary();

 void setAgesDictionary(ArrayList<MedKitAges.Data.MedKitAge> list);
}
