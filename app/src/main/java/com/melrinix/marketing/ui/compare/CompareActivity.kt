/*
 * Lets the user build a list of car models to compare, starting from one model passed in the
 * launch intent. Models enter the shared items list through the brand picker or bus events, and
 * leave through the delete button or a bus event. After each change, checkedUpdate recomputes
 * button states from the checked flags. The toolbar button toggles an edit mode, and the bus
 * registration in initView is undone in onDestroy.
 */
package com.melrinix.marketing.ui.compare

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCompareAddModel
import com.melrinix.marketing.event.EventCompareRemoveModel
import com.melrinix.marketing.ui.brand.BrandSelector
import com.melrinix.marketing.ui.compare.adapter.CompareAdapter
import com.melrinix.marketing.ui.compare.adapter.CompareModel
import com.melrinix.marketing.widget.showTipDialog
import com.jakewharton.rxbinding3.view.clicks
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.clicksThrottleFirst
import com.mx.draberex.ext.color
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import kotlinx.android.synthetic.main.activity_compare.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class CompareActivity : BaseActivity() {

    /**
     * Backing list handed to the adapter; the checks, deletes and compare payload below all read
     * it directly.
     */
    private val items = mutableListOf<CompareModel>()
    private val mAdapter = CompareAdapter(items)
    private var isEdit = false

    companion object {
        /**
         * The model travels as a Parcelable extra under the key "model", which onCreateViewBefore
         * reads back.
         */
        fun startDefault(context: Context, model: CompareModel) {
            context.startActivity<CompareActivity>("model" to model)
        }
    }


    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // Runs before the view is built, so the first model is in items before the adapter is
        // attached; a missing extra leaves the list empty.
        intent.getParcelableExtra<CompareModel>("model")?.run {
            items.add(this)
        }
    }

    override fun getToolbarTitle(): String {
        return "\u8f66\u578b\u5bf9\u6bd4"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_compare
    }


    override fun initView() {
        MxGlobal.bus.register(this)
        initToolbar {
            right1 {
                (this as TextView).apply {
                    setTextColor(color(R.color.black_33))
                    text = "\u7f16\u8f91"
                    setViewVisible()
                }.setOnClickListener { editUpdate() }
                // Kept for editUpdate to relabel; since the field is lateinit, editUpdate must not
                // run before this assignment.
                btnEdit = this as TextView
            }
        }
        btn_add.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            addCar()

        }
        btn_check.clicks().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            // Copies the select-all box state onto every item, then redraws all rows because the
            // adapter was not told of these changes.
            items.forEach {
                it.checked = btn_check.isChecked
            }
            checkedUpdate()
            mAdapter.notifyDataSetChanged()
        }
        btn_del.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            this.showTipDialog("\u70b9\u51fb\u786e\u5b9a\u5c06\u5220\u9664\u6240\u6709\u8f66\u578b", confirm = {
                val it2 = items.iterator()
                while (it2.hasNext()) {
                    val item = it2.next()
                    if (item.checked == true) {
                        it2.remove()
                    }
                }
                mAdapter.notifyDataSetChanged()
                checkedUpdate()
            })
        }
        btn_compare.clicksThrottleFirst().toMain().`as`(AutoDispose.autoDisposable(scopeProvider)).subscribe {
            // Counts all items, not just checked ones, and sends every item's modelId; for
            // example, two items with one unchecked still open the result screen with both ids.
            if (items.size < 2) {
                showToast("\u81f3\u5c11\u5bf9\u6bd4\u4e24\u8f86\u8f66")
                return@subscribe
            }
            CompareResultActivity.start(this, ArrayList(items.map { it.modelId }))
        }
        //recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = mAdapter
        mAdapter.run {
            // Writes the checkbox state back to the model so checkedUpdate and later rebinding see
            // it.
            setOnItemChildClickListener { _, view, position ->
                if (view is CheckBox) {
                    items[position].checked = view.isChecked
                    checkedUpdate()
                }
            }
        }
    }

    override fun initData() {

    }

    /**
     * 添加车型
     */
    private fun addCar() {
        BrandSelector(this)
            .setDataProvider(CompareSelectBrandRepo())
            .setSelectedListener { brand, serie, model ->
                if (serie == null || model == null) {
                    showToast("\u6dfb\u52a0\u5931\u8d25")
                    return@setSelectedListener
                }
                // Rejects a model whose id is already listed, so the picker cannot add the same
                // model twice.
                for (item: CompareModel in items) {
                    if (item.modelId == model.id) {
                        showToast("\u8be5\u8f66\u578b\u5df2\u5b58\u5728")
                        return@setSelectedListener
                    }
                }
                mAdapter.addData(
                    CompareModel(
                        brandName = brand.name,
                        brandId = brand.id,
                        seriesName = serie.name,
                        seriesId = serie.id,
                        modelName = model.name,
                        modelId = model.id,
                        checked = true
                    )
                )
                checkedUpdate()
            }.start()
    }

    /**********编辑************/
    private lateinit var btnEdit: TextView

    private fun editUpdate() {
        // Each call flips the mode: edit mode shows only delete and select-all, otherwise only
        // compare and add are shown.
        if (isEdit) {
            isEdit = false
            btn_compare.setViewVisible()
            btn_del.setViewGone()
            btn_check.setViewGone()
            btn_add.setViewVisible()
            btnEdit.text = "\u7f16\u8f91"
        } else {
            isEdit = true
            btn_compare.setViewGone()
            btn_del.setViewVisible()
            btn_check.setViewVisible()
            btn_add.setViewGone()
            btnEdit.text = "\u5b8c\u6210"
        }
    }

    /**********选择***********/
    private fun checkedUpdate() {
        var check = 0;
        items.forEach {
            if (it.checked == true) check++
        }
        // Example: with three items and two checked, compare and delete are enabled and select-all
        // stays unticked; with all three checked, select-all is ticked too. The check > 0 guard
        // keeps select-all unticked on an empty list, where 0 equals size.
        btn_compare.isEnabled = check >= 2
        btn_del.isEnabled = check > 0
        btn_check.isChecked = check > 0 && check == items.size
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }


    /************接收事件*************/
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register in initView so the bus stops delivering events to a destroyed
        // activity.
        MxGlobal.bus.unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewModelAdded(event: EventCompareAddModel) {
        mAdapter.addData(event.model)
        checkedUpdate()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNewModelRemoved(event: EventCompareRemoveModel) {
        var remove = -1
        // Scans the whole list and keeps the last matching index, so if an id appears twice only
        // its last entry is removed.
        items.forEachIndexed { index, item ->
            if (item.modelId == event.id) {
                remove = index
            }
        }
        if (remove != -1) {
            mAdapter.removeAt(remove)
            checkedUpdate()
        }
    }
}
