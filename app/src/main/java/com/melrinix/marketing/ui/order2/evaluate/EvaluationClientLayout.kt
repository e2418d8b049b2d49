/*
 * Shows one evaluation as optional text, an optional photo grid and a result label. The
 * constructor inflates the layout, finds the three views and sets up a three-column spaced grid
 * backed by its own EvaluatePhotoAdapter. renderData then fills the views and hides the text or
 * the grid when its input is null or empty.
 */
package com.melrinix.marketing.ui.order2.evaluate

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.utils.GridSpaceDecoration
import com.mx.draberex.ext.px
import com.mx.draberex.utils.setViewGone
import com.mx.draberex.utils.setViewVisible

class EvaluationClientLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val tvContent: TextView
    private val rvImage: RecyclerView
    private val tvEva : TextView
    private val imageAdapter = EvaluatePhotoAdapter()

    init {

        inflate(context, R.layout.layout_ecaluation_client, this)

        tvContent = findViewById(R.id.tv_content)
        rvImage = findViewById(R.id.rv_image)
        tvEva = findViewById(R.id.tv_eva)

        // Three columns, the same count passed to the spacing decoration on the next line.
        rvImage.layoutManager = GridLayoutManager(context, 3)
        rvImage.addItemDecoration(GridSpaceDecoration(3, 5f.px))
        rvImage.adapter = imageAdapter

    }

    fun renderData(content: String?, images: List<String>?, eva: String) {
        if (content.isNullOrEmpty()){
            tvContent.setViewGone()
        }else{
            tvContent.setViewVisible()
            tvContent.text = content
        }

        // A null or empty list only hides the grid and leaves the adapter holding whatever list it
        // had before.
        if (images.isNullOrEmpty()){
            rvImage.setViewGone()
        }else{
            rvImage.setViewVisible()
            imageAdapter.setList(images)
        }

        // eva is always written, so unlike content this label is never hidden, even when eva is
        // empty.
        tvEva.text = eva

    }


}
