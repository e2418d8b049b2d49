/*
 * Runs a two-page wizard for publishing a car listing. The first page is a basic form chosen by
 * create type, and the second is a special-info form that receives the action type.
 * onCreateViewBefore reads the intent extras and builds the view model. initView then depends on
 * those lateinit fields already being set. Pages change only when the view model emits a create
 * step, not by swiping, and a back press on the second page asks the view model to step back. A
 * create-result emission logs the new id and shows a success page with detail, continue and close
 * actions.
 */
package com.melrinix.marketing.ui.create

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.page.CreateJzbTypeFragment
import com.melrinix.marketing.ui.create.page.CreateSimpleTypeFragment
import com.melrinix.marketing.ui.create.page.CreateSpecialFragment
import com.melrinix.marketing.ui.create.state.CreateStep
import com.melrinix.marketing.ui.source.SourceDetailActivity
import com.melrinix.marketing.utils.AppLogHelper
import com.melrinix.marketing.widget.showSuccessPage
import com.melrinix.marketing.widget.showTipDialog
import com.mx.draberex.ext.toMain
import com.mx.draberex.ui.BaseActivity
import com.uber.autodispose.AutoDispose
import org.jetbrains.anko.startActivity

class CreateCarActivity : BaseActivity() {

    private lateinit var mViewModel: CreateCarViewModel
    private lateinit var mViewPager: ViewPager2
    private lateinit var mPagerAdapter: CreateSourcePageAdapter
    private var mCarId: String? = null
    /**
     * Picks both the first page and the toolbar title.
     */
    private lateinit var createType: CarCreateType
    private lateinit var actionType: CarActionType

    /**
     * Serves a fixed, pre-built fragment list, returning the list item at each position.
     */
    class CreateSourcePageAdapter(
        activity: FragmentActivity,
        val fragments: List<Fragment>
    ) :
        FragmentStateAdapter(activity) {
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_create_car
    }

    override fun keyboardEnable(): Boolean {
        return true
    }

    override fun onCreateViewBefore(savedInstanceState: Bundle?) {
        // Both casts throw if the extra is missing or has another type; starter always puts both
        // keys.
        createType = intent.getSerializableExtra("key_create_type") as CarCreateType
        actionType = intent.getSerializableExtra("key_create_action_type") as CarActionType
        // Null for a new listing; copy and edit pass the id of an existing car.
        this.mCarId = intent.getStringExtra("key_car_id")

        // The factory passes the repository, both types and the id into the view model, which
        // ViewModelProvider keeps for this activity across configuration changes.
        mViewModel =
            ViewModelProvider(
                this,
                CreateCarViewModelFactory(CreateSourceCarRepository(), createType, actionType, mCarId)
            ).get(CreateCarViewModel::class.java)
        renderDialogState(mViewModel)
    }

    override fun getToolbarTitle(): String {
        return when (createType) {
            CarCreateType.SIMPLE_SOURCE -> "发布车源-普通报价"
            CarCreateType.JZB_SOURCE -> "发布车源-担保报价"
        }
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun initView() {
        mViewPager = findViewById(com.fenvevan.mxui.R.id.view_pager)
        // With swiping off, the current page changes only through the create-step subscription
        // below.
        mViewPager.isUserInputEnabled = false
        val list = mutableListOf<Fragment>()

        // Page 0: SIMPLE_SOURCE gets the simple form, and every other type gets the JZB form.
        list.add(
            if (createType == CarCreateType.SIMPLE_SOURCE) {
                CreateSimpleTypeFragment()
            } else {
                CreateJzbTypeFragment()
            }
        )

        // Page 1 receives the action type as its argument under the same key the intent uses.
        list.add(
            CreateSpecialFragment().also {
                it.arguments = bundleOf(
                    "key_create_action_type" to actionType
                )
            }
        )

        mPagerAdapter = CreateSourcePageAdapter(this, list)
        mViewPager.adapter = mPagerAdapter

        // BASIC maps to page 0 and SPECIAL to page 1; any other step leaves the page unchanged;
        // results arrive on the main thread and are disposed with scopeProvider.
        mViewModel.observeCreateStep()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it) {
                    CreateStep.BASIC -> {
                        mViewPager.currentItem = 0
                    }
                    CreateStep.SPECIAL -> {
                        mViewPager.currentItem = 1
                    }
                    else -> {
                    }
                }
            }

        mViewModel.initConstantsData(1, mCarId)

        mViewModel.observeCreateResultState()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The new listing's data_id feeds both the click log and the detail screen.
                AppLogHelper.addClickLog("INDEX", "ADD_CAR", it.data_id)
                // Close just finishes, "view details" opens the new listing and then finishes, and
                // "continue" finishes and relaunches a fresh ADD flow of the same create type with
                // no car id.
                this@CreateCarActivity.showSuccessPage(
                    content = "车辆发布成功",
                    showLeftBtn = true,
                    leftStr = "查看详情",
                    rightStr = "继续发布",
                    closeEvent = {
                        finish()
                    },
                    leftEvent = {
                        SourceDetailActivity.start(this@CreateCarActivity, it.data_id, 1)
                        finish()
                    },
                    rightEvent = {
                        finish()
                        CreateCarActivity.starter(this@CreateCarActivity, createType, CarActionType.ADD)
                    }
                )
            }
    }

    companion object {

        /**
         * Gives Java callers an overload without carId.
         */
        @JvmOverloads
        fun starter(
            context: Context,
            carCreateType: CarCreateType,
            actionType: CarActionType,
            carId: String? = null
        ) {
            // Logged on every entry, including copy, edit and continue-publishing relaunches.
            AppLogHelper.addClickLog("INDEX", "TO_ADD_CAR")
            context.startActivity<CreateCarActivity>(
                "key_create_type" to carCreateType,
                "key_create_action_type" to actionType,
                "key_car_id" to carId
            )
        }

        fun copy(
            context: Context,
            sourceType: String?,
            carId: String
        ) {
            // Any sourceType other than JZB_SOURCE's id, null included, falls back to
            // SIMPLE_SOURCE; for example, null yields SIMPLE_SOURCE with COPY and the given car
            // id.
            starter(
                context,
                if (sourceType == CarCreateType.JZB_SOURCE.id) {
                    CarCreateType.JZB_SOURCE
                } else {
                    CarCreateType.SIMPLE_SOURCE
                },
                CarActionType.COPY,
                carId
            )
        }

        fun edit(
            context: Context,
            sourceType: String?,
            carId: String
        ) {
            // Uses the same type mapping as copy; only the action differs.
            starter(
                context,
                if (sourceType == CarCreateType.JZB_SOURCE.id) {
                    CarCreateType.JZB_SOURCE
                } else {
                    CarCreateType.SIMPLE_SOURCE
                },
                CarActionType.EDIT,
                carId
            )
        }
    }

    override fun onBackPressed() {
        // On the first page ask before leaving; otherwise go back one step
        if (mViewPager.currentItem == 0) {
            // Only the cancel choice falls through to the default back handling.
            showTipDialog(
                "是否保存此次编辑?",
                confirm = {

                },
                cancel = {
                    super.onBackPressed()
                }
            )
        } else {
            // The pager moves back only once the view model emits the earlier step through
            // observeCreateStep.
            mViewModel.lastStep()
        }
    }

}
