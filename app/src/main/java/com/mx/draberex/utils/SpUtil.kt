/*
 * Every instance opens the same private preferences file through the app from Utils; writes use
 * apply, so they return at once and are saved in the background.
 */
package com.mx.draberex.utils

import android.content.Context
import com.blankj.utilcode.util.Utils

/**
 * SharedPreferences读写
 */
class SpUtil {

    private val sp = Utils.getApp().getSharedPreferences("draberex_sp", Context.MODE_PRIVATE)

    /**
     * The returned set must not be changed; copy it before adding to it.
     */
    fun getStringSet(key: String, def: Set<String>): Set<String> = sp.getStringSet(key, def) ?: def

    fun putStringSet(key: String, set: Set<String>) {
        sp.edit().putStringSet(key, set).apply()
    }

    fun remove(key: String) {
        sp.edit().remove(key).apply()
    }
}
