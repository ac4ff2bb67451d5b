/*
 * Checks NewsAdapter's binding on its own. A hand-built LinearLayout takes the place of the
 * inflated row, holding two TextViews with the ids the adapter writes to. A one-item list is then
 * bound at position 0, and the test reads the texts back.
 */
package com.talbebex.testar;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.talbebex.testar.adapter.NewsAdapter;
import com.talbebex.testar.model.NewsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** NewsAdapter binds a news row's title and its addtime as given. */
@RunWith(RobolectricTestRunner.class)
public class NewsAdapterTest {
    @Test
    public void bindsTitleAndAddtimeAsGiven() {
        LinearLayout row = new LinearLayout(RuntimeEnvironment.getApplication());
        TextView title = new TextView(row.getContext());
        title.setId(R.id.title);
        TextView time = new TextView(row.getContext());
        time.setId(R.id.time);
        row.addView(title);
        row.addView(time);
        NewsBean news = new NewsBean();
        news.title = "小程序上线啦";
        news.addtime = "2024-05-08 12:00";
        List<NewsBean> rows = new ArrayList<>();
        rows.add(news);

        // The holder is built directly around the prepared row, so no layout id is needed. The
        // title and addtime strings must come through unchanged.
        new NewsAdapter(0, rows).onBindViewHolder(new BaseViewHolder(row), 0);
        assertEquals("小程序上线啦", title.getText().toString());
        assertEquals("2024-05-08 12:00", time.getText().toString());
    }
}
