/*
 * Builds the AppComponent. The Builder supplies an ApiModule, or a new one if none was given, and
 * initialize wraps that module's factory so that each provideAgesDictionary call returns the same
 * AgesDictionary.
 */
package pl.evtario.doz.component;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import pl.evtario.doz.enums.agesDictionary.AgesDictionary;
import pl.evtario.doz.modules.ApiModule;
import pl.evtario.doz.modules.ApiModule_ProvideAgesDictionaryFactory;

public final class DaggerAppComponent implements AppComponent {
  private Provider<AgesDictionary> provideAgesDictionaryProvider;

  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  public static AppComponent create() {  
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {  
  
    // DoubleCheck caches the first object the factory makes, which keeps the @Singleton scope;
    // without it each call would create a new AgesDictionaryImp.
    this.provideAgesDictionaryProvider = DoubleCheck.provider(ApiModule_ProvideAgesDictionaryFactory.create(builder.apiModule));
  
  }

  @Override
  public AgesDictionary provideAgesDictionary() {  
    return provideAgesDictionaryProvider.get();
  }

  public static final class Builder {
    private ApiModule apiModule;
    
    private Builder() {  
    }
    
    public AppComponent build() {  
      // Lets create() and build() work without an explicit module.
      if (apiModule == null) {
        this.apiModule = new ApiModule();
      }
      return new DaggerAppComponent(this);
    }
    
    public Builder apiModule(ApiModule apiModule) {  
      this.apiModule = Preconditions.checkNotNull(apiModule);
      return this;
    }
  }
}
