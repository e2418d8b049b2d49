/*
 * Keeps the id of a camera device the user picks in CreateSelectCameraActivity and sends it as a
 * form param. Each click installs a callback on the activity class, then starts it with the camera
 * list and the current id; the callback writes the id back. setUpCameraData copies the list and
 * hides the whole row when it is empty, so createView must run first.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.melrinix.marketing.ui.create.CreateSelectCameraActivity
import com.melrinix.marketing.ui.create.base.SelectSimpleItem
import com.melrinix.marketing.ui.create.model.CreateCamera
import com.mx.draberex.utils.setViewGone

class ItemCamera : SelectSimpleItem<String>() {

    private var selectedCameraId = ""

    private val cameraList = arrayListOf<CreateCamera>()

    /**
     * Set in createView; setUpCameraData hides it when no cameras exist.
     */
    lateinit var mContentView: View

    override fun createView(context: Context, parent: ViewGroup): View {
        return super.createView(context, parent).apply { mContentView = this }
    }

    override fun getParams(): Map<String, Any> {
        return mapOf("data_camera_device_id" to selectedCameraId)
    }

    override fun onItemClicked() {
        // The callback is set on the class rather than an instance, and each click replaces the
        // previous one. release clears it with null.
        CreateSelectCameraActivity.setSelectCameraCallback {
            selectedCameraId = it
            // A blank id, including whitespace only, clears the text.
            tvContent?.text = if (selectedCameraId.isBlank()) null else "已选择摄像头"
        }
        CreateSelectCameraActivity.start(context, cameraList, selectedCameraId)
    }

    override fun setDefaultValue(data: String) {
        selectedCameraId = data
        tvContent?.text = if (selectedCameraId.isBlank()) null else "已选择摄像头"
    }

    override fun release() {
        CreateSelectCameraActivity.setSelectCameraCallback(null)
    }

    override fun validation(): Boolean {
        return true
    }

    override fun getValue(): String {
        return selectedCameraId
    }

    override fun getHint(): String {
        return "请选择摄像头"
    }

    override fun getTitle(): String {
        return "实景选择"
    }

    override fun isRequire(): Boolean {
        return false
    }

    /**
     * Copies into the item's own list, so later changes to the caller's list are not seen. An
     * empty list hides the row, and no code here shows it again.
     */
    fun setUpCameraData(cameraList: List<CreateCamera>) {
        this.cameraList.clear()
        this.cameraList.addAll(cameraList)
        if(cameraList.isEmpty()){
            mContentView.setViewGone()
        }
    }
}
