/*
 * Sends a social login made of a token and a social id, then passes the result to LoginActivity
 * the same way as the Facebook flow, but without analytics. The callback closes the loading dialog
 * and sends code 401 to facebookAssign. For other codes accepted by apiResponseCheck, it stores
 * the client id, private key and email in ProfileSingleton before calling afterLogin. Failures go
 * to RetrofitErrorCatcher.
 */
package pl.evtario.doz.controller.api.manager;

import android.app.ProgressDialog;
import android.provider.Settings;

import pl.evtario.doz.controller.api.builder.RestAdapterBuilderNew;
import pl.evtario.doz.controller.api.procedures.UserSocialLoginRestGetter;
import pl.evtario.doz.controller.builders.SweetDialogLoadingBuilder;
import pl.evtario.doz.controller.tools.DentisyGetter;
import pl.evtario.doz.controller.viewController.RetrofitErrorCatcher;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.model.api.request.Device;
import pl.evtario.doz.model.api.request.GenericRequest;
import pl.evtario.doz.model.api.request.UserSocialLoginRequest;
import pl.evtario.doz.model.api.response.GenericMethodResponse;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;
import pl.evtario.doz.view.activities.LoginActivity;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginSocialRestGetterController {

    /**
     * The parameters arrive as social_id then token, but UserSocialLoginRequest takes the token
     * first, so the order swaps below.
     */
    public static void getLogin(String social_id, String token, final LoginActivity loginActivity){

        final ProgressDialog sweetAlertDialog = SweetDialogLoadingBuilder.build(loginActivity.getContext());

        final RestAdapter restAdapter = RestAdapterBuilderNew.buildRestAdapter();
        UserSocialLoginRestGetter userInitialDateProcedure = restAdapter.create(UserSocialLoginRestGetter.class);

        Callback getterCallback = new Callback<Object>() {
            @Override
            public void success(Object pushResponses, Response response) {

                try {
                    // Exceptions from dismiss are swallowed so that the response is still handled.
                    sweetAlertDialog.dismiss();
                } catch (Exception e){

                }

                GenericMethodResponse responseCallback = (GenericMethodResponse) pushResponses;
                // As in the Facebook flow, a 401 goes to facebookAssign with the response cast to
                // UserProfileAfterLogin, and apiResponseCheck is skipped.
                if(responseCallback.getCode()==401)
                {

                    loginActivity.facebookAssign((UserProfileAfterLogin) pushResponses);
                }
                else
                if(loginActivity.apiResponseCheck(responseCallback)){

                    // Stored before afterLogin, so the new credentials are already in
                    // ProfileSingleton when it runs.
                    ProfileSingleton.getInstance().setClientIdNew(((UserProfileAfterLogin) pushResponses).getData().getClientId());
                    ProfileSingleton.getInstance().setClientKeyNew(((UserProfileAfterLogin) pushResponses).getData().getPrivateKey());
                    ProfileSingleton.getInstance().setLogin(((UserProfileAfterLogin) pushResponses).getData().getEmail());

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
                // Errors are shown with the activity as context and no login state changes.
                RetrofitErrorCatcher.showError(error, loginActivity);
            }
        };



        String manufacturer = android.os.Build.MANUFACTURER;
        String model        = android.os.Build.MODEL;
        String typez        = "android";
        String version      = String.valueOf(android.os.Build.VERSION.RELEASE) ;

        String dentisi = DentisyGetter.getDentisy(loginActivity.getContext());
        String dozVer = String.valueOf(133);
        // ANDROID_ID is read through the activity's content resolver and sent as the device id.
        String deviceID = Settings.Secure.getString(loginActivity.getContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // A null GCM key is replaced by "", as in the other login requests.
        String gcmKey = ( (ProfileSingleton.getInstance().getGcmKey() == null) ? "" : ProfileSingleton.getInstance().getGcmKey());




        Device device = new Device(manufacturer, model, typez, version, dentisi, dozVer, deviceID, gcmKey);

        UserSocialLoginRequest param = new UserSocialLoginRequest(token, social_id, device);

        // Same "ai_login" tag as the other login requests; only the payload type differs.
        GenericRequest genericRequest = new GenericRequest<>(param, "ai_login");

        userInitialDateProcedure.getUser(genericRequest, getterCallback);
    }



}
