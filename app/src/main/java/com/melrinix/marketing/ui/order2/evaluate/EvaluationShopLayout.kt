/*
 * Shows one evaluation as optional text, an optional photo grid and three result labels for car,
 * user and logistics. Setup follows EvaluationClientLayout: it inflates the layout, finds five
 * views and builds a three-column spaced grid bound to its own EvaluatePhotoAdapter. renderData
 * hides the text or the grid on null or empty input and always writes all three labels.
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

class EvaluationShopLayout(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val tvContent: TextView
    private val rvImage: RecyclerView
    private val tvCar : TextView
    private val tvUser : TextView
    private val tvLogistics: TextView
    /**
     * Each layout gets its own adapter, so two instances never share a photo list.
     */
    private  val imageAdapter = EvaluatePhotoAdapter()

    init {

        inflate(context, R.layout.layout_ecaluation_shop, this)

        tvContent = findViewById(R.id.tv_content)
        rvImage = findViewById(R.id.rv_image)
        tvCar = findViewById(R.id.tv_eva_car)
        tvUser = findViewById(R.id.tv_eva_user)
        tvLogistics = findViewById(R.id.tv_eva_logistics)

        rvImage.layoutManager = GridLayoutManager(context, 3)
        rvImage.addItemDecoration(GridSpaceDecoration(3, 5f.px))
        rvImage.adapter = imageAdapter

    }

    fun renderData(content: String?, images: List<String>?, evaCar: String, evaUser: String, evaLogistics:String) {
        if (content.isNullOrEmpty()){
            tvContent.setViewGone()
        }else{
            tvContent.setViewVisible()
            tvContent.text = content
        }

        // A null or empty list only hides the grid, and the adapter keeps its earlier photos bound
        // although they are not shown.
        if (images.isNullOrEmpty()){
            rvImage.setViewGone()
        }else{
            rvImage.setViewVisible()
            imageAdapter.setList(images)
        }

        // The three labels are set as given, with no conversion and no hiding, so an empty string
        // leaves a visible blank label.
        tvCar.text = evaCar
        tvUser.text = evaUser
        tvLogistics.text = evaLogistics

    }


}
