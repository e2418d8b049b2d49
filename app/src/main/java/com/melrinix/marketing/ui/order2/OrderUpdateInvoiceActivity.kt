/*
 * Lets the user attach sales contract photos and/or vehicle invoice photos to one order, along
 * with courier details, and then submits them. Intent extras decide which sections are shown and
 * supply the existing image URLs and courier fields. Images picked from the album become
 * UploadBean entries that the view model uploads. Its start, success, failure and progress streams
 * update whichever adapter matches the entry's type tag, 23 or 24. On commit, the activity waits
 * for uploads to finish, joins each list's netUrl values into a comma-separated string, and sends
 * the contract update, zipped with the invoice update while invoice editing stays enabled.
 * initData relies on the adapters created in initView.
 */
package com.melrinix.marketing.ui.order2

import android.content.Context
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventOrderInfo
import com.melrinix.marketing.net.ApiOrder
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.ui.order2.adapter.OrderContractImageAdapter
import com.melrinix.marketing.ui.order2.adapter.OrderPhotoAdapter
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderContract
import com.melrinix.marketing.ui.order2.model.ReqUpdateOrderInvoice
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.px
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.upload.PostItem
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.fenvevan.mxui.image.ImagePagerActivity
import com.uber.autodispose.AutoDispose
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_order_update_invoice.*
import org.jetbrains.anko.startActivity

class OrderUpdateInvoiceActivity : BaseActivity() {

    companion object {
        /**
         * Type tag for newly picked contract images; the view model's task events carry it back,
         * so each event is routed to the contract adapter.
         */
        const val TYPE_CONTRACT = 23
        /**
         * Routing tag for newly picked invoice images; both tags differ from type 2, which
         * initData gives to images already on the server.
         */
        const val TYPE_INVOICE = 24

        /**
         * Puts the arguments into intent extras under the keys that initView and initData read
         * back; currentContract and currentInvoice are comma-separated URL lists.
         */
        fun start(
            context: Context,
            orderNo: String,
            updateContract: Boolean,
            updateInvoice: Boolean,
            currentContract: String,
            currentInvoice: String,
            logisticsName: String,
            logisticsCode: String
        ) {
            context.startActivity<OrderUpdateInvoiceActivity>(
                "id" to orderNo,
                "updateContract" to updateContract,
                "updateInvoice" to updateInvoice,
                "contract" to currentContract,
                "invoice" to currentInvoice,
                "logisticsName" to logisticsName,
                "logisticsCode" to logisticsCode
            )
        }
    }

    private var orderNo: String = ""
    private var updateContract: Boolean = false
    private var updateInvoice: Boolean = false

    /**
     * Per-section picker cap; the limit passed to the album is this minus the number of previously
     * uploaded images still kept, e.g. 30 - 2 = 28.
     */
    private val maxImageNum = 30

    /**
     * Number of type 2 (already uploaded) entries in mContractImages; initData sets it and the
     * remove callback decrements it, so the picker limit grows as old images are removed.
     */
    private var mContractOldSize: Int = 0
    /**
     * Backs the contract grid and is the source of the contract URL string at commit; it holds old
     * type 2 entries first, then newly picked ones.
     */
    private val mContractImages = arrayListOf<UploadBean>()
    private lateinit var mContractAdapter: OrderContractImageAdapter
    /**
     * Album files currently picked for the contract, handed back to the picker as its checked list
     * so earlier choices stay ticked and re-picked files are skipped.
     */
    private val mContractSelectImage = ArrayList<AlbumFile>()

    /**
     * Invoice counterpart of mContractOldSize; initData does not set it, because an existing
     * invoice is shown in the read-only grid instead.
     */
    private var mInvoiceOldSize: Int = 0
    private val mInvoiceImages = arrayListOf<UploadBean>()
    private lateinit var mInvoiceAdapter: OrderContractImageAdapter
    private val mInvoiceSelectImage = ArrayList<AlbumFile>()

    /**
     * Read-only grid that replaces mInvoiceAdapter when the order already has invoice URLs;
     * tapping an item opens the image pager at that position.
     */
    private val showInvoiceAdapter = OrderPhotoAdapter()

    private lateinit var mViewModel: OrderUpdateInvoiceViewModel

    override fun getLayoutId(): Int {
        return R.layout.activity_order_update_invoice
    }

    override fun getToolbarTitle(): String {
        return "上传合同发票"
    }

    override fun getMultiStateReplaceView(): View? {
        return null
    }

    override fun keyboardEnable(): Boolean {
        return true
    }

    override fun initView() {
        // Missing extras become an empty order number and false flags, which hides the contract
        // section and shows the placeholder in place of invoice and logistics.
        orderNo = intent.getStringExtra("id").orEmpty()
        updateContract = intent.getBooleanExtra("updateContract", false)
        updateInvoice = intent.getBooleanExtra("updateInvoice", false)

        if (updateContract) {
            layoutContract.setViewVisible()
        } else {
            layoutContract.setViewGone()
        }

        // Invoice editing shows the invoice and logistics sections and hides the placeholder;
        // without it the reverse applies.
        if (updateInvoice) {
            layoutInvoice.setViewVisible()
            layoutLogistics.setViewVisible()
            layoutPlaceholder.setViewGone()

            val currentLogisticsName = intent.getStringExtra("logisticsName")
            val currentLogisticsCode = intent.getStringExtra("logisticsCode")
            et_logistics_name.setText(currentLogisticsName)
            et_logistics_no.setText(currentLogisticsCode)

            // A non-empty stored courier name locks both courier fields; an empty or missing name
            // leaves them editable.
            if (!currentLogisticsName.isNullOrEmpty()) {
                et_logistics_name.isEnabled = false
                et_logistics_no.isEnabled = false
            } else {
                et_logistics_name.isEnabled = true
                et_logistics_no.isEnabled = true
            }

        } else {
            layoutInvoice.setViewGone()
            layoutLogistics.setViewGone()
            layoutPlaceholder.setViewVisible()
        }

        // Assigned before the adapters are built, because their remove and retry callbacks call
        // removeTask and upload on it.
        mViewModel = ViewModelProvider(this).get(OrderUpdateInvoiceViewModel::class.java).apply {
            renderMultiState(this)
            renderDialogState(this)
        }

        rvContract.layoutManager = GridLayoutManager(this, 3)
        rvContract.addItemDecoration(GridSpaceDecoration(3, px(10F)))
        // On removal, a type 2 entry lowers the old-image count, while an album entry is also
        // dropped from the picker's checked list and passed to removeTask; the retry callback
        // re-uploads the entry at that position.
        mContractAdapter = OrderContractImageAdapter(context = this,
            pictures = mContractImages,
            showAdd = true,
            addCallback = { this.selectContractImage() },
            removeCallback = { view, position, data ->
                val removeAt = mContractImages.removeAt(position)
                if (removeAt.type == 2) {
                    mContractOldSize--
                }
                removeAt.albumFile?.let {
                    mContractSelectImage.remove(it)
                    mViewModel.removeTask(removeAt)
                }
                mContractAdapter.notifyDataSetChanged()
            },
            retryCallback = { view, position, data ->
                mViewModel.upload(mContractImages[position])
            })
        rvContract.adapter = mContractAdapter


        rvInvoice.layoutManager = GridLayoutManager(this, 3)
        rvInvoice.addItemDecoration(GridSpaceDecoration(3, px(10F)))
        mInvoiceAdapter = OrderContractImageAdapter(context = this,
            pictures = mInvoiceImages,
            showAdd = true,
            addCallback = { this.selectInvoiceImage() },
            removeCallback = { view, position, data ->
                val removeAt = mInvoiceImages.removeAt(position)
                if (removeAt.type == 2) {
                    mInvoiceOldSize--
                }
                removeAt.albumFile?.let {
                    mInvoiceSelectImage.remove(it)
                    mViewModel.removeTask(removeAt)
                }
                mInvoiceAdapter.notifyDataSetChanged()
            },
            retryCallback = { view, position, data ->
                mViewModel.upload(mInvoiceImages[position])
            })

        // Every task stream is observed on the main thread and bound to the activity's scope; the
        // entry's type tag picks the grid, and a started task gets state 1.
        mViewModel.observeStartTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it.type) {
                    TYPE_CONTRACT -> mContractAdapter.setState(it as PostItem, 1)
                    TYPE_INVOICE -> mInvoiceAdapter.setState(it as PostItem, 1)
                }
            }
        mViewModel.observeSuccessTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // Stores the returned URL on the bean so commit can join it, then marks the entry
                // with state 0.
                it.source.netUrl = it.result
                when (it.source.type) {
                    TYPE_CONTRACT -> mContractAdapter.setState(it.source, 0)
                    TYPE_INVOICE -> mInvoiceAdapter.setState(it.source, 0)
                }
            }
        mViewModel.observeFailedTask()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                when (it.source.type) {
                    // A failed upload gets state 2 and stays in the list, so the retry callback
                    // can upload it again.
                    TYPE_CONTRACT -> mContractAdapter.setState(it.source, 2)
                    TYPE_INVOICE -> mInvoiceAdapter.setState(it.source, 2)
                }
            }
        mViewModel.observeUploadProgress()
            .toMain()
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe {
                // The progress pair is the bean and its percentage, routed by the bean's type tag
                // like the other streams.
                when (it.first.type) {
                    TYPE_CONTRACT -> mContractAdapter.setUpdatePercent(it.first, it.second)
                    TYPE_INVOICE -> mInvoiceAdapter.setUpdatePercent(it.first, it.second)
                }
            }

        btn_commit.click(this.scopeProvider) {
            this.commit()
        }
    }

    override fun initData() {
        val contract = intent.getStringExtra("contract")
        val invoice = intent.getStringExtra("invoice")

        // Each existing URL becomes a type 2 bean; e.g. "a.jpg,b.jpg" gives two entries and
        // mContractOldSize = 2.
        if (!contract.isNullOrEmpty()) {
            mContractImages.clear()
            val oldContractList = contract.split(",")
            oldContractList.forEach {
                // type 2 marks an image that was already uploaded before
                val uploadBean = UploadBean(2)
                uploadBean.netUrl = it
                mContractImages.add(uploadBean)
            }
            mContractOldSize = oldContractList.size

            mContractAdapter.notifyDataSetChanged()
        }

        if (!invoice.isNullOrEmpty()) {
            mInvoiceImages.clear()
            val oldInvoiceList = invoice.split(",")

            // With an existing invoice the grid switches to the read-only adapter and
            // updateInvoice is cleared, so commit skips invoice checks and sends only the contract
            // update.
            rvInvoice.adapter = showInvoiceAdapter
            showInvoiceAdapter.setOnItemClickListener { _, _, position ->
                ImagePagerActivity.startActivity(this@OrderUpdateInvoiceActivity, ArrayList(oldInvoiceList), position)
            }
            showInvoiceAdapter.setList(oldInvoiceList)
            updateInvoice = false
        } else {
            // With no existing invoice the editable adapter is attached here, since initView
            // builds it but never attaches it.
            rvInvoice.adapter = mInvoiceAdapter
        }
    }

    private fun commit() {
        // 判断是否选择了合同照片
        if (updateContract && mContractImages.isEmpty()) {
            ToastUtils.showShort("请上传销售合同照片")
            return
        }

        // Read even when not validated, because the invoice request sends these values.
        val logisticsName = et_logistics_name.text.toString()
        val logisticsCode = et_logistics_no.text.toString()
        if (updateInvoice) {
            // 判断是否选择了发票照片
            if (mInvoiceImages.isEmpty()) {
                ToastUtils.showShort("请上传车辆发票照片")
                return
            }
            // 判断是否填写了快递信息
            if (logisticsName.isEmpty() || logisticsCode.isEmpty()) {
                ToastUtils.showShort("请填写快递信息")
                return
            }
        }

        // Requests start only after waitUploadComplete emits, so picked images can carry their
        // netUrl; an entry without one adds an empty segment through orEmpty.
        mViewModel.waitUploadComplete().flatMap {
            var contractStr = ""
            mContractImages.forEach {
                contractStr += "${it.netUrl.orEmpty()},"
            }
            // Drops the trailing comma, e.g. u1,u2 → "u1,u2," → "u1,u2"; an empty list stays "".
            contractStr = contractStr.substringBeforeLast(",")
            var invoiceStr = ""
            mInvoiceImages.forEach {
                invoiceStr += "${it.netUrl.orEmpty()},"
            }
            invoiceStr = invoiceStr.substringBeforeLast(",")

            // When invoice editing is on, both requests are zipped and must both succeed;
            // otherwise only the contract update is sent.
            if (updateInvoice) {
                val contractT = ApiOrder.updateOrderContract(ReqUpdateOrderContract(orderNo, contractStr))
                    .parseIgnoreResult()
                val invoiceT = ApiOrder.updateOrderInvoice(
                    ReqUpdateOrderInvoice(
                        orderNo,
                        invoiceStr,
                        logisticsName,
                        logisticsCode
                    )
                ).parseIgnoreResult()
                Single.zip(contractT, invoiceT, OrderUpdateInvoiceCommitZipFunction).toObservable()
            } else {
                ApiOrder.updateOrderContract(ReqUpdateOrderContract(orderNo, contractStr))
                    .parseIgnoreResult()
                    .toObservable()
            }
        }.toMain()
            .doOnSubscribe {
                // The loading dialog appears as soon as the chain is subscribed, before the wait
                // for uploads.
                this.showLoadingDialog()
            }
            .`as`(AutoDispose.autoDisposable(scopeProvider))
            .subscribe(
                {
                    this.dismissDialog()
                    ToastUtils.showShort("上传成功")
                    // Posts EventOrderInfo on the global bus before closing the screen.
                    MxGlobal.bus.post(EventOrderInfo())
                    this.finish()
                }, {
                    // Any failure, whether in an upload wait or a request, shows the error dialog
                    // and keeps the activity open.
                    this.showErrorDialog(it.handlerErrorInfo())
                }
            )
    }

    /**
     * Opens a multi-select album picker with camera, a size filter and a GIF filter, pre-ticked
     * with the current contract selection.
     */
    private fun selectContractImage() {
        Album.image(this@OrderUpdateInvoiceActivity)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mContractOldSize)
            .checkedList(mContractSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result ->
                mContractImages.removeUnchecked(mContractSelectImage, result, mViewModel::removeTask)
                // After removeUnchecked prunes entries the user unticked, only files not already
                // in the checked list become new beans, and they are queued for upload as one
                // batch.
                val uploadList = ArrayList<UploadBean>()
                result.forEach {
                    // 重复选择的图片跳过
                    if (mContractSelectImage.contains(it)) {
                        return@forEach
                    }

                    // The file is recorded before its bean is added, so a later picker result sees
                    // it as a duplicate.
                    mContractSelectImage.add(it)
                    val uploadBean = UploadBean(TYPE_CONTRACT)
                    uploadBean.albumFile = it
                    mContractImages.add(uploadBean)
                    uploadList.add(uploadBean)
                }
                mContractAdapter.notifyDataSetChanged()
                mViewModel.upload(uploadList)
            }
            .start()
    }

    /**
     * Same flow as selectContractImage, but uses the invoice list, the invoice checked files and
     * TYPE_INVOICE.
     */
    private fun selectInvoiceImage() {
        Album.image(this@OrderUpdateInvoiceActivity)
            .multipleChoice()
            .camera(true)
            .selectCount(maxImageNum - mInvoiceOldSize)
            .checkedList(mInvoiceSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult { result ->
                mInvoiceImages.removeUnchecked(mInvoiceSelectImage, result, mViewModel::removeTask)
                val uploadList = ArrayList<UploadBean>()
                result.forEach {
                    // 重复选择的图片跳过
                    if (mInvoiceSelectImage.contains(it)) {
                        return@forEach
                    }

                    mInvoiceSelectImage.add(it)
                    val uploadBean = UploadBean(TYPE_INVOICE)
                    uploadBean.albumFile = it
                    mInvoiceImages.add(uploadBean)
                    uploadList.add(uploadBean)
                }
                mInvoiceAdapter.notifyDataSetChanged()
                mViewModel.upload(uploadList)
            }
            .start()
    }
}
