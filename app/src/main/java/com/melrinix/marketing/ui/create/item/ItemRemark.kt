/*
 * Collects the remark section of the create form. It pairs a free-text remark field with a list of
 * remark tags that wrap across lines. `setUpTagData` supplies the tag choices. `setDefaultValue`
 * restores earlier selections and text. `getValue` and `getParams` read both back for submission.
 */
package com.melrinix.marketing.ui.create.item

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.melrinix.marketing.R
import com.melrinix.marketing.ui.create.base.CreateItem
import com.google.android.flexbox.FlexboxLayoutManager

class ItemRemark: CreateItem<CreateCarRemarkData> {

    /**
     * Owns `selectTags`, the selection state that `setDefaultValue` fills and `getValue` copies
     * out.
     */
    private val tagAdapter = RemarkTagAdapter()
    /**
     * Assigned only in `createView`, so `setUpTagData`'s list reaches the screen only once that
     * has run.
     */
    private lateinit var rvTag: RecyclerView

    private var etContent: EditText? = null

    override fun createView(context: Context, parent: ViewGroup): View {
        val view = LayoutInflater.from(context).inflate(R.layout.item_create_remark, parent, false)
        etContent = view.findViewById(R.id.et_content)

        rvTag = view.findViewById(R.id.rvRemarkTag)
        // Flexbox layout lets tags of different widths flow onto new lines.
        val manager = FlexboxLayoutManager(context)
        rvTag.layoutManager = manager

        rvTag.adapter = tagAdapter
        return view
    }

    fun setUpTagData(tags: List<String>) {
        tagAdapter.setList(tags)
    }

    override fun setDefaultValue(data: CreateCarRemarkData) {
        // Adds to any existing selections without clearing them first. A null `tags` adds nothing.
        tagAdapter.selectTags.addAll(data.tags ?: emptyList())
        // Redraws all rows so restored selections show as selected.
        tagAdapter.notifyDataSetChanged()
        etContent?.setText(data.remark)
    }

    /**
     * `toList` takes a snapshot, so later taps do not change a value already returned.
     */
    override fun getValue(): CreateCarRemarkData = CreateCarRemarkData(etContent?.text?.toString(), tagAdapter.selectTags.toList())

    override fun validation(): Boolean {
        return true
    }

    /**
     * For tags ["a", "", "b"], the empty one is dropped, the fold builds "a,b," and
     * `substringBeforeLast` leaves "a,b". With no tags the fold gives "", which has no comma, so
     * it is returned unchanged.
     */
    override fun getParams(): Map<String, Any> {
        // Non-empty tags joined with commas, without the trailing one
        val tagString = getValue().tags?.filter { item -> item.isNotEmpty() }?.fold("") { run: String, item->
            "$run$item,"
        }.orEmpty().substringBeforeLast(",")
        // A null remark is sent as an empty string.
        return mapOf(
            "data_remark" to (getValue().remark ?: ""),
            "data_comment" to tagString
        )
    }

    override fun release() {

    }

}
