/*
 * Dagger module that supplies an AgesDictionaryImp as the app's singleton AgesDictionary and also
 * extends RestAdapterBuildAbstract.
 */
package pl.evtario.doz.modules;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

import pl.evtario.doz.controller.api.builder.RestAdapterBuildAbstract;
import pl.evtario.doz.enums.agesDictionary.AgesDictionary;
import pl.evtario.doz.enums.agesDictionary.AgesDictionaryImp;

@Module public class ApiModule extends RestAdapterBuildAbstract{
 @Provides @Singleton AgesDictionary provideAgesDictionary() {
  return new AgesDictionaryImp();
 }
}
