/*
 * Performs the password login call, which can also carry a social id and token, and reports the
 * outcome to a LoginHelper. Unlike the other login controllers, getLogin is an instance method. A
 * 403 code and any transport failure both end in fault, not in RetrofitErrorCatcher. On an
 * accepted response the client id, private key and email go into ProfileSingleton before
 * afterLogin is called, and no analytics event is sent.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;
import android.provider.Settings;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.LoginRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.tools.DentisyGetter;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.request.Device;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserProfilLogRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;
import pl.evtario.doz.view.interfaces.LoginHelper;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginRestGetterController {

    /**
     * All four strings go unchanged into UserProfilLogRequest, together with the Device built
     * below.
     */
    public void getLogin(String loginx, String passwordx,final LoginHelper loginActivity, String social_id, String social_token){

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(loginActivity.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        LoginRestGetter userInitialDateProcedure = restAdapter.create(LoginRestGetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response code is still
                    // checked.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // A 403 returns right after fault with the server message, so apiResponseCheck is
                // never called for it and no profile values are written.
                if(responseCallback.getCode() == 403){
                    loginActivity.fault(responseCallback.getMessage());
                    return;
                }


                // Every other code, including 401, goes through apiResponseCheck, and profile
                // values are stored only when it returns true.
                if(loginActivity.apiResponseCheck(responseCallback)){

                    ProfileSingleton.getInstance().setClientIdNew(((UserProfileAfterLogin) pushResponses).getData().getClientId());
                    ProfileSingleton.getInstance().setClientKeyNew(((UserProfileAfterLogin) pushResponses).getData().getPrivateKey());
                    ProfileSingleton.getInstance().setLogin(((UserProfileAfterLogin) pushResponses).getData().getEmail());

                    // Called only after all three ProfileSingleton values have been set.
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
                // Every RetrofitError, whatever its cause, shows the same fixed message through
                // fault; the error object itself is not used.
                loginActivity.fault("Operacja nieudana. Sprawdź login i hasło.");
            }
        };


        String manufacturer = android.os.Build.MANUFACTURER;
        String model        = android.os.Build.MODEL;
        String typez        = "android";
        String version      = String.valueOf(android.os.Build.VERSION.RELEASE) ;

        String dentisi = DentisyGetter.getDentisy(loginActivity.getContext());
        String dozVer = String.valueOf(133);
        String deviceID = Settings.Secure.getString(loginActivity.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null GCM key becomes "", as in the other login requests.
        String gcmKey = ( (ProfileSingleton.getInstance().getGcmKey() == null) ? "" : ProfileSingleton.getInstance().getGcmKey());




        Device device = new Device(manufacturer, model, typez, version, dentisi, dozVer, deviceID, gcmKey);

        // Argument order is login, password, social id, social token, device.
        UserProfilLogRequest param = new UserProfilLogRequest(loginx, passwordx, social_id, social_token, device);

        GenericRequest genericRequest = new GenericRequest<>(param, "ai_login");

        userInitialDateProcedure.getUser(genericRequest, getterCallback);


    }


}
