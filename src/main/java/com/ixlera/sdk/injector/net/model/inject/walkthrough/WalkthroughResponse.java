/*
 * Holds a walkthrough as received from the API: Gson fills the annotated fields from their JSON
 * keys, and the object can also travel through a Parcel. getPages turns the raw page data into
 * PageItem objects through the inherited createPageItem and caches the list in a transient field
 * that neither Gson nor the parcel code touches. Any page whose conversion throws a
 * ValidationException is left out of that list. getType maps the raw type string to an
 * InjectedScreenType on each call.
 */
package com.ixlera.sdk.injector.net.model.inject.walkthrough;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.inject.InjectedScreenType;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.PageItemFactory;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class WalkthroughResponse extends PageItemFactory implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("pages")
    private List<NetGenericPageData> pages;
    @SerializedName("type")
    private String rawType;
    @SerializedName("is_loop_enabled")
    private boolean loopEnabled;
    @SerializedName("are_indicators_visible")
    private boolean indicatorsVisible;
    @SerializedName("campaign")
    private Campaign campaign;
    /**
     * Marked transient so Gson skips it; it stays null until getPages fills it, including after a
     * parcel round trip.
     */
    private transient ArrayList<PageItem> pageItems;

    /**
     * rawType is read along with the other fields, so getRawType() survives a parcel round trip.
     * The pageItems cache starts out empty.
     */
    protected WalkthroughResponse( Parcel in ) {
        this.id = in.readString();
        this.rawType = in.readString();
        this.pages = new ArrayList< NetGenericPageData >();
        this.pages = in.createTypedArrayList( NetGenericPageData.CREATOR );
        // A boolean travels as one byte; any nonzero value reads as true.
        this.loopEnabled = in.readByte() != 0;
        this.indicatorsVisible = in.readByte() != 0;
        this.campaign = ( Campaign ) in.readSerializable();
    }

    // Converts the raw page data once and caches it; pages that fail validation are skipped.
    public List<PageItem> getPages() {
        // Once built, the same list is returned; for example, with three pages where the second
        // fails validation, the first call yields two items and every later call returns that same
        // two-item list.
        if ( pageItems != null ) {
            return pageItems;
        }
        pageItems = new ArrayList< PageItem >();
        // Needs pages to be set, by Gson or the parcel constructor, since the loop iterates it
        // directly.
        for ( NetGenericPageData pageData : this.pages ) {
            try {
                pageItems.add( createPageItem( pageData ) );
            } catch ( ValidationException e ) {
                // The failure is only printed; the page is dropped and the loop moves on to the
                // next one.
                e.printStackTrace();
            }
        }
        return pageItems;
    }

    public String getId() {
        return id;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public boolean areIndicatorsVisible() {
        return indicatorsVisible;
    }


    public String getRawType() {
        return rawType;
    }

    public InjectedScreenType getType() {
        // Depends on rawType.
        return InjectedScreenType.getByApiName( rawType );
    }

    public static final Creator< WalkthroughResponse > CREATOR = new Creator< WalkthroughResponse >() {
        @Override
        public WalkthroughResponse createFromParcel( Parcel in ) {
            return new WalkthroughResponse( in );
        }

        @Override
        public WalkthroughResponse[] newArray( int size ) {
            return new WalkthroughResponse[ size ];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        // The write order must match the parcel constructor: id, type, pages, loop flag, indicators
        // flag, campaign.
        dest.writeString( this.id );
        dest.writeString( this.rawType );
        dest.writeTypedList( this.pages );
        dest.writeByte( this.loopEnabled ? ( byte ) 1 : 0 );
        dest.writeByte( this.indicatorsVisible ? ( byte ) 1 : 0 );
        // Campaign is written as a Serializable, so the constructor reads it back with
        // readSerializable and a cast.
        dest.writeSerializable( this.campaign );
    }


    public Campaign getCampaign() {
        return campaign;
    }
}
