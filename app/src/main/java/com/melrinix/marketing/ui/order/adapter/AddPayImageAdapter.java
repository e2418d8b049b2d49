/*
 * RecyclerView adapter that shows PostImage thumbnails loaded with Glide and, in edit mode, one
 * extra add tile after the images. Callers replace or remove data with upDate and deleteItem,
 * switch modes with setEditMode, and report upload progress through setUpdatePercent and
 * setDoneItem. The progress calls write straight into the TextView that onBindViewHolder last
 * attached to the image; that link is kept in a weak map keyed by PostImage. Clicks on an image,
 * its remove icon or the add tile go to the inherited mOnItemClickListener with the clicked view
 * and the position.
 */
package com.melrinix.marketing.ui.order.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.melrinix.marketing.R;
import com.melrinix.marketing.model.PostImage;
import com.melrinix.marketing.widget.SimpleClickAdapter;
import com.fenvevan.mxui.roundview.RCImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

public class AddPayImageAdapter extends SimpleClickAdapter<RecyclerView.ViewHolder> {

    private List<PostImage> mData = new ArrayList<>();
    private Context mContext;
    private boolean isEditMode = false;
    /**
     * Holds progress state per image and gets entries on demand through getProgressItem. Because
     * the keys are weak, an entry can drop once its PostImage is no longer referenced anywhere
     * else.
     */
    private final Map<PostImage, ProgressItem> progressMap = new WeakHashMap<>();

    public static final int TYPE_ADD = 0;
    public static final int TYPE_IMAGE = 1;

    public AddPayImageAdapter(Context context) {
        mContext = context;
    }

    /**
     * Removes the item at this adapter position and rebinds every row, so each click listener is
     * rebuilt with its current position.
     */
    public void deleteItem(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the passed list are not
     * seen until upDate is called again.
     */
    public void upDate(@NonNull List<PostImage> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * Enable or not the edit mode.
     * In edit mode, display the add item and the remove icon or upload progress.
     * In normal view mode, hide the remove icon and upload progress.
     *
     * @param enabled true or false
     */
    public void setEditMode(boolean enabled) {
        isEditMode = enabled;
        notifyDataSetChanged();
    }

    /**
     * Forces the progress to 1.0 and the text to "100%". It then rebinds the row so
     * onBindViewHolder can swap the progress text for the remove icon according to isUploaded.
     */
    public void setDoneItem(PostImage item) {
        ProgressItem progressItem = getProgressItem(item);
        progressItem.percent = 1.0;
        if (progressItem.progressShower != null) {
            progressItem.progressShower.setText("100%");
        }
        // indexOf returns -1 for an image that is not in the list, and that case skips the
        // refresh.
        int position = mData.indexOf(item);
        if (position >= 0) {
            notifyItemChanged(position);
        }

    }

    /**
     * 设置上传百分比
     */
    public void setUpdatePercent(PostImage item, double percent) {
        ProgressItem progressItem = getProgressItem(item);
        progressItem.percent = percent;
        if (progressItem.progressShower != null) {
            // Turns the fraction into percent text with two decimals, so 0.4567 becomes "45.67%".
            // Only the text changes; the row is not rebound.
            progressItem.progressShower.setText(String.format(Locale.CHINA, "%.2f%%", percent * 100));
        }
    }

    private ProgressItem getProgressItem(PostImage item) {
        ProgressItem progressItem = progressMap.get(item);
        if (progressItem == null) {
            progressItem = new ProgressItem();
            progressMap.put(item, progressItem);
        }
        return progressItem;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        // Any type other than TYPE_IMAGE inflates the add tile.
        if (type == TYPE_IMAGE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_add_pay_image, viewGroup, false);
            return new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_add_pay_item, viewGroup, false);
            return new AddViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            PostImage item = mData.get(position);
            Glide.with(mContext)
                    .load(item.getUrl())
                    .centerCrop()
                    .placeholder(R.drawable.img_placeholder_square)
                    .error(R.drawable.img_placeholder_square)
                    .into(viewHolder.mImageView);
            ProgressItem progressItem = getProgressItem(item);
            // Attaches this row's TextView so that later progress calls update the text shown on
            // screen.
            progressItem.progressShower = viewHolder.tvProgress;

            if (isEditMode) {
                // edit mode.
                if (item.isUploaded()) {
                    viewHolder.mImageRemove.setVisibility(View.VISIBLE);
                    viewHolder.tvProgress.setVisibility(View.GONE);
                } else {
                    viewHolder.mImageRemove.setVisibility(View.GONE);
                    viewHolder.tvProgress.setVisibility(View.VISIBLE);
                }
                viewHolder.mImageRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnItemClickListener != null) {
                            // Reports the position that was passed in at bind time.
                            mOnItemClickListener.onItemClick(viewHolder.mImageRemove, position);
                        }
                    }
                });
                viewHolder.itemView.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                    }
                });
            } else {
                // normal view mode.
                viewHolder.mImageRemove.setVisibility(View.GONE);
                viewHolder.tvProgress.setVisibility(View.GONE);
                // Clears the remove listener so that a recycled edit-mode row does not keep it.
                viewHolder.mImageRemove.setOnClickListener(null);
                viewHolder.itemView.setOnClickListener(v -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        } else if (holder instanceof AddViewHolder) {
            AddViewHolder addViewHolder = (AddViewHolder) holder;
            addViewHolder.mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        // The add tile's position equals mData.size().
                        mOnItemClickListener.onItemClick(addViewHolder.mLayout, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Edit mode adds one row for the add tile. For example, 3 images give 4 rows, and with no
        // images the add tile is the only row.
        if (isEditMode) {
            return mData.size() + 1;
        } else {
            return mData.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions below the data size are images, which puts the add tile last. With 3 images,
        // positions 0–2 are TYPE_IMAGE and position 3 is TYPE_ADD.
        if (mData.size() > 0 && mData.size() > position) {
            return TYPE_IMAGE;
        }

        return TYPE_ADD;
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        View mLayout;

        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
            mLayout = itemView.findViewById(R.id.upload_photo_layout);
        }
    }


    static class ViewHolder extends RecyclerView.ViewHolder {

        RCImageView mImageView;
        ImageView mImageRemove;
        TextView tvProgress;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.item_img);
            mImageRemove = itemView.findViewById(R.id.remove);
            tvProgress = itemView.findViewById(R.id.tv_progress);
        }
    }

    /**
     * percent is the last fraction reported, and 1.0 means done. progressShower is the TextView
     * last bound to the image and stays null until the image is first bound.
     */
    static class ProgressItem {
        double percent;
        TextView progressShower;
    }
}
