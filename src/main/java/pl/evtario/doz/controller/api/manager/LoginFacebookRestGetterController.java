/*
 * Sends a Facebook login request to the backend through a Retrofit RestAdapter and passes the
 * answer back to the LoginActivity. getLogin first creates a loading dialog and builds the service
 * proxy and callback. It then fills a Device description from the Android build fields, the
 * ANDROID_ID setting and the stored GCM key, wraps it with the token in a GenericRequest and
 * starts the asynchronous call. The callback closes the dialog and then either passes the response
 * to facebookAssign, or stores the client id, private key and email in ProfileSingleton, reports
 * to analytics and calls afterLogin.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;
import android.provider.Settings;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserFacebookLoginRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.tools.DentisyGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.request.Device;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserFacebookLoginRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;
import pl.evtario.doz.view.activities.LoginActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginFacebookRestGetterController {

    public static void getLogin(String socialToken, final LoginActivity loginActivity){

        // Created before the request so that both callback paths can close it; the anonymous
        // callback can only capture it because it is final.
        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(loginActivity.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UserFacebookLoginRestGetter userInitialDateProcedure = restAdapter.create(UserFacebookLoginRestGetter.class);

        // Raw Callback<Object>: the body arrives as Object and is cast below to both
        // GenericMethodResponse and UserProfileAfterLogin, so the converted body must be
        // assignable to both types or the casts throw.
        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Any exception from dismiss is swallowed so that the response is still
                    // handled.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // A code of 401 skips apiResponseCheck and passes the whole response, cast to
                // UserProfileAfterLogin, to facebookAssign; only other codes reach the check.
                if(responseCallback.getCode()==401)
                {

                    loginActivity.facebookAssign((UserProfileAfterLogin) pushResponses);
                }
                else
                if(loginActivity.apiResponseCheck(responseCallback)){

                    // The three profile values are written before the analytics calls and
                    // afterLogin, so those steps run with the new client id already stored.
                    ProfileSingleton.getInstance().setClientIdNew(((UserProfileAfterLogin) pushResponses).getData().getClientId());
                    ProfileSingleton.getInstance().setClientKeyNew(((UserProfileAfterLogin) pushResponses).getData().getPrivateKey());
                    ProfileSingleton.getInstance().setLogin(((UserProfileAfterLogin) pushResponses).getData().getEmail());

                    // sendTrackUser gets the same client id that was just stored, and sendLogIn
                    // follows it; both run before afterLogin.
                    GoogleAnalyticsTracker.sendTrackUser((((UserProfileAfterLogin) pushResponses).getData().getClientId()), loginActivity);
                    GoogleAnalyticsTracker.sendLogIn(loginActivity);
                    loginActivity.afterLogin();
                }

            }

            @Override
            public void failure(RetrofitError error) {
                //Proviwde if connection/404 is not available
                try {
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }
                // Network and HTTP errors are shown through RetrofitErrorCatcher with the activity
                // as context; no profile state is changed.
                RetrofitErrorCatcher.showError(error, loginActivity);
            }
        };



        String manufacturer = android.os.Build.MANUFACTURER;
        String model        = android.os.Build.MODEL;
        String typez        = "android";
        String version      = String.valueOf(android.os.Build.VERSION.RELEASE) ;

        String dentisi = DentisyGetter.getDentisy(loginActivity.getContext());
        // The fixed number 133 is sent as the string "133".
        String dozVer = String.valueOf(133);
        String deviceID = Settings.Secure.getString(loginActivity.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A missing GCM key is sent as an empty string, so Device does not get null here:
        // getGcmKey() returning null gives gcmKey = "".
        String gcmKey = ( (ProfileSingleton.getInstance().getGcmKey() == null) ? "" : ProfileSingleton.getInstance().getGcmKey());




        Device device = new Device(manufacturer, model, typez, version, dentisi, dozVer, deviceID, gcmKey);

        UserFacebookLoginRequest param = new UserFacebookLoginRequest(socialToken, device);

        // The payload is tagged "ai_login", the same tag that the password login and social login
        // controllers use.
        GenericRequest genericRequest = new GenericRequest<>(param, "ai_login");

        userInitialDateProcedure.getUser(genericRequest, getterCallback);
    }



}
