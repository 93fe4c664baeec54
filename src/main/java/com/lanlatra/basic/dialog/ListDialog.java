/*
 * Collects rows and a click listener, then builds the whole view when show() is called. Each call
 * to show() makes one TextView per item in the order added. When showCancel is set, it adds a
 * cancel row at the end that only dismisses the dialog. It then places the list at the bottom at
 * full width before showing. Because the rows are rebuilt on every show(), items added between
 * calls appear the next time the dialog opens.
 */
package com.lanlatra.basic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/** A list of rows at the bottom of the screen; a click on a clickable row goes to the listener. */
public class ListDialog extends Dialog {

    public interface OnItemClickListener {
        void onItemClick(ListDialog dialog, Item item);
    }

    /** One row: its text (or text resource), colour, size (px), clickability and tag. */
    public static class Item {
        private int id;
        private CharSequence text;
        private int textRes;
        private int textColorRes;
        private int textSize;
        private boolean clickable = true;
        private Object tag;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public CharSequence getText() { return text; }
        public void setText(CharSequence text) { this.text = text; }
        public void setTextRes(@StringRes int res) { textRes = res; }
        public void setTextColorRes(@ColorRes int res) { textColorRes = res; }
        public void setTextSize(int px) { textSize = px; }
        public boolean isClickable() { return clickable; }
        public void setClickable(boolean clickable) { this.clickable = clickable; }
        public Object getTag() { return tag; }
        public void setTag(Object tag) { this.tag = tag; }
    }

    private final List<Item> items = new ArrayList<>();
    private boolean showCancel;
    private OnItemClickListener listener;

    public ListDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    public void setShowCancel(boolean show) {
        showCancel = show;
    }

    public void addItem(Item item) {
        items.add(item);
    }

    /**
     * The live list is returned, so items added to it before show() become rows too.
     */
    public List<Item> getItems() {
        return items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        // A padding of 16 dp converted to pixels, for example 32 px at density 2.0.
        int pad = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        for (Item item : items) list.addView(row(item, pad));
        if (showCancel) {
            // Items are clickable by default, so row() gives this cancel row a click that would
            // reach the listener. The next lines replace that click so the row only dismisses the
            // dialog.
            Item cancel = new Item();
            cancel.setText(getContext().getString(android.R.string.cancel));
            TextView row = row(cancel, pad);
            row.setOnClickListener(v -> dismiss());
            list.addView(row);
        }
        // setContentView replaces the earlier content, so calling show() again does not stack a
        // second set of rows.
        setContentView(list);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        super.show();
    }

    private TextView row(Item item, int pad) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(pad, pad, pad, pad);
        // A non-zero text resource takes precedence over the plain text.
        view.setText(item.textRes != 0 ? getContext().getString(item.textRes) : item.text);
        // A colour resource of 0 keeps the TextView's default colour.
        if (item.textColorRes != 0) view.setTextColor(ContextCompat.getColor(getContext(), item.textColorRes));
        // The size is in pixels; 0 or a negative value keeps the default size.
        if (item.textSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize);
        // The listener is read when the row is clicked, so one set after show() still receives
        // clicks. Rows that are not clickable get no click handler at all.
        if (item.clickable) view.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(this, item);
        });
        return view;
    }
}
