/*
 * Holds the fields shared by every page model. It parcels them in a fixed order ahead of each
 * subclass's own fields, and maps its page type to the fragment that draws it. A subclass reads
 * its fields after calling the Parcel constructor and writes them after calling writeToParcel, so
 * both sides stay in step.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ColorAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextAtopPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextBelowPage;
import com.ixlera.sdk.injector.ui.pages.ColorAsBackgroundFragment;
import com.ixlera.sdk.injector.ui.pages.ImageAsBackgroundFragment;
import com.ixlera.sdk.injector.ui.pages.ImageTextAtopFragment;
import com.ixlera.sdk.injector.ui.pages.ImageTextBelowFragment;

/**
 * The parts every page has: its type, its index among the pages, the action it leads to, its
 * background, button and close button. Subclasses write their own fields after these.
 */
public abstract class BasePage implements Parcelable, Validable {
    private final PageType pageType;
    /**
     * Position from the definition's "index", kept apart from the page's place in any list.
     */
    private final int index;
    private final Action action;
    private final Background background;
    private final Button button;
    private final CloseButton closeButton;

    /**
     * Reads in exactly the order writeToParcel writes: type name, index, then action, background,
     * button and close button. Any change to one side must be made to the other.
     */
    protected BasePage(Parcel in) {
        // The type travels as the constant name, not as the definition's apiName, so valueOf
        // throws IllegalArgumentException for a name this enum lacks.
        pageType = PageType.valueOf(in.readString());
        index = in.readInt();
        action = (Action) in.readSerializable();
        background = (Background) in.readSerializable();
        button = (Button) in.readSerializable();
        closeButton = (CloseButton) in.readSerializable();
    }

    protected BasePage(PageType pageType, int index, Action action, Background background, Button button, CloseButton closeButton) {
        this.pageType = pageType;
        this.index = index;
        this.action = action;
        this.background = background;
        this.button = button;
        this.closeButton = closeButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pageType.name());
        dest.writeInt(index);
        dest.writeSerializable(action);
        dest.writeSerializable(background);
        dest.writeSerializable(button);
        dest.writeSerializable(closeButton);
    }

    /** The page types check their own parts. */
    @Override
    public void validate() throws ValidationException {
    }

    /** A new fragment showing this page. */
    public Fragment getFragment() {
        // Each case casts this to the subclass for its type, so a page whose type does not match
        // its class throws ClassCastException here.
        switch (pageType) {
            case COLOR_AS_BACKGROUND:
                return ColorAsBackgroundFragment.newInstance((ColorAsBackgroundPage) this);
            case IMAGE_AS_BACKGROUND:
                return ImageAsBackgroundFragment.newInstance((ImageAsBackgroundPage) this);
            case IMAGE_TEXT_ATOP:
                return ImageTextAtopFragment.newInstance((ImageTextAtopPage) this);
            case IMAGE_TEXT_BELOW:
                return ImageTextBelowFragment.newInstance((ImageTextBelowPage) this);
            // UNKNOWN pages have no fragment, so a caller adding the result to a pager must cope
            // with null.
            default:
                return null;
        }
    }

    public int getIndex() {
        return index;
    }

    public Action getAction() {
        return action;
    }

    public Background getBackground() {
        return background;
    }

    public Button getButton() {
        return button;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }
}
