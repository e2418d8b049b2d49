/*
 * Feeds a grid of gift cells from a list of Gift objects, keeping a parallel list of selection
 * flags that is filled with one false per gift whenever a list is supplied. Callers replace the
 * whole list through updateAdapter(list), which clears every selection, then move the selection
 * with updateAdapter(on, off) using positions into that same list. getView inflates or reuses a
 * cell, caches its ViewHolder in the view tag, and has the holder draw the gift in its selected or
 * unselected form. The holder routes taps on each cell's send button to the adapter's
 * OnGiftSendClickListener, when one is set.
 */
package com.melrinix.marketing.widget.giftview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.melrinix.marketing.R;
import com.melrinix.marketing.model.Gift;

import java.util.ArrayList;
import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter
{

    /**
     * 条目之间间隔的像素
     */
    private int mItemPadding = 0;

    /**
     * Gifts shown, one per grid position; getCount, getItem and getView all index into it.
     */
    private List<Gift> mGiftKeys;


    private Context mContext;


    /**
     * Selection flag for each position of mGiftKeys, indexed the same way and read by getView for
     * every cell.
     */
    private ArrayList<Boolean> mselect; //选中礼物

    /**
     * Read only when a send button is tapped, so it may be set before or after cells are drawn.
     */
    private OnGiftSendClickListener sendClickListener;

    public GiftGridViewAdapter(Context context)
    {
        mGiftKeys = new ArrayList<>();
        mselect = new ArrayList<>();
        mContext = context;

    }

    public void setSendClickListener(OnGiftSendClickListener sendClickListener) {
        this.sendClickListener = sendClickListener;
    }

    /**
     * Keeps a reference to the given list rather than a copy, and starts with every gift
     * unselected.
     */
    public GiftGridViewAdapter(Context context, List<Gift> giftKeys, int padding)
    {

        this.mGiftKeys = giftKeys;
        this.mContext = context;
        this.mItemPadding = padding;

        if (mGiftKeys == null) {
            mGiftKeys = new ArrayList<>();
        } else {
            mselect = new ArrayList<>();
            for (int i = 0; i < mGiftKeys.size(); i++)
                mselect.add(false);
        }

    }


    /**
     * Swaps in a new list and rebuilds the flags as one false per gift, so any earlier selection
     * is lost; a null list leaves the flags empty.
     */
    public void updateAdapter(ArrayList<Gift> giftKeys)
    {
        mGiftKeys = giftKeys;
        mselect = new ArrayList<>();
        if (giftKeys != null) {
            for (int i = 0; i < giftKeys.size(); i++)
                mselect.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Marks position on as selected and position off as unselected, skipping either when it is -1;
     * moving the choice from cell 1 to cell 3 is updateAdapter(3, 1). Both positions must lie
     * within the current list.
     */
    public void updateAdapter(int on, int off) {
        if(on!=-1)
            mselect.set(on,true);
        if(off!=-1)
            mselect.set(off, false);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return mGiftKeys.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mGiftKeys.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so ids follow positions, not gifts, after the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        if (convertView == null)
        {
            // Passing the parent with attachToRoot false gives the cell layout params for the grid
            // while leaving the grid to add the view itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gift, parent, false);

            holder = new ViewHolder(convertView);

            convertView.getTag();
            convertView.setTag(holder);

            //固定条目高度
            convertView.getLayoutParams().height = SizeUtils.dp2px(106);
        } else
        {
            // A recycled cell reuses the holder stored in its tag instead of looking its views up
            // again.
            holder = (ViewHolder) convertView.getTag();
        }


        holder.showData(mGiftKeys.get(position), mselect.get(position));

        return convertView;
    }

    class ViewHolder
    {

        private int size = 0;

        /**
         * Item显示图片
         */
        private ImageView mGiftImg;

        /**
         * item 显示文字
         */
        private TextView mMoney;
        private TextView mMoney2;
        private TextView mName;
        private FrameLayout layoutSelect;
        private TextView btnSend;


        public ViewHolder(View view)
        {
            mGiftImg = (ImageView) view.findViewById(R.id.item_gift_icon);
            mMoney = (TextView) view.findViewById(R.id.item_gift_money);
            mMoney2 = (TextView) view.findViewById(R.id.item_gift_money2);
            mName = view.findViewById(R.id.item_gift_name);
            layoutSelect = view.findViewById(R.id.layout_select);
            btnSend = view.findViewById(com.example.parallel_import_car.R.id.btn_send);
        }


        /**
         * Redraws every part of the cell each time, because a recycled cell still shows the gift
         * and state of its previous position.
         */
        public void showData(Gift gift, boolean select)
        {
            // A selected cell shows the select layout in place of the name and price.
            if (select) {
                layoutSelect.setVisibility(View.VISIBLE);
                mName.setVisibility(View.GONE);
                mMoney.setVisibility(View.GONE);
            } else {
                layoutSelect.setVisibility(View.GONE);
                mName.setVisibility(View.VISIBLE);
                mMoney.setVisibility(View.VISIBLE);
            }

            mName.setText(gift.getName());
            mMoney.setText(gift.getCoins() + "金币");
            // mMoney2 gets the same price text whatever the selection state.
            mMoney2.setText(gift.getCoins() + "金币");


            Glide.with(mGiftImg.getContext())
                    .load(gift.getImageUrlApp())
                    .into(mGiftImg);

            // The listener is rebound on every bind so a recycled cell sends the gift it now
            // shows, not the one it was first built for.
            btnSend.setOnClickListener(view -> {
                if( sendClickListener!=null ){
                    sendClickListener.onSendClick(gift);
                }
            });
        }
    }

    /**
     * Receives the gift whose cell's send button was tapped.
     */
    public interface OnGiftSendClickListener{
        void onSendClick(Gift gift);
    }

}
