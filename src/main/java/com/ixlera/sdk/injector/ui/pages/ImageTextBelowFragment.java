/*
 * Fragment that shows an ImageTextBelowPage, an image with header and description text below it.
 * The page travels as the parcelable "content" argument from newInstance to onViewCreated, which
 * binds it after setupPage runs the shared setup from InjectorPageFragment.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlera.sdk.InjectorPageFragment;
import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextBelowPage;

public class ImageTextBelowFragment extends InjectorPageFragment {

    private void bindPage(View view, ImageTextBelowPage page){
        super.setupPage(view, page);
        // The page's image must be present, since its URL is read directly before any text is
        // bound.
        ViewUtils.loadImage(((ImageView) view.findViewById(R.id.image)), page.getImage().getUrl());
        bindText((TextView) view.findViewById(R.id.header), page.getHeader());
        bindText((TextView) view.findViewById(R.id.description), page.getDescription());
    }

    /**
     * Key "content" must match the one read in onViewCreated.
     */
    public static ImageTextBelowFragment newInstance(ImageTextBelowPage page) {
        Bundle args = new Bundle();
        args.putParcelable("content", page);
        ImageTextBelowFragment fragment = new ImageTextBelowFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ixlera_fragment_image_text_below, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Returns early and leaves the views unbound when the arguments or the page are missing.
        if (args == null) {
            return;
        }

        ImageTextBelowPage page = args.getParcelable("content");
        if (page == null) {
            return;
        }

        bindPage(view, page);
    }

}
