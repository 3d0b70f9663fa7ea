// Stand-in for SwipeMenuListView (not served by any registry): a ListView whose rows slide aside on a horizontal swipe to reveal a menu of buttons.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import java.util.List;

/**
 * Each row the adapter gives is wrapped in a row that holds the original view and, to its right,
 * the buttons the {@link SwipeMenuCreator} made for that row's view type. Dragging a row to the
 * left slides the buttons in; released past half of the menu's width, or flung to the left, the
 * menu stays open, otherwise it slides back. Only one menu is open at a time: touching anywhere
 * but its buttons closes it. Tapping a button reports (row position, menu, button index) and then
 * closes the menu unless the listener returns true.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    private final int touchSlop;
    private final int minFlingVelocity;

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private OnMenuStateChangeListener onMenuStateChangeListener;

    /** Adapter position of the row whose menu is open. */
    private int openPosition = INVALID_POSITION;

    // State of the current gesture.
    private float downX;
    private float downY;
    private MenuRow touchedRow;
    private boolean directionDecided;
    private boolean swiping;
    private boolean swallowGesture;
    private VelocityTracker velocityTracker;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
        // Rows already shown get menus from the new creator.
        if (getAdapter() != null) {
            invalidateViews();
        }
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener onMenuItemClickListener) {
        this.onMenuItemClickListener = onMenuItemClickListener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener onMenuStateChangeListener) {
        this.onMenuStateChangeListener = onMenuStateChangeListener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                if (swallowGesture) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev);
                if (!swiping && shouldStartSwipe(ev)) {
                    beginSwipe(ev);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (swallowGesture) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                swallowGesture = false;
            }
            return true;
        }
        if (action != MotionEvent.ACTION_DOWN) {
            trackVelocity(ev);
        }
        if (!swiping && action == MotionEvent.ACTION_MOVE && shouldStartSwipe(ev)) {
            beginSwipe(ev);
        }
        if (!swiping) {
            return super.onTouchEvent(ev);
        }
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                touchedRow.drag(ev.getX() - downX);
                break;
            case MotionEvent.ACTION_UP:
                finishSwipe(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishSwipe(false);
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * A new gesture: remembers the touched row; if a menu is open and the touch is not on its
     * buttons, the menu closes and the rest of the gesture is used up.
     */
    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        directionDecided = false;
        swiping = false;
        swallowGesture = false;
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
        trackVelocity(ev);
        touchedRow = rowAtPoint((int) downX, (int) downY);
        if (openPosition != INVALID_POSITION) {
            MenuRow open = rowAtPosition(openPosition);
            boolean onButtons = open != null && open == touchedRow
                    && downX - open.getLeft() >= open.getWidth() - open.getScrollX();
            if (!onButtons) {
                closeMenu();
                swallowGesture = true;
            }
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /** A swipe starts once the finger has moved further sideways than the slop and than down. */
    private boolean shouldStartSwipe(MotionEvent ev) {
        if (directionDecided || touchedRow == null || !touchedRow.hasMenu()) {
            return false;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        if (dy > touchSlop && dy >= dx) {
            // A vertical scroll: no swipe for the rest of this gesture.
            directionDecided = true;
            return false;
        }
        if (dx > touchSlop && dx > dy) {
            directionDecided = true;
            return true;
        }
        return false;
    }

    private void beginSwipe(MotionEvent ev) {
        swiping = true;
        // The list forgets the press it saw, so no row click or long press follows the swipe.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    private void finishSwipe(boolean released) {
        MenuRow row = touchedRow;
        swiping = false;
        touchedRow = null;
        boolean open;
        if (released) {
            float velocityX = 0;
            if (velocityTracker != null) {
                velocityTracker.computeCurrentVelocity(1000);
                velocityX = velocityTracker.getXVelocity();
            }
            if (velocityX <= -minFlingVelocity) {
                open = true;
            } else if (velocityX >= minFlingVelocity) {
                open = false;
            } else {
                open = row.getScrollX() > row.menuWidth() / 2;
            }
        } else {
            open = row.open;
        }
        row.dragging = false;
        if (open) {
            openMenu(row);
        } else if (row.open) {
            closeMenu();
        } else {
            row.setOpen(false);
        }
    }

    private void openMenu(MenuRow row) {
        if (openPosition != INVALID_POSITION && openPosition != row.position) {
            closeMenu();
        }
        row.setOpen(true);
        if (openPosition != row.position) {
            openPosition = row.position;
            if (onMenuStateChangeListener != null) {
                onMenuStateChangeListener.onMenuOpen(row.position);
            }
        }
    }

    private void closeMenu() {
        int position = openPosition;
        if (position == INVALID_POSITION) {
            return;
        }
        openPosition = INVALID_POSITION;
        MenuRow row = rowAtPosition(position);
        if (row != null) {
            row.setOpen(false);
        }
        if (onMenuStateChangeListener != null) {
            onMenuStateChangeListener.onMenuClose(position);
        }
    }

    private void onMenuButtonClick(MenuRow row, int index) {
        boolean keepOpen = false;
        if (onMenuItemClickListener != null) {
            keepOpen = onMenuItemClickListener.onMenuItemClick(row.position, row.menu, index);
        }
        if (!keepOpen) {
            closeMenu();
        }
    }

    private MenuRow rowAtPoint(int x, int y) {
        int position = pointToPosition(x, y);
        if (position == INVALID_POSITION) {
            return null;
        }
        View child = getChildAt(position - getFirstVisiblePosition());
        return child instanceof MenuRow ? (MenuRow) child : null;
    }

    private MenuRow rowAtPosition(int adapterPosition) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MenuRow && ((MenuRow) child).position == adapterPosition) {
                return (MenuRow) child;
            }
        }
        return null;
    }

    /**
     * Passes everything to the given adapter, but hands the list each row wrapped with its menu.
     */
    private final class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = adapter.getView(position, row == null ? null : row.content, parent);
            if (row == null) {
                row = new MenuRow(getContext());
            }
            // A new menu is built from the creator on every getView, even for a recycled row. The
            // library builds a row's menu only when that row view is first made and then keeps it.
            SwipeMenu menu = new SwipeMenu(adapter.getItemViewType(position));
            if (menuCreator != null) {
                menuCreator.create(menu);
            }
            row.bind(content, menu, position);
            row.setOpen(position == openPosition);
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return adapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return adapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return adapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return adapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return adapter.isEmpty();
        }
    }

    /**
     * One row: the adapter's view at full width and the menu buttons laid out just past its
     * right edge. Opening scrolls the row sideways by the menu's width.
     */
    private final class MenuRow extends ViewGroup {

        private final LinearLayout buttons;
        View content;
        SwipeMenu menu;
        int position = INVALID_POSITION;
        boolean open;
        boolean dragging;

        MenuRow(Context context) {
            super(context);
            buttons = new LinearLayout(context);
            buttons.setOrientation(LinearLayout.HORIZONTAL);
            buttons.setVisibility(INVISIBLE);
            addView(buttons);
        }

        void bind(View newContent, SwipeMenu newMenu, int newPosition) {
            if (newContent != content) {
                if (content != null) {
                    removeView(content);
                }
                ViewParent oldParent = newContent.getParent();
                if (oldParent instanceof ViewGroup) {
                    ((ViewGroup) oldParent).removeView(newContent);
                }
                content = newContent;
                addView(content, 0);
            }
            menu = newMenu;
            position = newPosition;
            dragging = false;
            buttons.removeAllViews();
            List<SwipeMenuItem> items = menu.getMenuItems();
            for (int i = 0; i < items.size(); i++) {
                buttons.addView(createButton(items.get(i), i),
                        new LinearLayout.LayoutParams(items.get(i).getWidth(), LayoutParams.MATCH_PARENT));
            }
        }

        private View createButton(SwipeMenuItem item, final int index) {
            LinearLayout button = new LinearLayout(getContext());
            button.setOrientation(LinearLayout.VERTICAL);
            button.setGravity(Gravity.CENTER);
            Drawable background = item.getBackground();
            if (background != null && background.getConstantState() != null) {
                // Each button gets its own copy, as one drawable can only belong to one view.
                background = background.getConstantState().newDrawable().mutate();
            }
            button.setBackground(background);
            Drawable icon = item.getIcon();
            if (icon != null) {
                ImageView image = new ImageView(getContext());
                image.setImageDrawable(icon);
                button.addView(image, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            if (item.getTitle() != null && !item.getTitle().isEmpty()) {
                TextView title = new TextView(getContext());
                title.setText(item.getTitle());
                title.setGravity(Gravity.CENTER);
                title.setTextColor(item.getTitleColor());
                if (item.getTitleSize() > 0) {
                    title.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
                }
                button.addView(title, new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            button.setOnClickListener(v -> onMenuButtonClick(this, index));
            return button;
        }

        boolean hasMenu() {
            return buttons.getChildCount() > 0;
        }

        int menuWidth() {
            return buttons.getMeasuredWidth();
        }

        void setOpen(boolean open) {
            this.open = open;
            dragging = false;
            buttons.setVisibility(open ? VISIBLE : INVISIBLE);
            // Jumps straight to the open or closed offset, while the library slides the row there
            // with a scroll animation.
            scrollTo(open ? menuWidth() : 0, 0);
        }

        /** Follows the finger: dx below zero pulls the menu in, above zero pushes it back. */
        void drag(float dx) {
            dragging = true;
            buttons.setVisibility(VISIBLE);
            int offset = Math.round((open ? menuWidth() : 0) - dx);
            scrollTo(Math.max(0, Math.min(menuWidth(), offset)), 0);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            boolean widthGiven = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED || width > 0;
            int height = 0;
            if (content != null) {
                LayoutParams lp = content.getLayoutParams();
                int contentHeight = lp == null ? LayoutParams.WRAP_CONTENT : lp.height;
                content.measure(widthGiven
                                ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                        getChildMeasureSpec(heightMeasureSpec, 0, contentHeight));
                if (!widthGiven) {
                    width = content.getMeasuredWidth();
                }
                height = content.getMeasuredHeight();
            }
            buttons.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int width = r - l;
            if (content != null) {
                content.layout(0, 0, width, content.getMeasuredHeight());
            }
            buttons.layout(width, 0, width + buttons.getMeasuredWidth(), b - t);
            if (!dragging) {
                scrollTo(open ? menuWidth() : 0, 0);
            }
        }
    }
}
