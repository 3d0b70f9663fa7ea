/*
 * Builds a fixed walkthrough response by parsing an embedded JSON literal with Gson, so
 * walkthrough code can get a complete response without a network call. getMockResponse configures
 * a GsonBuilder, parses the string into a WalkthroughResponse and returns it.
 * getObservableMockResponse wraps that object in an RxJava Observable. No state is kept between
 * calls: each call builds a new Gson and a new parsed object, so callers may change the result
 * without affecting later calls.
 */
package com.ixlera.sdk.injector.net.model.inject.walkthrough.mock;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.ixlera.sdk.core.utils.UtcDateTypeAdapter;
import com.ixlera.sdk.injector.net.model.inject.walkthrough.WalkthroughResponse;

import java.util.Date;

import io.reactivex.Observable;

/**
 * Holds only static factories and has no fields.
 */
public class WalkthroughMockResponse {

    /**
     * Returns one walkthrough with looping and indicators switched on, a campaign block and five
     * pages, listed in ascending index order -5, -4, 5, 6, 7. The indexes are neither zero-based
     * nor contiguous. Page types are one image_as_background, three image_with_text_atop and one
     * image_with_text_below. The first page has no header or description, and its action type is
     * OPEN_URL. The other pages carry the literal strings "url | deep_link" and "left | right" as
     * values. The model receives every value exactly as written in the string.
     */
    public static WalkthroughResponse getMockResponse() {
        // IDENTITY naming leaves JSON keys unchanged, so underscore keys such as is_loop_enabled
        // bind only where the model's field or @SerializedName uses that exact name. The string
        // holds no date values, so the date pattern and UtcDateTypeAdapter come into play only if
        // dates are added to it. If the string is malformed, Gson throws at parse time, and
        // nothing here catches it.
        return new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
                .registerTypeAdapter(Date.class, new UtcDateTypeAdapter())
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .g()
                .create()
                .fromJson("{\n" +
                        "  \"id\": \"some_id2\",\n" +
                        "  \"type\": \"walkthrough\",\n" +
                        "  \"is_loop_enabled\": true,\n" +
                        "  \"are_indicators_visible\": true,\n" +
                        "  \"campaign\": {\n" +
                        "    \"variant_id\": 99,\n" +
                        "    \"hash_id\": \"some_hash\",\n" +
                        "    \"title\": \"title\",\n" +
                        "    \"type\": \"type\"\n" +
                        "  },\n" +
                        "  \"pages\": [\n" +
                        "    {\n" +
                        "      \"index\": -5,\n" +
                        "      \"type\": \"image_as_background\",\n" +
                        "      \"background\": {\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"alpha\": 0.9\n" +
                        "      },\n" +
                        "      \"image\": {\n" +
                        "        \"url\": \"https://www.hdwallback.net/wp-content/uploads/2017/11/4k-Nature-Wallpaper-dog-images-2048x2048.jpg\"\n" +
                        "      },\n" +
                        "      \"button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"text\": \"Sample text1\",\n" +
                        "        \"text_color\": \"#ffffff\",\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"corner_radius\": 20\n" +
                        "      },\n" +
                        "      \"close_button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"alignment\": \"left | right\"\n" +
                        "      },\n" +
                        "      \"action\": {\n" +
                        "        \"type\": \"OPEN_URL\",\n" +
                        "        \"item\": \"http://wp.pl/\"\n" +
                        "      }\n" +
                        "    },\n" +

                        "    {\n" +
                        "      \"index\": -4,\n" +
                        "      \"type\": \"image_with_text_atop\",\n" +
                        "      \"background\": {\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"alpha\": 0.9\n" +
                        "      },\n" +
                        "      \"image\": {\n" +
                        "        \"url\": \"https://wallpaper.wiki/wp-content/uploads/2017/04/wallpaper.wiki-Funny-ipad-images-2048x2048-PIC-WPD0012184.jpg\"\n" +
                        "      },\n" +
                        "      \"header\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 0.4,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 18\n" +
                        "      },\n" +
                        "      \"description\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 1,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 21\n" +
                        "      },\n" +
                        "      \"button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"text\": \"Sample text2\",\n" +
                        "        \"text_color\": \"#ffffff\",\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"corner_radius\": 20\n" +
                        "      },\n" +
                        "      \"close_button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"alignment\": \"left | right\"\n" +
                        "      },\n" +
                        "      \"action\": {\n" +
                        "        \"type\": \"url | deep_link\",\n" +
                        "        \"item\": \"http://wp.pl/ | sample_deep_link\"\n" +
                        "      }\n" +
                        "    },\n" +

                        "    {\n" +
                        "      \"index\": 5,\n" +
                        "      \"type\": \"image_with_text_atop\",\n" +
                        "      \"background\": {\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"alpha\": 0.9\n" +
                        "      },\n" +
                        "      \"image\": {\n" +
                        "        \"url\": \"https://cdn.hasselblad.com/ac37ce86f144e6bd4c4dede9eece3c6df3c1ea97_jane-roe-h6d-50c-sample1.jpg\"\n" +
                        "      },\n" +
                        "      \"header\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 0.4,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 18\n" +
                        "      },\n" +
                        "      \"description\": {\n" +
                        "        \"text\": \"Sample text3\",\n" +
                        "        \"alpha\": 1,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 21\n" +
                        "      },\n" +
                        "      \"button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"text\": \"Sample text2\",\n" +
                        "        \"text_color\": \"#ffffff\",\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"corner_radius\": 20\n" +
                        "      },\n" +
                        "      \"close_button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"alignment\": \"left | right\"\n" +
                        "      },\n" +
                        "      \"action\": {\n" +
                        "        \"type\": \"url | deep_link\",\n" +
                        "        \"item\": \"http://wp.pl/ | sample_deep_link\"\n" +
                        "      }\n" +
                        "    },\n" +

                        "    {\n" +
                        "      \"index\": 6,\n" +
                        "      \"type\": \"image_with_text_atop\",\n" +
                        "      \"background\": {\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"alpha\": 0.9\n" +
                        "      },\n" +
                        "      \"image\": {\n" +
                        "        \"url\": \"https://wallpaper.wiki/wp-content/uploads/2017/05/wallpaper.wiki-All-New-HD-Images-Free-Download-PIC-WPE0013042.jpg\"\n" +
                        "      },\n" +
                        "      \"header\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 0.4,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 18\n" +
                        "      },\n" +
                        "      \"description\": {\n" +
                        "        \"text\": \"Sample text3\",\n" +
                        "        \"alpha\": 1,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 21\n" +
                        "      },\n" +
                        "      \"button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"text\": \"Sample text2\",\n" +
                        "        \"text_color\": \"#ffffff\",\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"corner_radius\": 20\n" +
                        "      },\n" +
                        "      \"close_button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"alignment\": \"left | right\"\n" +
                        "      },\n" +
                        "      \"action\": {\n" +
                        "        \"type\": \"url | deep_link\",\n" +
                        "        \"item\": \"http://wp.pl/ | sample_deep_link\"\n" +
                        "      }\n" +
                        "    },\n" +

                        "    {\n" +
                        "      \"index\": 7,\n" +
                        "      \"type\": \"image_with_text_below\",\n" +
                        "      \"background\": {\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"alpha\": 0.9\n" +
                        "      },\n" +
                        "      \"image\": {\n" +
                        "        \"url\": \"https://cdn101.picsart.com/208858007001202.jpg?r1024x1024\"\n" +
                        "      },\n" +
                        "      \"header\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 0.4,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 18\n" +
                        "      },\n" +
                        "      \"description\": {\n" +
                        "        \"text\": \"Sample text\",\n" +
                        "        \"alpha\": 1,\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"size\": 21\n" +
                        "      },\n" +
                        "      \"button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"text\": \"Sample text3\",\n" +
                        "        \"text_color\": \"#ffffff\",\n" +
                        "        \"color\": \"#123456\",\n" +
                        "        \"corner_radius\": 20\n" +
                        "      },\n" +
                        "      \"close_button\": {\n" +
                        "        \"is_enabled\": true,\n" +
                        "        \"alignment\": \"left | right\"\n" +
                        "      },\n" +
                        "      \"action\": {\n" +
                        "        \"type\": \"url | deep_link\",\n" +
                        "        \"item\": \"http://wp.pl/ | sample_deep_link\"\n" +
                        "      }\n" +
                        "    }\n" +
                        "  ]\n" +
                        "}", WalkthroughResponse.class);
    }

    /**
     * Wraps the parsed mock in an Observable via Observable.just, so code expecting that type can
     * take the mock in place of a live response. Parsing happens eagerly, before the wrapper is
     * built, so a bad mock string fails here rather than on subscription.
     */
    public static Observable<WalkthroughResponse> getObservableMockResponse() {
        // Each call parses the string again, so every Observable emits its own new instance.
        return Observable.just(getMockResponse());
    }
}
