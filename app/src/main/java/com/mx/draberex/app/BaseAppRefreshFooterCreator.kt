/*
 * Supplies the default load-more footer for SmartRefreshLayout: a classic footer with title text
 * size 12.
 */
package com.mx.draberex.app

import android.content.Context
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator

internal object BaseAppRefreshFooterCreator : DefaultRefreshFooterCreator {

    override fun createRefreshFooter(context: Context, layout: RefreshLayout): RefreshFooter {
        // Lets load-more trigger even when the content does not fill the layout, so a short first
        // page can still ask for more.
        layout.setEnableLoadMoreWhenContentNotFull(true)
        return ClassicsFooter(context).apply {
            setTextSizeTitle(12f)
        }
    }
}
