package com.melrinix.marketing.ui.create.model

import com.mx.draberex.upload.PostItem
import com.yanzhenjie.album.AlbumFile

class UploadBean(override val type: Int, var hashTag: String = "") : PostItem {
    var zip = true
    var albumFile: AlbumFile? = null
    var netUrl: String? = null

    override val imgUrl: String get() {
        // A non-empty network URL wins over the local album file path; with neither set the result
        // is "".
        return if (netUrl.isNullOrEmpty()) {
            albumFile?.path ?: ""
        } else {
            netUrl!!
        }
    }

    /**
     * Equality uses only albumFile and hashTag, so type, zip and netUrl never make two beans
     * differ.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as UploadBean

        if (albumFile != other.albumFile) return false
        if (hashTag != other.hashTag) return false

        return true
    }

    /**
     * Hashes the same two fields equals compares, so equal beans land in the same hash bucket.
     */
    override fun hashCode(): Int {
        var result = albumFile?.hashCode() ?: 0
        result = 31 * result + hashTag.hashCode()
        return result
    }


}

/**
 * Drops from this list each album pick missing from [checked], the picker's whole checked list: its
 * file is unchecked in [selected] and the bean handed to [onRemoved], which cancels its upload.
 */
fun MutableList<UploadBean>.removeUnchecked(selected: MutableList<AlbumFile>, checked: List<AlbumFile>, onRemoved: (UploadBean) -> Unit) {
    filter { b -> b.albumFile?.let { !checked.contains(it) } == true }.forEach { b ->
        remove(b)
        b.albumFile?.let { selected.remove(it) }
        onRemoved(b)
    }
}
