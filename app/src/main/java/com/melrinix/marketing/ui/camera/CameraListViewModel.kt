/*
 * Loads one page of cameras. It reads list path, port id and type from the params the screen put,
 * then calls Api.getCameraList for currentPage with 20 items per page and parses the reply into an
 * MxPage. A missing key is passed as null.
 */
package com.melrinix.marketing.ui.camera

import com.melrinix.marketing.model.ShopCamera
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class CameraListViewModel : BaseListViewModel<ShopCamera>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<ShopCamera>> {
        val listPath = params[KEY_CAMERA_LIST_PATH]
        val id = params[KEY_CAMERA_PORT_ID]
        val type = params[KEY_CAMERA_TYPE]
        return Api.getCameraList(listPath, currentPage, 20, id, type)
            .parsePage()
    }
}
