/*
 * setGiftDatas rebuilds the pages and forgets the old selection. Each grid reports taps to select
 * with its own page index, and select keeps the selection and tells the page adapters which cell
 * to mark. The listener is read at tap time, so setting it after the data still works.
 */
package com.melrinix.marketing.widget.giftview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melrinix.marketing.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * Gift panel: pages of 8 gifts (4 a row) in a ViewPager. Tapping a gift selects it (one at a time,
 * over all pages) and reports it; the selected gift's send button reports a send.
 */
public class GiftLayoutView extends LinearLayout {
    private static final int PAGE_SIZE = 8;

    private final ViewPager pager;
    private final List<GiftGridViewAdapter> adapters = new ArrayList<>();
    private GiftClickListener listener;
    /** Selected page and position in it, -1 when none. */
    private int selectPage = -1;
    private int selectPosition = -1;

    public GiftLayoutView(Context context) {
        this(context, null);
    }

    public GiftLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setGiftSelectChangeListener(GiftClickListener listener) {
        this.listener = listener;
    }

    public void setGiftDatas(List<Gift> gifts) {
        adapters.clear();
        selectPage = -1;
        selectPosition = -1;
        List<View> pages = new ArrayList<>();
        // Example: 19 gifts give pages starting at 0, 8 and 16, holding 8, 8 and 3 gifts; an empty
        // list gives a pager with no pages.
        for (int start = 0; start < gifts.size(); start += PAGE_SIZE) {
            final int page = pages.size();
            final List<Gift> pageGifts = new ArrayList<>(gifts.subList(start, Math.min(start + PAGE_SIZE, gifts.size())));
            GridView grid = new GridView(getContext());
            grid.setNumColumns(4);
            final GiftGridViewAdapter adapter = new GiftGridViewAdapter(getContext(), pageGifts, 0);
            adapter.setSendClickListener(gift -> {
                if (listener != null) listener.onGiftSendClick(gift);
            });
            grid.setAdapter(adapter);
            grid.setOnItemClickListener((parent, view, position, id) -> select(page, position, pageGifts.get(position)));
            adapters.add(adapter);
            pages.add(grid);
        }
        pager.setAdapter(new GiftViewPagerAdapter(pages));
    }

    private void select(int page, int position, Gift gift) {
        // Tapping the selected gift again changes nothing and reports nothing.
        if (page == selectPage && position == selectPosition) return;
        // updateAdapter takes the new position and the previous one, with -1 meaning none; within
        // one page a single call moves the mark.
        if (selectPage == page) {
            adapters.get(page).updateAdapter(position, selectPosition);
        } else {
            // Across pages: e.g. going from page 0 cell 3 to page 1 cell 2 calls (-1, 3) on page
            // 0, then (2, -1) on page 1.
            if (selectPage >= 0) adapters.get(selectPage).updateAdapter(-1, selectPosition);
            adapters.get(page).updateAdapter(position, -1);
        }
        selectPage = page;
        selectPosition = position;
        if (listener != null) listener.onEmotionSelected(true, gift);
    }
}
