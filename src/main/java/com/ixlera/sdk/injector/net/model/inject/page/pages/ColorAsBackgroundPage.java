/*
 * Models a page that shows a header and a description text on top of the fields BasePage keeps. It
 * is built either from network page data through from, or rebuilt from a Parcel. from checks the
 * page type before the private constructor copies the fields and calls validate, so every instance
 * made from network data has passed validation. writeToParcel writes the base fields first, then
 * header and description, in the order the Parcel constructor reads them back.
 */
package com.ixlera.sdk.injector.net.model.inject.page.pages;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.inject.model.Text;
import com.ixlera.sdk.injector.net.model.inject.page.BasePage;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;

public class ColorAsBackgroundPage extends BasePage
{
	/**
	 * Both the type check in from and the super constructor use this type; on a mismatch, its API
	 * name goes into the wrong-type exception.
	 */
	private static final PageType pageType = PageType.COLOR_AS_BACKGROUND;

	public static final Parcelable.Creator<ColorAsBackgroundPage> CREATOR = new Parcelable.Creator<ColorAsBackgroundPage>() {
		@Override
		public ColorAsBackgroundPage createFromParcel(Parcel source) {
			return new ColorAsBackgroundPage(source);
		}

		@Override
		public ColorAsBackgroundPage[] newArray(int size) {
			return new ColorAsBackgroundPage[ size ];
		}
	};

	private final Text header;
	private final Text description;

	protected ColorAsBackgroundPage ( Parcel in ) {
		super( in );
		// Read after super(in) so the base fields are consumed first; header then description,
		// matching writeToParcel.
		header = (Text) in.readSerializable();
		description = (Text) in.readSerializable();
	}

	private ColorAsBackgroundPage( NetGenericPageData pageData ) throws ValidationException {
		super( pageType, pageData.getIndex(), pageData.getAction(), pageData.getBackground(), pageData.getButton(), pageData.getCloseButton() );
		this.header = pageData.getHeader();
		this.description = pageData.getDescription();
		// Runs after header and description are assigned, since it checks them; a missing or
		// invalid one makes construction throw.
		validate();
	}

	public static ColorAsBackgroundPage from( NetGenericPageData pageData ) throws ValidationException {
		// For example, data whose type is IMAGE_AS_BACKGROUND takes the else branch and throws
		// instead of building this page.
		if ( pageType.equals( pageData.getType() ) ) {
			return new ColorAsBackgroundPage( pageData );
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
	public void validate() throws ValidationException {
		super.validate();
		// The null check comes first, so a missing text fails with a ValidationException before
		// its own validate is called.
		if ( header == null || description == null ) throw ValidationException.createInvalidValueException( null );
		header.validate();
		description.validate();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeSerializable(header);
		dest.writeSerializable(description);
	}
}
