/*
 * Exposes a read-only integer count as LiveData, seeded from the constructor argument, and
 * registers a ConnectivityBehaviour with the base view model. Saved state is ignored, so the count
 * starts from initialCount again whenever the model is rebuilt.
 */
package com.norvino.smartboxbeneficiary.counter.viewmodel

import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.loading.ConnectivityBehaviour

class CounterViewModel(application: Application, initialCount: Int) : BaseNorvinoBehaviourViewModel(application) {

    private val countData = MutableLiveData<Int>()
    val count: LiveData<Int>
        get() = countData
    private val stateHolder = ConnectivityBehaviour()

    init {
        addBehaviour(stateHolder)
        // setValue must run on the main thread, so the model has to be constructed there.
        countData.setValue(initialCount)
    }

    override fun saveInstanceState(bundle: Bundle?) {
        // No saved state is used.
    }

    override fun restoreInstanceState(bundle: Bundle?) {
        // No saved state is used.
    }

    companion object {
    }

    fun reload() {
        emitDefaultEvent()
    }
}
