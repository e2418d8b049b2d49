/*
 * Builds CreateCarViewModel with the repository, create type, action type and car id given to the
 * factory, so a ViewModelProvider can create it with constructor arguments.
 */
package com.melrinix.marketing.ui.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class CreateCarViewModelFactory(
    private val repository: ICreateCarRepository,
    private val createType: CarCreateType,
    private val actionType: CarActionType,
    private val carId: String?
) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CreateCarViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return CreateCarViewModel(repository, createType, actionType, carId) as T
        }
        // Any requested class that CreateCarViewModel cannot be assigned to ends here.
        throw IllegalArgumentException("ViewModel Not Found")
    }
}
