/*
 * Fills the agesDictionary field of a KitSetAlertBuilder from a provider. It does this either
 * through a MembersInjector instance holding a stored provider or through the static helper.
 */
package pl.evtario.doz.controller.builders;

import dagger.MembersInjector;

import javax.inject.Provider;

import pl.evtario.doz.enums.agesDictionary.AgesDictionary;

public final class KitSetAlertBuilder_MembersInjector implements MembersInjector<KitSetAlertBuilder> {
  private final Provider<AgesDictionary> agesDictionaryProvider;

  public KitSetAlertBuilder_MembersInjector(Provider<AgesDictionary> agesDictionaryProvider) {  
    this.agesDictionaryProvider = agesDictionaryProvider;
  }

  public static MembersInjector<KitSetAlertBuilder> create(Provider<AgesDictionary> agesDictionaryProvider) {  
      return new KitSetAlertBuilder_MembersInjector(agesDictionaryProvider);
  }

  @Override
  public void injectMembers(KitSetAlertBuilder instance) {  
    // Fails at once with a clear message rather than on the later field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.agesDictionary = agesDictionaryProvider.get();
  }

  /**
   * Takes the provider as a parameter instead of using a stored one, and skips the null check that
   * injectMembers makes.
   */
  public static void injectAgesDictionary(KitSetAlertBuilder instance, Provider<AgesDictionary> agesDictionaryProvider) {  
    instance.agesDictionary = agesDictionaryProvider.get();
  }
}
