// Stand-in for NiceSpinner (not served by any registry): a text view showing the chosen entry that opens a drop-down list of the other entries when tapped.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * Shows the text of the selected entry (index 0 after new data). A tap opens a list of every
 * entry except the selected one; picking one selects it, shows its text and tells the
 * OnItemSelectedListener its index in the whole data, with the drop-down list as the AdapterView.
 * setSelectedIndex from code selects without telling the listener.
 */
public class NiceSpinner extends AppCompatTextView {

    private ListAdapter adapter;
    private int selectedIndex;
    private AdapterView.OnItemSelectedListener onItemSelectedListener;
    private ListPopupWindow popup;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.arrow_down_float, 0);
    }

    public <T> void attachDataSource(List<T> list) {
        setAdapter(new ArrayAdapter<T>(getContext(), android.R.layout.simple_list_item_1, list));
    }

    public void setAdapter(ListAdapter adapter) {
        dismissDropDown();
        this.adapter = adapter;
        selectedIndex = 0;
        showSelected();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /** An index outside the data is ignored. */
    public void setSelectedIndex(int index) {
        if (adapter != null && index >= 0 && index < adapter.getCount()) {
            selectedIndex = index;
            showSelected();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (isEnabled()) {
            showDropDown();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        dismissDropDown();
        super.onDetachedFromWindow();
    }

    private void showSelected() {
        Object item = adapter != null && selectedIndex < adapter.getCount() ? adapter.getItem(selectedIndex) : null;
        setText(item == null ? "" : item.toString());
    }

    private void showDropDown() {
        // With one entry or none there is nothing else to choose.
        if (adapter == null || adapter.getCount() < 2) {
            return;
        }
        dismissDropDown();
        final int hidden = selectedIndex;
        final ListPopupWindow window = new ListPopupWindow(getContext());
        window.setAnchorView(this);
        window.setModal(true);
        window.setAdapter(new OtherEntriesAdapter(adapter, hidden));
        window.setOnItemClickListener((parent, view, position, id) -> {
            int index = position >= hidden ? position + 1 : position;
            selectedIndex = index;
            showSelected();
            window.dismiss();
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(parent, view, index, id);
            }
        });
        popup = window;
        window.show();
    }

    private void dismissDropDown() {
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * The entries of the data without the one selected when the list opened.
     */
    private static final class OtherEntriesAdapter extends BaseAdapter {

        private final ListAdapter source;
        private final int hidden;

        OtherEntriesAdapter(ListAdapter source, int hidden) {
            this.source = source;
            this.hidden = hidden;
        }

        private int sourcePosition(int position) {
            return position >= hidden ? position + 1 : position;
        }

        @Override
        public int getCount() {
            int count = source.getCount();
            return hidden < count ? count - 1 : count;
        }

        @Override
        public Object getItem(int position) {
            return source.getItem(sourcePosition(position));
        }

        @Override
        public long getItemId(int position) {
            return source.getItemId(sourcePosition(position));
        }

        @Override
        public int getItemViewType(int position) {
            return source.getItemViewType(sourcePosition(position));
        }

        @Override
        public int getViewTypeCount() {
            return source.getViewTypeCount();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return source.getView(sourcePosition(position), convertView, parent);
        }
    }
}
