/*
 * Shows the user's collected cars as a paged list with an edit mode for bulk deletion.
 * CollectionViewModel loads pages and performs deletes, while CollectionAdapter draws rows and
 * shows per-row check boxes only while edit mode is on. The toolbar button toggles edit mode and
 * reveals an edit bar. That bar's select-all box and delete button act on the checked flag stored
 * in each CollectionBean. Row taps open the car's detail, the copy button starts a copy of the
 * car, and an EventCollectionChanged posted on the global bus reloads the list.
 */
package com.melrinix.marketing.ui.collection

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCollectionChanged
import com.melrinix.marketing.ui.create.CreateCarActivity
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.color
import com.mx.draberex.ui.list.BaseListActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class CollectionActivity : BaseListActivity<CollectionBean, CollectionViewModel>() {

    /**
     * One adapter instance is shared by obtainAdapter, the edit toggle, and the select-all and
     * delete handlers.
     */
    val adapter = CollectionAdapter()
    /**
     * Mirrors the adapter's own edit flag; updateEdit keeps the two in step.
     */
    private var isEdit = false
    private lateinit var btnEdit: TextView
    private lateinit var layoutEdit: View

    override fun getLayoutId(): Int = R.layout.activity_collection

    override fun initView() {
        layoutEdit = findViewById(R.id.layout_edit)
        super.initView()
        // Pairs with the unregister in onDestroy; without this registration onCollectionChanged
        // never fires.
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                // The cast throws if the toolbar's right slot is not a TextView; it is kept as
                // btnEdit so updateEdit can swap its label.
                val textView = this as TextView
                btnEdit = textView
                setViewVisible()
                textView.text = "编辑"
                textView.setTextColor(color(R.color.black_33))
                setOnClickListener {
                    updateEdit()
                }
            }
        }
        // Select-all copies the box's current state onto every loaded row, then redraws all rows
        // so their check boxes match.
        findViewById<CheckBox>(R.id.btn_check).setOnClickListener {
            adapter.data.forEach {
                it.checked = findViewById<CheckBox>(R.id.btn_check).isChecked
            }
            adapter.notifyDataSetChanged()
        }
        findViewById<TextView>(R.id.btn_del).setOnClickListener {
            // Only rows whose flag was set by their own check box or by select-all are counted.
            val filter = adapter.data.filter {
                it.checked == true
            }
            // With nothing selected, a toast is shown and the handler stops before asking for
            // confirmation.
            if (filter.isEmpty()) {
                showToast("请选择要删除的车辆")
                return@setOnClickListener
            }
            // The delete runs only after confirmation; the view model then reloads the list, which
            // rebuilds every bean unchecked.
            showTipDialog(content = "点击确定将删除所选车型", confirm = {
                mViewModel.delete(filter)
            })
        }
    }

    /**
     * Toggles edit mode: the label and edit bar switch together, and the adapter is told last so
     * row check boxes appear or hide. Checked flags are kept when leaving edit mode, so a
     * selection shows again on re-entry.
     */
    private fun updateEdit() {
        if (isEdit) {
            isEdit = false
            btnEdit.text = "编辑"
            layoutEdit.setViewGone()
        } else {
            isEdit = true
            btnEdit.text = "完成"
            layoutEdit.setViewVisible()
        }
        adapter.updateEdit(isEdit)
    }

    override fun getMultiStateReplaceView(): View {
        return this.findViewById<LinearLayout>(com.example.parallel_import_car.R.id.layout_content)
    }

    override fun getToolbarTitle(): String? {
        return "我的收藏"
    }

    override fun obtainViewModel(): CollectionViewModel {
        val model = ViewModelProvider(this).get(CollectionViewModel::class.java)
        // Hooks the new model into the base activity's state and dialog rendering before the base
        // class receives it.
        renderMultiState(model)
        renderDialogState(model)
        return model
    }

    override fun obtainAdapter(): BaseQuickAdapter<CollectionBean, out BaseViewHolder> {
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position)
            // Opens the car's detail screen by its data_id.
            SourceDetailActivity.start(this, item.car.data_id)
        }
        // The item check box toggles selection; any other child view copies the car
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            if (view is CheckBox) {
                // Writes the box state into the bean so select-all and delete read it without
                // rebinding the row.
                item.checked = view.isChecked
            } else {
                CreateCarActivity.copy(this, item.car.data_payment_type, item.car.data_id)
            }
        }
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        MxGlobal.bus.unregister(this)
    }

    /**
     * Runs on the main thread; any EventCollectionChanged posted on the bus reloads the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCollectionChanged(event: EventCollectionChanged) {
        mViewModel.refreshData(true)
    }
}
