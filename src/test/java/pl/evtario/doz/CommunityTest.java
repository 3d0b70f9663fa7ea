/*
 * Robolectric tests for the app's favourite pharmacies on the map, articles, the pharmacist chat,
 * Firebase pushes and settings, run against the StandInServer rule. They reuse CareTest's static
 * helpers: `post` to seed or check server data, `started` to follow intents, and `textsOf`,
 * `click`, `swipeOpen` and `dialogShowing` to read and tap screens. Most tests sign in and then
 * reach a section the way a user would, through `fromDashboard`, which opens a `MainActivity` from
 * a dashboard tile. Pushes are delivered by calling the messaging service's `onMessageReceived`
 * directly, and the resulting notifications are read from the shadowed `NotificationManager`.
 * Waits go through `StandInServer.waitFor`, as the screens load asynchronously.
 */
package pl.evtario.doz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evtario.doz.CareTest.click;
import static pl.evtario.doz.CareTest.dialogShowing;
import static pl.evtario.doz.CareTest.post;
import static pl.evtario.doz.CareTest.started;
import static pl.evtario.doz.CareTest.swipeOpen;
import static pl.evtario.doz.CareTest.textsOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pl.evtario.doz.controller.gcmServices.MyFirebaseMessagingService;
import pl.evtario.doz.view.activities.ArticleWebViewActivity;
import pl.evtario.doz.view.activities.ArticlesSettingsActivity;
import pl.evtario.doz.view.activities.ChatActivity;
import pl.evtario.doz.view.activities.DashboardActivity;
import pl.evtario.doz.view.activities.MainActivity;
import pl.evtario.doz.view.activities.MedKitSetActivity;
import pl.evtario.doz.view.activities.ProductActivity;
import pl.evtario.doz.view.activities.ProductsActivity;

/** Favourite pharmacies, articles, the chat with a pharmacist, pushes and the settings. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * The camera has to land exactly on this point after a city search, and the marker is clicked
     * there.
     */
    private static final LatLng KRAKOW = new LatLng(50.0647, 19.9450);

    @Rule
    public StandInServer server = new StandInServer();

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void findAPharmacyByCityAndAddItToFavourites() throws Exception {
        MainActivity main = pharmacies();
        GoogleMap map = map(main);
        EditText city = main.findViewById(R.id.searchByCity);
        city.setText("Kraków");
        city.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // `LatLng.equals` compares the coordinates exactly, so the camera must target this very
        // point.
        StandInServer.waitFor(() -> map.getCameraPosition().target.equals(KRAKOW));

        map.clickMarkerAt(KRAKOW);
        // The info window is ready once it shows the address and a filled car travel time.
        StandInServer.waitFor(() -> textsOf(main).contains("ul. Floriańska 5")
                && ((TextView) main.findViewById(R.id.duration_car)).length() > 0);
        View favourite = main.findViewById(R.id.favouriteButton);
        // the open window stays as it is, with the travel times it shows
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(favourite == main.findViewById(R.id.favouriteButton));

        // A raw down/up pair rather than `performClick`, so a handler that listens to touches sees
        // the tap.
        touch(favourite);
        StandInServer.waitFor(() -> textsOf(main).contains("Apteka pod Lwem"));
        // The pharmacy now in favourites is the one with id 102.
        assertEquals(102, post("/user/get_favourite_receipt_points", null).getAsJsonArray("receipt_point_list")
                .get(0).getAsJsonObject().get("id").getAsInt());
    }

    @Test
    public void aPharmacyAlreadyInFavouritesIsNotAddedTwice() throws Exception {
        // Seeded through the server before the screen opens, so the tap meets a pharmacy already
        // in favourites.
        post("/user/add_receipt_point_to_favourites", "{'receipt_point_id':102}");
        MainActivity main = pharmacies();
        map(main).clickMarkerAt(KRAKOW);
        StandInServer.waitFor(() -> main.findViewById(R.id.favouriteButton) != null);

        touch(main.findViewById(R.id.favouriteButton));
        StandInServer.waitFor(() -> dialogShowing("Ta apteka jest już w ulubionych."));
        assertEquals(1, post("/user/get_favourite_receipt_points", null).getAsJsonArray("receipt_point_list").size());
        // after a refusal the button answers again
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            dialog.dismiss();
        touch(main.findViewById(R.id.favouriteButton));
        StandInServer.waitFor(() -> dialogShowing("Ta apteka jest już w ulubionych."));
    }

    @Test
    public void setADefaultPharmacyAndDeleteAnother() throws Exception {
        // Two favourites, with 102 at list position 1; that row is swiped and set as default.
        post("/user/add_receipt_point_to_favourites", "{'receipt_point_id':101}");
        post("/user/add_receipt_point_to_favourites", "{'receipt_point_id':102}");
        MainActivity main = pharmacies();
        ListView list = main.findViewById(R.id.favorite_pharmacies);
        StandInServer.waitFor(() -> textsOf(main).contains("Apteka pod Lwem"));

        swipeOpen(list, 1);
        click(main, "Ustaw jako domyślną");
        // Setting the default moves that pharmacy above the other in the shown order.
        StandInServer.waitFor(() -> textsOf(main).indexOf("Apteka pod Lwem") < textsOf(main).indexOf("Apteka Centralna"));

        // After reordering, position 1 holds the other pharmacy, which is then deleted.
        swipeOpen(list, 1);
        click(main, "Usuń z ulubionych");
        StandInServer.waitFor(() -> !textsOf(main).contains("Apteka Centralna"));
        assertEquals(1, post("/user/get_favourite_receipt_points", null).getAsJsonArray("receipt_point_list").size());
    }

    @Test
    public void chooseArticleTopicsOnFirstUse() throws Exception {
        MainActivity main = fromDashboard(R.id.articleLayout, "ARTICLES");
        // On first use the articles section starts its settings for a result, so the intent is
        // awaited here.
        ShadowActivity.IntentForResult settingsIntent = CareTest.startedForResult(main);
        assertEquals(ArticlesSettingsActivity.class.getName(), settingsIntent.intent.getComponent().getClassName());
        ArticlesSettingsActivity settings = Robolectric.buildActivity(ArticlesSettingsActivity.class, settingsIntent.intent).setup().get();
        StandInServer.waitFor(() -> textsOf(settings).contains("Mama i dziecko"));

        ListView categories = settings.findViewById(R.id.categories);
        // Ticks the checkbox in the second category row before saving.
        categories.getChildAt(1).findViewById(R.id.checkBox).performClick();
        settings.findViewById(R.id.save).performClick();
        // The settings' result is handed back to the section as the activity result, after which
        // its articles are reloaded for the chosen topics.
        shadowOf(main).receiveResult(settingsIntent.intent, Activity.RESULT_OK, shadowOf(settings).getResultIntent());

        StandInServer.waitFor(() -> textsOf(main).contains("Zimowa pielęgnacja skóry")
                && !textsOf(main).contains("Witamina D zimą"));
    }

    @Test
    public void readAndSaveAnArticle() throws Exception {
        MainActivity main = fromDashboard(R.id.articleLayout, "ARTICLES");
        StandInServer.waitFor(() -> textsOf(main).contains("Zimowa pielęgnacja skóry"));
        // The title's own views take no clicks, so the search climbs to the first ancestor with a
        // click listener.
        View page = (View) main.findViewById(R.id.articleTitle).getParent();
        while (!page.hasOnClickListeners())
            page = (View) page.getParent();

        page.performClick();
        Intent article = started(main);
        assertEquals(ArticleWebViewActivity.class.getName(), article.getComponent().getClassName());
        // The article screen gets the article's link as an extra.
        assertEquals("https://www.pharmacy-shop.example/artykul/2", article.getStringExtra("LINK"));

        main.findViewById(R.id.save).performClick();
        // The confirmation is checked straight away, as saving shows it without a server round
        // trip.
        assertTrue(textsOf(main).contains("Porada zapisana. Znajdziesz ją w zapisanych poradach."));
    }

    @Test
    public void sendAMessageAndReceiveThePushedAnswer() throws Exception {
        ActivityController<ChatActivity> screen = chatScreen(null);
        ChatActivity chat = screen.get();
        StandInServer.waitFor(() -> shows(chat, "Witaj na naszym czacie!"));
        // left and come back to, the chat still hears of pushed answers
        screen.pause().stop().restart().start().resume();

        ((EditText) chat.findViewById(R.id.textToSendEditText)).setText("Czy ibuprofen mogę brać z witaminą D?");
        chat.findViewById(R.id.sendButton).performClick();
        StandInServer.waitFor(() -> shows(chat, "Czy ibuprofen mogę brać z witaminą D?"));
        // The reply is not there yet; it comes with the push below.
        assertFalse(shows(chat, "Dziękujemy za pytanie"));

        push("chat", "Farmaceuta odpowiedział", null);
        // The chat push raises a notification whose tap opens the chat.
        Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(ChatActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Idling the looper for a second lets posted and delayed work from the push run before the
        // reply is awaited.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StandInServer.waitFor(() -> shows(chat, "Dzień dobry! Dziękujemy za pytanie o „Ibuprofen 200 mg, 20 tabl.”. Farmaceuta odpowie szczegółowo najszybciej, jak to możliwe."));
    }

    @Test
    public void thePharmacistsCardsOpenTheProductAndItsCategory() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // The question is seeded through the server, so the chat opens with an answer that holds a
        // category card and a product card.
        post("/chat/add_message", "{'message':[{'type':'text','value':'Coś na ból głowy? Ibuprofen?'}]}");
        ChatActivity chat = chat(null);
        StandInServer.waitFor(() -> shows(chat, "Leki przeciwbólowe"));

        click(chat, "Leki przeciwbólowe");
        Intent category = started(chat);
        // The category card sends its id as a string extra, and `MainActivity`, started with it,
        // goes on to the product list.
        assertEquals("4101", category.getStringExtra("CATEGORY_ID_CHAT"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, category).setup().get();
        assertEquals(ProductsActivity.class.getName(), started(main).getComponent().getClassName());

        click(chat, "Ibuprofen 200 mg, 20 tabl.");
        Intent product = started(chat);
        assertEquals(ProductActivity.class.getName(), product.getComponent().getClassName());
        // The product id comes as a serializable `Integer`, compared with the boxed 90001.
        assertEquals(90001, product.getSerializableExtra("PRODUCT_ID"));
    }

    @Test
    public void sendAMedKitToThePharmacistAndOpenItFromTheChat() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // A kit is created through the server, and the chat is opened from its screen so the kit
        // is attached to the first message.
        String kitId = post("/medkit/add_medkit", "{'medkit':{'name':'Ania','sex':'F','medkit_age_id':'2'}}").get("id").getAsString();
        MedKitSetActivity kit = Robolectric.buildActivity(MedKitSetActivity.class, new Intent().putExtra("MEDKIT_ID", kitId)).setup().get();
        StandInServer.waitFor(() -> textsOf(kit).contains("Ania"));
        kit.findViewById(R.id.chat_fab).performClick();
        ChatActivity chat = chat(started(kit));
        assertTrue(chat.findViewById(R.id.medKitToSend).isShown());

        ((EditText) chat.findViewById(R.id.textToSendEditText)).setText("Czego brakuje w tej apteczce?");
        chat.findViewById(R.id.sendButton).performClick();
        StandInServer.waitFor(() -> shows(chat, "Czego brakuje w tej apteczce?"));
        // Sending the message uses up the attachment, so its preview hides.
        assertFalse(chat.findViewById(R.id.medKitToSend).isShown());

        // Tapping the sent message opens the kit it carried.
        click(chat, "Czego brakuje w tej apteczce?");
        Intent opened = started(chat);
        assertEquals(MedKitSetActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(kitId, opened.getStringExtra("MEDKIT_ID"));
    }

    @Test
    public void pullingTheChatDownShowsOlderMessages() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        // each answer names a product, so it shows as several cards
        for (int i = 1; i <= 6; i++)
            post("/chat/add_message", "{'message':[{'type':'text','value':'Pytanie " + i + " o ibuprofen'}]}");
        ChatActivity chat = chat(null);
        StandInServer.waitFor(() -> shows(chat, "Pytanie 6"));
        // The first message falls outside the first page the chat loads.
        assertFalse(shows(chat, "Pytanie 1"));

        // Pulling the list down fetches the older page that holds the first message.
        pullDown(chat.findViewById(R.id.chatRefresh));
        StandInServer.waitFor(() -> shows(chat, "Pytanie 1"));
    }

    @Test
    public void aPushOpensItsScreen() throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        String kitId = post("/medkit/add_medkit", "{'medkit':{'name':'Ania','sex':'F','medkit_age_id':'2'}}").get("id").getAsString();
        // A medkit push carries the kit's id as its type id.
        push("medkit", "Apteczka sprawdzona", kitId);

        Notification notification = shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Apteczka sprawdzona", shadowOf(notification).getContentTitle().toString());
        // The notification's saved intent opens `MainActivity`, which goes on to the kit screen
        // for that id.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        MedKitSetActivity kit = Robolectric.buildActivity(MedKitSetActivity.class, started(main)).setup().get();
        StandInServer.waitFor(() -> textsOf(kit).contains("Ania"));
    }

    @Test
    public void turningPromotionsOffHidesMarketingPushes() throws Exception {
        MainActivity main = fromDashboard(R.id.settings, "SETTINGS");
        StandInServer.waitFor(() -> textsOf(main).contains("Powiadomienia o promocjach"));
        // Tapping the promotions setting turns marketing pushes off.
        click(main, "Powiadomienia o promocjach");

        pushMarketing();
        assertTrue(notifications().isEmpty());
        // A push with no marketing flag still shows, so the count rises to exactly one.
        push("medkit_dashboard", "Sprawdź apteczkę", null);
        assertEquals(1, notifications().size());
    }

    @Test
    public void aChosenSoundPlaysForTheReminders() throws Exception {
        MainActivity main = fromDashboard(R.id.settings, "SETTINGS");
        StandInServer.waitFor(() -> textsOf(main).contains("Dźwięk aplikacji"));
        // Picking a reminder sound starts the system ringtone picker for a result.
        click(main, "Dźwięk przypomnienia o leku");
        ShadowActivity.IntentForResult picker = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.getAction());
        Uri bell = Uri.parse("content://media/internal/audio/media/12");
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, bell));
        // Once a sound is picked, the default sound's label no longer shows.
        assertFalse(textsOf(main).contains("Dźwięk aplikacji"));

        // The picked sound is registered with the shadow player, 5,000 ms long, so the alert can
        // play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(application, bell), new ShadowMediaPlayer.MediaInfo(5_000, 0));
        // The demo client's reminder alarm is rung, and the alert's player must use the picked
        // sound.
        MediaPlayer player = CareTest.ring(CareTest.alarms().get(0)).getMediaPlayer();
        assertEquals(DataSource.toDataSource(application, bell), shadowOf(player).getDataSource());
        assertTrue(player.isPlaying());
    }

    // ---- steps ----

    /** Signs the demo client in and opens a section by its Dashboard tile, once the start data is in. */
    private MainActivity fromDashboard(int tile, String key) throws Exception {
        StandInServer.signIn(StandInServer.DEMO_CLIENT_ID, StandInServer.DEMO_CLIENT_KEY);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        // The dashboard's article title fills in once the start data has arrived; tiles are tapped
        // only after that.
        StandInServer.waitFor(() -> ((TextView) dashboard.findViewById(R.id.articleTitle)).length() > 0);
        dashboard.findViewById(tile).performClick();
        Intent intent = started(dashboard);
        // Each tile puts its own key in the intent, which `MainActivity` uses to choose the
        // section.
        assertTrue(intent.hasExtra(key));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The pharmacies section for a client in Warsaw with location and GPS on. */
    private MainActivity pharmacies() throws Exception {
        // Location permission, an enabled GPS provider and a last known fix in Warsaw let the map
        // find the client before any city search.
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.2297);
        here.setLongitude(21.0122);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return fromDashboard(R.id.pharmacies, "PHARMACIES");
    }

    static GoogleMap map(Activity activity) throws Exception {
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.mapView)).getMapAsync(ready -> map[0] = ready);
        StandInServer.waitFor(() -> map[0] != null);
        return map[0];
    }

    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        // Down at (1, 1) in the view's coordinates and up 50 ms later, a short tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Opens the chat from the Dashboard, or with the given intent. */
    private ChatActivity chat(Intent intent) throws Exception {
        return chatScreen(intent).get();
    }

    private ActivityController<ChatActivity> chatScreen(Intent intent) throws Exception {
        // With no intent given, the chat is reached through the dashboard tile and the intent
        // `MainActivity` starts.
        if (intent == null) {
            MainActivity main = fromDashboard(R.id.chat, "CHAT");
            intent = started(main);
        }
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    /** Whether the chat list shows a message holding the text. */
    private static boolean shows(ChatActivity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.chatList);
        // The list is laid out 480 px wide and 20,000 px tall, so rows well below the screen are
        // laid out and their texts become visible to `textsOf`.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 20000);
        // Matches substrings, unlike `click`, so a part of a long message is enough.
        for (String shown : textsOf(chat))
            if (shown.contains(text))
                return true;
        return false;
    }

    /**
     * A finger drags the list down from its top and lets go. The spinner then glides into place
     * and tells the screen to refresh at the end of that animation, which Robolectric does not
     * run through the view: the refresh listener is told here.
     */
    private static void pullDown(SwipeRefreshLayout refresh) throws Exception {
        long start = SystemClock.uptimeMillis();
        // The finger moves from y = 10 to y = 610 in ten 60 px steps, 30 ms apart, and the spinner
        // must report refreshing when it lets go.
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int i = 1; i <= 10; i++)
            refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 30, MotionEvent.ACTION_MOVE, 100, 10 + i * 60, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(start, start + 330, MotionEvent.ACTION_UP, 100, 610, 0));
        assertTrue(refresh.isRefreshing());
        // The listener is read from the library's private "mListener" field and called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    private void push(String type, String title, String typeId) {
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("title", title);
        // The message body repeats the title; the type id is only sent when given.
        data.put("message", title);
        if (typeId != null)
            data.put("type_id", typeId);
        // A fresh service is created for each push and given the message directly, with no
        // Firebase delivery involved.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("doz@fcm").setData(data).build());
    }

    private void pushMarketing() {
        Map<String, String> data = new HashMap<>();
        data.put("type", "category");
        data.put("title", "Promocja na witaminy");
        data.put("type_id", "4935");
        // The flag that marks this push as marketing, which the promotions setting hides.
        data.put("is_marketing", "1");
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("doz@fcm").setData(data).build());
    }

    private List<Notification> notifications() {
        // A copy of the shadow's notifications at this moment.
        return new ArrayList<>(shadowOf((NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }
}
