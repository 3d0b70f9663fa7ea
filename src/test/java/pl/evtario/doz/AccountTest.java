package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.LoginActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.RegistrationActivity;
import pl.evtario.doz.view.activities.ResetPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public StandInServer server = new StandInServer();

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog once it has appeared. */
    private static String dialogText() throws Exception {
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    /** Logs in on the log-in screen the intent opens; returns the screen when it has closed. */
    private static LoginActivity logIn(Intent intent, String mail, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.emailAddress, mail);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        StandInServer.waitFor(login::isFinishing);
        return login;
    }

    /** MainActivity opened by the Dashboard's profile tile for a logged-in client. */
    private static MainActivity profile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        StandInServer.waitFor(() -> main.findViewById(R.id.personal_data_text) != null
                && text(main, R.id.personal_data_text).length() > 0);
        return main;
    }

    @Test
    public void logInFromTheProfileTileAndSeeTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = logIn(loginIntent, "jan@example.com", "Haslo123");
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        StandInServer.waitFor(() -> main.findViewById(R.id.personal_data_text) != null
                && text(main, R.id.personal_data_text).length() > 0);
        assertEquals("Jan Kowalski, jan@example.com", text(main, R.id.personal_data_text));
        assertEquals("1001", ProfileSingleton.getInstance().getClientIdNew());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailAddress, "jan@example.com");
        type(login, R.id.password, "zle-haslo");
        login.findViewById(R.id.login).performClick();

        assertEquals("Nieprawidłowy e-mail lub hasło.", dialogText());
        assertFalse(login.isFinishing());
        assertFalse(ProfileSingleton.getInstance().isClientLogged());
    }

    @Test
    public void registerThenLogIn() throws Exception {
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        type(registration, R.id.emailAddress, "ola@example.com");
        type(registration, R.id.password, "Tajne123");
        type(registration, R.id.repeatPassword, "Tajne123");
        ((android.widget.CheckBox) registration.findViewById(R.id.consentRegulationSwitch)).setChecked(true);
        registration.findViewById(R.id.regist).performClick();
        StandInServer.waitFor(registration::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());

        LoginActivity login = logIn(new Intent(), "ola@example.com", "Tajne123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ola@example.com", ProfileSingleton.getInstance().getLogin());
    }

    @Test
    public void resetPassword() throws Exception {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        type(reset, R.id.emailAddress, "nikt@example.com");
        reset.findViewById(R.id.send).performClick();
        TextInputLayout emailInput = reset.findViewById(R.id.emailAddressInput);
        StandInServer.waitFor(() -> emailInput.getError() != null);
        assertEquals("Nie znaleziono konta z tym adresem e-mail.", emailInput.getError().toString());

        type(reset, R.id.emailAddress, "jan@example.com");
        reset.findViewById(R.id.send).performClick();
        assertEquals(reset.getString(R.string.reset_password_sent), dialogText());
    }

    @Test
    public void logOutReturnsTheTileToLogIn() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();

        shadowOf(main).clickMenuItem(R.id.action_logout);
        StandInServer.waitFor(main::isFinishing);

        assertFalse(ProfileSingleton.getInstance().isClientLogged());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Zaloguj się", text(dashboard, R.id.profileName));
        // the old key is retired: signing with it is anonymous again
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        StandInServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null
                && LoginActivity.class.getName().equals(shadowOf(again).peekNextStartedActivity().getComponent().getClassName()));
    }
}
