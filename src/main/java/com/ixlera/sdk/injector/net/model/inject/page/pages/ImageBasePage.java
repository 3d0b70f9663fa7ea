/*
 * Holds an image for page types that show one, on top of the fields BasePage keeps, and adds it to
 * validation and parceling. Subclasses call one of its constructors, then run validate once their
 * own fields are set. The image is written and read right after BasePage's fields, so subclass
 * fields must follow it in the same order on both sides.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Image;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public abstract class ImageBasePage extends BasePage {
    private final Image image;

    protected ImageBasePage( Parcel source )
    {
        super( source );
        // Reads the image straight after BasePage's fields, matching the order in writeToParcel;
        // the cast expects the serialized object to be an Image.
        image = (Image) source.readSerializable();
    }

    /**
     * Does no validation itself; the subclasses' from-data constructors call validate after
     * setting their own fields.
     */
    public ImageBasePage(PageType pageType, int index, Action navigate, Background background, Button button, CloseButton closeButton, Image image )
    {
        super( pageType, index, navigate, background, button, closeButton );
        this.image = image;
    }

    public Image getImage()
    {
        return image;
    }

    @Override
    public void validate() throws ValidationException
    {
        super.validate();
        // Checked before image.validate so a missing image gives a ValidationException rather than
        // a NullPointerException.
        if ( image == null ) throw ValidationException.createInvalidValueException( null );
        image.validate();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags )
    {
        super.writeToParcel( dest, flags );
        // Written after the base fields, so subclasses append their own fields after this call.
        dest.writeSerializable( image );
    }

    public static final Parcelable.Creator<ImageTextBelowPage> CREATOR = new Parcelable.Creator<ImageTextBelowPage>()
    {
        @Override
        public ImageTextBelowPage createFromParcel( Parcel source )
        {
            return new ImageTextBelowPage( source );
        }

        @Override
        public ImageTextBelowPage[] newArray( int size )
        {
            return new ImageTextBelowPage[size];
        }
    };
}
