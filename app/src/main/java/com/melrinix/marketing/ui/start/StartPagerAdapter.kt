/*
 * Drives a four-page start pager where pages 0 to 2 each show one image from PAGER_IMAGES and page
 * 3 shows an enter button. getItemViewType picks the page kind by position, onCreateViewHolder
 * inflates the matching layout, and onBindViewHolder either sets the image or wires the button.
 */
package com.melrinix.marketing.ui.start

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.app.AppHolder
import com.melrinix.marketing.ui.MainActivity
import com.melrinix.marketing.ui.login.LoginActivity
import org.jetbrains.anko.startActivity

class StartPagerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        const val PAGE_TYPE_IMAGE = 1
        const val PAGE_TYPE_ENTER = 2
        /**
         * Indexed directly by adapter position in onBindViewHolder, so every image page needs an
         * entry; with getItemCount at 4 and position 3 being the enter page, these three entries
         * cover positions 0, 1 and 2.
         */
        val PAGER_IMAGES = arrayOf(R.drawable.img_start_pager0, R.drawable.img_start_pager1, R.drawable.img_start_pager2)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == PAGE_TYPE_IMAGE) {
            ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pager_start_image, parent, false))
        } else {
            EnterViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pager_start_enter, parent, false))
        }
    }

    override fun getItemCount() = 4

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ImageViewHolder) {
            holder.image.setImageResource(PAGER_IMAGES[position])
        } else if (holder is EnterViewHolder) {
            holder.btnEnter.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Remember that the start pages were shown for this version
                    AppHolder.firstStartVersion = 91
                    if (AppHolder.isLogin()) {
                        holder.itemView.context.startActivity<MainActivity>()
                    } else {
                        holder.itemView.context.startActivity<LoginActivity>()
                    }
                    (holder.itemView.context as AppCompatActivity).finish()
                }

            })
        }
    }

    override fun getItemViewType(position: Int): Int {
        if (3 == position) {
            return PAGE_TYPE_ENTER
        } else {
            return PAGE_TYPE_IMAGE
        }
    }
}
