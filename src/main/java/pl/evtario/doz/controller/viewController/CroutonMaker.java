/*
 * Shows short Crouton banners that all share one look: a light red background, black left-aligned
 * text, a fixed height and the app's TextAppearance style, plus a cart icon in the basket
 * variants. Each method gets the message text, either resolved from a resource id or passed in
 * directly. It counts the words to choose a display time, builds a Configuration and a Style, and
 * passes them to Crouton.makeText, either on the activity itself or inside a given ViewGroup.
 * Every method casts the Context to AppCompatActivity, so callers must pass an activity. The
 * methods share no state beyond the three constants.
 */
package pl.evtario.doz.controller.viewController;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import pl.evtario.doz.R;

public class CroutonMaker {

    /**
     * Word-count threshold: a message with more words than this is shown for 3000 instead of
     * DEFAULT_DURATION.
     */
    private static final int LENGTH_TO_SPLIT = 5;
    /**
     * Display time for messages of up to LENGTH_TO_SPLIT words, passed to
     * Configuration.setDuration.
     */
    private static final int DEFAULT_DURATION = 1500;
    /**
     * Banner height passed to Style.setHeight by every method.
     */
    private static final int DEFAULT_HEIGHT = 120;

    /**
     * Resolves the string resource only to count its words; Crouton receives the resource id
     * itself, and the banner is placed inside viewGroup.
     */
    public static void makePositiveNotyficationInFragment(int message, Context context, ViewGroup viewGroup) {
        // Words are counted by splitting on single spaces, so "Added to the basket" yields 4, and
        // a run of two spaces adds an empty token to the count.
        int size = context.getResources().getString(message).split(" ").length;
        int duration = 0;
        // Worked case: 6 words exceeds 5 and gives 3000; exactly 5 words stays at 1500.
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        // A fresh Configuration carries only the chosen duration; it is attached to the Style,
        // which is how Crouton gets the display time.
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        // The cast throws ClassCastException if context is not an AppCompatActivity.
        Crouton.makeText((AppCompatActivity) context, message, style, viewGroup).show();
    }

    /**
     * Takes raw text rather than a resource id; there is no null check here, so message must be
     * non-null before split is called.
     */
    public static void makeNegativeNotyficationInFragment(String message, Context context, ViewGroup viewGroup) {
        int size = message.split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style, viewGroup).show();
    }

    /**
     * Same banner as the fragment variant but without a ViewGroup, so Crouton uses its default
     * placement in the activity.
     */
    public static void makePositiveNotyfication(int message, Context context) {
        int size = context.getResources().getString(message).split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style).show();
    }

    /**
     * Adds the cart drawable as the banner's image; otherwise the same as
     * makePositiveNotyfication(int, Context).
     */
    public static void makePositiveNotyficationWithBasket(int message, Context context) {
        int size = context.getResources().getString(message).split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setImageDrawable(context.getResources().getDrawable(R.drawable.cart_doz_black))
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style).show();
    }

    /**
     * String-and-ViewGroup form of the cart banner; message must be non-null because it is split
     * without a check.
     */
    public static void makePositiveNotyficationWithBasket(String message, Context context, ViewGroup viewGroup) {
        int size = message.split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setImageDrawable(context.getResources().getDrawable(R.drawable.cart_doz_black))
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style, viewGroup).show();
    }

    /**
     * Resource-id form of the cart banner placed inside viewGroup; the id is resolved once for the
     * word count and passed unresolved to Crouton.
     */
    public static void makePositiveNotyficationWithBasket(int message, Context context, ViewGroup viewGroup) {
        int size = context.getResources().getString(message).split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setImageDrawable(context.getResources().getDrawable(R.drawable.cart_doz_black))
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style, viewGroup).show();
    }

    /**
     * A null message returns early and shows nothing, before the word count could throw.
     */
    public static void makePositiveNotyfication(String message, Context context) {
        if (message == null) {
            return;
        }
        int size = message.split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style).show();
    }

    /**
     * Resource-id counterpart of makeNegativeNotyfication(String, Context); an int id cannot be
     * null, so no guard is needed.
     */
    public static void makeNegativeNotyfication(int message, Context context) {
        int size = context.getResources().getString(message).split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style).show();
    }

    /**
     * A null message returns without showing anything, as in the positive String overload.
     */
    public static void makeNegativeNotyfication(String message, Context context) {
        if (message == null) {
            return;
        }
        int size = message.split(" ").length;
        int duration = 0;
        if (size > LENGTH_TO_SPLIT) {
            duration = 3000;
        } else {
            duration = DEFAULT_DURATION;
        }
        Configuration conf = new Configuration.Builder()
                .setDuration(duration).build();
        Style style = new Style.Builder()
                .setBackgroundColorValue(context.getResources().getColor(R.color.light_red))
                .setGravity(Gravity.LEFT)
                .setConfiguration(conf)
                .setHeight(DEFAULT_HEIGHT)
                .setTextAppearance(R.style.TextAppearance)
                .setTextColorValue(Color.parseColor("#000000"))
                .build();
        Crouton.makeText((AppCompatActivity) context, message, style).show();
    }
}
