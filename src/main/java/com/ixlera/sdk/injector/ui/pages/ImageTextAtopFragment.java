/*
 * Fragment for an ImageTextAtopPage. newInstance parcels the page into the arguments, and
 * onCreateView inflates the atop layout. onViewCreated reads the page back and fills the image,
 * header and description views.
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
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageTextAtopPage;

/**
 * Page fragment with a header and description over its image (its layout lays the texts on the
 * image; otherwise as ImageTextBelowFragment).
 */
public class ImageTextAtopFragment extends InjectorPageFragment {

    public static ImageTextAtopFragment newInstance(ImageTextAtopPage page) {
        Bundle args = new Bundle();
        // Kept in the arguments so the page survives the system re-creating the fragment.
        args.putParcelable("content", page);
        ImageTextAtopFragment fragment = new ImageTextAtopFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.ixlera_fragment_image_text_atop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageTextAtopPage page = getArguments() != null ? getArguments().getParcelable("content") : null;
        // Without arguments or a page, the inflated layout is left unbound.
        if (page == null) {
            return;
        }
        setupPage(view, page);
        // The page's image must not be null here, since its URL is read without a check.
        ViewUtils.loadImage((ImageView) view.findViewById(R.id.image), page.getImage().getUrl());
        bindText((TextView) view.findViewById(R.id.header), page.getHeader());
        bindText((TextView) view.findViewById(R.id.description), page.getDescription());
    }
}
