/*
 * Supplies the port list's pages by requesting 20 items per page for the stored camera type and
 * converting the response with parsePage.
 */
package com.melrinix.marketing.ui.camera

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.camera.adapter.CameraPort
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single

class CameraPortViewModel : BaseListViewModel<CameraPort>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<CameraPort>> {
        // Null when no type was put; the value is passed to the API unchanged.
        val cameraType = params["key_camera_type"]
        return Api.getCameraPortList(currentPage, 20, cameraType).parsePage()
    }
}
