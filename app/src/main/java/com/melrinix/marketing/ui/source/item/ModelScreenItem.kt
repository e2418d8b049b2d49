/*
 * Holds a model filter choice as a name and value pair, and reset clears both to empty.
 */
package com.melrinix.marketing.ui.source.item

class ModelScreenItem : IScreenItem {
    /**
     * "全部" gives an empty tag, the same as no choice.
     */
    override val showTag: String
        get() = if (modelValue == "全部") {
            ""
        } else {
            modelValue
        }
    var modelName = ""
    var modelValue = ""
    override fun reset() {
        modelName = ""
        modelValue = ""
    }

    override fun getKeys(): Array<String> {
        return arrayOf("modelName")
    }
}
