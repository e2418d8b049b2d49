/*
 * Builds CreateOrderViewModel from the stored repository, buy type and id, and throws
 * IllegalArgumentException for any class it cannot be assigned to.
 */
package com.melrinix.marketing.ui.buy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreateOrderViewModelFactory(
    private val repository: ICreateOrderRepository,
    private val buyType: BuyType,
    private val mainId: String
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(CreateOrderViewModel::class.java) -> {
                CreateOrderViewModel(repository, buyType, mainId) as T
            }
            else -> throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
