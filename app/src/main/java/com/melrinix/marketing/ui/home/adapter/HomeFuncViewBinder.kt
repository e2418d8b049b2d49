/*
 * Binds a home-page section made of a nested four-column icon grid and up to four image buttons
 * split across two rows. convert fills the grid adapter, loads each button image with Glide, and
 * hides a row when both of its buttons are null. Button taps go through onChildClick and grid taps
 * go through routeHomeIcon. Both route a link either to a view intent, for the "cyqc" scheme, or
 * to BannerDetailActivity with a token and isApp=1 appended. Button taps also open image links in
 * an image pager.
 */
package com.melrinix.marketing.ui.home.adapter

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.binder.QuickItemBinder
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.net.appendOwnToken
import com.melrinix.marketing.ui.banner.BannerDetailActivity
import com.melrinix.marketing.ui.home.HomeIcon
import com.fenvevan.mxui.image.ImagePagerActivity

class HomeFuncViewBinder: QuickItemBinder<HomeFunc>() {

    /**
     * Every view holder this binder creates attaches this same adapter instance. Each convert
     * replaces its list and click listener, so grid taps resolve against the HomeFunc bound most
     * recently.
     */
    private val funcAdapter: HomeFuncItemAdapter = HomeFuncItemAdapter()

    /**
     * Registering these ids is what routes taps on the four buttons into onChildClick.
     */
    init {
        // 指定可点击的 ImageView 的资源 Id
        addChildClickViewIds(
            R.id.iv_preferred,
            R.id.iv_selfSupport,
            R.id.iv_energy,
            R.id.iv_import
        )
    }

    override fun getLayoutId() = R.layout.item_home_func

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val helper = super.onCreateViewHolder(parent, viewType)
        val recyclerView = helper.getView<RecyclerView>(com.fenvevan.mxui.R.id.recycler_view)
        recyclerView.apply {
            // With four columns, eight icons form two rows.
            layoutManager = GridLayoutManager(parent.context, 4)
            adapter = funcAdapter
            // Nested scrolling is off so the grid moves with the outer list instead of scrolling
            // on its own.
            isNestedScrollingEnabled = false
        }
        return helper
    }

    override fun convert(holder: BaseViewHolder, data: HomeFunc) {
        funcAdapter.setList(data.dataIconList)
        funcAdapter.setOnItemClickListener { adapter, view, position ->
            val iconItem: HomeIcon = data.dataIconList[position]
            routeHomeIcon(iconItem.data_jump_url)
        }

        // The row is hidden only when both buttons are null. If just one is present, the other
        // ImageView is given a null load.
        holder.setGone(
            R.id.layout_self,
            data.data_preferred_button == null && data.data_selfSupport_button == null
        )
        Glide.with(context)
            .load(data.data_preferred_button?.data_img_url)
            .into(holder.getView<ImageView>(R.id.iv_preferred))
        Glide.with(context)
            .load(data.data_selfSupport_button?.data_img_url)
            .into(holder.getView<ImageView>(R.id.iv_selfSupport))

        holder.setGone(
            R.id.layout_zone,
            data.data_parallel_car_button == null && data.data_new_energy_car_button == null
        )
        Glide.with(context)
            .load(data.data_new_energy_car_button?.data_img_url)
            .into(holder.getView<ImageView>(R.id.iv_energy))
        Glide.with(context)
            .load(data.data_parallel_car_button?.data_img_url)
            .into(holder.getView<ImageView>(R.id.iv_import))

    }

    override fun onChildClick(
        holder: BaseViewHolder,
        view: View,
        data: HomeFunc,
        position: Int
    ) {
        super.onChildClick(holder, view, data, position)
        val dataJumpUrl = when (view.id) {
            R.id.iv_preferred -> data.data_preferred_button?.data_jump_url
            R.id.iv_selfSupport -> data.data_selfSupport_button?.data_jump_url
            R.id.iv_energy -> data.data_new_energy_car_button?.data_jump_url
            R.id.iv_import -> data.data_parallel_car_button?.data_jump_url
            else -> null
        }

        if (dataJumpUrl == null) return

        // The suffix check is case-sensitive, so a link ending in ".PNG" falls through to the web
        // route below.
        if (dataJumpUrl.endsWith(".png") || dataJumpUrl.endsWith(".jpg") || dataJumpUrl.endsWith(".jpeg")) {
            ImagePagerActivity.startActivity(context, arrayListOf(dataJumpUrl), 0)
            return
        }

        // Parsing or starting an activity can throw; such failures are only printed.
        try {
            val uri = Uri.parse(dataJumpUrl)
                .buildUpon()
                .appendOwnToken()
                .appendQueryParameter("isApp", "1")
                .build()
            val isActivity = uri.path?.startsWith("/activity") == true
            if (TextUtils.equals("cyqc", uri.scheme)) {
                // This branch uses the original string, not the uri with the token and isApp
                // appended.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dataJumpUrl)))
            } else {
                context.startActivity(
                    Intent(context, BannerDetailActivity::class.java).apply {
                        putExtra("key_uri", uri)
                        putExtra("key_share_enable", isActivity)
                    }
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun routeHomeIcon(url: String) {
        // An empty url does nothing. Unlike onChildClick, this path always disables sharing and
        // ignores exceptions without logging them.
        if (url.isEmpty()) return
        try {
            val uri = Uri.parse(url)
            if (uri.scheme == "cyqc") {
                context.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } else {
                val webUri = uri.buildUpon()
                    .appendOwnToken()
                    .appendQueryParameter("isApp", "1")
                    .build()
                context.startActivity(
                    Intent(context, BannerDetailActivity::class.java).apply {
                        putExtra("key_uri", webUri)
                        putExtra("key_share_enable", false)
                    }
                )
            }
        } catch (e: Exception) {
        }
    }
}
