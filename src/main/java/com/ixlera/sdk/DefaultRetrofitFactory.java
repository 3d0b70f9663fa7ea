package com.ixlera.sdk;

import com.ixlera.sdk.core.Ixlera;
import com.ixlera.sdk.core.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DefaultRetrofitFactory implements RetrofitFactory {

    private static RetrofitFactory instance;

    private final List<he.w_2> interceptors;

    private DefaultRetrofitFactory(final List<he.w_2> interceptors) {
        this.interceptors = interceptors;
    }

    /**
     * Known production hosts use built-in pins, three per host. Any other base URL uses the
     * configured pins for its host name; with no configured pins that host is not pinned.
     */
    private he.g_2 buildCertificatePinner() {
        he.g_2.a_2 certificatePinner = new he.g_2.a_2();

        final List<String> pins = Ixlera.settings.sdk.getSSLPinningPin();
        if(isProductionUrl(SdkConfig.getInstance().getBaseUrl())) {

            certificatePinner.a("api.snrapi.com", "sha256/MyerC+GCAGg/R7Fi9zpAItZ/JI9ZDHWH2IZvxnZGS1Y=");
            certificatePinner.a("api.snrapi.com", "sha256/poB6UDJ96dQZPltRFqcJPwbMmNXHWUQok7ems6bv20A=");
            certificatePinner.a("api.snrapi.com", "sha256/07oiLyivM7OtcJ+h0Bln7AvCLVSTUK6TnImv4U+/7MI=");

            certificatePinner.a("api.geb.snrapi.com", "sha256/04K09YRiIuUlYcyKDO2iA+5ELeZQF3ChGdfFuyVHPz0=");
            certificatePinner.a("api.geb.snrapi.com", "sha256/ejL4ZCdO5H6Otpk/xd0GHMU9EazPHlQtHdGltt4Cn04=");
            certificatePinner.a("api.geb.snrapi.com", "sha256/CmYPB99FYMRicBTsNO37gQd60rK3mJnEKoREhosvmrg=");

            certificatePinner.a("api.azu.snrapi.com", "sha256/lGQ/SsJe9Plk/aG3R4HzHiNsxpUQMz4oagOC1+ibzCY=");
            certificatePinner.a("api.azu.snrapi.com", "sha256/7PcnPQmcCn6VlvLk8nk4Nv/BP8Wv+KyNLVekFKHgU/4=");
            certificatePinner.a("api.azu.snrapi.com", "sha256/EmaYi9/qTNNc/vb7MPrwDhGGsh7HCJVxorpgQAmhPYk=");



            certificatePinner.a("api.geb.ixlera.com", "sha256/oGHN+RTChW8ckvBVYuN+sqrP9fD4hwfrXaCBLFT5cEk=");
            certificatePinner.a("api.geb.ixlera.com", "sha256/W0jWTrOc2I+kbDNsMgkQLpTZmSBHJLZkbD7DrxxO6w4=");
            certificatePinner.a("api.geb.ixlera.com", "sha256/2LByhmspCdNXnDzDZdFeGlQCMKESdN0A9q1sqIoQ4iM=");

            certificatePinner.a("api.ixlera.com", "sha256/UxUaCa8yUzOJ+BwS8D45A4XK+W5Cq7Ol7L7wCdhVf1Q=");
            certificatePinner.a("api.ixlera.com", "sha256/nWD1NnlRezS0Aqu4QIjblBYaxhtYS+SucQrZD7O97B0=");
            certificatePinner.a("api.ixlera.com", "sha256/lriOyu9WY2pZOhiv3ShAIGJDigKdS+nKI6f/1clsAec=");

            certificatePinner.a("api.azu.ixlera.com", "sha256/BOo7ORPtVb9D0vdPOFoD/i8c6TvTH39lYWYHxwLUN1M=");
            certificatePinner.a("api.azu.ixlera.com", "sha256/bYkPMWRp1IjfLcnAW5AsCVKMu9P4nRLAZzIjAiTWaXw=");
            certificatePinner.a("api.azu.ixlera.com", "sha256/UFOyaMloWU8/Q5N5LKJzs7fpkknSGUR/W/d4BNerUTE=");
        }

        else {
            // Custom base URL: pin the configured keys for its host
            for (String pin : pins) {
                certificatePinner.a(SystemUtils.cutUrl(SdkConfig.getInstance().getBaseUrl()),
                        pin);
            }
        }

        return certificatePinner.b();
    }

    private he.z_2 buildHttpClient(final ApiConfig2 apiConfig, final List<he.w_2> externalInterceptors) {
        final he.g_2 certificatePinner = buildCertificatePinner();

        he.z_2.a_2 httpClientBuilder = new he.z_2.a_2();
        // SDK interceptors run before any caller-supplied ones.
        for (final he.w_2 interceptor : interceptors) {
            httpClientBuilder.a(interceptor);
        }

        if (externalInterceptors != null) {
            for (final he.w_2 interceptor : externalInterceptors) {
                httpClientBuilder.a(interceptor);
            }
        }

        // Timeouts are given in seconds.
        return httpClientBuilder.c(apiConfig.getClientBuilderSetting())
                .e(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .J(apiConfig.getReadTimeout(), TimeUnit.SECONDS)
                .e(apiConfig.getConnectTimeout(), TimeUnit.SECONDS)
                .Q(apiConfig.getWriteTimeout(), TimeUnit.SECONDS)
                .d(certificatePinner)
                .b();
    }

    /**
     * The interceptors capture the session manager at first creation; later changes to the debug
     * mode do not rebuild them.
     */
    public static RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new DefaultRetrofitFactory(createInterceptors(SessionManager.getInstance()));
        }
        return instance;
    }

    @Override
    public ye.a0_2 createRetrofit(final ApiConfig2 apiConfig,
                              final List<he.w_2> externalInterceptors)
    {
        final he.z_2 client = buildHttpClient(apiConfig, externalInterceptors);
        return (new ye.a0_2.b_2())
                .g(client)
                .d(apiConfig.getBaseUrl())
                .b(af.a_2.f(SdkConfig.getInstance().getGson()))
                .a(ze.h_2.d())
                .e();
    }

    /**
     * Exact string match, so a missing trailing slash or a different scheme counts as a custom
     * URL.
     */
    private boolean isProductionUrl(String url) {
        return url.equals("https://api.snrapi.com/") || url.equals("https://api.ixlera.com/") ||
                url.equals("https://api.geb.snrapi.com/") || url.equals("https://api.geb.ixlera.com/") ||
                url.equals("https://api.azu.snrapi.com/") || url.equals("https://api.azu.ixlera.com/");
    }

    private static List<he.w_2> createInterceptors(AccountManager accountManager) {
        final List<he.w_2> interceptors = new ArrayList<>();
        // Adds the auth header using the account manager, the SDK version and the app id.
        interceptors.add(new AuthHeaderInterceptor(accountManager, SdkConfig.getInstance().getVersion(), Ixlera.getAppId()));
        interceptors.add(new MobileInfoInterceptor());
        // Full request and response bodies are logged only in debug mode.
        if (Ixlera.getIxleraDebugMode()) {
            final ve.a_2 loggingInterceptor = new ve.a_2();
            loggingInterceptor.c(ve.a_2.a_3.BODY);
            interceptors.add(loggingInterceptor);
        }
        return interceptors;
    }

}
