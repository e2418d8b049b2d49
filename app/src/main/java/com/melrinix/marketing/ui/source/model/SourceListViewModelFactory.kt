/*
 * Hands ViewModelProvider SourceListViewModel instances built around the injected repository, so
 * each screen picks which ISourceListRepo backs its list.
 */
package com.melrinix.marketing.ui.source.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.melrinix.marketing.ui.source.adapter.SourceListViewModel

class SourceListViewModelFactory( private val repository: ISourceListRepo)
    : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(
                    SourceListViewModel::class.java
                )
            ) {
                return SourceListViewModel(
                    repository as ISourceListRepo
                ) as? T
                    ?: throw IllegalArgumentException("ViewModel Not Found")
            } else {
                // Any other requested ViewModel class is rejected with IllegalArgumentException.
                throw IllegalArgumentException("ViewModel Not Found")
            }
        }
    }
