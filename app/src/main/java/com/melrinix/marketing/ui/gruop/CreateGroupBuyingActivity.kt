/*
 * Creates a new group-buying offer for a car, or edits an existing one, through a single form.
 * `start` opens it with a car id and `edit` opens it with a group id. `initView` wires the form
 * controls. When a group id is present, `initData` loads that offer and `showDate` fills the form.
 * `commit` checks the fields and then sends a create or an edit request, chosen by whether
 * `mGroupId` is empty. The form's state lives in `mCarId`, `mGroupId`, `startDate`, `endDate` and
 * `currentNum`, and `initData` may replace the car id that `initView` read, so the loaded offer's
 * car is what gets submitted.
 */
package com.melrinix.marketing.ui.gruop

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.view.View

import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventEditGroupBuyingCar
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.model.GroupBuyingInfo
import com.melrinix.marketing.net.ApiGroup
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCreateGroupBuyingCar
import com.melrinix.marketing.utils.PriceFormat
import com.melrinix.marketing.widget.showSuccessPage
import com.google.gson.Gson
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.kongzue.dialog.util.InputInfo
import com.kongzue.dialog.v3.InputDialog
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.DecimalDigitsInputFilter
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.uber.autodispose.autoDisposable

import io.reactivex.Single

import kotlinx.android.synthetic.main.activity_create_group_buying.*

import org.jetbrains.anko.startActivity

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 创建团购
 */
class CreateGroupBuyingActivity : BaseActivity() {
    /**
     * Each entry point puts only one extra into the intent, so the presence of the group id alone
     * decides between edit mode and create mode.
     */
    companion object {
        const val KEY_CREATE_GROUP_BUYING_CAR_ID = "car_id"
        const val KEY_EDIT_GROUP_BUYING_ID = "group_id"

        /**
         * @param carId 车辆id
         */
        fun start(context: Context, carId: String) {
            context.startActivity<CreateGroupBuyingActivity>(KEY_CREATE_GROUP_BUYING_CAR_ID to carId)
        }

        fun edit(context: Context, groupId: String) {
            context.startActivity<CreateGroupBuyingActivity>(KEY_EDIT_GROUP_BUYING_ID to groupId)
        }
    }

    override fun initView() {
        // A missing extra gives an empty id. In edit mode this value is overwritten by the car id
        // of the loaded offer.
        mCarId = intent.getStringExtra(KEY_CREATE_GROUP_BUYING_CAR_ID) ?: ""

        //团购价输入限制
        et_price.filters = arrayOf<InputFilter>(DecimalDigitsInputFilter(4, 2))

        //隐藏团购价radiobutton
        group_hide_price.check(R.id.btn_no)
        // Shows the hint only while the "yes" button is checked, and hides it again for any other
        // choice.
        group_hide_price.setOnCheckedChangeListener { _, checkedId ->
            KeyboardUtils.hideSoftInput(this)
            if (checkedId == R.id.btn_yes) {
                tv_hide_tip.setViewVisible()
            } else {
                tv_hide_tip.setViewGone()
            }
        }

        //字符数监听
        et_remark.textChanges().map { it.length }
            .autoDisposable(scopeProvider)
            .subscribe {
                // Shows the current remark length against 230, for example "12/230".
                et_remark_num.text = "$it/230"
            }

        //添加库存
        btn_increase.clicks()
            .autoDisposable(scopeProvider)
            .subscribe {
                KeyboardUtils.hideSoftInput(this)
                // The upper bound 9999 matches the four-character limit of the manual input
                // dialog.
                if (currentNum >= 9999) return@subscribe
                currentNum++
                tv_buy_number.text = currentNum.toString()
            }

        //减少库存
        btn_decrease.clicks()
            .autoDisposable(scopeProvider)
            .subscribe {
                KeyboardUtils.hideSoftInput(this)
                // Stock never drops below 1 through this button.
                if (currentNum <= 1) return@subscribe
                currentNum--
                tv_buy_number.text = currentNum.toString()
            }

        //手动输入库存
        tv_buy_number.click(scopeProvider) {
            InputDialog.show(this, "车辆库存", "")
                .setInputText(currentNum.toString())
                .apply {
                    val info = InputInfo()
                    info.MAX_LENGTH = 4
                    // The signed flag lets a minus sign be typed, but `isDigitsOnly` rejects it.
                    // "0" still passes, sets the count to 0, and is only caught later by `commit`.
                    info.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
                    setInputInfo(info)
                }.setOnOkButtonClickListener { _, _, s ->
                    if (s.isEmpty()) return@setOnOkButtonClickListener false
                    if (!TextUtils.isDigitsOnly(s)) {
                        ToastUtils.showShort("请输入正确的数量")
                        return@setOnOkButtonClickListener true
                    }
                    currentNum = s.toInt()
                    tv_buy_number.text = currentNum.toString()
                    return@setOnOkButtonClickListener false
                }
        }

        //选择开始时间
        tv_start.click(scopeProvider) {
            KeyboardUtils.hideSoftInput(this)
            selectStartDate()
        }

        //选择结束时间
        tv_end.click(scopeProvider) {
            KeyboardUtils.hideSoftInput(this)
            selectEndDate()
        }
        btn_commit.click(scopeProvider) {
            KeyboardUtils.hideSoftInput(this)
            commit()
        }
    }

    override fun initData() {
        mGroupId = intent.getStringExtra(KEY_EDIT_GROUP_BUYING_ID) ?: ""
        if (mGroupId.isNotEmpty()) {
            ApiGroup.getGroupBuying(mGroupId)
                .flatMap {
                    if (it.isSuccessful) {
                        // A null body falls back to a reflectively built `GroupBuyingInfo`, which
                        // needs a no-argument constructor. Its default fields then usually fail
                        // parsing in `showDate` and end in the "数据异常" dialog.
                        return@flatMap Single.just(it.body() ?: GroupBuyingInfo::class.java.newInstance())
                    } else {
                        // With no error body the result is a generic network error. Otherwise the
                        // JSON message is used, or "出错了" if it is null.
                        val errorResp = it.errorBody()?.string()
                            ?: return@flatMap Single.error<GroupBuyingInfo>(MxHttpException("网络异常"))
                        val errMsg =
                            Gson().fromJson(errorResp, ErrorBody::class.java).message
                                ?: "出错了"
                        return@flatMap Single.error<GroupBuyingInfo>(MxHttpException((errMsg)))
                    }
                }
                .doOnSubscribe { showLoadingDialog() }
                .toMain()
                .autoDisposable(scopeProvider)
                .subscribe({
                    dismissDialog()
                    // Keeps the loaded offer's car id so that an edit submission refers to that
                    // car.
                    mCarId = it.data_car_source_id
                    showDate(it)
                }, {
                    showErrorDialog(handlerErrorInfo(it))
                })
        }
    }

    /**
     * Any failure here, such as an unparsable date, a non-numeric price or count, or a null date
     * from `parse`, lands in the catch block. Fields set before the failure stay filled.
     */
    private fun showDate(detail: GroupBuyingInfo) {
        try {
            et_remark.setText(detail.data_remark)
            Calendar.getInstance().apply {
                tv_start.text = detail.data_start_time
                time = df.parse(detail.data_start_time)!!
            }.also {
                startDate = it
            }
            Calendar.getInstance().apply {
                tv_end.text = detail.data_end_time
                time = df.parse(detail.data_end_time)!!
            }.also {
                endDate = it
            }
            // The stored price is 10000 times the shown price: "125000" shows as 12.5. Division by
            // 10000 always terminates, so `divide` needs no rounding mode.
            et_price.setText(
                PriceFormat.formatToNumber(
                    BigDecimal(detail.data_price)
                        .divide(BigDecimal(10000))
                )
            )
            // Only "1" counts as hidden. Every other value selects "no".
            group_hide_price.check(if (detail.data_is_price_hide == "1") R.id.btn_yes else R.id.btn_no)
            currentNum = detail.data_car_amount.toInt()
            tv_buy_number.text = currentNum.toString()
        } catch (e: Exception) {
            showErrorDialog("数据异常")
        }

    }

    /**
     * These are set by the pickers or by loaded data. `endDate` becomes null again when a later
     * start date invalidates it.
     */
    private var startDate: Calendar? = null
    private var endDate: Calendar? = null

    /**
     * 最小开始时间：现在往后的第一天
     */
    private val minStartDate by lazy {
        // Computed on first use and then fixed: tomorrow at the current time of day, measured from
        // the first opening of the start picker.
        Calendar.getInstance()
            .apply {
                add(Calendar.DAY_OF_MONTH, 1)
            }
    }

    /**
     * One format serves display, parsing of loaded dates, and the submitted strings, because
     * `commit` sends the text of the date views.
     */
    private val df = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA)

    private fun selectStartDate() {
        // The picker shows year, month and day only. If the new start is not strictly before the
        // current end, the end is cleared and must be picked again.
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            startDate = Calendar.getInstance().apply { time = date }
            tv_start.text = df.format(date)
            if (endDate != null && !startDate!!.before(endDate)) {
                endDate = null
                tv_end.text = null
            }
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRangDate(minStartDate, null)
            .build()
            .show()
    }

    /**
     * Requires a start date first. The earliest allowed end is one day after the start, so a
     * same-day offer cannot be chosen.
     */
    private fun selectEndDate() {
        if (startDate == null) {
            ToastUtils.showShort("请选择开始时间")
            return
        }
        val minStart = Calendar.getInstance()
            .apply {
                time = startDate!!.time
                add(Calendar.DAY_OF_MONTH, 1)
            }
        TimePickerBuilder(this, OnTimeSelectListener { date, _ ->
            endDate = Calendar.getInstance().apply { time = date }
            tv_end.text = df.format(date)
        })
            .setType(booleanArrayOf(true, true, true, false, false, false))
            .setRangDate(minStart, null)
            .build()
            .show()
    }

    /**
     * 当前的车辆数量
     */
    var currentNum: Int = 1

    /**
     * Checks run in this order: price, start date, end date, count. Each failure shows a toast and
     * leaves `commit` through a non-local `return` from inside `apply`.
     */
    private fun commit() {
        // The price is sent as a whole number scaled by 10000 and rounded. For example, "12.50"
        // becomes 125000.
        val price = Math.round(et_price.text.toString().apply {
            if (this.isEmpty()) {
                ToastUtils.showShort("请输入团购价格")
                return
            }
        }.toDouble() * 10000).toInt()

        val isHideStr = group_hide_price.checkedRadioButtonId.let {
            if (it == R.id.btn_yes) "1" else "0"
        }

        val startStr = tv_start.text.toString().apply {
            if (this.isEmpty()) {
                ToastUtils.showShort("请选择团购开始时间")
                return
            }
        }
        val endStr = tv_end.text.toString().apply {
            if (this.isEmpty()) {
                ToastUtils.showShort("请选择团购结束时间")
                return
            }
        }

        // This check is reachable only through the manual dialog's "0" case, since the buttons
        // keep the count at 1 or more.
        if (currentNum < 1) {
            ToastUtils.showShort("请选择团购车辆库存")
            return
        }

        val desc = et_remark.text.toString()

        //提交
        ApiGroup.createGroupBuying(
            if (mGroupId.isEmpty()) ReqCreateGroupBuyingCar.create(
                carId = mCarId,
                remark = desc,
                startTime = startStr,
                endTime = endStr,
                price = price.toString(),
                carCount = currentNum.toString(),
                isHidePrice = isHideStr
            ) else ReqCreateGroupBuyingCar.edit(
                id = mGroupId,
                carId = mCarId,
                remark = desc,
                startTime = startStr,
                endTime = endStr,
                price = price.toString(),
                carCount = currentNum.toString(),
                isHidePrice = isHideStr
            )
        )
            .parseIgnoreResult()
            .doOnSubscribe { showLoadingDialog() }
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe({
                dismissDialog()
                // Posts the update event before showing the success page. Both the close action
                // and the right button open `GroupBuyingActivity`.
                MxGlobal.bus.post(EventEditGroupBuyingCar())
                showSuccessPage(
                    content = "提交成功，等待审核",
                    closeEvent = {
                        startActivity<GroupBuyingActivity>()
                    },
                    rightStr = "返回首页",
                    rightEvent = {
                        startActivity<GroupBuyingActivity>()
                    }
                )

            }, {
                showErrorDialog(handlerErrorInfo(it))
            })
    }

    /**
     * Both ids default to empty. An empty `mGroupId` is what selects create mode in `commit`.
     */
    private var mCarId: String = ""
    private var mGroupId: String = ""

    override fun getLayoutId(): Int = R.layout.activity_create_group_buying

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String? = "编辑团购"
}
