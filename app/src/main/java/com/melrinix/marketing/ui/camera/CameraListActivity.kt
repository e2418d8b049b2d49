/*
 * Shows a paged list of cameras. start puts type, port id and location into intent extras.
 * initView reads them back, sets the toolbar title and hands list path, type and port id to the
 * view model as params. CameraListViewModel uses those params for each page request. Tapping a row
 * opens SimplePlayActivity with the camera's name and HLS output URL.
 */
package com.melrinix.marketing.ui.camera

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ShopCamera
import com.melrinix.marketing.ui.camera.adapter.CameraAdapter
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.mx.draberex.ui.list.BaseListActivity
import org.jetbrains.anko.internals.AnkoInternals

class CameraListActivity : BaseListActivity<ShopCamera, CameraListViewModel>() {
    companion object {
        /**
         * Every argument is passed as a string extra under its KEY_CAMERA_ key, and initView reads
         * it back under the same key.
         */
        fun start(context: Context, type: String, id: String, location: String) {
            AnkoInternals.internalStartActivity(
                context, CameraListActivity::class.java, arrayOf(
                    KEY_CAMERA_TYPE to type,
                    KEY_CAMERA_PORT_ID to id,
                    KEY_CAMERA_LOCATION to location
                )
            )
        }
    }

    override fun initView() {
        // The base list setup runs first, then the title and request params are set.
        super.initView()

        val tvTitle = findViewById<TextView>(R.id.base_toolbar_tv_title)
        val location = intent.getStringExtra(KEY_CAMERA_LOCATION)
        val type = intent.getStringExtra(KEY_CAMERA_TYPE)
        val id = intent.getStringExtra(KEY_CAMERA_PORT_ID)
        // The location picks both the toolbar title and the list path, either "fullList" or
        // "outList". Type and port id are passed through unchanged; a missing one goes as "".
        if (location == CAMERA_LOCATION_WHOLE) {
            tvTitle.text = "实时全景"
            mViewModel.putParams(
                KEY_CAMERA_LIST_PATH to "fullList",
                KEY_CAMERA_TYPE to (type ?: ""),
                KEY_CAMERA_PORT_ID to (id ?: "")
            )
        } else {
            // Any location other than CAMERA_LOCATION_WHOLE lands here, including
            // CAMERA_LOCATION_OUTER and a missing extra.
            tvTitle.text = "实时外景"
            mViewModel.putParams(
                KEY_CAMERA_LIST_PATH to "outList",
                KEY_CAMERA_TYPE to (type ?: ""),
                KEY_CAMERA_PORT_ID to (id ?: "")
            )
        }
    }

    /**
     * Returns null because initView writes the title straight into the toolbar TextView.
     */
    override fun getToolbarTitle(): String? {
        return null
    }

    override fun obtainViewModel(): CameraListViewModel {
        // The view model's multi-state and dialog state are wired to this screen before it is
        // returned.
        return ViewModelProvider(this).get(CameraListViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }
    }

    override fun obtainAdapter(): BaseQuickAdapter<ShopCamera, out BaseViewHolder> {
        return CameraAdapter().apply {
            // The position indexes the adapter's data, so the clicked ShopCamera supplies the
            // title and stream URL.
            setOnItemClickListener { _, _, position ->
                val item = getItem(position)
                SimplePlayActivity.startActivity(
                    this@CameraListActivity,
                    item.data_name_cn,
                    item.data_hls_output_url
                )
            }
        }
    }
}
