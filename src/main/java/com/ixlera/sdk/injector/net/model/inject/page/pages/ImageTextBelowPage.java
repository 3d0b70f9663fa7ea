/*
 * Represents an image page with a header and a description text, made from network page data
 * through from or rebuilt from a Parcel. from accepts only IMAGE_TEXT_BELOW data. The private
 * constructor hands the base and image fields to ImageBasePage, stores both texts, then validates
 * in the order BasePage, image, texts. The parcel stream holds the base fields, image, header and
 * description, and the Parcel constructor consumes them in that same sequence.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageTextBelowPage extends ImageBasePage
{
	private static final PageType pageType = PageType.IMAGE_TEXT_BELOW;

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

	private final Text header;
	private final Text description;

	protected ImageTextBelowPage( Parcel source )
	{
		super( source );
		header = (Text) source.readSerializable();
		// Must follow super(source) and keep header before description, mirroring writeToParcel.
		description = (Text) source.readSerializable();
	}

	private ImageTextBelowPage( NetGenericPageData pageData ) throws ValidationException {
		super( pageType, pageData.getIndex(), pageData.getAction(), pageData.getBackground(), pageData.getButton(), pageData.getCloseButton(), pageData.getImage() );
		this.header = pageData.getHeader();
		this.description = pageData.getDescription();
		// Placed after the text fields are set because validate reads them; invalid network data
		// makes construction throw.
		validate();
	}

	public static ImageTextBelowPage from( NetGenericPageData pageData ) throws ValidationException {
		if ( pageType.equals( pageData.getType() ) ) {
			return new ImageTextBelowPage( pageData );
		} else {
			throw ValidationException.createWrongTypeException( pageType.getApiName(), pageData.getType() );
		}
	}

	public Text getDescription() {
		return description;
	}

	public Text getHeader() {
		return header;
	}

	@Override
	public void validate() throws ValidationException
	{
		super.validate();
		// Both texts are required; a null in either throws before any text is validated.
		if ( header == null || description == null ) throw ValidationException.createInvalidValueException( null );
		header.validate();
		description.validate();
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
		dest.writeSerializable( header );
		dest.writeSerializable( description );
	}
}
