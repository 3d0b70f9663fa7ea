/*
 * Turns one page's network data into a PageItem by dispatching on its type to the matching page
 * class's from method, which builds and checks that page. Subclasses call createPageItem for each
 * page they hold, and any failure surfaces as a ValidationException.
 */
package com.ixlera.sdk;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ColorAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageAsBackgroundPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextAtopPage;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextBelowPage;

/**
 * Base of the definitions that hold pages (banner, walkthrough): builds the page of a page's type
 * from its data, validated.
 */
public abstract class PageItemFactory {

    protected PageItem createPageItem(NetGenericPageData pageData) throws ValidationException {
        // A missing page is reported as an invalid value, with no value to name.
        if (pageData == null) throw ValidationException.createInvalidValueException(null);
        switch (pageData.getType()) {
            case COLOR_AS_BACKGROUND:
                return new PageItem(ColorAsBackgroundPage.from(pageData));
            case IMAGE_AS_BACKGROUND:
                return new PageItem(ImageAsBackgroundPage.from(pageData));
            case IMAGE_TEXT_ATOP:
                return new PageItem(ImageTextAtopPage.from(pageData));
            case IMAGE_TEXT_BELOW:
                return new PageItem(ImageTextBelowPage.from(pageData));
            // Any other page type is rejected, with its API name as the invalid value.
            default:
                throw ValidationException.createInvalidValueException(pageData.getType().getApiName());
        }
    }
}
