/*
 * Loads article pages filtered by the chosen type and optional keywords, turns each article into a
 * single-image row, and publishes the first page's type list to the activity through a subject.
 */
package com.melrinix.marketing.ui.home

import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.PageModel
import com.melrinix.marketing.ui.home.adapter.ArticleTypeListBean
import com.melrinix.marketing.ui.home.adapter.HomeNewsSingleImg
import com.google.gson.Gson
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.ui.list.BaseListViewModel
import com.mx.draberex.ui.list.MxPage
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.subjects.PublishSubject

class ArticleViewModel : BaseListViewModel<Any>() {

    /**
     * A PublishSubject keeps no value, so a bean emitted before anyone subscribes is lost.
     */
    private val typeListState = PublishSubject.create<ArticleTypeListBean>()

    fun observeTypeListState(): Observable<ArticleTypeListBean> {
        // hide() keeps callers from pushing into the subject, and distinctUntilChanged drops a
        // bean equal to the previous one.
        return typeListState.hide().distinctUntilChanged()
    }

    override fun getList(
        currentPage: Int,
        params: HashMap<String, String>
    ): Single<MxPage<Any>> {
        return Api.getArticleList(
            currentPage, 20,
            params[KEY_ARTICLE_TYPE],
            params["keywords"]
        )
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A successful response with an empty body becomes a fresh instance made by
                    // reflection rather than null.
                    Single.just(response.body() ?: ArticleTypeListBean::class.java.newInstance())
                } else {
                    // The message is read from the ErrorBody JSON; fixed fallback texts cover a
                    // null message field and a missing error body.
                    Single.error(
                        MxHttpException(
                            response.errorBody()?.string()
                                ?.let { Gson().fromJson(it, ErrorBody::class.java).message ?: "出错了" }
                                ?: "网络异常"
                        )
                    )
                }
            }
            .map { articleType ->
                val data = mutableListOf<Any>()
                articleType.data_article_list.forEach { article ->
                    data.add(
                        HomeNewsSingleImg(
                            article.data_id,
                            article.data_title,
                            article.data_created_time,
                            article.data_article_type,
                            article.data_view_count_description,
                            article.data_cover_image_url,
                            article.data_share_image_url
                        )
                    )
                }
                PageModel(data, articleType)
            }
    }

    override fun onCompanionObjectLoaded(any: Any, currentPage: Int) {
        // Only the first page's bean is published, so later pages do not re-send the type list.
        if (currentPage == 1 && any is ArticleTypeListBean) {
            typeListState.onNext(any)
        }
    }
}
