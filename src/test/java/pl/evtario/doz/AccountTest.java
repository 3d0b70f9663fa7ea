/*
 * Robolectric tests drive the account screens end to end under the StandInServer rule: log in and
 * out, registration, password reset, changes of e-mail, personal data and password, consents,
 * delivery addresses, account deletion and Facebook login. Each test builds real activities, types
 * into their views and clicks, then polls with StandInServer.waitFor until the asynchronous
 * replies reach the UI. Robolectric only records the activities a screen starts, so the tests
 * build each next screen from its recorded intent and hand results back themselves.
 * StandInServer.signIn presets client credentials so a test can begin logged in; empty strings are
 * used before a fresh login.
 */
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

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import org.angmarch.views.NiceSpinner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.ConsentActivity;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.DeliveryAddressActivity;
import pl.evtario.doz.view.activities.LoginActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.RegistrationActivity;
import pl.evtario.doz.view.activities.ResetPasswordActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * As a JUnit rule, the server is applied around each test method.
     */
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Casts without checking, so the id must name an EditText in the activity's current layout.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The text of the latest dialog once it has appeared. */
    private static String dialogText() throws Exception {
        // All three conditions are polled together, so the method never reads a dialog that is not
        // yet showing or has no R.id.text view.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.text)).getText().toString();
    }

    /** Logs in on the log-in screen the intent opens; returns the screen when it has closed. */
    private static LoginActivity logIn(Intent intent, String mail, String password) throws Exception {
        // setup runs create, start and resume, so the form exists before anything is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        type(login, R.id.emailAddress, mail);
        type(login, R.id.password, password);
        login.findViewById(R.id.login).performClick();
        // Returns only after the screen finishes, so callers can read its result code and result
        // intent.
        StandInServer.waitFor(login::isFinishing);
        return login;
    }

    /** MainActivity opened by the Dashboard's profile tile for a logged-in client. */
    private static MainActivity profile() throws Exception {
        // Ready once personal_data_text holds any text, which means the profile has loaded and
        // callers can read it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        StandInServer.waitFor(() -> main.findViewById(R.id.personal_data_text) != null
                && text(main, R.id.personal_data_text).length() > 0);
        return main;
    }

    @Test
    public void logInFromTheProfileTileAndSeeTheProfile() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        // With nobody logged in, MainActivity starts LoginActivity for a result right away; the
        // test takes that intent and runs the login itself.
        Intent loginIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

        LoginActivity login = logIn(loginIntent, "jan@example.com", "Haslo123");
        // The login's result is handed back to MainActivity by hand; that result is what makes
        // MainActivity load the profile.
        shadowOf(main).receiveResult(loginIntent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        StandInServer.waitFor(() -> main.findViewById(R.id.personal_data_text) != null
                && text(main, R.id.personal_data_text).length() > 0);
        assertEquals("Jan Kowalski, jan@example.com", text(main, R.id.personal_data_text));
        // The client id comes from the login reply and is stored in ProfileSingleton.
        assertEquals("1001", ProfileSingleton.getInstance().getClientIdNew());
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailAddress, "jan@example.com");
        type(login, R.id.password, "zle-haslo");
        login.findViewById(R.id.login).performClick();

        // The server's message is shown in a dialog; the login screen stays open and no client is
        // stored.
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
        // Registration only has to finish with RESULT_OK; the login that follows proves the
        // account exists with those credentials.
        assertEquals(Activity.RESULT_OK, shadowOf(registration).getResultCode());

        LoginActivity login = logIn(new Intent(), "ola@example.com", "Tajne123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals("ola@example.com", ProfileSingleton.getInstance().getLogin());
    }

    @Test
    public void resetPassword() throws Exception {
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // An unknown address gets the server's message under the e-mail input rather than in a
        // dialog; the second try, with a known address, shows the sent-confirmation dialog.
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
        // Presets the demo client's credentials, so MainActivity opens straight on the profile
        // without a login step.
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();

        // Logging out finishes MainActivity and clears the logged-in state; a fresh Dashboard then
        // shows the log-in label on its profile tile.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        StandInServer.waitFor(main::isFinishing);

        assertFalse(ProfileSingleton.getInstance().isClientLogged());
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        assertEquals("Zaloguj się", text(dashboard, R.id.profileName));
        // the old key is retired: signing with it is anonymous again
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity again = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup().get();
        // peekNextStartedActivity leaves the intent queued; the wait ends only when the first
        // screen started is LoginActivity.
        StandInServer.waitFor(() -> shadowOf(again).peekNextStartedActivity() != null
                && LoginActivity.class.getName().equals(shadowOf(again).peekNextStartedActivity().getComponent().getClassName()));
    }

    /** Opens a section of the profile by the row's id and waits for the view the section shows. */
    private static void open(MainActivity main, int row, int shown) throws Exception {
        main.findViewById(row).performClick();
        // Waits on isShown, so the section's fragment must be attached and visible, not merely
        // inflated.
        StandInServer.waitFor(() -> main.findViewById(shown) != null && main.findViewById(shown).isShown());
    }

    private static void clickDialogButton(int id) throws Exception {
        // Polls for the button itself before clicking; only the latest dialog is ever used.
        StandInServer.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    @Test
    public void changeEmailThenLogInWithIt() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();
        // Two levels: the personal data row reveals the change-email entry, and that entry opens
        // the form holding new_email.
        open(main, R.id.personal_data, R.id.changeEmail);
        open(main, R.id.changeEmail, R.id.new_email);
        type(main, R.id.new_email, "jan.nowy@example.com");
        main.findViewById(R.id.save).performClick(); // the first press asks for the password
        type(main, R.id.password, "Haslo123");
        main.findViewById(R.id.save).performClick();
        // Success is detected through ProfileSingleton's login changing to the new address.
        StandInServer.waitFor(() -> "jan.nowy@example.com".equals(ProfileSingleton.getInstance().getLogin()));

        // Empty credentials first, so the login that follows uses the new e-mail rather than the
        // preset key.
        StandInServer.signIn("", "");
        LoginActivity login = logIn(new Intent(), "jan.nowy@example.com", "Haslo123");
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }

    @Test
    public void changePersonalData() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();
        open(main, R.id.personal_data, R.id.changePeronalData);
        open(main, R.id.changePeronalData, R.id.first_name);
        // Waits for updateProfile to fill the form before typing; otherwise the late reply would
        // overwrite the edit.
        StandInServer.waitFor(() -> text(main, R.id.first_name).equals("Jan"));
        type(main, R.id.first_name, "Janusz");
        type(main, R.id.phone, "");
        main.findViewById(R.id.save).performClick();
        TextInputLayout phoneInput = main.findViewById(R.id.phone_input);
        // An empty phone passes validateFields locally, so this error can only come from the
        // server through validationFault.
        StandInServer.waitFor(() -> phoneInput.getError() != null);

        type(main, R.id.phone, "600 100 300");
        main.findViewById(R.id.save).performClick();
        // A fresh MainActivity reloads the profile, so the new first name shows the server kept
        // the change.
        MainActivity again = profile();
        StandInServer.waitFor(() -> text(again, R.id.personal_data_text).startsWith("Janusz Kowalski"));
    }

    @Test
    public void changePasswordThenLogInWithIt() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();
        open(main, R.id.personal_data, R.id.changePassword);
        open(main, R.id.changePassword, R.id.old_password);
        type(main, R.id.old_password, "zle-haslo");
        type(main, R.id.new_password, "Nowe12345");
        type(main, R.id.repeat_password, "Nowe12345");
        main.findViewById(R.id.save).performClick();
        TextInputLayout oldInput = main.findViewById(R.id.old_password_input);
        // A wrong old password gets a server error under old_password_input, and nothing is
        // changed.
        StandInServer.waitFor(() -> oldInput.getError() != null);

        type(main, R.id.old_password, "Haslo123");
        main.findViewById(R.id.save).performClick();
        // Success clears the error and empties the old password field.
        StandInServer.waitFor(() -> oldInput.getError() == null && text(main, R.id.old_password).isEmpty());
        StandInServer.signIn("", "");
        assertEquals(Activity.RESULT_OK, shadowOf(logIn(new Intent(), "jan@example.com", "Nowe12345")).getResultCode());
    }

    @Test
    public void acceptAConsent() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();
        assertEquals("Zaakceptowane zgody: 2 z 3", text(main, R.id.consents_text));
        open(main, R.id.consents_layout, R.id.consents_list);
        RecyclerView list = main.findViewById(R.id.consents_list);
        // All three rows must be laid out before getChildAt(2) can reach the last one.
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        View marketing = list.getChildAt(2);
        assertEquals("Informacje handlowe", ((TextView) marketing.findViewById(R.id.consentTitle)).getText().toString());
        // Switching on the third consent; a reloaded profile must then count all three as
        // accepted.
        marketing.findViewById(R.id.consentSwitch).performClick();

        MainActivity again = profile();
        StandInServer.waitFor(() -> text(again, R.id.consents_text).equals("Zaakceptowane zgody: 3 z 3"));
    }

    @Test
    public void addEditAndDeleteADeliveryAddress() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // The controller is kept so the activity can be paused and resumed; the test relies on
        // resume to reload the address list after each child screen closes.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup();
        MainActivity main = controller.get();
        StandInServer.waitFor(() -> main.findViewById(R.id.delivery_layout) != null);
        open(main, R.id.delivery_layout, R.id.add_new);
        main.findViewById(R.id.add_new).performClick();
        // The started intent is only recorded, so DeliveryAddressActivity is built from it here.
        DeliveryAddressActivity add = Robolectric.buildActivity(DeliveryAddressActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the country spinner's adapter, filled asynchronously, before typing.
        StandInServer.waitFor(() -> ((NiceSpinner) add.findViewById(R.id.country)).getAdapter() != null);
        type(add, R.id.appellative, "Dom");
        type(add, R.id.name, "Jan");
        type(add, R.id.surname, "Kowalski");
        type(add, R.id.phone, "600100200");
        type(add, R.id.street, "Polna");
        type(add, R.id.buildingNr, "7");
        type(add, R.id.postcode, "00950");
        type(add, R.id.city, "Warszawa");
        add.findViewById(R.id.accept).performClick();
        StandInServer.waitFor(add::isFinishing);

        // Pause and resume make MainActivity fetch the list again, which now shows the new
        // address.
        controller.pause().resume();
        LinearLayout addresses = main.findViewById(R.id.delivery_list);
        StandInServer.waitFor(() -> addresses.getChildCount() == 1);
        assertTrue(((TextView) addresses.getChildAt(0).findViewById(R.id.adress2)).getText().toString().contains("Polna 7"));

        addresses.getChildAt(0).performClick();
        Intent editIntent = shadowOf(main).getNextStartedActivity();
        DeliveryAddressActivity edit = Robolectric.buildActivity(DeliveryAddressActivity.class, editIntent).setup().get();
        StandInServer.waitFor(() -> text(edit, R.id.street).equals("Polna"));
        type(edit, R.id.street, "Leśna");
        edit.findViewById(R.id.accept).performClick();
        StandInServer.waitFor(edit::isFinishing);
        controller.pause().resume();
        StandInServer.waitFor(() -> addresses.getChildCount() == 1 && ((TextView) addresses.getChildAt(0)
                .findViewById(R.id.adress2)).getText().toString().contains("Leśna 7"));

        // The same edit intent opens the address a third time, now to delete it through the menu
        // and the confirm dialog.
        DeliveryAddressActivity delete = Robolectric.buildActivity(DeliveryAddressActivity.class, editIntent).setup().get();
        StandInServer.waitFor(() -> text(delete, R.id.street).equals("Leśna"));
        shadowOf(delete).clickMenuItem(R.id.delete);
        clickDialogButton(R.id.accept);
        StandInServer.waitFor(delete::isFinishing);
        controller.pause().resume();
        StandInServer.waitFor(() -> addresses.getChildCount() == 0);
    }

    @Test
    public void deleteTheAccount() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = profile();
        open(main, R.id.personal_data, R.id.deleteAccountLayout);
        main.findViewById(R.id.deleteAccountLayout).performClick();
        // The button sits inside the layout that the row click reveals; accepting the confirm
        // dialog sends the delete.
        main.findViewById(R.id.deleteAccountButton).performClick();
        clickDialogButton(R.id.accept);

        assertEquals("Konto zostało usunięte.", dialogText());
        StandInServer.signIn("", "");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.emailAddress, "jan@example.com");
        type(login, R.id.password, "Haslo123");
        login.findViewById(R.id.login).performClick();
        // After deletion, the old credentials are refused with the same message as a wrong
        // password.
        assertEquals("Nieprawidłowy e-mail lub hasło.", dialogText());
    }

    @Test
    public void facebookLogInOfAnUnknownProfileOpensRegistrationWithItsToken() throws Exception {
        // Queues a token for LoginManager's next login; an unknown profile leads to
        // RegistrationActivity, started for a result with the token in the TOKEN extra.
        LoginManager.setNextLoginForTests(new AccessToken("fb-token-1", "fb-user-1"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebookLogin).performClick();
        StandInServer.waitFor(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        Intent registrationIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals("fb-token-1", registrationIntent.getStringExtra("TOKEN"));

        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, registrationIntent).setup().get();
        type(registration, R.id.emailAddress, "fb@example.com");
        type(registration, R.id.password, "Tajne123");
        type(registration, R.id.repeatPassword, "Tajne123");
        ((android.widget.CheckBox) registration.findViewById(R.id.consentRegulationSwitch)).setChecked(true);
        registration.findViewById(R.id.regist).performClick();
        StandInServer.waitFor(registration::isFinishing);

        // The same token after registration now logs straight in and stores the registered e-mail
        // as the login.
        LoginManager.setNextLoginForTests(new AccessToken("fb-token-1", "fb-user-1"));
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.facebookLogin).performClick();
        StandInServer.waitFor(again::isFinishing);
        assertEquals("fb@example.com", ProfileSingleton.getInstance().getLogin());
    }

    @Test
    public void aConsentTheServerRequiresIsAcceptedOnItsOwnScreen() throws Exception {
        // With this client, MainActivity first starts ConsentActivity for a result, keyed by the
        // consent in the KEY extra.
        StandInServer.signIn("1002", "8c41d2e7b3");
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PROFILE", false)).setup();
        MainActivity main = controller.get();
        StandInServer.waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent consentIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("regulations", consentIntent.getStringExtra("KEY"));

        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class, consentIntent).setup().get();
        assertEquals("Regulamin sklepu", text(consent, R.id.consentName));
        consent.findViewById(R.id.acceptButton).performClick();
        StandInServer.waitFor(consent::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(consent).getResultCode());

        // Resuming after the accepted consent lets MainActivity go on and load the profile.
        controller.pause().resume();
        StandInServer.waitFor(() -> text(main, R.id.personal_data_text).equals("Anna Nowak, anna@example.com"));
    }
}
