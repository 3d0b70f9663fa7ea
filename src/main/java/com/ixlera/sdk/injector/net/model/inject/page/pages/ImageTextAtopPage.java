/*
 * Represents an image page with a header and a description text, built from network page data
 * through from or restored from a Parcel. from rejects data whose type is not IMAGE_TEXT_ATOP.
 * Otherwise the private constructor passes the base and image fields up, sets the two texts, and
 * validates the whole chain: BasePage, then the image, then the texts. The parcel layout is
 * BasePage fields, image, header, description, and the Parcel constructor reads them back in that
 * order.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ImageTextAtopPage extends ImageBasePage
{
	private static final PageType pageType = PageType.IMAGE_TEXT_ATOP;

	public static final Parcelable.Creator<ImageTextAtopPage> CREATOR = new Parcelable.Creator<ImageTextAtopPage>()
	{
		@Override
		public ImageTextAtopPage createFromParcel( Parcel source )
		{
			return new ImageTextAtopPage( source );
		}

		@Override
		public ImageTextAtopPage[] newArray( int size )
		{
			return new ImageTextAtopPage[size];
		}
	};

	private final Text header;
	private final Text description;

	protected ImageTextAtopPage( Parcel source )
	{
		super( source );
		// Read after super so the BasePage fields and the image are consumed first; swapping these
		// two reads would cross header and description.
		header = (Text) source.readSerializable();
		description = (Text) source.readSerializable();
	}

	private ImageTextAtopPage( NetGenericPageData pageData ) throws ValidationException {
		super( pageType, pageData.getIndex(), pageData.getAction(), pageData.getBackground(), pageData.getButton(), pageData.getCloseButton(), pageData.getImage() );
		this.header = pageData.getHeader();
		this.description = pageData.getDescription();
		// Called last because it checks the header and description assigned just above.
		validate();
	}

	public static ImageTextAtopPage from( NetGenericPageData pageData ) throws ValidationException {
		if ( pageType.equals( pageData.getType() ) ) {
			return new ImageTextAtopPage( pageData );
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
		// Reached only after the inherited base and image checks pass; either text missing throws
		// with a null value.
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
