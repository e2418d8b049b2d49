/*
 * Supplies the default pull-to-refresh header: a classic header with title text size 12 and
 * last-update time size 10.
 */
package com.mx.draberex.app

import android.content.Context
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.api.RefreshHeader
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.SpinnerStyle
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator

internal object BaseAppRefreshHeaderCreator : DefaultRefreshHeaderCreator {

    override fun createRefreshHeader(context: Context, layout: RefreshLayout): RefreshHeader {
        // FixedBehind keeps the header fixed behind the content, which slides down to reveal it
        // instead of the header moving with the pull.
        return ClassicsHeader(context)
            .setSpinnerStyle(SpinnerStyle.FixedBehind)
            .apply {
                setTextSizeTitle(12f)
                setTextSizeTime(10f)
            }
    }
}
