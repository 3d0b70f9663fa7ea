/*
 * Robolectric tests of the dashboard and its startup against the StandInServer rule, which each
 * test uses through static calls such as signIn, waitFor and, via CareTest, posts to reminder
 * endpoints. Because server replies arrive asynchronously, each test polls with waitFor until the
 * screen or alarm state has settled, then asserts. Alarm state is read through Robolectric's
 * shadow of the system AlarmManager, which records every scheduled alarm without firing it.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import pl.evtario.doz.controller.alarmService.AlarmManagerController;
import pl.evtario.doz.controller.orm.PharmaciesAAWrapper;
import pl.evtario.doz.enums.ProfileSingleton;
import pl.evtario.doz.view.activities.DashboardActivity;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    @Rule
    public StandInServer server = new StandInServer();

    /**
     * Cast to DozApplication so that a test can call onCreate again to simulate a restart.
     */
    private final DozApplication application = (DozApplication) RuntimeEnvironment.getApplication();

    @Test
    public void profileSurvivesARestart() {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        ProfileSingleton.getInstance().setLogin("jan@example.com");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        assertEquals("1001", preferences.getString("OAuth1New", null));

        preferences.edit().putString("Login", "anna@example.com").commit();
        application.onCreate();

        assertEquals("anna@example.com", ProfileSingleton.getInstance().getLogin());
        assertTrue(ProfileSingleton.getInstance().isClientLogged());
    }

    @Test
    public void launcherShowsTheServersDataToAGuest() throws Exception {
        // setup() drives the activity through create, start, resume and visible, which starts its
        // server requests.
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        TextView articleTitle = activity.findViewById(R.id.articleTitle);

        // Polls until both the article and the three pharmacies have arrived, since they load
        // separately and in the background.
        StandInServer.waitFor(() -> articleTitle.getText().length() > 0
                && PharmaciesAAWrapper.getPharmacies().size() == 3);

        assertEquals("Zimowa pielęgnacja skóry", articleTitle.getText().toString());
        assertEquals("Zaloguj się", ((TextView) activity.findViewById(R.id.profileName)).getText().toString());
        // the guest's reminder list is refused, and the dashboard neither arms alarms nor asks to log in
        assertTrue(shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
        // A null next activity means the dashboard started no other screen, such as a login
        // screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void remindersFromTheServerArmAlarms() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        DashboardActivity activity = Robolectric.buildActivity(DashboardActivity.class).setup().get();

        StandInServer.waitFor(() -> !shadowOf(alarmManager()).getScheduledAlarms().isEmpty());

        // The first scheduled alarm must repeat daily and fire at 8 o'clock at a time still ahead
        // of now.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager()).getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar trigger = Calendar.getInstance();
        trigger.setTimeInMillis(alarm.getTriggerAtMs());
        assertTrue(trigger.after(Calendar.getInstance()));
        assertEquals(8, trigger.get(Calendar.HOUR_OF_DAY));
        assertEquals("Mój profil", ((TextView) activity.findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void eachDoseOfEachReminderKeepsItsOwnAlarm() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // Removes reminder 7 first, so that the 21 expected alarms come only from the reminders
        // added below.
        CareTest.post("/reminder/remove_pills_reminder", "{'pills_reminder_id':'7'}");
        // Produces doses at 00:00 and then 01:00 to 10:00; %02d pads, so hour 3 gives "03:00".
        StringBuilder elevenDoses = new StringBuilder("{'amount':'1','time_of_taking':'00:00'}");
        for (int hour = 1; hour <= 10; hour++)
            elevenDoses.append(String.format(",{'amount':'1','time_of_taking':'%02d:00'}", hour));
        // reminder 1 has eleven doses a day, reminders 2 to 11 one each
        for (int id = 1; id <= 11; id++)
            CareTest.post("/reminder/add_pills_reminder", "{'pills_reminder':{'shop_item_id':'501','date_from':'2026-01-05','dose_list':["
                    + (id == 1 ? elevenDoses : "{'amount':'1','time_of_taking':'08:00'}") + "],'frequency_list':[{'day_interval':'1','day_of_the_week':'0'}]}}");

        Robolectric.buildActivity(DashboardActivity.class).setup();
        StandInServer.waitFor(() -> !shadowOf(alarmManager()).getScheduledAlarms().isEmpty());
        // Eleven doses of reminder 1 plus one dose each for the ten others gives 11 + 10 = 21, so
        // each dose must keep a separate alarm.
        assertEquals(21, shadowOf(alarmManager()).getScheduledAlarms().size());
    }

    /**
     * The timeout fails the test instead of letting it hang if scheduling does not return within
     * five seconds.
     */
    @Test(timeout = 5000)
    public void anIntervalUnderADayStillMovesAPastStartAhead() {
        Calendar past = Calendar.getInstance();
        past.add(Calendar.DATE, -3);

        // Calendar.MONTH is zero-based and is passed unchanged; the start is three days ago at
        // 9:30, with a 0 ms interval.
        new AlarmManagerController().setAlarm(application, past.get(Calendar.YEAR), past.get(Calendar.MONTH),
                past.get(Calendar.DAY_OF_MONTH), 9, 30, 0L, "42", 0, 0, 0);

        // get(0) reads the single alarm this test schedules; the trigger must lie in the future,
        // not at the past start.
        long trigger = shadowOf(alarmManager()).getScheduledAlarms().get(0).getTriggerAtMs();
        assertTrue(trigger > System.currentTimeMillis());
    }

    private AlarmManager alarmManager() {
        return (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
    }
}
