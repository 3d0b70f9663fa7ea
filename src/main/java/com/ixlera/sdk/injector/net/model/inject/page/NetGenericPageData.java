/*
 * Holds a page as Gson reads it from the definition, with room for every part any page type uses,
 * and can travel in a Parcel. Parts a given page type lacks stay null. getType maps the raw type
 * string to a PageType on every call rather than storing the constant.
 */
package com.ixlera.sdk.injector.net.model.inject.page;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ixlera.sdk.injector.net.model.Action;
import com.ixlera.sdk.injector.net.model.inject.model.Background;
import com.ixlera.sdk.injector.net.model.inject.model.Button;
import com.ixlera.sdk.injector.net.model.inject.model.CloseButton;
import com.ixlera.sdk.injector.net.model.inject.model.Image;
import com.ixlera.sdk.injector.net.model.inject.model.Text;

/**
 * A page as the definition holds it, with the parts of every page type; PageItemFactory turns it
 * into the page of its type.
 */
public class NetGenericPageData implements Parcelable {
    /**
     * Defaults to 0 when the definition omits it.
     */
    @SerializedName("index")
    private int index;
    @SerializedName("type")
    private String type;
    @SerializedName("background")
    private Background background;
    @SerializedName("image")
    private Image image;
    @SerializedName("header")
    private Text header;
    @SerializedName("description")
    private Text description;
    @SerializedName("button")
    private Button button;
    @SerializedName("close_button")
    private CloseButton closeButton;
    @SerializedName("action")
    private Action action;

    /**
     * Reads the fields in the same order writeToParcel writes them; parts written as null come
     * back null, since Parcel.writeSerializable accepts null.
     */
    protected NetGenericPageData(Parcel in) {
        index = in.readInt();
        type = in.readString();
        background = (Background) in.readSerializable();
        image = (Image) in.readSerializable();
        header = (Text) in.readSerializable();
        description = (Text) in.readSerializable();
        button = (Button) in.readSerializable();
        closeButton = (CloseButton) in.readSerializable();
        action = (Action) in.readSerializable();
    }

    /**
     * Required by the Parcelable contract so Android can rebuild single objects and arrays of them
     * from a Parcel.
     */
    public static final Creator<NetGenericPageData> CREATOR = new Creator<NetGenericPageData>() {
        @Override
        public NetGenericPageData createFromParcel(Parcel in) {
            return new NetGenericPageData(in);
        }

        @Override
        public NetGenericPageData[] newArray(int size) {
            return new NetGenericPageData[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: index, raw type string, then the
        // seven serializable parts.
        dest.writeInt(index);
        dest.writeString(type);
        dest.writeSerializable(background);
        dest.writeSerializable(image);
        dest.writeSerializable(header);
        dest.writeSerializable(description);
        dest.writeSerializable(button);
        dest.writeSerializable(closeButton);
        dest.writeSerializable(action);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public int getIndex() {
        return index;
    }

    /** UNKNOWN for a type this SDK has no page for. */
    public PageType getType() {
        // "image_with_text_below" gives IMAGE_TEXT_BELOW, while "Image_with_text_below" or a
        // missing type gives UNKNOWN.
        return PageType.getByApiName(type);
    }

    public Background getBackground() {
        return background;
    }

    public Image getImage() {
        return image;
    }

    public Text getHeader() {
        return header;
    }

    public Text getDescription() {
        return description;
    }

    public Button getButton() {
        return button;
    }

    public CloseButton getCloseButton() {
        return closeButton;
    }

    public Action getAction() {
        return action;
    }
}
