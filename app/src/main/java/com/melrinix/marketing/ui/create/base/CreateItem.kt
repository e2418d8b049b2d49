package com.melrinix.marketing.ui.create.base

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One form field that builds its view, checks its input and returns its value and request params.
 */
interface CreateItem<T> {
    //设置默认值
    fun setDefaultValue(data:T?)
    //创建控件
    fun createView(context: Context, parent: ViewGroup): View
    //释放资源
    fun release()
    //校验输入
    fun validation():Boolean

    fun getValue():T?
    fun getParams():Map<String,Any>
}
