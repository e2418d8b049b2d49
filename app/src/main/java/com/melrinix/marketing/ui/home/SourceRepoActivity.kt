/*
 * Shows a screen with a fixed toolbar title whose only content is a SourceFragment, added into the
 * layout's container when the view is initialised.
 */
package com.melrinix.marketing.ui.home

import android.view.View
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.source.SourceFragment
import com.mx.draberex.ui.BaseActivity

class SourceRepoActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_source_repo

    override fun getToolbarTitle(): String? {
        return "资源库"
    }

    override fun initData() {
    }

    override fun initView() {
        // This uses add, not replace, so each call to initView puts another fragment into the
        // container.
        supportFragmentManager.beginTransaction()
            .add(com.example.parallel_import_car.R.id.layout_container, SourceFragment())
            .commit()
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }
}
