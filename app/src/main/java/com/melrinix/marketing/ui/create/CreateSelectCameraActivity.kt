/*
 * Shows the cameras passed in through the intent, lets the user check at most one, and reports the
 * choice through a static callback when the toolbar confirm button is tapped. start packs the list
 * and current id into extras, and initView reads them back into CreateCameraAdapter, whose
 * checkedId holds the selection. The callback must be set before the confirm button is tapped for
 * the choice to be delivered. It lives in the companion object and is not cleared by this class.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.common.SimplePlayActivity
import com.melrinix.marketing.ui.create.adapter.CreateCameraAdapter
import com.melrinix.marketing.ui.create.model.CreateCamera
import com.mx.draberex.ext.color
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import kotlinx.android.synthetic.main.activity_create_select_camera.*
import org.jetbrains.anko.startActivity

class CreateSelectCameraActivity : BaseActivity() {

    companion object {
        const val KEY_CAMERA_LIST = "camera_list"
        const val KEY_CURRENT_CAMERA = "camera_current"
        /**
         * Copies the list into an ArrayList so it can be put into the intent extras.
         */
        fun start(context: Context, list: List<CreateCamera>, currentCheckId: String) =
            context.startActivity<CreateSelectCameraActivity>(
                KEY_CAMERA_LIST to ArrayList(list),
                KEY_CURRENT_CAMERA to currentCheckId
            )

        /**
         * Static, so it outlives any single activity instance and keeps whatever it references
         * until replaced.
         */
        private var selectCameraCallback: ((cameraId: String) -> Unit)? = null
        fun setSelectCameraCallback(callback: ((cameraId: String) -> Unit)?) { selectCameraCallback = callback }
    }

    private val adapter = CreateCameraAdapter()

    override fun getToolbarTitle(): String = "选择摄像头"

    override fun getMultiStateReplaceView(): View? = null

    override fun initView() {
        initToolbar {
            right1 {
                val textView = this as TextView
                textView.text = "确定"
                textView.setTextColor(color(R.color.colorPrimary))
                setViewVisible()
                setOnClickListener { commit() }
            }
        }
        rvCamera.layoutManager = LinearLayoutManager(this)
        rvCamera.adapter = adapter.apply {
            setOnItemChildClickListener { _, view, position ->
                val camera = adapter.getItem(position)
                if (view.id == com.example.parallel_import_car.R.id.btn_check) {
                    // Tapping the checked camera again clears the selection to "", so an empty
                    // string means none is checked. Tapping another camera replaces the selection.
                    adapter.checkedId = if (camera.data_id == adapter.checkedId) {
                        ""
                    } else {
                        camera.data_id
                    }
                    // A full refresh also updates the row that was previously checked.
                    adapter.notifyDataSetChanged()
                } else {
                    // Any other child view plays that camera's HLS stream.
                    SimplePlayActivity.startActivity(
                        this@CreateSelectCameraActivity,
                        camera.data_description_cn,
                        camera.data_hls_output_url
                    )
                }
            }
        }
        // A missing extra leaves the list empty.
        val cameraList = intent.getParcelableArrayListExtra<CreateCamera>(KEY_CAMERA_LIST)
            ?: emptyList()
        adapter.checkedId = intent.getStringExtra(KEY_CURRENT_CAMERA) ?: ""
        adapter.setList(cameraList)
    }

    override fun getLayoutId(): Int = R.layout.activity_create_select_camera

    override fun initData() {

    }

    private fun commit() {
        // Passes "" when nothing is checked. With no callback set, the activity still closes and
        // nothing is reported.
        selectCameraCallback?.invoke(adapter.checkedId)
        finish()
    }
}
