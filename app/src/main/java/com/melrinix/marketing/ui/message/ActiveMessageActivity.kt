/*
 * Shows a paged list of activity messages. The base list activity takes the view model and adapter
 * from the two factory overrides; the view model is wired to the shared loading and dialog state
 * views before it is returned.
 */
package com.melrinix.marketing.ui.message

import androidx.lifecycle.ViewModelProvider
import com.melrinix.marketing.ui.message.adapter.ActivityMessage
import com.melrinix.marketing.ui.message.adapter.ActivityMessageAdapter
import com.mx.draberex.ui.list.BaseListActivity

class ActiveMessageActivity : BaseListActivity<ActivityMessage, ActivityMessageViewModel>() {
    override fun obtainViewModel(): ActivityMessageViewModel {
        val model = ViewModelProvider(this).get(ActivityMessageViewModel::class.java)
        // Both render calls run before the model is handed back, so state changes from the first
        // load are already observed.
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter() = ActivityMessageAdapter()

    override fun getToolbarTitle(): String? = "活动消息"
}
