/*
 * Shows a popup over the given fragment with a four-column grid of brands. Tapping a brand passes
 * it to onSelected and closes the popup, while the "more" button only closes it.
 */
package com.melrinix.marketing.ui.active

import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.model.Brand
import com.melrinix.marketing.ui.active.adapter.ActiveBrandAdapter
import razerdp.basepopup.BaseLazyPopupWindow

class DialogActiveBrand(
    private val fragment: Fragment,
    private val brandList: List<Brand>,
    private val screenModel: BrandActiveScreenModel,
    private val onSelected: (brand: Brand) -> Unit
) : BaseLazyPopupWindow(
    fragment
) {
    override fun onCreateContentView(): View {
        return createPopupById(R.layout.dialog_brand_active_screen)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        Log.e("dialog", "onViewCreated")
        val rvBrand = contentView.findViewById<RecyclerView>(com.example.parallel_import_car.R.id.rvBrand)
        val moreBtn = contentView.findViewById<TextView>(com.example.parallel_import_car.R.id.btn_more_brand)
        // The adapter gets its own mutable copy, but clicks index back into brandList, so both
        // lists must keep the same order for a position to map to the tapped brand.
        val adapter = ActiveBrandAdapter(brandList.toMutableList(), screenModel)
        rvBrand.layoutManager = GridLayoutManager(context, 4)
        rvBrand.adapter = adapter
        // The callback runs before dismiss, so the caller handles the choice while the popup is
        // still showing.
        adapter.setOnItemClickListener { _, _, position ->
            onSelected(brandList[position])
            dismiss()
        }
        moreBtn.setOnClickListener {
            dismiss()
        }
    }
}
