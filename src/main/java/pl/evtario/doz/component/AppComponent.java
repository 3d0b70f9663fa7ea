/*
 * Dagger component over ApiModule; its singleton scope lets provideAgesDictionary share one
 * AgesDictionary.
 */
package pl.evtario.doz.component;

import dagger.Component;

import javax.inject.Singleton;

import pl.evtario.doz.enums.agesDictionary.AgesDictionary;
import pl.evtario.doz.modules.ApiModule;

@Singleton
@Component(modules = {ApiModule.class})
public interface AppComponent {
 AgesDictionary provideAgesDictionary();
}
