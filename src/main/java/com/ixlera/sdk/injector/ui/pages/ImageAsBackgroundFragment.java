/*
 * Fragment that shows an ImageAsBackgroundPage as a single image. newInstance parcels the page
 * under "content", onCreateView inflates the layout, and onViewCreated restores the page and binds
 * it after setupPage applies the shared page setup.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixlera.sdk.InjectorPageFragment;
import com.ixlera.sdk.R;
import com.ixlera.sdk.core.utils.ViewUtils;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ImageAsBackgroundPage;

public class ImageAsBackgroundFragment extends InjectorPageFragment {

    private void bindPage(View view, ImageAsBackgroundPage page){
        super.setupPage(view, page);
        // Precondition: the page carries an image, because its URL is read directly here.
        ViewUtils.loadImage(((ImageView) view.findViewById(R.id.image)), page.getImage().getUrl());
    }

    /**
     * Arguments survive fragment recreation, so the page travels through the Bundle rather than
     * through a field.
     */
    public static ImageAsBackgroundFragment newInstance(ImageAsBackgroundPage page) {
        Bundle args = new Bundle();
        args.putParcelable("content", page);
        ImageAsBackgroundFragment fragment = new ImageAsBackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ixlera_fragment_image_as_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        // Without arguments or a stored page, the fragment shows the empty layout.
        if (args == null) {
            return;
        }

        ImageAsBackgroundPage page = args.getParcelable("content");
        if (page == null) {
            return;
        }

        bindPage(view, page);
    }

}
