package com.mx.draberex.upload

import android.view.View

/**
 * Per-item upload state kept beside a PostItem rather than inside it; 0 means neither uploading
 * nor failed.
 */
class UploadCompanionStatus {
    /**
     * 百分比进度条， 也可以直接用 ProgressBar
     * @see BaseUploadImageAdapter.showPercent
     */
    var percentView: View? = null

    /**
     * 获取上传进度
     */
    var percent: Double = 0.toDouble()

    /**
     * 状态。
     * 1: 上传中。
     * 2: 上传失败。
     * @see PostItem
     */
    var state: Int = 0
}
