package pl.evtario.doz.view.activities;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import pl.evtario.doz.R;
import pl.evtario.doz.controller.api.manager.LoginFacebookRestGetterController;
import pl.evtario.doz.controller.api.manager.LoginRestGetterController;
import pl.evtario.doz.controller.gcmServices.GoogleAnalyticsTracker;
import pl.evtario.doz.controller.viewController.ActionBarController;
import pl.evtario.doz.controller.viewController.CroutonMaker;
import pl.evtario.doz.controller.viewController.FieldValidator;
import pl.evtario.doz.controller.viewController.KeyboardHider;
import pl.evtario.doz.model.api.response.UserProfileAfterLogin;
import pl.evtario.doz.view.activities.abstracts.AbstractAppCompatActivity;
import pl.evtario.doz.view.interfaces.LoginHelper;

/**
 * Log-in screen, opened for a result whenever the server answers that the client is not logged in.
 * E-mail and password or a Facebook account; RESULT_OK once the controllers have stored the
 * client's id and key. Failures come through fault(), which shows the message.
 */
public class LoginActivity extends AbstractAppCompatActivity implements LoginHelper {

    private static final int REGISTRATION_RESULT = 2;

    private TextInputLayout emailInput;
    private TextInputEditText email;
    private TextInputLayout passwordInput;
    private TextInputEditText password;

    private CallbackManager callbackManager;
    /**
     * Token of the last Facebook log-in; an account the server does not know yet is registered
     * with it.
     */
    private String facebookToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Like the registration form, the password never shows in screenshots or recent apps.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ActionBarController.INSTANCE.initActionBarWithTitles(this, getSupportActionBar(), getString(R.string.action_log_in));

        emailInput = findViewById(R.id.emailAddressInput);
        email = findViewById(R.id.emailAddress);
        passwordInput = findViewById(R.id.passwordInput);
        password = findViewById(R.id.password);

        findViewById(R.id.login).setOnClickListener(v -> logIn());

        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                facebookToken = loginResult.getAccessToken().getToken();
                LoginFacebookRestGetterController.getLogin(facebookToken, LoginActivity.this);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                CroutonMaker.makeNegativeNotyfication(R.string.facebook_login_failed, LoginActivity.this);
            }
        });
        findViewById(R.id.facebookLogin).setOnClickListener(v ->
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("email", "public_profile")));

        TextView register = findViewById(R.id.register);
        register.setPaintFlags(register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        register.setOnClickListener(v ->
                startActivityForResult(new Intent(this, RegistrationActivity.class), REGISTRATION_RESULT));

        TextView resetPassword = findViewById(R.id.resetPassword);
        resetPassword.setPaintFlags(resetPassword.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        resetPassword.setOnClickListener(v -> {
            Intent intent = new Intent(this, ResetPasswordActivity.class);
            intent.putExtra("EMAIL", email.getText().toString().trim());
            startActivity(intent);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        GoogleAnalyticsTracker.sendTrackScreen("ai_login", this);
    }

    /**
     * Both fields are checked before anything is sent, so both errors show at once.
     */
    private void logIn() {
        KeyboardHider.hideKeyboard(this);
        boolean fine = FieldValidator.checkFieldEmail(emailInput, email, getString(R.string.invalid_email));
        if (TextUtils.isEmpty(password.getText())) {
            passwordInput.setError(getString(R.string.invalid_password));
            fine = false;
        } else {
            passwordInput.setError(null);
        }
        if (!fine) return;
        // No social account goes with an e-mail log-in.
        new LoginRestGetterController().getLogin(email.getText().toString().trim(), password.getText().toString(), this, null, null);
    }

    @Override
    public void afterLogin() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * The server knows no account for this Facebook profile: registration opens with the profile's
     * e-mail and the Facebook token.
     */
    public void facebookAssign(UserProfileAfterLogin userProfileAfterLogin) {
        Intent intent = new Intent(this, RegistrationActivity.class);
        intent.putExtra("TOKEN", facebookToken);
        if (userProfileAfterLogin != null && userProfileAfterLogin.getData() != null) {
            intent.putExtra("EMAIL", userProfileAfterLogin.getData().getEmail());
        }
        startActivityForResult(intent, REGISTRATION_RESULT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
        // Registration creates the account without logging in (RegistrationActivity.correct only
        // returns RESULT_OK), so the client logs in here.
        if (requestCode == REGISTRATION_RESULT && resultCode == RESULT_OK) {
            CroutonMaker.makePositiveNotyfication(R.string.registration_done_log_in, this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        Crouton.cancelAllCroutons();
        super.onDestroy();
    }
}
