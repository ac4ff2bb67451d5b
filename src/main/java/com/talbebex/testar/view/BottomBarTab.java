/*
 * Builds a tab in code. A centred vertical column with a 24dp icon above the title fills the
 * frame, and a red badge sits at the top end, hidden until setUnreadCount gets a positive count.
 * setSelected is overridden so that the title colour follows the selected state that BottomBar
 * sets.
 */
package com.talbebex.testar.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talbebex.testar.R;

/**
 * One tab of BottomBar: its icon, its title (in the primary colour while selected) and an unread
 * badge. The last constructor argument, the tab's type,
 * changes nothing here.
 */
public class BottomBarTab extends FrameLayout {
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    public BottomBarTab(Context context, int iconRes, String titleText, int type) {
        super(context);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        icon.setImageResource(iconRes);
        title = new TextView(context);
        title.setText(titleText);
        title.setGravity(Gravity.CENTER);
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        column.addView(title);
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setBackgroundColor(Color.RED);
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(GONE);
        addView(badge, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        // This call goes through the override below, so a new tab starts with a grey title.
        setSelected(false);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Calling super first keeps the view's own selected state, which drawable state lists
        // read. The title colour is then set by hand.
        title.setTextColor(selected ? ContextCompat.getColor(getContext(), R.color.colorPrimary) : Color.GRAY);
    }

    /** Shows count on the badge; 0 or less hides it. */
    public void setUnreadCount(int count) {
        badge.setText(String.valueOf(count));
        // The text is set even when the badge is hidden. A count of 3 shows "3", while 0 or -1
        // hides the badge.
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    private int dp(int value) {
        // Converts dp to pixels by the screen density and truncates the result: 24dp at density
        // 2.75 gives 66 pixels.
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
