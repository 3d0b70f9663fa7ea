/*
 * Builds a new Retrofit 1 RestAdapter on each call. It is backed by an OkHttp 3 client with
 * 20-second connect and read timeouts, points at the KeysNew API URL, and adds a JSON content-type
 * header to every request. Each controller below calls it once per request and creates its
 * procedure interface from the result.
 */
package pl.evtario.doz.controller.api.builder;

import com.jakewharton.retrofit.Ok3Client;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import pl.evtario.doz.enums.KeysNew;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.android.AndroidLog;

public class RestAdapterBuilderNew {

    public static RestAdapter buildRestAdapter(){
        OkHttpClient ok3 = new OkHttpClient.Builder().readTimeout(20, TimeUnit.SECONDS).connectTimeout(20, TimeUnit.SECONDS).build();

        return new RestAdapter.Builder()
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // Runs for every request made through this adapter, so each call body is
                        // declared as JSON.
                        request.addHeader("CONTENT-TYPE", "application/json");
                    }
                })
                .setEndpoint(KeysNew.getApiUrl())
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setLog(new AndroidLog("RETROFIT" ))
                .setClient(new Ok3Client(ok3))
                .build();
    }

}
