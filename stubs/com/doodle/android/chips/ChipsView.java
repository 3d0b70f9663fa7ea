// Stand-in for material chips ChipsView (not served by any registry): a scrolling field of removable chips followed by a text input.
package com.doodle.android.chips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.doodle.android.chips.model.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * Chips wrap over as many lines as they need; the text input fills the rest of the last line.
 * Tapping a chip marks it, tapping the marked chip removes it (so does Delete in an empty input:
 * the first press marks the last chip, the next removes it). The listener hears every added and
 * removed chip and every change of the typed text. Typed text confirmed with Enter is not turned
 * into a chip: it goes to onInputNotRecognized, and returning true clears it.
 */
public class ChipsView extends ScrollView {

    public interface ChipsListener {
        void onChipAdded(Chip chip);

        void onChipDeleted(Chip chip);

        void onTextChanged(CharSequence text);

        boolean onInputNotRecognized(String text);
    }

    private static final int CHIP_COLOR = 0xFFE0E0E0;
    private static final int CHIP_TEXT_COLOR = 0xDE000000;
    private static final int MARKED_CHIP_COLOR = 0xFF616161;
    private static final int MARKED_CHIP_TEXT_COLOR = Color.WHITE;

    private final ChipsLayout chipsLayout;
    private final EditText editText;
    private final List<Chip> chips = new ArrayList<>();
    private Chip markedChip;
    private ChipsListener chipsListener;

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        chipsLayout = new ChipsLayout(context, dp(4));
        addView(chipsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        editText.setBackgroundColor(Color.TRANSPARENT);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setMinimumWidth(dp(80));
        chipsLayout.addView(editText, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (chipsListener != null) {
                    chipsListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null ? actionId != EditorInfo.IME_ACTION_DONE : event.getKeyCode() != KeyEvent.KEYCODE_ENTER) {
                return false;
            }
            // A hardware Enter arrives pressed and released; the text is taken once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                submitText();
            }
            return true;
        });
        editText.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN
                    || editText.length() > 0 || chips.isEmpty()) {
                return false;
            }
            if (markedChip != null) {
                removeChip(markedChip);
            } else {
                mark(chips.get(chips.size() - 1));
            }
            return true;
        });
    }

    public EditText getEditText() {
        return editText;
    }

    public void setChipsListener(ChipsListener chipsListener) {
        this.chipsListener = chipsListener;
    }

    /**
     * Adds a chip showing displayName for the contact at the end of the chips. Chips carry no
     * picture here, so avatarUrl is not used.
     */
    public void addChip(String displayName, String avatarUrl, Contact contact) {
        Chip chip = new Chip(displayName, contact);
        chips.add(chip);
        // The input stays the last child.
        chipsLayout.addView(chip.view, chipsLayout.getChildCount() - 1);
        if (chipsListener != null) {
            chipsListener.onChipAdded(chip);
        }
    }

    private void submitText() {
        String text = editText.getText().toString().trim();
        if (!text.isEmpty() && chipsListener != null && chipsListener.onInputNotRecognized(text)) {
            editText.setText("");
        }
    }

    private void mark(Chip chip) {
        if (markedChip != null) {
            markedChip.setMarked(false);
        }
        markedChip = chip;
        if (chip != null) {
            chip.setMarked(true);
        }
    }

    private void removeChip(Chip chip) {
        if (markedChip == chip) {
            markedChip = null;
        }
        chips.remove(chip);
        chipsLayout.removeView(chip.view);
        if (chipsListener != null) {
            chipsListener.onChipDeleted(chip);
        }
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    public class Chip {

        private final Contact contact;
        private final String label;
        private final TextView view;
        private final GradientDrawable background;

        private Chip(String label, Contact contact) {
            this.label = label;
            this.contact = contact;
            background = new GradientDrawable();
            background.setCornerRadius(dp(16));
            view = new TextView(getContext());
            view.setBackground(background);
            view.setPadding(dp(12), dp(6), dp(12), dp(6));
            view.setSingleLine(true);
            view.setOnClickListener(v -> {
                if (markedChip == this) {
                    removeChip(this);
                } else {
                    mark(this);
                }
            });
            setMarked(false);
        }

        public Contact getContact() {
            return contact;
        }

        private void setMarked(boolean marked) {
            // A marked chip shows a cross: the next tap removes it.
            view.setText(marked ? label + "  \u2715" : label);
            view.setTextColor(marked ? MARKED_CHIP_TEXT_COLOR : CHIP_TEXT_COLOR);
            background.setColor(marked ? MARKED_CHIP_COLOR : CHIP_COLOR);
        }
    }

    /**
     * Lays its children out left to right, wrapping to a new line when one does not fit; the last
     * child (the input) takes what is left of its line, or a whole new line when too little is
     * left.
     */
    private static final class ChipsLayout extends ViewGroup {

        private final int gap;

        ChipsLayout(Context context, int gap) {
            super(context);
            this.gap = gap;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
            int lineWidth = bounded
                    ? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()
                    : Integer.MAX_VALUE / 2;
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            int widest = 0;
            int count = getChildCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int childWidthSpec;
                if (i == count - 1 && bounded) {
                    if (x > 0 && lineWidth - x < child.getMinimumWidth()) {
                        y += lineHeight + gap;
                        x = 0;
                        lineHeight = 0;
                    }
                    childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lineWidth - x), MeasureSpec.EXACTLY);
                } else {
                    childWidthSpec = getChildMeasureSpec(widthMeasureSpec,
                            getPaddingLeft() + getPaddingRight(), child.getLayoutParams().width);
                }
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                if (x > 0 && x + child.getMeasuredWidth() > lineWidth) {
                    y += lineHeight + gap;
                    x = 0;
                    lineHeight = 0;
                }
                x += child.getMeasuredWidth() + gap;
                widest = Math.max(widest, x - gap);
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
            int width = bounded ? MeasureSpec.getSize(widthMeasureSpec) : widest + getPaddingLeft() + getPaddingRight();
            int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
            setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            int lineWidth = r - l - getPaddingLeft() - getPaddingRight();
            int x = 0;
            int y = 0;
            int lineHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();
                if (x > 0 && x + width > lineWidth) {
                    y += lineHeight + gap;
                    x = 0;
                    lineHeight = 0;
                }
                int left = getPaddingLeft() + x;
                int top = getPaddingTop() + y;
                child.layout(left, top, left + width, top + height);
                x += width + gap;
                lineHeight = Math.max(lineHeight, height);
            }
        }
    }
}
