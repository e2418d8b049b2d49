/*
 * Shows a static help page of collapsible headings with answer text, chosen by a string passed in
 * the launching intent. Callers use start, which stores the type under KEY_EXPLANATION. initData
 * reads the type back, sets the page title, builds FirstNode headings that each wrap one
 * SecondNode body, and hands the list to the shared NodeAdapter. initView attaches that same
 * adapter to the RecyclerView. Because the adapter exists from construction, both methods reach
 * the same instance in whichever order they run.
 */
package com.melrinix.marketing.ui.other

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.other.adapter.FirstNode
import com.melrinix.marketing.ui.other.adapter.NodeAdapter
import com.melrinix.marketing.ui.other.adapter.SecondNode
import com.mx.draberex.ui.BaseActivity
import org.jetbrains.anko.startActivity

/**
 * Screen that renders one of three fixed explanation texts as a list of expandable sections; which
 * one is decided only by the intent extra.
 */
class ExplanationActivity : BaseActivity() {

    /**
     * Built together with the activity, so initData can fill it and initView can attach it without
     * either depending on the other having run first.
     */
    private val nodeAdapter = NodeAdapter()

    override fun getLayoutId(): Int {
        return R.layout.activity_explanation
    }

    /**
     * Returns null, so this class offers the base class no view for multi-state replacement; the
     * page shows only local text and has no loading or error state of its own.
     */
    override fun getMultiStateReplaceView(): View? {
        return null
    }

    /**
     * The visible title is set later by setTitleText in each branch of initData, not here.
     */
    override fun getToolbarTitle(): String {
        return ""
    }

    override fun initData() {
        // getStringExtra yields null when the extra is absent, for example if the activity is
        // launched without going through start.
        val explanationType = intent.getStringExtra(KEY_EXPLANATION)
        if (explanationType != null) {
            // The when has no else branch. A type other than the three constants matches nothing:
            // no title is set, setList is never called, and the list stays empty.
            when (explanationType) {
                TYPE_DEPOSIT_TRANSFER -> {
                    // The Chinese literals are shown to users exactly as written; the headings and
                    // bodies below are display text and are not parsed.
                    setTitleText("关于定金移库")
                    val allNodeList = listOf(
                        FirstNode(
                            "定金移库的分类？",
                            mutableListOf<BaseNode>(
                                SecondNode("定金移库分为定金发车和定金摆车。"),
                            )
                        ).apply {
                            // Set before the list reaches the adapter, so this section starts
                            // folded and only its heading shows until it is expanded.
                            isExpanded = false
                        },
                        FirstNode(
                            "什么是定金发车？",
                            mutableListOf<BaseNode>(
                                SecondNode("在云帆卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，由港口批发商（卖方）将车辆发运至云帆卖场由云帆负责监管，港口批发商（卖方）为内地零售商（买方）提供一定账期，内地零售商（买方）在账期内完成车辆款项的结算。"),
                            )
                        ).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "什么是定金摆车？",
                            mutableListOf<BaseNode>(
                                SecondNode("不在云帆卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，并与港口批发商（卖方）协商一致，由港口批发商（卖方）将车辆发运至内地零售商（买方）所在地， 车辆运抵后内地零售商（买方）即刻向港口批发商（卖方）结清车款。"),
                            )
                        ).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "备注说明",
                            mutableListOf<BaseNode>(
                                SecondNode("不在云帆卖场覆盖范围之内的内地零售商（买方），可向港口批发商（卖方）支付一定数额的定金，并与港口批发商（卖方）协商一致，由港口批发商（卖方）将车辆发运至内地零售商（买方）所在地， 车辆运抵后内地零售商（买方）即刻向港口批发商（卖方）结清车款。"),
                            )
                        ).apply {
                            isExpanded = false
                        }
                    )
                    // setList replaces whatever the adapter held with these sections, so calling
                    // initData again would swap the content rather than add to it.
                    nodeAdapter.setList(allNodeList)
                }
                // The deal explanation is the longest branch: nine sections that alternate between
                // a description of a delivery method and its numbered step list.
                TYPE_DEAL -> {
                    setTitleText("交易说明")
                    // Multi-step bodies are joined with "\n" so that each numbered step renders on
                    // its own line inside a single SecondNode text block.
                    val allNodeList = listOf(
                        FirstNode("1.关于交付中心",
                            mutableListOf<BaseNode>(
                                SecondNode("云帆汽车新零售平台指定的分布在全国各个城市共计273个授权监管的车辆交付中心，以实现平行车、中规车线上订单达成的线下异地接车监管及验车交付功能")
                            )).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "2.关于全款发车",
                            mutableListOf<BaseNode>(
                                SecondNode("买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向卖方付全款，卖方向买方发车交车的业务方式。")
                            )
                        ).apply {
                            // Every section in this branch is set to collapsed in the same way, so
                            // the page opens as a list of nine headings only.
                            isExpanded = false
                        },
                        FirstNode(
                            "3.全款发车流程",
                            mutableListOf<BaseNode>(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内下单\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同完成订单交易（收付款项、车辆及手续发票等）"
                                )
                            )
                        ).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "4.关于定金发车",
                            mutableListOf<BaseNode>(
                                SecondNode("买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向卖方支付车辆定金，卖方将车辆运抵至买方所在城市的云帆交付中心（代为监管），买方前往交付中心验车提车的业务方式")
                            )
                        ).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "5.定金发车流程",
                            mutableListOf<BaseNode>(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为定金发车及所在城市交付中心，下单\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向卖方支付车辆定金\n" +
                                            "6、卖方将车辆运抵至买方所在城市的云帆交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向卖方支付车辆余款（余款=车辆全款-已付定金）\n" +
                                            "9、卖方收齐车款后向平台方下达交车指令\n" +
                                            "10、平台方向交付中心下达交车指令\n" +
                                            "11、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "12、卖方向买方交付全套车辆手续及发票"
                                )
                            )
                        ).apply {
                            // In the step text above, the balance is the full price minus the
                            // deposit already paid. For example, 200000 minus 50000 leaves 150000
                            // still due to the seller.
                            isExpanded = false
                        },
                        FirstNode(
                            "6.关于定金担保发车",
                            mutableListOf<BaseNode>(
                                SecondNode("买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，卖方认可买方将协商好的部分车款以定金担保方式支付到云帆平台，卖方即可将车辆运抵至买方所在车城的云帆指定交付中心（代为监管），买方前往交付中心验车提车的业务方式。")
                            )
                        ).apply {
                            isExpanded = false
                        },
                        FirstNode(
                            "7.定金担保发车流程",
                            mutableListOf<BaseNode>(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为定金担保发车及所在城市交付中心，下单（定金担保发车平台服务费为车价的千分之一四舍五入取整）\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向平台方支付车辆定金（定金担保≧伍仟元，具体金额由买卖双方自行协商）\n" +
                                            "6、卖方将车辆运抵至买方所在城市的云帆交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向卖方支付车辆余款，余款=车辆全款-已付定金；或余款=车辆全款）说明：买卖双方协商一致的情况下，即可于此时要求平台方办理向买方退回定金\n" +
                                            "9、卖方向平台方下达交车指令\n" +
                                            "10、平台方向交付中心下达交车指令\n" +
                                            "11、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "12、卖方向买方交付全套车辆手续及发票"
                                )
                            )
                        ).apply {
                            // The fee stated in this flow is one thousandth of the car price,
                            // rounded to an integer. For example, a price of 123456 gives 123.456,
                            // which rounds to 123.
                            isExpanded = false
                        },
                        FirstNode(
                            "8.关于定金担保发车及结算",
                            mutableListOf<BaseNode>(
                                SecondNode("买卖双方建立沟通洽谈后，达成线上交易订单，线下买卖双方签署采销协议，买方向云帆平台支付车辆保障金并委托云帆结算，卖方将车辆运抵至买方所在车城的云帆指定交付中心（代为监管）买方前往交付中心验车提车的业务方式")
                            )
                        ).apply {
                            // The trailing comma sits on its own line but is still the list
                            // separator between sections 8 and 9.
                            isExpanded = false
                        }
                        ,
                        FirstNode(
                            "9.定金担保发车及结算流程",
                            mutableListOf<BaseNode>(
                                SecondNode(
                                    "1、买卖双方沟通洽谈，就车型、颜色、配置、车架号、价格、手续情况、付款方式、交车时间、交车地点、物流运输、平台交付方式等达成一致\n" +
                                            "2、买方平台内选择交付方式为定金担保发车及结算和所在城市交付中心，下单（定金担保及结算平台服务费为车价的千分之二四舍五入取整）\n" +
                                            "3、卖方平台内输入车架号、车辆位置，确认订单，支付平台服务费\n" +
                                            "4、买卖双方线下签署采销合同\n" +
                                            "5、买方向平台方支付车辆定金（定金担保≧伍仟元，具体金额由买卖双方自行协商）\n" +
                                            "6、卖方将车辆运抵至买方所在城市的云帆交付中心\n" +
                                            "7、买方前往交付中心验车\n" +
                                            "8、买方向平台方支付车款\n" +
                                            "9、平台方向卖方支付车款\n" +
                                            "10、卖方向平台方开具车辆发票\n" +
                                            "11、买方向卖方支付车款（可与卖方协商付款时间，或可在收到平台退回定金担保后办理；买卖双方协商一致的情况下，即可于此时要求平台方办理向买方退回定金担保）\n" +
                                            "12、卖方向平台方下达交车指令\n" +
                                            "13、平台方向交付中心下达交车指令\n" +
                                            "14、买方交付中心内提车，与交付中心结算相关费用（仓储费每台车每天15元-30元,具体费用请以当地仓储收费标准为准）\n" +
                                            "15、平台方向买方开具并交付车辆发票\n" +
                                            "16、卖方向买方交付全套车辆手续"
                                )
                            )
                        ).apply {
                            // This flow states a fee of two thousandths of the price. The same
                            // 123456 car would therefore pay 246.912, which rounds to 247, about
                            // double the fee in section 7.
                            isExpanded = false
                        }
                    )

                    nodeAdapter.setList(allNodeList)
                }
                // Builds a single section whose body lists six numbered steps.
                TYPE_LOGISTICS -> {
                    setTitleText("物流流程")
                    // This FirstNode has no apply block, so it keeps whatever expansion state
                    // FirstNode starts with, unlike the sections in the other two branches.
                    val allNodeList = listOf(
                        FirstNode(
                            "关于物流流程",
                            mutableListOf<BaseNode>(
                                SecondNode(
                                    "1、经销商发起运输需求\n" +
                                            "2、经销商确认平台提供运输服务价格\n" +
                                            "3、运输协调签署、车辆交接并启动运输\n" +
                                            "4、车辆到达指定地点，接车人验收车辆\n" +
                                            "5、支付运输相关费用\n" +
                                            "6、平台与提车人交接车辆"
                                )
                            )
                        )
                    )
                    // Only one node is passed here, so the page shows one heading with its body.
                    nodeAdapter.setList(allNodeList)
                }
            }
        }
    }

    /**
     * Wires the list view. Its content comes from nodeAdapter, which initData fills separately.
     */
    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView).apply {
            // A vertical linear layout stacks each heading directly above its expanded body text.
            layoutManager = LinearLayoutManager(this@ExplanationActivity)
            adapter = nodeAdapter
        }
    }

    /**
     * The constants are the contract between start and initData. A caller must pass one of the
     * TYPE_ values, otherwise the page opens empty.
     */
    companion object {
        /**
         * Intent extra name under which start writes the type and initData reads it back.
         */
        const val KEY_EXPLANATION = "explanation"

        /**
         * Each value selects one branch of the when in initData. Changing a value here also
         * changes which launches still reach that branch.
         */
        const val TYPE_DEAL = "deal_type"
        const val TYPE_LOGISTICS = "logistics"
        const val TYPE_DEPOSIT_TRANSFER = "deposit_transfer"
        /**
         * Entry point for callers; type should be one of the TYPE_ constants above.
         */
        fun start(context: Context, type: String) {
            // Anko's startActivity builds the Intent for ExplanationActivity with the pair added
            // as a string extra and starts it from the given context.
            context.startActivity<ExplanationActivity>(KEY_EXPLANATION to type)
        }
    }
}
