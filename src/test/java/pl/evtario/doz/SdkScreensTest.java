/*
 * Drives the SDK's banner and walkthrough activities under Robolectric from JSON built inside the
 * test, and checks three things: the views they inflate, the presented and closed local broadcasts
 * they send, and the campaign events that finally reach the platform. JSON is written with single
 * quotes and assembled from the CAMPAIGN, IMAGE and CLOSE fragments and the text() and page()
 * helpers, then turned into real JSON by json(). start() builds the SDK and registers both
 * receivers before every test, so broadcasts records every notice in arrival order. delivered(int)
 * waits until all expected campaign events exist locally or remotely, flushes, and returns them in
 * tracking order.
 */
package pl.evtario.doz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlera.sdk.AccountManager;
import com.ixlera.sdk.R;
import com.ixlera.sdk.SqliteEventStore;
import com.ixlera.sdk.event.Tracker;
import com.ixlera.sdk.injector.callback.BannerBroadcastReceiver;
import com.ixlera.sdk.injector.callback.WalkthroughBroadcastReceiver;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;
import com.ixlera.sdk.injector.net.model.push.banner.TemplateBanner;
import com.ixlera.sdk.injector.ui.push.BannerActivity;
import com.ixlera.sdk.injector.ui.walkthrough.WalkthroughActivity;
import com.ixlera.sdk.injector.ui.walkthrough.indicators.IndicatorsLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.evtario.doz.view.activities.DashboardActivity;

/**
 * The SDK's banner and walkthrough screens, started by the host with their createIntent: what
 * they show, their local broadcasts, and the campaign events the platform then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
    /**
     * Per-test SDK process; its application hosts the broadcasts and screens, and its platform
     * holds the batches that delivered(List) reads back.
     */
    @Rule
    public SdkProcess sdk = new SdkProcess();

    /**
     * Shared by every screen in these tests; delivered(List) asserts that each campaign event
     * carries this title as its label and this hash_id as campaignHash, so those asserts must
     * change with these values.
     */
    private static final String CAMPAIGN = "'campaign': {'variant_id': 7, 'hash_id': 'jesien-1', 'title': 'Jesień', 'type': 'banner'}";
    /** An image address that cannot be loaded (no network under tests). */
    private static final String IMAGE = "'image': {'url': 'http://127.0.0.1:9/baner.png'}";
    /**
     * Pages that include this fragment get a visible close button; the last test relies on its
     * absence to hide ixlera_close and make back do nothing.
     */
    private static final String CLOSE = "'close_button': {'is_enabled': true, 'alignment': 'right'}";

    /**
     * Appended to by the receivers on the main thread; tests idle the main looper before reading
     * it, so that posted deliveries have run.
     */
    private final List<String> broadcasts = new ArrayList<>();
    /**
     * Each callback appends a fixed label, so one list shows the exact interleaving of banner and
     * walkthrough notices.
     */
    private final BannerBroadcastReceiver bannerReceiver = new BannerBroadcastReceiver() {
        protected void onBannerPresented() { broadcasts.add("banner presented"); }
        protected void onBannerClosed() { broadcasts.add("banner closed"); }
    };
    /**
     * Uses the same list as bannerReceiver, so a walkthrough notice can never be mistaken for a
     * banner one.
     */
    private final WalkthroughBroadcastReceiver walkthroughReceiver = new WalkthroughBroadcastReceiver() {
        protected void onWalkthroughPresented() { broadcasts.add("walkthrough presented"); }
        protected void onWalkthroughClosed() { broadcasts.add("walkthrough closed"); }
    };

    @Before
    public void start() {
        // Built without a listener; the receivers are registered only after the build, on the
        // application's LocalBroadcastManager.
        sdk.build(null);
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(sdk.application);
        // The filters come from the receiver classes themselves, so they match whatever actions
        // the SDK broadcasts.
        broadcastManager.registerReceiver(bannerReceiver, BannerBroadcastReceiver.createIntentFilter());
        broadcastManager.registerReceiver(walkthroughReceiver, WalkthroughBroadcastReceiver.createIntentFilter());
    }

    /**
     * Unregistering stops these receivers, which hold this instance's list, from hearing
     * broadcasts sent during later tests while the broadcast manager instance lives on.
     */
    @After
    public void stop() {
        LocalBroadcastManager.getInstance(sdk.application).unregisterReceiver(bannerReceiver);
        LocalBroadcastManager.getInstance(sdk.application).unregisterReceiver(walkthroughReceiver);
    }

    /**
     * Wraps a fragment in braces and turns every single quote into a double quote, e.g.
     * "'timeout': 5" becomes {"timeout": 5}; for this reason no text in a fragment may contain an
     * apostrophe.
     */
    private static String json(String text) {
        return "{" + text.replace('\'', '"') + "}";
    }

    /**
     * Only name and text vary: text("header", "X") gives 'header': {'text': 'X', 'color':
     * '#ffffff', 'alpha': 0.8, 'size': 18}.
     */
    private static String text(String name, String text) {
        return "'" + name + "': {'text': '" + text + "', 'color': '#ffffff', 'alpha': 0.8, 'size': 18}";
    }

    /**
     * Starts every page with its index, type and a fixed background, then appends each part after
     * a comma; with no parts, only those three keys remain, as in the unsupported "video" page of
     * the last test.
     */
    private static String page(int index, String type, String... parts) {
        StringBuilder page = new StringBuilder("{'index': " + index + ", 'type': '" + type + "', 'background': {'color': '#123456', 'alpha': 0.9}");
        for (String part : parts)
            page.append(", ").append(part);
        // The result is not passed through json() here; it gets its double quotes when the whole
        // fragment it is placed in goes through json().
        return page.append("}").toString();
    }

    /**
     * TemplateBanner.fromJson returns null for a page type it cannot show (see the last test), so
     * this helper is only for banners that parse.
     */
    private BannerActivity banner(String json) {
        TemplateBanner banner = TemplateBanner.fromJson(json(json), new Gson());
        // setup() runs the activity through create, start and resume, so the page is laid out when
        // the activity is returned.
        return Robolectric.buildActivity(BannerActivity.class, BannerActivity.createIntent(sdk.application, banner)).setup().get();
    }

    /**
     * Assumes the id names a TextView inside the view; any other view type fails the cast.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The campaign events, "action pageIndex" in their order, once the platform holds all of them. */
    private List<String> delivered(int count) throws Exception {
        // The first wait needs the campaign events stored locally plus those already on the
        // platform to reach count; once it does, nothing is still being tracked when the flush
        // below runs. For example, with count 3, one event already sent and two stored is enough.
        List<String> events = new ArrayList<>();
        // stored until a flush sends them (an auto-flush may have sent some already)
        StandInServer.waitFor(() -> ((SqliteEventStore) SqliteEventStore.getInstance()).getAllEvents().stream()
                .filter(stored -> stored.getEvent().getAction().startsWith("mobileCampaign.")).count() + delivered(events) == count);
        // Sends the stored events; the second wait then needs all count of them on the platform.
        Tracker.flush();
        StandInServer.waitFor(() -> delivered(events) == count);
        // Every entry starts with the event's time, so sorting puts them in tracking order; the
        // replace then strips the time and its space, turning "<time> mobileCampaign.view 0" into
        // "mobileCampaign.view 0".
        Collections.sort(events);
        events.replaceAll(event -> event.substring(event.indexOf(' ') + 1));
        return events;
    }

    /** Fills in the campaign events the platform holds, by the time they were tracked (the store takes them in any order). */
    private int delivered(List<String> events) {
        // Cleared on every call because waitFor polls this method repeatedly; without it, entries
        // would pile up across polls and the count would overshoot.
        events.clear();
        // Reads every batch the platform holds for this device's uuid; actions outside
        // mobileCampaign, such as app starts, are skipped.
        for (JsonArray batch : sdk.platform.batches(AccountManager.getInstance().getUuid()))
            for (JsonElement element : batch) {
                JsonObject event = element.getAsJsonObject();
                if (!event.get("action").getAsString().startsWith("mobileCampaign."))
                    continue;
                // A wrong label or hash fails the test from inside the wait, not by a timeout.
                assertEquals("Jesień", event.get("label").getAsString());
                JsonObject params = event.getAsJsonObject("params");
                assertEquals("jesien-1", params.get("campaignHash").getAsString());
                // pageIndex is added only when present: banner events have none and walkthrough
                // events have one, e.g. "mobileCampaign.view" against "mobileCampaign.view 2".
                events.add(event.get("time").getAsString() + " " + event.get("action").getAsString()
                        + (params.has("pageIndex") ? " " + params.get("pageIndex").getAsInt() : ""));
            }
        return events.size();
    }

    @Test
    public void aBannerShowsItsPageOpensItsActionAndCloses() throws Exception {
        // the host's screen for the deep link
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // A VIEW filter with the DEFAULT category and the doz scheme, registered for
        // DashboardActivity in the shadow package manager, gives the banner's deep link a host
        // activity to resolve to.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("doz");
        ComponentName promotions = new ComponentName(sdk.application, DashboardActivity.class);
        shadowOf(sdk.application.getPackageManager()).addActivityIfNotPresent(promotions);
        shadowOf(sdk.application.getPackageManager()).addIntentFilterForActivity(promotions, filter);

        // The page has an image that cannot load, header, description, close button, button and
        // DEEP_LINK action; the banner is still presented, whereas a page with no image at all
        // never is (see the last test).
        BannerActivity activity = banner(CAMPAIGN + ", 'page': " + page(0, "image_with_text_below", IMAGE,
                text("header", "Witamina C -20%"), text("description", "Tylko w tym tygodniu"), CLOSE,
                "'button': {'is_enabled': true, 'text': 'Zobacz', 'text_color': '#ffffff', 'color': '#e53935', 'corner_radius': 12}",
                "'action': {'type': 'DEEP_LINK', 'item': 'doz://promocje'}"));
        // Lets the posted "presented" broadcast reach the receiver before the list is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("banner presented"), broadcasts);
        View page = activity.findViewById(R.id.container);
        assertEquals("Witamina C -20%", text(page, R.id.header));
        assertEquals("Tylko w tym tygodniu", text(page, R.id.description));
        assertTrue(page.findViewById(R.id.image) instanceof ImageView);

        // The button opens the action's item; resolving the started intent through the package
        // manager proves that the filter above matched it.
        activity.findViewById(R.id.ixlera_button).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("doz://promocje", opened.getDataString());
        assertEquals(DashboardActivity.class.getName(), opened.resolveActivity(sdk.application.getPackageManager()).getClassName());

        // Close finishes the activity; the idle delivers the "closed" broadcast.
        activity.findViewById(R.id.ixlera_close).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("banner presented", "banner closed"), broadcasts);
        // view on presentation, clicked on the button, closed on the close button, in tracking
        // order.
        assertEquals(Arrays.asList("mobileCampaign.view", "mobileCampaign.clicked", "mobileCampaign.closed"), delivered(3));
    }

    @Test
    public void aWalkthroughPagesInTheOrderOfItsIndexesAndCloses() throws Exception {
        // The pages are listed by index 2, 0, 1; the screen orders them by index, so it opens on
        // "Witaj" (index 0), with looping and indicators enabled.
        WalkthroughResponse walkthrough = new Gson().fromJson(json("'id': 'start', 'type': 'walkthrough', "
                + "'is_loop_enabled': true, 'are_indicators_visible': true, " + CAMPAIGN + ", 'pages': ["
                + page(2, "image_with_text_atop", IMAGE, text("header", "Zamawiaj"), text("description", "Odbiór w aptece"), CLOSE) + ", "
                + page(0, "color_as_background", text("header", "Witaj"), text("description", "Apteka w telefonie")) + ", "
                + page(1, "image_as_background", IMAGE) + "]"), WalkthroughResponse.class);
        WalkthroughActivity activity = Robolectric.buildActivity(WalkthroughActivity.class,
                WalkthroughActivity.createIntent(sdk.application, walkthrough)).setup().get();
        // Runs the posted work so the "presented" broadcast has arrived before it is checked.
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("walkthrough presented"), broadcasts);

        ViewPager pager = activity.findViewById(R.id.pager);
        IndicatorsLayout indicators = activity.findViewById(R.id.indicators);
        // One indicator for each of the three pages.
        assertEquals(3, indicators.getChildCount());
        assertEquals("Witaj", text(pageView(activity, pager), R.id.header));
        assertTrue(indicators.getChildAt(0).isSelected());

        // pages 1 and 2, then on past the last onto the first again (the loop)
        for (int position = 2; position <= 4; position++)
            swipeTo(pager, position);
        // As the asserts show, looping shifts pager items by one from page indexes: item 1 shows
        // index 0, items 2 and 3 show indexes 1 and 2, and moving to item 4 lands back on item 1.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Witaj", text(pageView(activity, pager), R.id.header));
        assertTrue(indicators.getChildAt(0).isSelected());
        // Item 0 holds the last page, so moving back from item 1 shows index 2 and selects the
        // third indicator.
        swipeTo(pager, 0);
        assertEquals("Zamawiaj", text(pageView(activity, pager), R.id.header));
        assertTrue(indicators.getChildAt(2).isSelected());

        // the last page has a close button, so back closes the walkthrough
        activity.onBackPressed();
        // Delivers the "closed" broadcast sent by the back press.
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Arrays.asList("walkthrough presented", "walkthrough closed"), broadcasts);
        // Each time the last page (index 2) is reached, "finished 2" follows "view 2". The eight
        // events are: opening, two forward swipes, the wrap to index 0, the move back to index 2,
        // and "closed 2" from back on that page.
        assertEquals(Arrays.asList("mobileCampaign.view 0", "mobileCampaign.view 1", "mobileCampaign.view 2",
                "mobileCampaign.finished 2", "mobileCampaign.view 0", "mobileCampaign.view 2", "mobileCampaign.finished 2",
                "mobileCampaign.closed 2"), delivered(8));
    }

    /** The SDK takes an event repeated within 50 ms for a duplicate: a person swipes slower. */
    private static void swipeTo(ViewPager pager, int position) throws InterruptedException {
        // Sleeps 60 ms, just above the 50 ms window, before every page change.
        Thread.sleep(60);
        // With smoothScroll false the page changes at once; the idle then runs the page-change
        // work the pager posts.
        pager.setCurrentItem(position, false);
        shadowOf(getMainLooper()).idle();
    }

    private static View pageView(WalkthroughActivity activity, ViewPager pager) {
        // FragmentPagerAdapter tags each fragment "android:switcher:<pager id>:<item id>"; this
        // matches the current item when the adapter's item ids are positions.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + pager.getCurrentItem());
        // requireView throws if the fragment has no view yet, so a missing page fails loudly.
        return page.requireView();
    }

    @Test
    public void screensWithoutPagesToShowDoNotOpenAndABannerWithoutCloseButtonClosesAfterItsTime() throws Exception {
        // a page type this SDK cannot show: no banner
        assertNull(TemplateBanner.fromJson(json(CAMPAIGN + ", 'page': " + page(0, "video")), new Gson()));

        // a page without its image: the banner ends before it is presented
        TemplateBanner noImage = TemplateBanner.fromJson(json(CAMPAIGN + ", 'page': " + page(0, "image_as_background")), new Gson());
        // Only create() runs: the activity finishes in onCreate, before any resume could present
        // it.
        ActivityController<BannerActivity> banner = Robolectric.buildActivity(BannerActivity.class,
                BannerActivity.createIntent(sdk.application, noImage)).create();
        assertTrue(banner.get().isFinishing());

        // pages without their texts are left out: a walkthrough with none left ends
        WalkthroughResponse noTexts = new Gson().fromJson(json(CAMPAIGN + ", 'pages': ["
                + page(0, "color_as_background", text("header", "Witaj")) + ", " + page(1, "image_with_text_below", IMAGE) + "]"),
                WalkthroughResponse.class);
        // The first page lacks a description and the second lacks both texts, so both are dropped
        // and the activity finishes during create.
        ActivityController<WalkthroughActivity> walkthrough = Robolectric.buildActivity(WalkthroughActivity.class,
                WalkthroughActivity.createIntent(sdk.application, noTexts)).create();
        assertTrue(walkthrough.get().isFinishing());
        // After the idle the list is still empty: neither screen sent a "presented" or "closed"
        // broadcast.
        shadowOf(getMainLooper()).idle();
        assertTrue(broadcasts.isEmpty());

        // no close button: back does nothing; the banner closes itself after its 5 s
        BannerActivity timed = banner(CAMPAIGN + ", 'auto_disappear': {'is_enabled': true, 'timeout': 5}, 'page': "
                + page(0, "color_as_background", text("header", "Nowość"), text("description", "Syrop na kaszel")));
        // Without a close button back is ignored, so the banner is still open afterwards.
        timed.onBackPressed();
        // idleFor moves the looper clock on 4 s, one second short of the 5 s timeout, so the
        // banner must still be showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(timed.isFinishing());
        assertEquals(View.GONE, timed.findViewById(R.id.ixlera_close).getVisibility());
        // The fifth second reaches the timeout and the banner finishes by itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(timed.isFinishing());
        assertEquals(Arrays.asList("banner presented", "banner closed"), broadcasts);
        // Only view and closed, with no clicked, because the banner has no button.
        assertEquals(Arrays.asList("mobileCampaign.view", "mobileCampaign.closed"), delivered(2));
    }
}
