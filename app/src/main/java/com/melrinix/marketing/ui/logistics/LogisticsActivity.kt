/*
 * Shows recommended logistics entries in a two-column grid, with an inflated header form above
 * them for picking province, city and type. initData fetches the list and turns a failed HTTP
 * response into an error before it reaches the adapter. The header's province and city dialogs
 * share the currentProvince field, and type is filled in later through onActivityResult. Commit
 * checks all three texts and then opens LogisticsResult2Activity with them.
 */
package com.melrinix.marketing.ui.logistics

import android.app.Activity
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.IntentUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.model.ErrorBody
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.ui.logistics.adapter.LogisticsProvince
import com.melrinix.marketing.ui.logistics.adapter.LogisticsRecommend
import com.melrinix.marketing.ui.logistics.adapter.LogisticsRecommendAdapter
import com.melrinix.marketing.ui.other.ExplanationActivity
import com.google.gson.Gson
import com.mx.draberex.ext.color
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.MxHttpException
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.ui.decoration.GridSpacingDecoration
import com.mx.draberex.utils.setViewGone
import com.uber.autodispose.AutoDispose
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_logistics.*

/**
 * @Description ：物流中心
 */
class LogisticsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_logistics

    override fun getToolbarTitle(): String = "物流服务"

    override fun initView() {
        // The right toolbar text is given its label and click target but is hidden at once by
        // setViewGone, so the explanation page opens only if the view is shown again.
        initToolbar {
            right1 {
                (this as TextView).text = "物流流程"
                setViewGone()
                setOnClickListener {
                    // 物流流程说明页面
                    ExplanationActivity.start(this@LogisticsActivity, "logistics")
                }
            }
        }
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = mAdapter
        // A child click dials the entry's contact phone through the system dialer intent; an empty
        // phone does nothing.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            val recommend = mAdapter.getItem(position)
            if (recommend.data_contact_phone.isNotEmpty()) {
                startActivity(IntentUtils.getDialIntent(recommend.data_contact_phone))
            }
        }
        recyclerView.addItemDecoration(GridSpacingDecoration(
                0,
                0,
                14f.px(),
                14f.px(),
                14f.px(),
                0,
                14f.px()))
        // Must run after the adapter is attached, because the header is added to mAdapter and
        // needs the tv fields it assigns.
        initHeader()
    }

    override fun getMultiStateReplaceView(): View = recyclerView

    override fun initData() {
        // Success emits the body, or an empty list when the body is null, so setList clears the
        // grid instead of failing. A non-success response becomes a single MxHttpException that
        // the error callback shows.
        Api.getLogisticsRecommend()
                .flatMap {
                    if (it.isSuccessful) {
                        // success
                        Single.just(it.body() ?: ArrayList::class.java.newInstance() as List<LogisticsRecommend>)
                    } else {
                        // A missing error body gets a generic message. Otherwise the body is
                        // parsed as ErrorBody JSON, and a null message falls back to a default. If
                        // Gson throws on bad JSON inside flatMap, the exception goes to the same
                        // error callback.
                        val error = it.errorBody()?.string()
                        if (error == null) {
                            Single.error(MxHttpException("网络异常"))
                        } else {
                            val errorBody = Gson().fromJson(error, ErrorBody::class.java)
                            Single.error(MxHttpException(errorBody.message ?: "出错了"))
                        }
                    }
                }
                .toMain()
                .doOnSubscribe { showLoadingDialog() }
                .`as`(AutoDispose.autoDisposable(scopeProvider))
                .subscribe({
                    // The loading dialog opened in doOnSubscribe is closed here only on success;
                    // the error path shows an error dialog instead.
                    dismissDialog()
                    mAdapter.setList(it)
                }, {
                    showErrorDialog(it.handlerErrorInfo())
                })
    }

    private fun initHeader() {

        val header = layoutInflater.inflate(R.layout.layout_logistics_request, null)
        tvProvince = header.findViewById(R.id.tv_province)
        tvCity = header.findViewById(R.id.tv_city)
        tvType = header.findViewById(R.id.tv_type)
        val btnCommit: Button = header.findViewById(R.id.btn_commit)
        tvProvince?.setOnClickListener {
            // Both dialogs report a province and city pair. Each stores the province in
            // currentProvince and shows both names; the city dialog also receives the stored
            // province.
            LogisticsCityDialog({ province, city ->
                currentProvince = province
                tvProvince?.text = province.data_province
                tvCity?.text = city.data_city
            }).show(supportFragmentManager, "province")
        }
        tvCity?.setOnClickListener {
            LogisticsCityDialog({ province, city ->
                currentProvince = province
                tvProvince?.text = province.data_province
                tvCity?.text = city.data_city
            }, currentProvince).show(supportFragmentManager, "city")
        }
        // Type is not set here: the screen started for a result fills tvType later in
        // onActivityResult.
        tvType?.setOnClickListener {
            LogisticsStoreActivity.start(this, LogisticsStoreActivity.REQ_CHOICE_LOGISTICS_STORE)
        }

        // Checks run in order province, city, type. The first empty text shows its toast and
        // stops, so searchPrice runs only with three non-empty strings.
        btnCommit.setOnClickListener {
            val province = tvProvince?.text?.toString()
            val city = tvCity?.text?.toString()
            val type = tvType?.text?.toString()

            if (province.isNullOrEmpty()) {
                showToast("请选择省份")
                return@setOnClickListener
            }

            if (city.isNullOrEmpty()) {
                showToast("请选择城市")
                return@setOnClickListener
            }

            if (type.isNullOrEmpty()) {
                showToast("请选择仓库类型")
                return@setOnClickListener
            }

            searchPrice(province, city, type)
        }
        mAdapter.addHeaderView(header)
    }

    // Stays null until a dialog reports a pick, so the first city dialog may receive null.
    private var currentProvince: LogisticsProvince? = null

    private var tvProvince: TextView? = null
    private var tvCity: TextView? = null
    private var tvType: TextView? = null

    private fun searchPrice(start: String, end: String, type: String) {
        LogisticsResult2Activity.start(this, start, end, type)
    }

    private fun initFooter(phone: String) {
        val footer = FrameLayout(this)
        val footerContent = TextView(this)
        val space = 14f.px()
        footerContent.text = "客服专线：$phone"
        footerContent.setTextColor("#505050".color())
        footerContent.textSize = 14f
        footerContent.setPadding(space, space, space, space)
        footerContent.setOnClickListener {

        }
        val lp = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        )
        lp.gravity = Gravity.CENTER_HORIZONTAL
        lp.topMargin = (2 * space)
        footerContent.setLayoutParams(lp)
        footer.addView(footerContent, lp)
        mAdapter.setFooterView(footer)
    }

    // Created when the activity is constructed, so it already exists when initView attaches it and
    // adds the header.
    private val mAdapter: LogisticsRecommendAdapter = LogisticsRecommendAdapter(
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Ignores cancelled results and results without data. For the store request it reads the
        // string under ChoiceLogisticsTypeActivity's key into tvType; a missing extra gives null
        // and leaves the type empty, so commit will refuse it.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                LogisticsStoreActivity.REQ_CHOICE_LOGISTICS_STORE -> {
                    val type = data.getStringExtra(ChoiceLogisticsTypeActivity.KEY_CHOICE_LOGISTICS_TYPE)
                    tvType?.text = type
                }
            }
        }
    }
}
