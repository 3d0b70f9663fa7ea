/*
 * Stores the ages list by reference, so the getter returns the very list the setter got.
 */
package pl.evtario.doz.enums.agesDictionary;

import java.util.ArrayList;

import pl.evtario.doz.model.api.response.MedKitAges;

public class AgesDictionaryImp implements AgesDictionary {
 /**
  * Stays null until setAgesDictionary is first called.
  */
 private ArrayList<MedKitAges.Data.MedKitAge> agesDictionary;

 @Override public ArrayList<MedKitAges.Data.MedKitAge> getAgesDictionary() {
  return agesDictionary;
 }

 @Override public void setAgesDictionary(ArrayList<MedKitAges.Data.MedKitAge> list) {
  agesDictionary = list;
 }
}
