/*
 * Adapts a no-argument creator lambda to a ViewModelProvider factory, ignoring the requested class
 * and casting whatever the lambda returns to it.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class LambdaViewModelFactory<T>(private val creator: () -> T) : ViewModelProvider.Factory {

    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
        @Suppress("UNCHECKED_CAST")
        return creator() as VM
    }
}
