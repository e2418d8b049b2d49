/*
 * Caches the enter button of one RecyclerView row so an adapter can bind it.
 */
package com.melrinix.marketing.ui.start

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.melrinix.marketing.R

class EnterViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val btnEnter: Button = view.findViewById(R.id.btn_enter)
}
