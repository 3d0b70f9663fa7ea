/*
 * Fragment that shows a ColorAsBackgroundPage. newInstance stores the page as a parcelable under
 * "content", onCreateView inflates the layout, and onViewCreated reads the page back and binds it.
 * Shared page setup from InjectorPageFragment.setupPage runs first, then the header and
 * description text go into their views.
 */
package com.ixlera.sdk.injector.ui.pages;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlera.sdk.InjectorPageFragment;
import com.ixlera.sdk.R;
import com.ixlera.sdk.injector.net.model.inject.page.pages.ColorAsBackgroundPage;

public class ColorAsBackgroundFragment extends InjectorPageFragment {

    /**
     * Runs only after the view exists, because it looks up child views by id inside the inflated
     * layout.
     */
    private void bindPage(View view, ColorAsBackgroundPage page){
        super.setupPage(view, page);
        bindText((TextView) view.findViewById(R.id.header), page.getHeader());
        bindText(((TextView) view.findViewById(R.id.description)), page.getDescription());
    }

    /**
     * The page goes into the arguments Bundle under "content", the same key onViewCreated reads
     * back.
     */
    public static ColorAsBackgroundFragment newInstance(ColorAsBackgroundPage page) {
        Bundle args = new Bundle();
        args.putParcelable("content", page);
        ColorAsBackgroundFragment fragment = new ColorAsBackgroundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ixlera_fragment_color_as_background, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // If the arguments or the page are missing, the inflated layout stays unbound instead of
        // throwing.
        Bundle args = getArguments();
        if (args == null) {
            return;
        }

        ColorAsBackgroundPage page = args.getParcelable("content");
        if (page == null) {
            return;
        }

        bindPage(view, page);
    }

}
