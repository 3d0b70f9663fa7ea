/*
 * Builds an image-background page that adds no fields of its own: all its data, the image
 * included, lives in ImageBasePage. This class only fixes the page type, checks it in from, and
 * validates after construction. Parcel writing and reading defer entirely to the superclass, so
 * the two stay in step as long as ImageBasePage's do.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageAsBackgroundPage extends ImageBasePage
{
	private static final PageType pageType = PageType.IMAGE_AS_BACKGROUND;

	public static final Parcelable.Creator<ImageAsBackgroundPage> CREATOR = new Parcelable.Creator<ImageAsBackgroundPage>()
	{
		@Override
		public ImageAsBackgroundPage createFromParcel( Parcel source )
		{
			return new ImageAsBackgroundPage( source );
		}

		@Override
		public ImageAsBackgroundPage[] newArray( int size )
		{
			return new ImageAsBackgroundPage[size];
		}
	};

	protected ImageAsBackgroundPage( Parcel source )
	{
		super( source );
	}

	private ImageAsBackgroundPage( NetGenericPageData pageData ) throws ValidationException {
		// Passes the image from the network data up to ImageBasePage; validate then requires valid
		// base fields and a non-null, valid image.
		super( pageType, pageData.getIndex(), pageData.getAction(), pageData.getBackground(), pageData.getButton(), pageData.getCloseButton(), pageData.getImage() );
		validate();
	}

	public static ImageAsBackgroundPage from( NetGenericPageData pageData ) throws ValidationException {
		if ( pageType.equals( pageData.getType() ) ) {
			return new ImageAsBackgroundPage( pageData );
		} else {
			throw ValidationException.createWrongTypeException( pageType.getApiName(), pageData.getType() );
		}
	}

	/**
	 * Adds no checks of its own; the override only delegates to ImageBasePage.
	 */
	@Override
	public void validate() throws ValidationException
	{
		super.validate();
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
	}
}
