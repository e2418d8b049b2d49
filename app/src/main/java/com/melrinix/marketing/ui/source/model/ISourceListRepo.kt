/*
 * Contract for loading one page of the source list as an RxJava Single, filtered by params.
 */
package com.melrinix.marketing.ui.source.model

import com.melrinix.marketing.model.SourceListModel

import io.reactivex.Single

interface ISourceListRepo {
    fun getSourceList(page: Int, size: Int, params: MutableMap<String, String>): Single<SourceListModel>
}
