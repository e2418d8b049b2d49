/*
 * Loads one page of the user's videos for the list screen from Api.getLocalVideoList and turns the
 * response into an MxPage with parsePage.
 */
package com.melrinix.marketing.ui.video

import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parsePage
import com.melrinix.marketing.ui.video.adapter.LocalVideo
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage

import io.reactivex.Single

import java.util.HashMap

class VideoManageViewModel : BaseListViewModel<LocalVideo>() {

    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<LocalVideo>> {
        // The page size is fixed at 20, and the params map is not used.
        return Api.getLocalVideoList(currentPage, 20).parsePage()
    }
}
