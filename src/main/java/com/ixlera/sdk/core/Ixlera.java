package com.ixlera.sdk.core;

import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixlera.sdk.ActivityNotifier;
import com.ixlera.sdk.CrashHandler;
import com.ixlera.sdk.CredentialsHolder;
import com.ixlera.sdk.DebugLog;
import com.ixlera.sdk.PendingAction;
import com.ixlera.sdk.SdkInitializer;
import com.ixlera.sdk.client.Client;
import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.core.listeners.OnLocationUpdateListener;
import com.ixlera.sdk.core.listeners.OnRegisterForPushListener;
import com.ixlera.sdk.core.listeners.IxleraListener;
import com.ixlera.sdk.core.settings.Settings;
import com.ixlera.sdk.core.settings.SettingsContainer;
import com.ixlera.sdk.core.types.enums.HostApplicationType;
import com.ixlera.sdk.core.types.enums.MessagingServiceType;
import com.ixlera.sdk.core.types.model.InitializationConfig;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.injector.Injector;
import com.ixlera.sdk.promotions.Promotions;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Entry point of the SDK. It has to be initialized once before use. <p>
 * {@code Ixlera.Builder.with(this, "api_key", "app_id").build();}
 * <p>
 *
 * @see Builder
 */
public class Ixlera {

    /**
     * configures settings for library tools
     * singleton class
     */
    public static Settings settings = Settings.getInstance();

    /**
     * Set to true only after a build that finished without a failure report, so a failed build can
     * be attempted again while a successful one cannot.
     */
    private static boolean initialized;
    /**
     * Set through the PendingAction passed to SdkInitializer and read at the end of initializeSdk
     * to choose which initialization listener callback runs. It is reset to false at the start of
     * each build, so a failure is recorded only for the build that reported it.
     */
    private static boolean initFailed;

    /**
     * Returns the value it was given, so callers can set and test the flag in a single expression.
     */
    public static boolean setInitFailed(boolean initFailed) {
        Ixlera.initFailed = initFailed;
        return initFailed;
    }

    /**
     * Shared by every build; its onFailure call is the only way in this class that a build gets
     * marked as failed.
     */
    private static PendingAction initListener = new PendingAction() {
        @Override
        public void onFailure() {
            setInitFailed(true);
        }
    };

    /**
     * Builds the SDK
     *
     * @param builder the Builder.
     * @throws ExceptionInInitializerError when the SDK has already been built.
     */
    private static void initializeSdk(Builder builder) {
        // The guard applies only after a completed build. Builds that failed can run again and
        // repeat every init call below.
        if (initialized) {
            throw new ExceptionInInitializerError("Ixlera can be built only once!");
        }
        setInitFailed(false);

        // The DoNotTrack value may be null when the builder never set it, and it is passed along
        // unchanged.
        SettingsContainer settingsContainer = new SettingsContainer();
        settingsContainer.setDoNotTrack(Builder.getInitialDoNotTrack());
        // The SdkInitializer runs before the modules are set up. Any failure it reports by the end
        // of this method decides between onInitializationCompleted and onInitializationFailed.
        SdkInitializer.getInstance().start(Builder.getHostApplicationType(), initListener, settingsContainer);

        // Channel ids are stored before Client and Injector are set up, and Injector is given the
        // same ids again below.
        CredentialsHolder.getInstance().setNotificationChannelIds(Builder.getNotificationDefaultChannelId(builder),
                Builder.getNotificationHighPriorityChannelId(builder));
        Client.init(Builder.getPushRegistrationListener(builder));
        Tracker.init(Builder.appId, Builder.getHostApplicationType(), Builder.getHostApplicationSDKPluginVersion(),
                Builder.application);

        // Reads settings.injector.automatic at this point, so the setting has to be changed before
        // build() to take effect.
        Injector.init(
                settings.injector.automatic,
                Builder.getLocationUpdateListener(builder),
                Builder.getNotificationDefaultChannelId(builder),
                Builder.getNotificationDefaultChannelName(builder),
                Builder.getNotificationHighPriorityChannelId(builder),
                Builder.getNotificationHighPriorityChannelName(builder));

        Promotions.init();
        Content.init();

        // Debug logging is switched on only after the modules above are set up, so their setup
        // runs under whatever logging state was already in place.
        DebugLog.setEnabled(Builder.ixleraDebugMode);

        // Enabled by default. Undeliverable and OnErrorNotImplemented errors are only printed, and any other
        // error is wrapped and thrown again from the handler.
        if (Builder.rxJavaErrorHandlingEnabled) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(final Throwable throwable) throws Exception {
                    handleError(throwable);
                }

                private void handleError(Throwable throwable) throws Exception {
                    if (throwable instanceof UndeliverableException) {
                        throwable.printStackTrace();
                        return;
                    } else if (throwable instanceof OnErrorNotImplementedException) {
                        throwable.printStackTrace();
                        return;
                    }
                    throw new Exception(throwable);
                }
            });
        }

        // Skips installation when a CrashHandler is already the default handler, so building again
        // does not stack handlers. A different default handler that is already installed is
        // replaced.
        if (Builder.crashHandlingEnabled
                && !(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
        }

        // initialized is set only after the completion callback returns. An exception thrown by
        // the listener therefore leaves the SDK free to be built again.
        if (!initFailed) {
            Builder.getInitializationListener(builder).onInitializationCompleted();
            initialized = true;
            ActivityNotifier.getInstance().notifyListeners();
        } else {
            Builder.getInitializationListener(builder).onInitializationFailed();
        }
    }

    /**
     * Returns the Application ID.
     *
     * @return current application ID.
     */
    public static String getAppId() {
        return Builder.appId;
    }

    /**
     * Returns a context of the Application using which this SDK was initialized.
     *
     * @return a context of the Application using which this SDK was initialized.
     */
    public static Context getApplicationContext() {
        // Throws NullPointerException if called before any Builder has been created, because
        // application is assigned only in the Builder constructor.
        return Builder.application.getApplicationContext();
    }

    /**
     * Returns the base URL.
     *
     * @return base URL.
     */
    public static String getBaseUrl() {
        return Builder.baseUrl;
    }

    /**
     * Returns current clientApiKey.
     *
     * @return Current clientApiKey.
     */
    public static String getClientApiKey() {
        return Builder.clientApiKey;
    }

    /**
     * Returns current messaging service type.
     *
     * @see MessagingServiceType
     */
    public static MessagingServiceType getMessagingService() {
        return Builder.messagingServiceType;
    }

    /**
     * Returns the current salt used for request validation.
     */
    public static String getSalt() {
        return Builder.requestValidationSalt;
    }

    /**
     * Returns whether debug mode is enabled.
     *
     * @return debug mode status
     */
    public static boolean getIxleraDebugMode() {
        return Builder.ixleraDebugMode;
    }

    /**
     * Sets the request validation salt from the given configuration, if it is not null.
     *
     * @param initializationConfig configuration settings
     */
    public static void setInitializationConfig(InitializationConfig initializationConfig) {
        if (initializationConfig != null) {
            // Overwrites any salt set through Builder.setRequestValidationSalt. A null config
            // leaves the current salt as it is.
            Builder.requestValidationSalt = initializationConfig.getSalt();
        }
    }

    /**
     * Builder for SDK configuration.
     */
    public static class Builder {

        /**
         * These static fields are shared by all Builder instances, so the most recently created or
         * configured builder decides their values. The instance fields below belong to the builder
         * that is passed to build().
         */
        static String clientApiKey;

        static String requestValidationSalt;

        static String appId;
        static String baseUrl;

        static Application application;

        static MessagingServiceType messagingServiceType;

        static boolean ixleraDebugMode;

        /**
         * Defaults to UNKNOWN when hostApplicationType is never called.
         */
        private static HostApplicationType hostApplicationType = HostApplicationType.UNKNOWN;

        private static String hostApplicationSDKPluginVersion = null;
        private static Boolean initialDoNotTrack = null;

        static boolean crashHandlingEnabled = false;
        /**
         * Defaults to true, unlike crash handling, which defaults to false.
         */
        static boolean rxJavaErrorHandlingEnabled = true;

        private String notificationDefaultChannelName;
        private String notificationDefaultChannelId;
        private String notificationHighPriorityChannelName;
        private String notificationHighPriorityChannelId;

        /**
         * The listeners start as NULL objects, and their setters map null back to NULL, so
         * initializeSdk can call them without checking for null.
         */
        private OnRegisterForPushListener pushRegistrationListener = OnRegisterForPushListener.NULL;
        private OnLocationUpdateListener locationUpdateListener = OnLocationUpdateListener.NULL;
        private IxleraListener initializationListener = IxleraListener.NULL;

        private Builder(@NonNull Application application, @NonNull String clientApiKey, @NonNull String appId) {
            // These checks run at runtime because the @NonNull annotations are not enforced.
            if (application == null) {
                throw new NullPointerException("Application may not be null.");
            }
            if (clientApiKey == null) {
                throw new NullPointerException("Client Api Key may not be null.");
            }
            if (appId == null) {
                throw new NullPointerException("Application ID may not be null.");
            }
            Builder.application = application;
            Builder.clientApiKey = clientApiKey;
            Builder.appId = appId;

            // Default channel names come from appId. For example, with appId "shop" the names are
            // "shop" and "shopHigh Priority", with no space between them.
            notificationDefaultChannelName = appId;
            notificationDefaultChannelId = "ixlera_default_channel_id";
            notificationHighPriorityChannelName = appId + "High Priority";
            notificationHighPriorityChannelId = "ixlera_high_channel_id";
        }

        public static Boolean getInitialDoNotTrack() {
            return initialDoNotTrack;
        }

        public static HostApplicationType getHostApplicationType() {
            return hostApplicationType;
        }

        public static String getNotificationHighPriorityChannelId(Builder builder) {
            return builder.notificationHighPriorityChannelId;
        }

        public static OnRegisterForPushListener getPushRegistrationListener(Builder builder) {
            return builder.pushRegistrationListener;
        }

        public static OnLocationUpdateListener getLocationUpdateListener(Builder builder) {
            return builder.locationUpdateListener;
        }

        public static IxleraListener getInitializationListener(Builder builder) {
            return builder.initializationListener;
        }

        public static String getNotificationDefaultChannelId(Builder builder) {
            return builder.notificationDefaultChannelId;
        }

        public static String getNotificationDefaultChannelName(Builder builder) {
            return builder.notificationDefaultChannelName;
        }

        public static String getHostApplicationSDKPluginVersion() {
            return hostApplicationSDKPluginVersion;
        }

        public static String getNotificationHighPriorityChannelName(Builder builder) {
            return builder.notificationHighPriorityChannelName;
        }

        /**
         * Creates a Builder for the given application, client API key and application ID.
         *
         * @param application  for current application context
         * @param apiKey       for registered application.
         * @param applicationId for registered application.
         * @return a new Builder.
         */
        public static Builder with(@NonNull Application application, @NonNull String apiKey, @NonNull String applicationId) {
            return new Builder(application, apiKey, applicationId);
        }

        /**
         * Set the base URL endpoint for the SDK to use.
         *
         * @param baseUrl Base URL endpoint for SDK to use.
         * @return this Builder
         */
        public Builder baseUrl(@NonNull String baseUrl) {
            Builder.baseUrl = baseUrl;
            return this;
        }

        /**
         * Builds the SDK with the given configuration.
         */
        public void build() {
            Ixlera.build(this);
        }

        /**
         * Enables (if set to true) or disables (if set to false) the SDK's default uncaught exception handler
         *
         * @param crashHandling <tt>true</tt> if the handler should be installed,
         *                      <tt>false</tt> otherwise
         * @return this Builder
         * @see #rxJavaErrorHandlingEnabled(boolean)
         */
        public Builder crashHandlingEnabled(boolean crashHandling) {
            Builder.crashHandlingEnabled = crashHandling;
            return this;
        }

        /**
         * Set your plugin version
         *
         * @param hostApplicationSDKPluginVersion your current version of plugin.
         */
        public Builder hostApplicationSDKPluginVersion(@NonNull String hostApplicationSDKPluginVersion) {
            Builder.hostApplicationSDKPluginVersion = hostApplicationSDKPluginVersion;
            return this;
        }

        /**
         * Set your current host application type.
         */
        public Builder hostApplicationType(@NonNull HostApplicationType hostApplicationType) {
            Builder.hostApplicationType = hostApplicationType;
            return this;
        }

        /**
         * Sets the initial DoNotTrack state passed to the SDK settings.
         * Default state: null.
         *
         * @param initialDoNotTrack initial DoNotTrack state
         */
        public Builder initialDoNotTrack(@Nullable Boolean initialDoNotTrack) {
            Builder.initialDoNotTrack = initialDoNotTrack;
            return this;
        }

        /**
         * Sets the listener notified when initialization of the SDK completes or fails
         *
         * @param initializationListener the specified {@link IxleraListener}
         *                               to be set as {@link IxleraListener}
         */
        public Builder initializationListener(@Nullable IxleraListener initializationListener) {
            this.initializationListener = initializationListener != null ? initializationListener : IxleraListener.NULL;
            return this;
        }

        /**
         * Sets the listener called when a location update is required.
         */
        public Builder locationUpdateRequired(@Nullable OnLocationUpdateListener locationUpdateListener) {
            this.locationUpdateListener = locationUpdateListener != null ? locationUpdateListener : OnLocationUpdateListener.NULL;
            return this;
        }

        /**
         * Sets the messaging service type.
         */
        public Builder mesaggingServiceType(@NonNull MessagingServiceType messagingServiceType) {
            // The method name is spelled this way in the public API, so renaming it would break
            // callers.
            Builder.messagingServiceType = messagingServiceType;
            return this;
        }

        /**
         * Sets the Id for the default notification channel.
         * Defaults to a built-in Id.
         *
         * @param id of notification channel
         */
        public Builder notificationDefaultChannelId(@Nullable String id) {
            // A null id replaces the built-in default, and it is stored and passed on as null.
            this.notificationDefaultChannelId = id;
            return this;
        }

        /**
         * Sets the Name for the default notification channel.
         * Defaults to the application ID.
         *
         * @param name of notification channel
         */
        public Builder notificationDefaultChannelName(@Nullable String name) {
            notificationDefaultChannelName = name;
            return this;
        }

        /**
         * Sets the Id for the high priority notification channel.
         * Defaults to a built-in Id.
         *
         * @param id of notification high priority channel
         */
        public Builder notificationHighPriorityChannelId(@Nullable String id) {
            this.notificationHighPriorityChannelId = id;
            return this;
        }

        /**
         * Sets the Name for the high priority notification channel.
         * Defaults to the application ID followed by "High Priority".
         *
         * @param name of notification high priority channel
         */
        public Builder notificationHighPriorityChannelName(@Nullable String name) {
            notificationHighPriorityChannelName = name;
            return this;
        }

        /**
         * Sets the listener called when push registration is required.
         */
        public Builder pushRegistrationRequired(@Nullable OnRegisterForPushListener pushRegistrationListener) {
            this.pushRegistrationListener = pushRegistrationListener != null
                    ? pushRegistrationListener
                    : OnRegisterForPushListener.NULL;
            return this;
        }

        /**
         * Enables (if set to true) or disables (if set to false) the RxJava error handler set by the SDK
         *
         * @param rxJavaErrorHandling <tt>true</tt> if errors in RxJava should be handled, <tt>false</tt> otherwise
         * @return this Builder
         * @see #crashHandlingEnabled(boolean)
         */
        public Builder rxJavaErrorHandlingEnabled(boolean rxJavaErrorHandling) {
            Builder.rxJavaErrorHandlingEnabled = rxJavaErrorHandling;
            return this;
        }

        /**
         * Sets the salt used for request validation.
         *
         * @param requestValidationSalt salt used for request validation
         */
        public Builder setRequestValidationSalt(@NonNull String requestValidationSalt) {
            Builder.requestValidationSalt = requestValidationSalt;
            return this;
        }

        /**
         * Turns debug mode on or off
         */
        public Builder ixleraDebugMode(boolean ixleraDebugMode) {
            Builder.ixleraDebugMode = ixleraDebugMode;
            return this;
        }
    }

    /**
     * Builds the SDK
     *
     * @param builder the Builder
     */
    public static void build(Builder builder) {
        initializeSdk(builder);
    }
}
