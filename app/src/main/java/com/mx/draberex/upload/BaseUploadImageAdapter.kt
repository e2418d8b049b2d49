/*
 * Drives a RecyclerView of picture thumbnails for upload, with an optional add tile at the end,
 * and leaves layouts, image loading and progress display to subclasses. Each picture's type picks
 * a new or an old holder. New holders show remove, retry and progress views, driven by a status
 * record per item that is kept in a weak map. Upload code calls setUpdatePercent to push progress
 * straight into the bound view, and setState to rebind a row when its state changes.
 */
package com.mx.draberex.upload

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap

abstract class BaseUploadImageAdapter(
    protected val context: Context,
    protected val pictures: ArrayList<out PostItem>,
    protected val showAdd: Boolean,
    protected val addCallback: () -> Unit,
    protected val removeCallback: (item: PostItem, position: Int, state: Int) -> Unit,
    protected val retryCallback: (item: PostItem, position: Int, state: Int) -> Unit,
    protected val itemClickCallback: ((item: PostItem, position: Int, state: Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater = LayoutInflater.from(context)

    abstract fun onCreateAddViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): AddViewHolder

    abstract fun onCreateNewViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): NewViewHolder

    abstract fun onCreateOldViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup,
        viewType: Int
    ): OldViewHolder

    abstract fun displayImage(postItem: PostItem, imageView: ImageView)
    abstract fun showPercent(view: View, percent: Double)

    /**
     * Keys are held weakly, so a status disappears once its PostItem is no longer referenced
     * elsewhere. Lookups match items by equals and hashCode.
     */
    private val statusMap: MutableMap<PostItem, UploadCompanionStatus> = WeakHashMap()

    /**
     * Marks the item as uploading and updates the view last bound to it without a rebind. If no
     * new-picture row has bound the item yet, only the stored values change.
     */
    open fun setUpdatePercent(item: PostItem, percent: Double) {
        val status = getStatus(item)
        status.state = 1
        status.percent = percent
        status.percentView?.let { showPercent(it, percent) }
    }

    /**
     * Rebinds only when the state really changes and the item is still in the list. Setting the
     * same state twice does nothing.
     */
    open fun setState(item: PostItem, state: Int) {
        val status = getStatus(item)
        if (status.state != state) {
            status.state = state
            val p = pictures.indexOf(item)
            if (p >= 0) {
                notifyItemChanged(p)
            }

        }
    }

    /**
     * On first access this creates and stores an empty status (state 0, percent 0.0), so later
     * calls for the same item share that record.
     */
    internal fun getStatus(item: PostItem): UploadCompanionStatus {
        return statusMap[item] ?: UploadCompanionStatus().let {
            statusMap[item] = it
            it
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the pictures is the add tile. With three pictures and showAdd true,
        // position 3 gives type 3.
        if (position >= pictures.size) {
            return 3
        }
        return pictures[position].type
    }


    override fun getItemCount(): Int {

        return if (showAdd) pictures.size + 1 else pictures.size
    }

    // View types: 1 = new picture, 2 = old picture, 3 = add button
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                onCreateNewViewHolder(inflater, parent, viewType)
            }

            2 -> {
                onCreateOldViewHolder(inflater, parent, viewType)
            }

            3 -> {
                onCreateAddViewHolder(inflater, parent, viewType)
            }

            else -> {
                // Types other than 1, 2 or 3 fall back to the new-picture holder.
                onCreateNewViewHolder(inflater, parent, viewType)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is AddViewHolder) {
            holder.itemView.setOnClickListener {
                addCallback()
            }
        } else if (holder is OldViewHolder) {
            val item = pictures[position]
            holder.getRemoveView().setOnClickListener {
                // The position is the one captured at this bind, while the state is read when the
                // click happens.
                removeCallback(item, position, getStatus(item).state)
            }
            if (itemClickCallback != null) {
                holder.itemView.setOnClickListener {
                    itemClickCallback.invoke(item, position, getStatus(item).state)
                }
            }
            displayImage(item, holder.getImageView())

        } else if (holder is NewViewHolder) {
            val item = pictures[position]
            holder.getRemoveView().visibility = View.VISIBLE
            val status = getStatus(item)
            // Holders are recycled, so this percent view is first detached from whichever status
            // held it before. Otherwise progress for another item would be drawn into this row.
            statusMap.values.forEach { if (it.percentView === holder.getPercentView()) it.percentView = null }
            status.percentView = holder.getPercentView()
            if (status.state == 1) {
                // An uploading item at zero percent hides retry but leaves the percent view's
                // visibility as it was.
                if (status.percent == 0.0) {
                    holder.getRetryView().visibility = View.GONE
                } else {
                    // 显示进度。
                    holder.getRetryView().visibility = View.GONE
                    holder.getPercentView().visibility = View.VISIBLE
                }
            } else if (status.state == 2) {
                holder.getRetryView().visibility = View.VISIBLE
                holder.getPercentView().visibility = View.GONE
            } else {
                holder.getRetryView().visibility = View.GONE
                holder.getPercentView().visibility = View.GONE
            }
            holder.getRemoveView().setOnClickListener {
                removeCallback(item, position, getStatus(item).state)
            }

            holder.getRetryView().setOnClickListener {
                retryCallback(item, position, getStatus(item).state)
            }
            displayImage(item, holder.getImageView())
            if (itemClickCallback != null) {
                holder.itemView.setOnClickListener {
                    itemClickCallback.invoke(item, position, getStatus(item).state)
                }
            }
            // The subclass hook runs last, after the shared views are set up.
            holder.onBind(position, item)
        }
    }


    abstract class OldViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun getImageView(): ImageView

        abstract fun getRemoveView(): View
    }

    abstract class NewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        abstract fun onBind(position: Int, item: PostItem)

        abstract fun getImageView(): ImageView

        abstract fun getRemoveView(): View

        abstract fun getRetryView(): View

        abstract fun getPercentView(): View
    }

    abstract class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
