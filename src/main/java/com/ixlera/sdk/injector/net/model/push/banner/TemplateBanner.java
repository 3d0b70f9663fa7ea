/*
 * Describes a banner template that is parsed from JSON with Gson and passed between Android
 * components as a Parcelable. fromJson parses and validates the template and returns null on
 * failure. getPage converts the stored page data into a PageItem through the inherited
 * createPageItem.
 */
package com.ixlera.sdk.injector.net.model.push.banner;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.ixlera.sdk.PageItemFactory;
import com.ixlera.sdk.injector.net.exception.Validable;
import com.ixlera.sdk.injector.net.exception.ValidationException;
import com.ixlera.sdk.injector.net.model.Campaign;
import com.ixlera.sdk.injector.net.model.inject.page.NetGenericPageData;
import com.ixlera.sdk.injector.net.model.inject.page.PageItem;
import com.ixlera.sdk.injector.net.model.inject.page.PageType;
import com.ixlera.sdk.injector.net.model.push.model.banner.AutoDisappear;
import com.ixlera.sdk.injector.net.model.push.notification.SimpleNotification;

import com.google.gson.annotations.SerializedName;

public class TemplateBanner extends PageItemFactory implements Parcelable, Validable {

    @SerializedName("campaign")
    private Campaign campaign;
    @SerializedName("trigger")
    private String trigger;
    @SerializedName("notification")
    private SimpleNotification notification;
    @SerializedName("auto_disappear")
    private AutoDisappear autoDisappear;
    @SerializedName("page")
    private NetGenericPageData page;

    /**
     * Reads the fields in exactly the order writeToParcel writes them: campaign, trigger,
     * notification, auto-disappear, page. Any change to one order must be made to the other, or
     * every later field is misread.
     */
    protected TemplateBanner(Parcel in) {
        campaign = (Campaign) in.readSerializable();
        trigger = in.readString();
        notification = (SimpleNotification) in.readSerializable();
        autoDisappear = (AutoDisappear) in.readSerializable();
        // Passing NetGenericPageData's class loader lets the page's Parcelable class be resolved
        // when the parcel is read.
        page = in.readParcelable(NetGenericPageData.class.getClassLoader());
    }

    public static final Creator<TemplateBanner> CREATOR = new Creator<TemplateBanner>() {
        @Override
        public TemplateBanner createFromParcel(Parcel in) {
            return new TemplateBanner(in);
        }

        @Override
        public TemplateBanner[] newArray(int size) {
            return new TemplateBanner[size];
        }
    };

    /**
     * A null or empty json makes Gson return null. The validate call then throws
     * NullPointerException, which is caught like any parse or validation error, so the method
     * returns null.
     */
    public static TemplateBanner fromJson(String json, Gson gson) {
        TemplateBanner templateBanner = null;
        try{
            TemplateBanner parsed = gson.fromJson(json, TemplateBanner.class);
            parsed.validate();
            templateBanner = parsed;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return  templateBanner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AutoDisappear getAutoDisappear() {
        return autoDisappear;
    }

    public Campaign getCampaign() {
        return campaign;
    }

    public SimpleNotification getNotification() {
        return notification;
    }

    /**
     * Builds a new PageItem on every call. If createPageItem throws a ValidationException, it is
     * printed and null is returned.
     */
    public PageItem getPage() {
        PageItem pageItem = null;
        try {
            pageItem = createPageItem(page);
        } catch (ValidationException e) {
            e.printStackTrace();
        }
        return pageItem;
    }

    public String getTrigger() {
        return trigger;
    }

    public boolean hasTrigger(){
        return this.trigger != null;
    }

    @Override
    public void validate() throws ValidationException {
        // A missing page is accepted. Only a page whose type resolved to UNKNOWN is rejected, and
        // the exception carries that type's API name.
        if(page != null){
            if (page.getType() == PageType.UNKNOWN) throw ValidationException.createInvalidValueException(PageType.UNKNOWN.getApiName());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The campaign, notification and auto-disappear objects go through Java serialization, so
        // their classes must stay Serializable to match the casts in the parcel constructor.
        dest.writeSerializable(campaign);
        dest.writeString(trigger);
        dest.writeSerializable(notification);
        dest.writeSerializable(autoDisappear);
        dest.writeParcelable(page, flags);
    }
}
