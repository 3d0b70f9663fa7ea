/*
 * Robolectric tests that drive the med-kit and pill-reminder screens against the StandInServer
 * rule. Each test signs the demo client in, seeds data through `post`, and builds activities with
 * Robolectric. It then polls with `StandInServer.waitFor`, because the screens load
 * asynchronously. It checks the outcome three ways: through the texts the window shows, by asking
 * the server again through `post`, and through the shadowed `AlarmManager`. One screen hands over
 * to the next through the intent pulled from its shadow with `started`. The static helpers below
 * the steps are shared with CommunityTest.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.angmarch.views.NiceSpinner;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStreamReader;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import pl.evtario.doz.view.activities.BasketActivity;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.EditPillReminderActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.MedKitSetActivity;
import pl.evtario.doz.view.activities.NewPillReminderActivity;
import pl.evtario.doz.view.activities.PillReminderAlertActivity;
import pl.evtario.doz.view.activities.SearchActivity;

/** Med kits, pill reminders and their alarms. */
@RunWith(RobolectricTestRunner.class)
public class CareTest {
    /**
     * `kitWith` always adds product 90001, and screens list it under this name, so `kitScreen`
     * waits for it as the sign that the kit has loaded.
     */
    private static final String IBUPROFEN = "Ibuprofen 200 mg, 20 tabl.";

    @Rule
    public StandInServer server = new StandInServer();

    /**
     * The application context, used to send the boot broadcast.
     */
    private final Context application = RuntimeEnvironment.getApplication();

    @Test
    public void createAKitAndAddAProductThroughTheSearch() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = main("MEDKIT_DASHBOARD");
        // The dashboard's button is only pressed once the asynchronously loaded dashboard shows
        // this view.
        StandInServer.waitFor(() -> main.findViewById(R.id.fulfil_med_kit).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.add_first_med_kit).performClick();
        Dialog newKit = dialogWith(R.id.new_set_name);
        // The kit dialog's spinner gets its adapter only after its choices arrive, so accepting is
        // held back until then.
        StandInServer.waitFor(() -> ((NiceSpinner) newKit.findViewById(R.id.spinner2)).getAdapter() != null);
        ((EditText) newKit.findViewById(R.id.new_set_name)).setText("Ania");
        newKit.findViewById(R.id.accept).performClick();

        // `started` pops the intent the dashboard fired after the dialog was accepted, and that
        // intent builds the new kit's own screen.
        Intent kitIntent = started(main);
        assertEquals(MedKitSetActivity.class.getName(), kitIntent.getComponent().getClassName());
        // The controller is kept, not just the activity, so the kit screen can be paused while the
        // search covers it and resumed when the result comes back.
        ActivityController<MedKitSetActivity> kitController = Robolectric.buildActivity(MedKitSetActivity.class, kitIntent).setup();
        MedKitSetActivity kit = kitController.get();
        StandInServer.waitFor(() -> "Ania".contentEquals(((TextView) kit.findViewById(R.id.name_tv)).getText()));

        kit.findViewById(R.id.add_product).performClick();
        // Taken straight from the shadow without waiting, since the click starts the search
        // synchronously; the extra tells the search it is picking a product for a kit.
        ShadowActivity.IntentForResult search = shadowOf(kit).getNextStartedActivityForResult();
        assertTrue(search.intent.getBooleanExtra("IS_KIT_SEARCH", false));
        kitController.pause();
        SearchActivity searchActivity = Robolectric.buildActivity(SearchActivity.class, search.intent).setup().get();
        EditText phrase = searchActivity.findViewById(R.id.search_text);
        phrase.setText("Ibuprofen");
        // Sends the search action the keyboard would, which is what submits the phrase.
        phrase.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        StandInServer.waitFor(() -> textsOf(searchActivity).contains("Dodaj do apteczki"));
        click(searchActivity, "Dodaj do apteczki");
        Dialog addToKit = waitForDialogWith(R.id.confirm_btn);
        assertEquals("Ania", ((TextView) addToKit.findViewById(R.id.set)).getText().toString());
        addToKit.findViewById(R.id.confirm_btn).performClick();
        StandInServer.waitFor(searchActivity::isFinishing);

        // Hands the search's result intent back to the kit as its activity result, then resumes
        // the kit, which should then list the product under its longer name.
        shadowOf(kit).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(searchActivity).getResultIntent());
        kitController.resume();
        StandInServer.waitFor(() -> textsOf(kit).contains("Ibuprofen 200 mg, 20 tabletek"));
    }

    @Test
    public void editAKitProductsExpiryDate() throws Exception {
        MedKitSetActivity kit = kitScreen(kitWith(""));
        ListView products = kit.findViewById(R.id.productsListView);
        // The click is on the first visible row, which holds the single ibuprofen product
        // `kitWith` added.
        products.performItemClick(products.getChildAt(0), 0, 0);

        Dialog edit = waitForDialogWith(R.id.med_kit_name);
        // The year spinner is searched by text for next year, so the test does not depend on where
        // that year sits in the list.
        String nextYear = String.valueOf(LocalDate.now().getYear() + 1);
        NiceSpinner years = edit.findViewById(R.id.year);
        for (int i = 0; i < years.getAdapter().getCount(); i++)
            if (nextYear.equals(years.getAdapter().getItem(i)))
                years.setSelectedIndex(i);
        ((NiceSpinner) edit.findViewById(R.id.month)).setSelectedIndex(3);
        ((EditText) edit.findViewById(R.id.user_comment)).setText("w szafce");
        edit.findViewById(R.id.confirm_btn).performClick();

        // With month index 3 the stored date is expected to read as month 03, day 01, e.g.
        // "2031-03-01" when next year is 2031; the comment typed in the dialog is then read back
        // from the server.
        StandInServer.waitFor(() -> textsOf(kit).contains("Data ważności: " + nextYear + "-03-01"));
        assertEquals("w szafce", kitProduct().get("user_comments").getAsString());
    }

    @Test
    public void theShortExpiryStackShowsAProductUntilItsNoticeIsHidden() throws Exception {
        // An expiry on the first day of the current month puts the product in the short-expiry
        // stack on the kit dashboard.
        kitWith(YearMonth.now().atDay(1).toString());
        MainActivity main = main("MEDKIT_DASHBOARD");
        View stack = main.findViewById(R.id.expiration_date_layout);
        StandInServer.waitFor(() -> stack.isShown() && textsOf(main).contains(IBUPROFEN));
        assertTrue(textsOf(main).contains("Wkrótce traci ważność"));

        click(main, "Ukryj");
        // `isShown` also checks the ancestors, so the wait ends once the stack or anything around
        // it is hidden; the kit's name must still be shown afterwards.
        StandInServer.waitFor(() -> !stack.isShown());
        assertTrue(textsOf(main).contains("Ania"));
    }

    @Test
    public void renameAKit() throws Exception {
        String kitId = kitWith("");
        MedKitSetActivity kit = kitScreen(kitId);
        // The rename dialog is opened from the options menu through the shadow, with no real menu
        // shown.
        shadowOf(kit).clickMenuItem(R.id.edit);
        Dialog edit = waitForDialogWith(R.id.new_set_name);
        // As at creation, the age spinner has to be filled before accepting, or the kit's age
        // could not be kept.
        StandInServer.waitFor(() -> ((NiceSpinner) edit.findViewById(R.id.spinner2)).getAdapter() != null);
        ((EditText) edit.findViewById(R.id.new_set_name)).setText("Anna");
        click(edit, R.id.accept);

        StandInServer.waitFor(() -> "Anna".contentEquals(((TextView) kit.findViewById(R.id.name_tv)).getText()));
        // the kit keeps its age, though the dialog had to fetch the ages first
        assertEquals("2", post("/medkit/get_medkit", "{'medkit_id':'" + kitId + "'}").get("medkit_age_id").getAsString());
    }

    @Test
    public void deleteAKitProductAndThenTheKit() throws Exception {
        MedKitSetActivity kit = kitScreen(kitWith(""));
        // The delete action sits in the row's swipe menu, which only appears after the row is
        // dragged open.
        swipeOpen(kit.findViewById(R.id.productsListView), 0);
        click(kit, "Usuń z apteczki");
        click(waitForDialogWith(R.id.accept), R.id.accept);
        // Once its only product is gone the kit shows the same empty-kit view the dashboard used
        // in the first test.
        StandInServer.waitFor(() -> kit.findViewById(R.id.fulfil_med_kit).isShown());

        shadowOf(kit).clickMenuItem(R.id.delete);
        click(waitForDialogWith(R.id.accept), R.id.accept);
        StandInServer.waitFor(kit::isFinishing);
        // Deleting the kit finishes its screen and leaves the demo client with no kits at all.
        assertEquals(0, post("/medkit/get_medkit_list", null).getAsJsonArray("medkit_list").size());
    }

    @Test
    public void aPharmacistVerifiesTheKitAndPointsOutAnInteraction() throws Exception {
        String kitId = kitWith("");
        // A second product, 90002, is added next to the ibuprofen, so the pharmacist's answer can
        // name an interaction between the two.
        post("/medkit/add_product", "{'id':'" + kitId + "','product':{'product_id':90002,'product_count':1,'expiration_date':''}}");
        MedKitSetActivity kit = kitScreen(kitId);
        ((TabLayout) kit.findViewById(R.id.tabs)).getTabAt(2).select();
        // The verify button is null until the third tab's content exists, so it is null-checked
        // before `isShown` is asked.
        StandInServer.waitFor(() -> kit.findViewById(R.id.verify) != null && kit.findViewById(R.id.verify).isShown());
        kit.findViewById(R.id.verify).performClick();
        click(waitForDialogWith(R.id.accept), R.id.accept);
        StandInServer.waitFor(() -> textsOf(kit).contains("W WERYFIKACJI"));

        // the pharmacist's verdict is in when the kits are looked at again
        MainActivity kits = main("MEDKIT_DASHBOARD");
        StandInServer.waitFor(() -> textsOf(kits).contains("Ania"));
        MedKitSetActivity verified = kitScreen(kitId);
        ((TabLayout) verified.findViewById(R.id.tabs)).getTabAt(2).select();
        StandInServer.waitFor(() -> textsOf(verified).contains("Ibuprofen osłabia przeciwpłytkowe działanie kwasu "
                + "acetylosalicylowego; nie przyjmuj ich razem bez porady lekarza."));
    }

    @Test
    public void addAllTheKitsProductsToTheBasket() throws Exception {
        // a kit screen opened with no kit id shows no kit, and its "add all" opens nothing
        MedKitSetActivity none = Robolectric.buildActivity(MedKitSetActivity.class, new Intent().putExtra("MEDKIT_ID", (String) null)).setup().get();
        none.findViewById(R.id.add_to_cart_fab).performClick();
        assertNull(shadowOf(none).getNextStartedActivity());

        String kitId = kitWith("");
        for (String product : new String[]{"502", "505"})
            post("/medkit/add_product", "{'id':'" + kitId + "','product':{'product_id':" + product + ",'product_count':1,'expiration_date':''}}");
        MedKitSetActivity kit = kitScreen(kitId);
        kit.findViewById(R.id.add_to_cart_fab).performClick();
        // `started` pops the basket intent, so the later check for a next start only catches a
        // second opening.
        assertEquals(BasketActivity.class.getName(), started(kit).getComponent().getClassName());
        // both products reach the basket, which opens only once
        StandInServer.waitFor(() -> "2".contentEquals(((TextView) kit.findViewById(R.id.count_menu_text)).getText()));
        // A second basket start would show up here as a non-null next intent.
        assertNull(shadowOf(kit).getNextStartedActivity());
    }

    @Test
    public void createAReminderAndItsAlarmOpensTheAlert() throws Exception {
        String kitId = kitWith("");
        // A one-day interval is the smallest allowed;
        // `aReminderRepeatingMoreThanOnceADayIsRefused` passes "0".
        newReminder(kitId, "1");
        StandInServer.waitFor(() -> dialogShowing("Dodano przypomnienie"));

        // Index 1, because the demo client already has one reminder at index 0; the refusal test
        // finds just that one.
        JsonObject stored = post("/reminder/get_pills_reminder_list", null).getAsJsonArray("pills_reminder_list").get(1).getAsJsonObject();
        assertEquals(IBUPROFEN, stored.get("shop_item_name").getAsString());
        assertEquals("09:05", stored.getAsJsonArray("dose_list").get(0).getAsJsonObject().get("time_of_taking").getAsString());
        ScheduledAlarm alarm = alarms().get(0);
        // A daily repeating alarm, armed for the reminder's 9:05 dose, so its trigger hour reads 9
        // in the default time zone.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        assertEquals(9, hourOf(alarm.getTriggerAtMs()));

        PillReminderAlertActivity alert = ring(alarm);
        assertEquals(IBUPROFEN, ((TextView) alert.findViewById(R.id.productName)).getText().toString());
        assertEquals("Ania!", ((TextView) alert.findViewById(R.id.personName)).getText().toString());
        // The alert plays the app's bundled alarm sound by default;
        // `aChosenSoundPlaysForTheReminders` checks a picked one.
        assertEquals(R.raw.alarm, shadowOf(alert.getMediaPlayer()).getSourceResId());
        assertTrue(alert.getMediaPlayer().isPlaying());
        // Accepting the dose closes the alert.
        alert.findViewById(R.id.acceptDose).performClick();
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aReminderRepeatingMoreThanOnceADayIsRefused() throws Exception {
        newReminder(kitWith(""), "0");
        StandInServer.waitFor(() -> dialogShowing("Przypomnienie może się powtarzać najczęściej raz dziennie."));
        // The refused reminder is not stored: only the demo client's existing reminder is left,
        // and no alarm is armed.
        assertEquals(1, post("/reminder/get_pills_reminder_list", null).getAsJsonArray("pills_reminder_list").size());
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void postponingTheAlertRingsAgainTenMinutesLater() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // Opening the dashboard is what arms the demo client's stored reminders, so the test waits
        // until an alarm appears.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        StandInServer.waitFor(() -> !alarms().isEmpty());

        PillReminderAlertActivity alert = ring(alarms().get(0));
        assertEquals("Witamina D3 2000", ((TextView) alert.findViewById(R.id.productName)).getText().toString());
        alert.findViewById(R.id.postponeDosage).performClick();

        // Ten minutes is 600,000 ms; the postponed alarm is the one with no repeat interval, and
        // its trigger may be up to 60,000 ms off this estimate.
        long inTenMinutes = System.currentTimeMillis() + 10 * 60_000;
        ScheduledAlarm postponed = alarms().stream().filter(alarm -> alarm.getIntervalMs() == 0).findFirst().get();
        assertTrue(Math.abs(postponed.getTriggerAtMs() - inTenMinutes) < 60_000);
        // the daily alarm stays besides the postponed one
        assertTrue(alarms().stream().anyMatch(alarm -> alarm.getIntervalMs() == AlarmManager.INTERVAL_DAY));
        assertTrue(alert.isFinishing());
    }

    @Test
    public void aRebootArmsTheRemindersAgain() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        Robolectric.buildActivity(DashboardActivity.class).setup();
        StandInServer.waitFor(() -> !alarms().isEmpty());
        // a reboot drops every alarm
        for (ScheduledAlarm alarm : alarms())
            alarmManager().cancel(alarm.operation);
        assertTrue(alarms().isEmpty());

        // The boot broadcast has to re-arm the reminders without any screen being opened.
        application.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandInServer.waitFor(() -> !alarms().isEmpty());
        // The re-armed alarm keeps the demo reminder's 8:00 hour and lies in the future rather
        // than at a past dose time.
        assertEquals(8, hourOf(alarms().get(0).getTriggerAtMs()));
        assertTrue(alarms().get(0).getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void editAReminderAddsADoseAndItsAlarm() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        MainActivity main = main("PILLS_REMINDER");
        StandInServer.waitFor(() -> textsOf(main).contains("Witamina D3 2000"));
        ListView list = main.findViewById(R.id.pillRemindersListView);
        // Clicking the first row starts the edit screen; its intent comes from the list through
        // `started`.
        list.performItemClick(list.getChildAt(0), 0, 0);
        EditPillReminderActivity edit = Robolectric.buildActivity(EditPillReminderActivity.class, started(main)).setup().get();
        // The stored dose shows as time and amount, here 8:00 with 1.0.
        StandInServer.waitFor(() -> textsOf(edit).contains("8:00 (1.0)"));

        // A second dose at 20:30, so after saving the armed alarm hours sorted read 8 and 20.
        addDose(edit, 20, 30);
        edit.findViewById(R.id.accept).performClick();
        StandInServer.waitFor(() -> dialogShowing("Zapisano przypomnienie"));

        JsonObject stored = post("/reminder/get_pills_reminder", "{'pills_reminder_id':'7'}").getAsJsonObject("pills_reminder");
        assertEquals(2, stored.getAsJsonArray("dose_list").size());
        List<Integer> hours = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms())
            hours.add(hourOf(alarm.getTriggerAtMs()));
        Collections.sort(hours);
        assertEquals(java.util.Arrays.asList(8, 20), hours);
    }

    @Test
    public void deleteAReminderCancelsItsAlarm() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // The dashboard is opened first so the reminder's alarm is armed; it is what the deletion
        // has to cancel.
        Robolectric.buildActivity(DashboardActivity.class).setup();
        StandInServer.waitFor(() -> !alarms().isEmpty());
        EditPillReminderActivity edit = Robolectric.buildActivity(EditPillReminderActivity.class,
                new Intent().putExtra("PILLS_REMINDER_ID", "7")).setup().get();
        StandInServer.waitFor(() -> textsOf(edit).contains("Witamina D3 2000"));

        shadowOf(edit).clickMenuItem(R.id.delete);
        click(waitForDialogWith(R.id.accept), R.id.accept);
        // The alarm is cancelled at once on confirming, while the server's list is only waited
        // for.
        assertTrue(alarms().isEmpty());
        StandInServer.waitFor(() -> post("/reminder/get_pills_reminder_list", null).getAsJsonArray("pills_reminder_list").size() == 0);
    }

    @Test
    public void deleteAReminderThatDidNotLoad() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // the other device has removed the reminder, so the screen never gets it
        post("/reminder/remove_pills_reminder", "{'pills_reminder_id':'7'}");
        EditPillReminderActivity edit = Robolectric.buildActivity(EditPillReminderActivity.class,
                new Intent().putExtra("PILLS_REMINDER_ID", "7")).setup().get();
        StandInServer.waitFor(() -> dialogShowing("Nie znaleziono przypomnienia."));

        // Deleting must still work and close the screen although no reminder was loaded.
        shadowOf(edit).clickMenuItem(R.id.delete);
        click(waitForDialogWith(R.id.accept), R.id.accept);
        assertTrue(edit.isFinishing());
    }

    // ---- steps ----

    private MainActivity main(String key) {
        // The key chosen as a boolean extra picks the section `MainActivity` opens, e.g.
        // "MEDKIT_DASHBOARD" or "PILLS_REMINDER".
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra(key, false)).setup().get();
    }

    /** Signs the demo client in with a kit "Ania" holding the ibuprofen (expiry "" for none); its id. */
    private String kitWith(String expiry) throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // The new kit's id comes back in the answer's data and is used for the product and
        // returned.
        String id = post("/medkit/add_medkit", "{'medkit':{'name':'Ania','sex':'F','medkit_age_id':'2'}}").get("id").getAsString();
        post("/medkit/add_product", "{'id':'" + id + "','product':{'product_id':90001,'product_count':1,'expiration_date':'"
                + expiry + "','user_comments':''}}");
        return id;
    }

    private static JsonObject kitProduct() throws Exception {
        // Reads the first product of the kit with id "1", the id the callers' kit receives.
        return post("/medkit/get_medkit", "{'medkit_id':'1'}").getAsJsonArray("medkit_products").get(0).getAsJsonObject();
    }

    /**
     * Builds the kit screen for the id and returns it only once the ibuprofen row shows, so
     * callers can use its list and buttons straight away.
     */
    private MedKitSetActivity kitScreen(String kitId) throws Exception {
        MedKitSetActivity kit = Robolectric.buildActivity(MedKitSetActivity.class,
                new Intent().putExtra("MEDKIT_ID", kitId)).setup().get();
        StandInServer.waitFor(() -> textsOf(kit).contains(IBUPROFEN));
        return kit;
    }

    /** From the kit's screen: a new reminder for its first product at 9:05 every so many days, from today. */
    private NewPillReminderActivity newReminder(String kitId, String days) throws Exception {
        MedKitSetActivity kit = kitScreen(kitId);
        kit.findViewById(R.id.add_to_pills_reminder_fab).performClick();
        // The reminder screen is built from the intent the kit's reminder button started and shows
        // the kit's name once loaded.
        NewPillReminderActivity reminder = Robolectric.buildActivity(NewPillReminderActivity.class, started(kit)).setup().get();
        StandInServer.waitFor(() -> textsOf(reminder).contains("Ania"));
        reminder.findViewById(R.id.chooseProductButton).performClick();
        ListView products = reminder.findViewById(R.id.productsListView);
        // The product list is expected to hold two rows before the first row is chosen, after
        // which the configuration part appears.
        StandInServer.waitFor(() -> products.getChildCount() == 2);
        products.performItemClick(products.getChildAt(0), 0, 0);
        assertTrue(reminder.findViewById(R.id.configurationLayout).isShown());

        // a dose without an amount is not taken
        reminder.findViewById(R.id.addDosage).performClick();
        // With the amount cleared, OK has to leave the dose dialog open; cancel then closes it
        // before a real dose is added.
        Dialog empty = waitForDialogWith(R.id.dosage_count);
        ((EditText) empty.findViewById(R.id.dosage_count)).setText("");
        click(empty, R.id.ok);
        assertTrue(empty.isShowing());
        click(empty, R.id.cancel);
        addDose(reminder, 9, 5);
        reminder.findViewById(R.id.frequencyView).performClick();
        Dialog frequency = waitForDialogWith(R.id.days_count);
        // The switch turns on a day interval before its count is edited.
        frequency.findViewById(R.id.day_interval_switch).performClick();
        EditText daysCount = frequency.findViewById(R.id.days_count);
        // an emptied count goes up to 1
        daysCount.setText("");
        click(frequency, R.id.plus);
        assertEquals("1", daysCount.getText().toString());
        daysCount.setText(days);
        click(frequency, R.id.save);
        reminder.findViewById(R.id.dateFromView).performClick();
        // The date dialog is taken as the latest dialog, since the tap on the date field has just
        // shown it.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate today = LocalDate.now();
        // `DatePickerDialog` months start at 0, so e.g. March, `getMonthValue()` 3, goes in as 2.
        date.updateDate(today.getYear(), today.getMonthValue() - 1, today.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Accept is only pressed once the chosen start date shows in its field.
        StandInServer.waitFor(() -> ((TextView) reminder.findViewById(R.id.dateFrom)).length() > 0);
        reminder.findViewById(R.id.accept).performClick();
        return reminder;
    }

    private static void addDose(Activity activity, int hour, int minute) throws Exception {
        activity.findViewById(R.id.addDosage).performClick();
        // The dose dialog is found by its time picker; `setHour` takes the 24-hour value, so 20
        // and 30 mean 20:30.
        Dialog dose = waitForDialogWith(R.id.timePicker);
        ((TimePicker) dose.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) dose.findViewById(R.id.timePicker)).setMinute(minute);
        click(dose, R.id.ok);
    }

    /** The alarm goes off: the screen it opens (the device plays the app's 15-second alarm sound). */
    static PillReminderAlertActivity ring(ScheduledAlarm alarm) throws Exception {
        android.app.Application application = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + application.getPackageName() + "/" + R.raw.alarm),
                new ShadowMediaPlayer.MediaInfo(15_000, 0));
        // Sending the alarm's `PendingIntent` fires what the app armed, and the alert screen is
        // then picked off the application's started activities.
        alarm.operation.send();
        Intent[] opened = new Intent[1];
        // The one-slot array lets the lambda keep the intent it popped; asking the shadow a second
        // time would not return the same intent again.
        StandInServer.waitFor(() -> (opened[0] = shadowOf(application).getNextStartedActivity()) != null);
        assertEquals(PillReminderAlertActivity.class.getName(), opened[0].getComponent().getClassName());
        return Robolectric.buildActivity(PillReminderAlertActivity.class, opened[0]).setup().get();
    }

    private static AlarmManager alarmManager() {
        return (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
    }

    static List<ScheduledAlarm> alarms() {
        // The alarms the app has armed and not cancelled, read from the shadowed `AlarmManager`.
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    private static int hourOf(long millis) {
        // The hour is read in the default time zone, the same zone a 9:05 dose is armed in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    // ---- helpers, also for CommunityTest ----

    /**
     * Calls the stand-in server as the signed-in demo client's other device would; the answer's
     * data, failing on any other code than 200.
     */
    static JsonObject post(String path, String data) throws Exception {
        // The same timestamp goes into the request and into the hash, so the server can check both
        // against each other.
        String timestamp = String.valueOf(System.currentTimeMillis());
        JsonObject request = new JsonObject();
        if (data != null)
            request.add("data", JsonParser.parseString(data));
        request.addProperty("client_id", StandInServer.DEMO_CLIENT_ID);
        request.addProperty("timestamp", timestamp);
        // `BigInteger` with signum 1 reads the 20-byte SHA-1 digest as unsigned, and `%040x` pads
        // it to 40 hex digits; e.g. a digest starting with byte 0x0a gives "0a…" rather than a
        // 39-digit string.
        request.addProperty("hash", String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1")
                .digest((StandInServer.DEMO_CLIENT_ID + StandInServer.DEMO_CLIENT_KEY + timestamp).getBytes(StandardCharsets.UTF_8)))));
        // The server's base address comes from the "doz.api.url" system property.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("doz.api.url") + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(request.toString().getBytes(StandardCharsets.UTF_8));
        JsonObject answer = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)).getAsJsonObject();
        // The whole answer is the failure message, so a refused call shows what the server sent.
        assertEquals(answer.toString(), 200, answer.get("code").getAsInt());
        JsonElement answerData = answer.get("data");
        // An absent or non-object data part gives an empty object, so callers can chain `get` on
        // the result, though a missing key still yields null.
        return answerData != null && answerData.isJsonObject() ? answerData.getAsJsonObject() : new JsonObject();
    }

    static ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        // One-slot array, for the same reason as in `ring`: the lambda stores the result it has
        // already consumed.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        StandInServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }

    /** The next activity the screen started, once it has. */
    static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        // Each call consumes one started intent, so two calls in a row return two different
        // starts.
        StandInServer.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The newest shown dialog holding a view with that id. */
    static Dialog dialogWith(int id) {
        // A copy is reversed so the newest shown dialog wins; dismissed dialogs stay in the
        // shadow's list and are skipped by the `isShowing` check.
        List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
        Collections.reverse(dialogs);
        for (Dialog dialog : dialogs)
            if (dialog.isShowing() && dialog.findViewById(id) != null)
                return dialog;
        return null;
    }

    static Dialog waitForDialogWith(int id) throws Exception {
        // The dialog is looked up again after the wait, since the lambda cannot hand it out.
        StandInServer.waitFor(() -> dialogWith(id) != null);
        return dialogWith(id);
    }

    /** Whether a shown dialog shows the text. */
    static boolean dialogShowing(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog.isShowing() && texts(dialog.getWindow().getDecorView()).contains(text))
                return true;
        return false;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Every text shown in the screen's window. */
    static List<String> textsOf(Activity activity) {
        // Collects only shown views, depth-first, so texts come in view-tree order;
        // `setADefaultPharmacyAndDeleteAnother` compares positions in this list.
        return texts(activity.getWindow().getDecorView());
    }

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts, null);
        return texts;
    }

    /** Taps the shown text: the nearest view around it that answers a tap. */
    static void click(Activity activity, String text) {
        List<View> views = new ArrayList<>();
        // The text list here is thrown away; only the collected `TextView`s are needed.
        collect(activity.getWindow().getDecorView(), new ArrayList<>(), views);
        for (View view : views)
            if (text.contentEquals(((TextView) view).getText())) {
                View target = view;
                // Climbs to the nearest clickable ancestor, so a label inside a clickable row taps
                // the row; if none is clickable, the root is tapped.
                while (!target.isClickable() && target.getParent() instanceof View)
                    target = (View) target.getParent();
                target.performClick();
                return;
            }
        // The message lists what the screen does show, to tell a wrong text from a screen not
        // loaded yet.
        throw new AssertionError("no view shows " + text + " in " + textsOf(activity));
    }

    /** Drags the row to the left, as a finger opening its swipe menu. */
    static void swipeOpen(ListView list, int position) {
        // `getChildAt` counts visible rows only, so the adapter position is shifted by the first
        // visible one.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        // The drag runs from 5 px inside the right edge to x = 5 in ten 30 ms steps; e.g. for a
        // width of 480 the x is 475, then 428, then 381, down to 5.
        float right = list.getWidth() - 5;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, right, y, 0));
        for (int i = 1; i <= 10; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 30, MotionEvent.ACTION_MOVE, right - i * (right - 5) / 10, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 330, MotionEvent.ACTION_UP, 5, y, 0));
        // An opened swipe menu leaves the row scrolled sideways; a zero scroll means the drag did
        // not open it.
        assertFalse(list.getChildAt(position - list.getFirstVisiblePosition()).getScrollX() == 0);
    }

    private static void collect(View view, List<String> texts, List<View> views) {
        // `isShown` also covers hidden ancestors, so whole hidden branches are skipped.
        if (!view.isShown())
            return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null)
                views.add(view);
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts, views);
    }
}
