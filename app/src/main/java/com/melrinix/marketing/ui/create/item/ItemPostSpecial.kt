/*
 * Provides a yes/no form item for whether the car is special. The radio listener keeps
 * postSpecial.enable current, setDefaultValue checks the matching button, and getParams sends "1"
 * or "0" under data_is_special_car; validation always passes.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem

/**
 * 是否发布特殊车
 */
class ItemPostSpecial : CreateItem<ItemPostSpecial.PostSpecial> {

    private var radioGroup: RadioGroup? = null

    private val postSpecial = PostSpecial()

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_post_special, parent, false)
        radioGroup = view.findViewById(R.id.radio_group)

        // Set before the listener is attached, so the flag keeps its default false without the
        // listener running.
        radioGroup?.check(R.id.btn_no)

        radioGroup?.setOnCheckedChangeListener { group, id ->
            postSpecial.enable = if (id == R.id.btn_no) {
                false
            } else {
                true
            }
        }
        return view
    }

    /**
     * 特殊车Data
     */
    class PostSpecial(var enable: Boolean = false)

    override fun setDefaultValue(data: PostSpecial) {
        postSpecial.enable = data.enable
        if (data.enable) {
            radioGroup?.check(R.id.btn_yes)
        } else {
            radioGroup?.check(R.id.btn_no)
        }
    }

    /**
     * Returns the same instance the listener changes, so later toggles also show through a value
     * returned earlier.
     */
    override fun getValue(): PostSpecial {
        return postSpecial
    }

    override fun getParams(): Map<String, Any> {
        return mapOf(
            "data_is_special_car" to if (postSpecial.enable) {
                "1"
            } else {
                "0"
            }
        )
    }

    override fun validation(): Boolean {
        return true
    }

    override fun release() {
    }
}
