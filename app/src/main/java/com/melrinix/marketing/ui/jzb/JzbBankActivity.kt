/*
 * Lets the user pick a bank from an alphabetically indexed list and returns its name to the
 * caller. initData loads the banks, turns a failed response into an MxHttpException, sorts the
 * banks by first letter and fills selectState. The adapter shows selectState's items, and the side
 * index bar shows its letters. Touching a letter scrolls to that letter's first bank, and tapping
 * a row returns the row's data_name under KEY_JZB_BANK as an OK result.
 */
package com.melrinix.marketing.ui.jzb

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.jzb.adapter.JzbBank
import com.melrinix.marketing.ui.jzb.adapter.JzbBankAdapter
import com.melrinix.marketing.ui.jzb.adapter.SelectBankState
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.widget.SideIndexBar
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_jzb_bank.*

class JzbBankActivity : BaseActivity() {

    // Shared by the load pipeline, the index bar and the click handler. Its items are the same
    // sorted list the adapter shows, so an adapter position indexes it directly.
    private val selectState = SelectBankState()
    private val mAdapter = JzbBankAdapter()

    override fun getLayoutId(): Int = R.layout.activity_jzb_bank

    override fun getToolbarTitle(): String = "选择银行"

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        sideBar.setOverlayTextView(tv_index)
        sideBar.setOnIndexChangedListener(object : SideIndexBar.OnIndexTouchedChangedListener {
            override fun onIndexChanged(s: String, position: Int) {
                val index = findLetterPosition(s)
                // A letter with no recorded position gives -1, and the list stays where it is.
                if (index != -1) {
                    linearLayoutManager.scrollToPositionWithOffset(index, 0)
                }
            }
        })
        mAdapter.setOnItemClickListener { _, _, position ->
            val item = selectState.items[position]
            val intent = Intent()
            intent.putExtra(KEY_JZB_BANK, item.data_name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun getMultiStateReplaceView(): View {
        return layout_content
    }

    override fun initData() {
        Api.getJzbBank()
            .flatMap {
                if (it.isSuccessful) {
                    // A successful response with no body becomes an empty list, not an error.
                    val list = it.body() ?: ArrayList<JzbBank>()
                    Single.just(list)
                } else {
                    val error = it.errorBody()?.string()
                    // A missing error body gives a generic network message; otherwise the body is
                    // parsed as ErrorBody, and a null message falls back to a generic text.
                    if (error == null) {
                        Single.error<List<JzbBank>>(MxHttpException("网络异常"))
                    } else {
                        val body = Gson().fromJson(error, ErrorBody::class.java)
                        Single.error<List<JzbBank>>(MxHttpException(body.message ?: "出错了"))
                    }
                }
            }.map { list ->
                list.sortedBy { it.data_first_letter }
                    .forEachIndexed { index, item ->
                        val letter = item.data_first_letter
                        // Every item is added, but only the first item of each letter records the
                        // letter and its index. Sorted letters A, A, B give letterItems [A, B] and
                        // indexPosition {A: 0, B: 2}.
                        if (!selectState.indexPosition.containsKey(letter)) {
                            selectState.letterItems.add(letter)
                            selectState.items.add(item)
                            selectState.indexPosition[letter] = index
                        } else {
                            selectState.items.add(item)
                        }
                    }
                selectState
            }.doOnSubscribe {
                // The loading dialog opened here is dismissed on success; on failure the error
                // dialog is shown instead.
                showLoadingDialog()
            }.toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({ state ->
                dismissDialog()
                mAdapter.setList(state.items)
                sideBar.setViewVisible()
                sideBar.setIndexItems(state.letterItems)
            }) { throwable ->
                showErrorDialog(throwable.handlerErrorInfo())
            }
    }

    /**根据索引找到索引字符在列表中第一位置*/
    private fun findLetterPosition(letter: String): Int {
        return selectState.indexPosition[letter] ?: -1
    }

    companion object {

        const val KEY_JZB_BANK = "jzb_bank"

        const val REQ_JZB_BANK = 0XC5
    }

}
