/*
 * Lays tabs out in a row of equal widths and keeps the selected one by its index. addItem gives
 * each tab the next index, and the tab's click listener keeps that index. setCurrentItem moves the
 * selected state and calls the listener: onTabReselected when the index is already current,
 * otherwise onTabSelected and then onTabUnselected for the previous index.
 */
package com.talbebex.testar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.talbebex.testar.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's bottom bar: a row of tabs, one of them selected. A tap, or setCurrentItem,
 * selects a tab and tells the listener.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<>();
    private OnTabSelectedListener listener;
    private int currentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        final int position = tabs.size();
        // Every tab gets the same id. findViewById on the bar returns only the first of them, so
        // reach a single tab through getItem.
        tab.setId(R.id.tab);
        tab.setOnClickListener(v -> setCurrentItem(position));
        // The first tab added, index 0, starts out selected because currentPosition starts at 0.
        tab.setSelected(position == currentPosition);
        tabs.add(tab);
        // Width 0 with weight 1 splits the bar equally, so with four tabs each takes a quarter.
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return this;
    }

    public BottomBarTab getItem(int index) {
        return tabs.get(index);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        listener = onTabSelectedListener;
    }

    public void setCurrentItem(int position) {
        if (position == currentPosition) {
            if (listener != null) listener.onTabReselected(position);
            return;
        }
        int prePosition = currentPosition;
        currentPosition = position;
        tabs.get(prePosition).setSelected(false);
        tabs.get(position).setSelected(true);
        if (listener != null) {
            listener.onTabSelected(position, prePosition);
            listener.onTabUnselected(prePosition);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
