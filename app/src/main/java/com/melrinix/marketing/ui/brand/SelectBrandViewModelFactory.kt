/*
 * Lets ViewModelProvider build a SelectBrandViewModel with the given repository; requests for any
 * other class throw IllegalArgumentException.
 */
package com.melrinix.marketing.ui.brand

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class SelectBrandViewModelFactory(
    private val repository: ISelectBrandRepo
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for supertypes of SelectBrandViewModel.
        if (modelClass.isAssignableFrom(SelectBrandViewModel::class.java)) {
            return SelectBrandViewModel(repository) as T
        }
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
