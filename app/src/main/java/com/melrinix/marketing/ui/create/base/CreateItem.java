/*
 * Generic form-field contract typed by its value T: the field makes its own view, checks its
 * input, and exposes that input both as a typed value and as a map of request parameters.
 */
package com.melrinix.marketing.ui.create.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/**
 * One form field that builds its view, checks its input and returns its value and request params.
 * Written in Java so callers may use both item.setDefaultValue(x) and item.defaultValue = x,
 * item.getValue() and item.value, item.getParams() and item.params.
 */
public interface CreateItem<T> {
    //设置默认值
    void setDefaultValue(T data);

    // Read side of item.defaultValue: the current value.
    default T getDefaultValue() {
        return getValue();
    }

    //创建控件
    View createView(Context context, ViewGroup parent);
    //释放资源
    void release();
    //校验输入
    boolean validation();

    T getValue();
    Map<String, Object> getParams();
}
