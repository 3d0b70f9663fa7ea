/*
 * Wraps ApiModule.provideAgesDictionary as a Factory. Its get calls the module on every call and
 * rejects a null result, while the static proxy calls the module directly with no null check.
 */
package pl.evtario.doz.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import pl.evtario.doz.enums.agesDictionary.AgesDictionary;

public final class ApiModule_ProvideAgesDictionaryFactory implements Factory<AgesDictionary> {
  private final ApiModule module;

  public ApiModule_ProvideAgesDictionaryFactory(ApiModule module) {  
    this.module = module;
  }

  @Override
  public AgesDictionary get() {  
    // Each call returns a fresh AgesDictionaryImp; the component's DoubleCheck wrapper does the
    // single-instance caching.
    return Preconditions.checkNotNull(
        module.provideAgesDictionary(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AgesDictionary> create(ApiModule module) {  
    return new ApiModule_ProvideAgesDictionaryFactory(module);
  }

  /** Proxies {@link ApiModule#provideAgesDictionary()}. */
  public static AgesDictionary proxyProvideAgesDictionary(ApiModule instance) {  
    return instance.provideAgesDictionary();
  }
}
