/*
 * Tests the SDK's content generation, its recommendation widget, and its promotion and voucher
 * calls, each against an SDK freshly built by the SdkProcess rule. Every call goes through
 * SdkProcess.await and is cast to its expected model or to ApiError. params builds query maps and
 * texts flattens JSON arrays for comparison. Events the SDK sends to the platform are read back by
 * name through sdk.delivered and sdk.flushed, to check what the content and the widget reported.
 */
package pl.evtario.doz;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pl.evtario.doz.SdkProcess.await;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixlera.sdk.R;
import com.ixlera.sdk.content.Content;
import com.ixlera.sdk.content.model.brickwork.BrickworksApiQuery;
import com.ixlera.sdk.content.model.document.Document;
import com.ixlera.sdk.content.model.document.DocumentApiQuery;
import com.ixlera.sdk.content.model.screenview.ScreenView;
import com.ixlera.sdk.content.model.screenview.ScreenViewApiQuery;
import com.ixlera.sdk.content.widgets.ContentWidget;
import com.ixlera.sdk.content.widgets.dataModel.ContentWidgetRecommendationDataModel;
import com.ixlera.sdk.content.widgets.dataModel.Recommendation;
import com.ixlera.sdk.content.widgets.listener.OnContentWidgetListener;
import com.ixlera.sdk.content.widgets.model.ContentWidgetAppearance;
import com.ixlera.sdk.content.widgets.model.ContentWidgetRecommendationsOptions;
import com.ixlera.sdk.error.ApiError;
import com.ixlera.sdk.promotions.Promotions;
import com.ixlera.sdk.promotions.model.AssignVoucherResponse;
import com.ixlera.sdk.promotions.model.VoucherCodesResponse;
import com.ixlera.sdk.promotions.model.promotion.Promotion;
import com.ixlera.sdk.promotions.model.promotion.PromotionResponse;
import com.ixlera.sdk.promotions.model.promotion.PromotionsApiQuery;
import com.ixlera.sdk.promotions.model.promotion.SinglePromotionResponse;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's content (documents, screen views, brickworks, the recommendation widget) and its
 * promotions and vouchers, against the platform's stand-in (the SDK started as a host does).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkContentTest {
    /**
     * The voucher pool's uuid, passed to every voucher call below.
     */
    private static final String POOL = "c2f8a3d1-7e4b-4a96-8d05-6b1e9f3c7a48";
    /**
     * The uuid of the promotion whose code is WIOSNA10: activating by that code and reading by
     * this uuid must reach the same promotion.
     */
    private static final String WIOSNA = "9a4d2c71-5e3b-4f86-a1c0-7b8e6d2f3a95";

    @Rule
    public StandInServer server = new StandInServer();
    @Rule
    public SdkProcess sdk = new SdkProcess();

    @Before
    public void newProcess() {
        sdk.build(null);
    }

    /**
     * Reads its arguments as key, value, key, value, so params("a", 1, "b", 2) gives {a=1, b=2}.
     * Keys must be Strings, and an odd count throws ArrayIndexOutOfBoundsException at the last
     * key. A repeated key keeps its later value.
     */
    private static HashMap<String, Object> params(Object... pairs) {
        HashMap<String, Object> params = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2)
            params.put((String) pairs[i], pairs[i + 1]);
        return params;
    }

    /**
     * Expects a JSON array of primitives and keeps their order; anything else makes getAsJsonArray
     * or getAsString throw.
     */
    private static List<String> texts(JsonElement list) {
        List<String> texts = new ArrayList<>();
        for (JsonElement element : list.getAsJsonArray())
            texts.add(element.getAsString());
        return texts;
    }

    @Test
    public void aDocumentIsGeneratedWithItsParameters() throws Exception {
        // A generated document's content is a Map read by field name. The second call shows that
        // the query's parameters fill those fields, with productId ending up inside the link.
        Document tip = (Document) await(Content.generateDocument("porada-dnia"));
        assertEquals("porada", tip.getSchema());
        assertEquals("Zimą pamiętaj o witaminie D.", ((Map<?, ?>) tip.getContent()).get("text"));

        Document greeting = (Document) await(Content.generateDocument(
                new DocumentApiQuery("powitanie", params("name", "Anna", "productId", "A-100"))));
        assertEquals("Dzień dobry, Anna!", ((Map<?, ?>) greeting.getContent()).get("title"));
        assertEquals("apteka://produkt/A-100", ((Map<?, ?>) greeting.getContent()).get("link"));
    }

    @Test
    public void aScreenViewIsGeneratedAndItsContentTracked() throws Exception {
        // Both the product id given to the constructor and the params added afterwards shape the
        // screen. getParams must return the query's own map for the put to take effect.
        ScreenViewApiQuery query = new ScreenViewApiQuery("ekran-glowny", "A-100");
        query.getParams().put("name", "Anna");
        ScreenView view = (ScreenView) await(Content.generateScreenView(query));
        assertEquals("Ekran główny", view.getName());
        assertEquals(2, ((List<?>) view.getData()).size());

        // the screen's documents are reported to the platform at once
        StandInServer.waitFor(() -> sdk.delivered("screen.content") != null);
        // The report carries the slugs of the screen's documents in order and the id of the view
        // returned above.
        JsonObject params = sdk.delivered("screen.content").getAsJsonObject("params");
        assertEquals(Arrays.asList("porada-dnia", "powitanie"), texts(params.get("slugs")));
        assertEquals(view.getId(), params.get("viewId").getAsString());
    }

    @Test
    public void aBrickworksRecordIsGeneratedWithTheAskedFields() throws Exception {
        // fieldContext asks for two fields, so the record holds name and city but not open.
        BrickworksApiQuery query = BrickworksApiQuery.fromMap(params("schemaSlug", "apteki",
                "recordSlug", "apteka-centrum", "fieldContext", Arrays.asList("name", "city")));
        Map<?, ?> record = (Map<?, ?>) await(Content.generateBrickworks(query));
        assertEquals("Apteka Centrum", record.get("name"));
        assertEquals("Warszawa", record.get("city"));
        assertFalse(record.containsKey("open"));
    }

    @Test
    public void theWidgetShowsRecommendedItemsAndAClickSendsItsEvent() throws Exception {
        ContentWidgetRecommendationsOptions options = new ContentWidgetRecommendationsOptions();
        options.slug = "podobne-produkty";
        options.attributes.put("productId", "A-100");
        // The mapper turns each recommended item into the widget's row model, keeping its id for
        // the click callback and its sale price for display.
        options.mapper = item -> new ContentWidgetRecommendationDataModel(item.getItemId(),
                (String) item.get("title"), (String) item.get("price"), (String) item.get("currency"))
                .setSalePrice((String) item.get("salePrice"));
        ContentWidgetAppearance appearance = new ContentWidgetAppearance();
        appearance.layout.itemWidth = 96;
        ContentWidget widget = new ContentWidget(options, appearance);
        List<Recommendation> clicked = new ArrayList<>();
        // A one-element array, since the anonymous listener can capture only effectively final
        // locals yet must flip the flag.
        boolean[] loaded = {false};
        widget.setOnContentWidgetListener(new OnContentWidgetListener() {
            public void onLoading(ContentWidget widget, boolean loading) {
            }

            public void onLoad(ContentWidget widget) {
                loaded[0] = true;
            }

            public void onLoadingError(ContentWidget widget, ApiError error) {
                // A load error fails the test at once, naming the HTTP code.
                throw new AssertionError("not loaded: " + error.getHttpCode());
            }

            public void onClickActionReceive(ContentWidget widget, Recommendation item) {
                clicked.add(item);
            }

            public void onSizeChange(ContentWidget widget, ViewGroup.LayoutParams layoutParams) {
            }
        });
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Attaching the widget's view to a live activity gives the RecyclerView a window to lay
        // out in.
        host.setContentView(widget.getView());
        StandInServer.waitFor(() -> loaded[0]);
        // Idling the main looper runs the pending layout, so the slider's children exist before
        // they are counted.
        shadowOf(getMainLooper()).idle();

        // the other painkillers, the first on sale (its sale price shown)
        RecyclerView slider = widget.getView().findViewById(R.id.horizontal_slider);
        assertEquals(3, slider.getChildCount());
        assertEquals("Ibuprom 200 mg", ((TextView) slider.getChildAt(0).findViewById(R.id.ixlera_item_name)).getText().toString());
        assertEquals("17.49 PLN", ((TextView) slider.getChildAt(1).findViewById(R.id.ixlera_item_price)).getText().toString());

        // Clicking the second row must reach the listener with A-102 and send a
        // recommendation.click event carrying the same id. The view event lists all three shown
        // ids and the campaign.
        slider.getChildAt(1).performClick();
        assertEquals("A-102", clicked.get(0).getItemId());
        assertEquals("A-102", sdk.flushed("recommendation.click").getAsJsonObject("params").get("productId").getAsString());
        JsonObject view = sdk.delivered("recommendation.view").getAsJsonObject("params");
        assertEquals(Arrays.asList("A-101", "A-102", "A-103"), texts(view.get("items")));
        assertEquals("podobne-2026", view.get("campaignId").getAsString());

        // items mapped with a sale price but no regular price are listed too
        ContentWidgetRecommendationsOptions salePrices = new ContentWidgetRecommendationsOptions();
        salePrices.slug = "podobne-produkty";
        salePrices.attributes.put("productId", "A-100");
        // A null regular price checks that rows still appear when only salePrice is set.
        salePrices.mapper = item -> new ContentWidgetRecommendationDataModel(item.getItemId(), (String) item.get("title"), null,
                (String) item.get("currency")).setSalePrice((String) item.get("salePrice"));
        // This widget is never attached, so the count comes from the adapter rather than from
        // laid-out children.
        RecyclerView saleSlider = new ContentWidget(salePrices, new ContentWidgetAppearance()).getView().findViewById(R.id.horizontal_slider);
        StandInServer.waitFor(() -> saleSlider.getAdapter() != null);
        assertEquals(3, saleSlider.getAdapter().getItemCount());
    }

    @Test
    public void anActivatedPromotionIsReadBackAsActive() throws Exception {
        // Activating by code and reading by uuid must agree, and a status filter of ACTIVE must
        // list exactly this promotion. Deactivating returns it to ASSIGNED rather than removing
        // it.
        assertEquals(true, await(Promotions.activatePromotionByCode("WIOSNA10")));
        Promotion promotion = ((SinglePromotionResponse) await(Promotions.getPromotionByUuid(WIOSNA))).getData();
        assertEquals("ACTIVE", promotion.getStatus());

        PromotionsApiQuery active = new PromotionsApiQuery();
        active.status = "ACTIVE";
        List<Promotion> listed = ((PromotionResponse) await(Promotions.getPromotions(active))).getData();
        assertEquals(1, listed.size());
        assertEquals("WIOSNA10", listed.get(0).getCode());

        assertEquals(true, await(Promotions.deactivatePromotionByUuid(WIOSNA)));
        assertEquals("ASSIGNED", ((SinglePromotionResponse) await(Promotions.getPromotionByCode("WIOSNA10"))).getData().getStatus());
    }

    @Test
    public void aVoucherIsAssignedOnceAndTheSameCodeComesBack() throws Exception {
        // getOrAssignVoucher gives one code per pool: the second call returns the first code, and
        // the assigned list holds a single entry.
        String code = ((AssignVoucherResponse) await(Promotions.getOrAssignVoucher(POOL))).getCode();
        assertEquals(code, ((AssignVoucherResponse) await(Promotions.getOrAssignVoucher(POOL))).getCode());
        List<AssignVoucherResponse> assigned = ((VoucherCodesResponse) await(Promotions.getAssignedVoucherCodes())).getData();
        assertEquals(1, assigned.size());
        assertEquals(code, assigned.get(0).getCode());
    }

    @Test
    public void errorsComeBackAsApiErrors() throws Exception {
        // content: an unknown document, a brickworks query without its schema
        ApiError error = (ApiError) await(Content.generateDocument("nie-ma"));
        assertEquals(404, error.getHttpCode());
        assertEquals("No such document: nie-ma", error.getErrorBody().getMessage());
        // A brickworks query with a null schema must resolve to an ApiError; only the type is
        // checked, not the code.
        assertTrue(await(Content.generateBrickworks(new BrickworksApiQuery(null, "1", null))) instanceof ApiError);

        // promotions: an unknown code
        assertEquals(404, ((ApiError) await(Promotions.activatePromotionByCode("NIE-MA"))).getHttpCode());

        // vouchers: a further code each time
        String first = ((AssignVoucherResponse) await(Promotions.assignVoucherCode(POOL))).getCode();
        // Unlike getOrAssignVoucher, assignVoucherCode hands out a different code from the pool on
        // every call.
        assertNotEquals(first, ((AssignVoucherResponse) await(Promotions.assignVoucherCode(POOL))).getCode());
    }
}
