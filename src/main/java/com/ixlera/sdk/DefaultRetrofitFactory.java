/*
 * Builds Retrofit instances whose OkHttp client carries the SDK's own interceptors, then any
 * caller-supplied ones, the cache and timeouts from an ApiConfig, and a certificate pinner. The
 * shared factory is created once, with interceptors built around the SessionManager account. Each
 * createRetrofit call then builds a fresh OkHttp client, converts with the SDK's Gson and adapts
 * calls to RxJava 2. Pinning follows the configured base URL: one of the six fixed production URLs
 * gets built-in pins, and any other base URL gets the configured pins for its own host.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class DefaultRetrofitFactory implements RetrofitFactory {

    private static RetrofitFactory instance;

    /**
     * Fixed at construction and added before any external interceptors, so they run first in the
     * application interceptor chain.
     */
    private final List<Interceptor> interceptors;

    private DefaultRetrofitFactory(final List<Interceptor> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * The pinner is rebuilt on every client build, so it always reflects the base URL and pin list
     * current at that moment.
     */
    private CertificatePinner buildCertificatePinner() {
        CertificatePinner.Builder certificatePinner = new CertificatePinner.Builder();

        // Read before the branch but used only when the base URL is not a production one.
        final List<String> pins = Ixlera.settings.sdk.getSSLPinningPin();
        if(isProductionUrl(SdkConfig.getInstance().getBaseUrl())) {

            // Each production host gets three SHA-256 key pins, and OkHttp accepts a connection
            // when any one pin for the host matches a certificate in the chain.
            certificatePinner.add("api.snrapi.com", "sha256/MyerC+GCAGg/R7Fi9zpAItZ/JI9ZDHWH2IZvxnZGS1Y=");
            certificatePinner.add("api.snrapi.com", "sha256/poB6UDJ96dQZPltRFqcJPwbMmNXHWUQok7ems6bv20A=");
            certificatePinner.add("api.snrapi.com", "sha256/07oiLyivM7OtcJ+h0Bln7AvCLVSTUK6TnImv4U+/7MI=");

            certificatePinner.add("api.geb.snrapi.com", "sha256/04K09YRiIuUlYcyKDO2iA+5ELeZQF3ChGdfFuyVHPz0=");
            certificatePinner.add("api.geb.snrapi.com", "sha256/ejL4ZCdO5H6Otpk/xd0GHMU9EazPHlQtHdGltt4Cn04=");
            certificatePinner.add("api.geb.snrapi.com", "sha256/CmYPB99FYMRicBTsNO37gQd60rK3mJnEKoREhosvmrg=");

            certificatePinner.add("api.azu.snrapi.com", "sha256/lGQ/SsJe9Plk/aG3R4HzHiNsxpUQMz4oagOC1+ibzCY=");
            certificatePinner.add("api.azu.snrapi.com", "sha256/7PcnPQmcCn6VlvLk8nk4Nv/BP8Wv+KyNLVekFKHgU/4=");
            certificatePinner.add("api.azu.snrapi.com", "sha256/EmaYi9/qTNNc/vb7MPrwDhGGsh7HCJVxorpgQAmhPYk=");



            certificatePinner.add("api.geb.ixlera.com", "sha256/oGHN+RTChW8ckvBVYuN+sqrP9fD4hwfrXaCBLFT5cEk=");
            certificatePinner.add("api.geb.ixlera.com", "sha256/W0jWTrOc2I+kbDNsMgkQLpTZmSBHJLZkbD7DrxxO6w4=");
            certificatePinner.add("api.geb.ixlera.com", "sha256/2LByhmspCdNXnDzDZdFeGlQCMKESdN0A9q1sqIoQ4iM=");

            certificatePinner.add("api.ixlera.com", "sha256/UxUaCa8yUzOJ+BwS8D45A4XK+W5Cq7Ol7L7wCdhVf1Q=");
            certificatePinner.add("api.ixlera.com", "sha256/nWD1NnlRezS0Aqu4QIjblBYaxhtYS+SucQrZD7O97B0=");
            certificatePinner.add("api.ixlera.com", "sha256/lriOyu9WY2pZOhiv3ShAIGJDigKdS+nKI6f/1clsAec=");

            certificatePinner.add("api.azu.ixlera.com", "sha256/BOo7ORPtVb9D0vdPOFoD/i8c6TvTH39lYWYHxwLUN1M=");
            certificatePinner.add("api.azu.ixlera.com", "sha256/bYkPMWRp1IjfLcnAW5AsCVKMu9P4nRLAZzIjAiTWaXw=");
            certificatePinner.add("api.azu.ixlera.com", "sha256/UFOyaMloWU8/Q5N5LKJzs7fpkknSGUR/W/d4BNerUTE=");
        }

        else {
            // Custom base URL: pin the configured keys for its host
            for (String pin : pins) {
                // SystemUtils.cutUrl reduces the base URL to the host pattern for the pin. If the
                // configured list is empty, no pin is added, and the built pinner then checks
                // nothing.
                certificatePinner.add(SystemUtils.cutUrl(SdkConfig.getInstance().getBaseUrl()),
                        pin);
            }
        }

        return certificatePinner.build();
    }

    /**
     * Creates a new client per call, so each Retrofit instance gets its own cache, timeout and
     * pinning settings.
     */
    private OkHttpClient buildHttpClient(final ApiConfig apiConfig, final List<Interceptor> externalInterceptors) {
        final CertificatePinner certificatePinner = buildCertificatePinner();

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        for (final Interceptor interceptor : interceptors) {
            httpClientBuilder.addInterceptor(interceptor);
        }

        // The external list is nullable by the RetrofitFactory contract, and null simply adds
        // nothing.
        if (externalInterceptors != null) {
            for (final Interceptor interceptor : externalInterceptors) {
                httpClientBuilder.addInterceptor(interceptor);
            }
        }

        // All timeouts from ApiConfig are interpreted as seconds; for example, a read timeout of
        // 30 means 30 seconds.
        return httpClientBuilder.cache(apiConfig.getCache())
                .connectTimeout(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .connectTimeout(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .writeTimeout(apiConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .certificatePinner(certificatePinner)
                .build();
    }

    /**
     * The interceptor list is captured on the first call. Later changes to debug mode or app id
     * therefore do not reach the shared factory.
     */
    public static RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new DefaultRetrofitFactory(createInterceptors(SessionManager.getInstance()));
        }
        return instance;
    }

    @Override
    public Retrofit createRetrofit(final ApiConfig apiConfig,
                              final List<Interceptor> externalInterceptors)
    {
        final OkHttpClient client = buildHttpClient(apiConfig, externalInterceptors);
        return (new Retrofit.Builder())
                .client(client)
                .baseUrl(apiConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create(SdkConfig.getInstance().getGson()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * Exact string comparison, trailing slash included. A production URL written without its final
     * slash counts as custom, so it takes the configured pins instead.
     */
    private boolean isProductionUrl(String url) {
        return url.equals("https://api.snrapi.com/") || url.equals("https://api.ixlera.com/") ||
                url.equals("https://api.geb.snrapi.com/") || url.equals("https://api.geb.ixlera.com/") ||
                url.equals("https://api.azu.snrapi.com/") || url.equals("https://api.azu.ixlera.com/");
    }

    /**
     * Order is auth header, then mobile info, then optional body logging. The logger is last, so
     * it sees requests after the headers from the first two have been added.
     */
    private static List<Interceptor> createInterceptors(AccountManager accountManager) {
        final List<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new AuthHeaderInterceptor(accountManager, SdkConfig.getInstance().getVersion(), Ixlera.getAppId()));
        interceptors.add(new MobileInfoInterceptor());
        if (Ixlera.getIxleraDebugMode()) {
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            interceptors.add(loggingInterceptor);
        }
        return interceptors;
    }

}
