/*
 * Lets the user create or edit a culture entry of text and up to ten images, then submit or delete
 * it. Album picks are wrapped as UploadBeans and handed to CultureEditViewModel to upload at once.
 * The view model's task streams, subscribed in initData, push start, success, failure and progress
 * back into the adapter by bean. An entry passed in through the "bean" extra is loaded as rows
 * that are already uploaded. On commit the code waits for pending uploads, joins every known URL
 * into one comma-separated string on cultureReq, posts it, broadcasts a refresh event and closes.
 */
package com.melrinix.marketing.ui.culture

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import com.melrinix.marketing.R
import com.melrinix.marketing.event.EventCultureRefresh
import com.melrinix.marketing.net.Api
import com.melrinix.marketing.net.parseIgnoreResult
import com.melrinix.marketing.request.ReqCulture
import com.melrinix.marketing.ui.create.model.UploadBean
import com.melrinix.marketing.ui.create.model.removeUnchecked
import com.melrinix.marketing.ui.culture.adapter.AddCultureImageAdapter
import com.melrinix.marketing.ui.culture.adapter.CultureBean
import com.melrinix.marketing.utils.SimpleItemTouchHelperCallback
import com.mx.draberex.app.MxGlobal
import com.mx.draberex.ext.click
import com.mx.draberex.ext.toMain
import com.mx.draberex.net.handlerErrorInfo
import com.mx.draberex.ui.BaseActivity
import com.mx.draberex.utils.setViewVisible
import com.fenvevan.mxui.album.buildGifFilter
import com.fenvevan.mxui.album.buildSizeFilter
import com.uber.autodispose.autoDisposable
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumFile
import kotlinx.android.synthetic.main.activity_add_culture.*
import org.jetbrains.anko.startActivity

class AddCultureActivity : BaseActivity() {

    companion object {
        /**
         * Passing a CultureBean opens the screen in edit mode; with null, cultureBean stays null
         * and initView takes the add path.
         */
        fun start(context: Context, culture: CultureBean? = null) {
            context.startActivity<AddCultureActivity>("bean" to culture)
        }
    }

    /**
     * Rows shown by the adapter, in display order; type 2 rows are server images from the edited
     * entry, and type 1 rows are new album picks.
     */
    private val mImages = arrayListOf<UploadBean>()
    private lateinit var mAdapter: AddCultureImageAdapter
    /**
     * Album files currently chosen, handed back to the picker as its checked list so reopening it
     * keeps earlier picks ticked.
     */
    private val mSelectImage: ArrayList<AlbumFile> = arrayListOf()
    private lateinit var mViewModel: CultureEditViewModel
    private var cultureBean: CultureBean? = null
    /**
     * Shared by commit and delete; data_id is filled only in edit mode.
     */
    private val cultureReq = ReqCulture()

    override fun getLayoutId(): Int = R.layout.activity_add_culture

    override fun getMultiStateReplaceView(): View? = null

    override fun getToolbarTitle(): String? = "添加企业文化"

    override fun initView() {

        mViewModel = ViewModelProvider(this).get(CultureEditViewModel::class.java)
        renderMultiState(mViewModel)
        renderDialogState(mViewModel)
        cultureBean = intent.getParcelableExtra("bean")

        rvImage.layoutManager = LinearLayoutManager(this)
        mAdapter = AddCultureImageAdapter(this, mImages, true, addCallback = {
            selectImage()
        }, removeCallback = { _, position, _ ->
            val bean = mImages.removeAt(position)
            if (bean.type == 2) {
                oldSize--
            }
            bean.albumFile?.apply {
                mSelectImage.remove(this)
                mViewModel.removeTask(bean)
            }
            mAdapter.notifyDataSetChanged()
        },
            retryCallback = { adapter, position, state ->
                val uploadBean = mImages[position]
                mViewModel.upload(uploadBean)
            })
        rvImage.adapter = mAdapter
        rvImage.isNestedScrollingEnabled = false
        val callback = SimpleItemTouchHelperCallback(mAdapter)
        val mItemTouchHelper = ItemTouchHelper(callback)
        mItemTouchHelper.attachToRecyclerView(rvImage)
        cultureBean?.let { bean ->
            cultureReq.data_id = bean.data_id
            // The delete button is set up only when an existing entry was passed in.
            initToolbar {
                right1 {
                    this as TextView
                    setViewVisible(this)
                    text = "删除"
                    setOnClickListener {
                        deleteCulture()
                    }
                }
            }
            mImages.clear()
            bean.data_image_list.forEach {
                val uploadBean = UploadBean(2)
                uploadBean.netUrl = it
                mImages.add(uploadBean)
            }
            // Example: an entry with 3 images sets oldSize to 3, so the picker then allows 10 - 3
            // = 7 selections.
            oldSize = bean.data_image_list.size
            mAdapter.notifyDataSetChanged()
            et_content.setText(bean.data_content)
        }
        btn_commit.click(scopeProvider) {
            commitCulture()
        }
    }

    override fun initData() {
        mViewModel.observeStartTask()
            .toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // State codes given to setState here: 1 on start, 0 on success and 2 on failure.
                mAdapter.setState(it, 1)
            }
        mViewModel.observeSuccessTask().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                // The returned URL is stored on the source bean, so commit can use it without
                // asking the view model.
                it.source.netUrl = it.result
                mAdapter.setState(it.source, 0)

            }
        mViewModel.observeFailedTask().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                mAdapter.setState(it.source, 2)
            }
        mViewModel.observeUploadProgress().toMain()
            .autoDisposable(scopeProvider)
            .subscribe {
                mAdapter.setUpdatePercent(it.first, it.second.toDouble())
            }
    }

    // number of images that were already on the server when editing started
    private var oldSize = 0
    private fun selectImage() {
        Album.image(this)
            .multipleChoice()
            .camera(true)
            .selectCount(10 - oldSize)
            .checkedList(mSelectImage)
            .filterSize(buildSizeFilter())
            .filterMimeType(buildGifFilter())
            .onResult {
                // The picker returns the whole checked set: rows are first reconciled against the
                // previous checked list through removeUnchecked, then only files not yet tracked
                // become new rows, and only those fresh rows go to upload as one batch.
                mutableListOf<UploadBean>().let { tempList ->
                    mImages.removeUnchecked(mSelectImage, it, mViewModel::removeTask)
                    it.forEach { albumFile: AlbumFile ->
                        if (!mSelectImage.contains(albumFile)) {
                            mSelectImage.add(albumFile)
                            UploadBean(1).apply { this.albumFile = albumFile }.let {
                                mImages.add(it)
                                tempList.add(it)
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                    mViewModel.upload(tempList)
                }
            }
            .start()
    }

    private fun commitCulture() {
        val content = et_content.text.toString()
        // Text is checked before images, so only one toast shows per tap.
        if (content.isEmpty()) {
            showToast("请输入内容")
            return
        }
        if (mImages.isEmpty()) {
            showToast("请上传图片")
            return
        }
        cultureReq.data_content = content
        // The map runs once waitUploadComplete emits; a bean still lacking a URL takes one from
        // the view model's completed results, and a bean still lacking one after that is left out
        // of the list.
        mViewModel.waitUploadComplete().map {
            var imageUrl = ""
            mImages.forEach { uploadBean ->
                if (uploadBean.netUrl.isNullOrEmpty()) {
                    uploadBean.netUrl = mViewModel.getCompleteResult(uploadBean)?.result
                }
                if (!uploadBean.netUrl.isNullOrEmpty()) {
                    imageUrl += "${uploadBean.netUrl},"
                }
            }
            cultureReq.apply {
                // Example: URLs a and b build "a,b," and trimming at the last comma gives "a,b";
                // with no URLs the empty string stays empty.
                data_image_url = imageUrl.substringBeforeLast(",")
            }
        }.flatMap {
            Api.addCulture(it).parseIgnoreResult()
        }.toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }.autoDisposable(scopeProvider)
            .subscribe({
                // The refresh event goes out on MxGlobal.bus before finish, so other subscribers
                // can reload the list.
                MxGlobal.bus.post(EventCultureRefresh())
                dismissDialog()
                finish()
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

    private fun deleteCulture() {
        // Deletion sends the same cultureReq, whose data_id was set in initView from the edited
        // entry.
        Api.deleteCulture(cultureReq)
            .parseIgnoreResult()
            .toMain()
            .doOnSubscribe {
                showLoadingDialog()
            }.autoDisposable(scopeProvider)
            .subscribe({
                MxGlobal.bus.post(EventCultureRefresh())
                dismissDialog()
                finish()
            }, { e ->
                showErrorDialog(e.handlerErrorInfo())
            })
    }

}
