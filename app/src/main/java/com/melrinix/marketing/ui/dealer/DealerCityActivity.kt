/*
 * Shows the dealer cities of one province for a shop category as a list grouped by first letter,
 * with a side index bar for jumping between letters. start passes the category id and province as
 * extras. initData fetches the port dealers and builds header rows, a letter list and a
 * letter-to-row map in selectCityState. initView wires the side bar to that map and opens
 * DealerListActivity for a tapped city, so letter jumps work only once initData's result has
 * arrived.
 */
package com.melrinix.marketing.ui.dealer

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.dealer.adapter.DealerCityAdapter
import com.melrinix.marketing.ui.dealer.adapter.DealerCityState
import com.melrinix.marketing.ui.dealer.adapter.PortDealer
import com.melrinix.marketing.widget.SideIndexBar
import com.google.gson.Gson
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_dealer_city.*
import org.jetbrains.anko.startActivity

class DealerCityActivity : BaseActivity() {

    companion object {

        fun start(context: Context, categoryId: String, province: String) {
            context.startActivity<DealerCityActivity>(
                    KEY_SHOP_CATEGORY_ID to categoryId,
                    KEY_SHOP_PROVINCE to province
            )
        }
    }

    /**
     * Filled in place by initData's map step and read by findLetterPosition, so a second result
     * would append to the same lists.
     */
    private val selectCityState = DealerCityState()

    private val mAdapter = DealerCityAdapter()

    override fun initView() {
        val linearLayoutManager = LinearLayoutManager(this)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = mAdapter
        sideBar.setOverlayTextView(tv_index)
        // Touching a letter scrolls its header row to the top of the list; an unknown letter
        // yields -1 and leaves the list where it is.
        sideBar.setOnIndexChangedListener(object : SideIndexBar.OnIndexTouchedChangedListener{
            override fun onIndexChanged(index: String?, position: Int) {
                val itemPosition = findLetterPosition(index)
                if (itemPosition != -1){//校验
                    linearLayoutManager.scrollToPositionWithOffset(itemPosition, 0)
                }
            }

        })
        // A city row opens its dealer list with no brand id, so DealerListActivity treats the
        // brand as absent.
        mAdapter.setOnItemClickListener(OnItemClickListener { _, _, position ->
            val city = mAdapter.getItem(position)
            if (city.isHeader){//校验
                return@OnItemClickListener
            }

            // A missing category extra becomes an empty string, because DealerListActivity.start
            // takes a non-null category id.
            val category_id = intent.getStringExtra(KEY_SHOP_CATEGORY_ID) ?: ""
            DealerListActivity.start(
                this@DealerCityActivity,
                cityName = city.data_city_name,
                categoryId = category_id,
                portId = city.data_port_id
            )
        })
    }

    override fun initData() {
        val category_id = intent.getStringExtra(KEY_SHOP_CATEGORY_ID)
        val province = intent.getStringExtra(KEY_SHOP_PROVINCE)
        Api.getPortDealer(category_id, province)
            .flatMap { response ->
                if (response.isSuccessful) {
                    // A missing body falls back to instantiating the body type
                    @Suppress("UNCHECKED_CAST")
                    Single.just(response.body() ?: ArrayList::class.java.newInstance() as List<PortDealer>)
                } else {
                    // A failed response with no error body gets a fixed network message; otherwise
                    // the body is parsed as ErrorBody JSON, and its message or a fixed fallback
                    // becomes the MxHttpException text shown by the error callback.
                    val errorJson = response.errorBody()?.string()
                    if (errorJson == null) {
                        Single.error<List<PortDealer>>(MxHttpException("网络异常"))
                    } else {
                        val errorObj = Gson().fromJson(errorJson, ErrorBody::class.java)
                        Single.error<List<PortDealer>>(MxHttpException(errorObj.message ?: "出错了"))
                    }
                }
            }
            .map {
                // Sorting puts equal letters side by side, so a header is added only at the first
                // dealer of each letter. For letters A, A, B the items become [A header, A1, A2, B
                // header, B1] and letterItems becomes [A, B].
                it.sortedBy { port ->
                    port.data_first_letter
                }.forEachIndexed { index, portDealer ->
                    val first_letter = portDealer.data_first_letter
                    if (selectCityState.indexPosition.containsKey(first_letter)){
                        selectCityState.items.add(portDealer)
                    } else {
                        selectCityState.letterItems.add(first_letter)
                        selectCityState.items.add(PortDealer.createHeader(first_letter))
                        selectCityState.items.add(portDealer)

                        selectCityState.indexPosition[first_letter] = index
                    }
                }

                // The index stored above counts positions in the sorted dealers, not in items;
                // this pass overwrites each letter with its header's row in items, so in the A, A,
                // B example B goes from 2 to 3.
                selectCityState.items.forEachIndexed { index, portDealer ->
                    if (portDealer.isHeader){
                        selectCityState.indexPosition[portDealer.data_first_letter] = index
                    }
                }

                selectCityState
            }
            .doOnSubscribe {
                showLoadingDialog()
            }
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe({
                // The adapter and side bar are filled only after the whole state is built.
                dismissDialog()
                mAdapter.setList(it.items)
                sideBar.setViewVisible()
                sideBar.setIndexItems(it.letterItems)
            }, {
                showErrorDialog(it.handlerErrorInfo())
            })
    }

    /**
     * Gives the header row for a letter, or -1 for a null letter or one with no dealers.
     */
    private fun findLetterPosition(indexLetter: String?) = selectCityState.indexPosition[indexLetter]?.toInt() ?: -1

    override fun getToolbarTitle(): String = "选择城市"

    override fun getLayoutId(): Int = R.layout.activity_dealer_city

    override fun getMultiStateReplaceView(): View? = null
}
