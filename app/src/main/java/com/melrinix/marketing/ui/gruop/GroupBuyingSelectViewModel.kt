package com.melrinix.marketing.ui.gruop

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.publish.PublishBean
import com.melrinix.marketing.ui.publish.PublishModel
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Single
import java.util.HashMap

class GroupBuyingSelectViewModel : BaseListViewModel<PublishModel>() {
    override fun getList(currentPage: Int, params: HashMap<String, String>): Single<MxPage<PublishModel>> {
        // Always requests the first 20 items with status "3"; the params map is ignored.
        return Api.getPublishedList(page = currentPage, size = 20, type = "3").flatMap {
            if (it.isSuccessful) {
                // A successful response with an empty body falls back to a fresh list instance.
                Single.just(it.body() ?: List::class.java.newInstance())
            } else {
                val json = it.errorBody()?.string()
                if (json != null) {
                    // The error body is parsed as ErrorBody; a missing message gives a generic
                    // text, and no error body at all gives a network error.
                    val errorBody = Gson().fromJson(json, ErrorBody::class.java)
                    Single.error(MxHttpException(errorBody.message ?: "出错了"))
                } else {
                    Single.error(MxHttpException("网络异常"))
                }
            }
        }.map { list ->
            PageModel(list.map { PublishBean.parseSimpleCar(it) }) as MxPage<PublishModel>
        }
    }
}
