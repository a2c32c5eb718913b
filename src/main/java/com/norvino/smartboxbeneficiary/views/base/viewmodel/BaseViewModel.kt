/*
 * Holds the state, view events, errors and Rx subscriptions shared by every view model, and
 * supplies the application context. Subclasses record each new state through updateState and put
 * their subscriptions into disposables, which are disposed when the view model is cleared.
 */
package com.norvino.smartboxbeneficiary.views.base.viewmodel

import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.views.base.Cancellable
import io.reactivex.disposables.CompositeDisposable

abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Should hold the current state of the application.
     */
    protected var currentState: NorvinoState? = null
        /**
         * Only updateState can change it, so overrides must call the super implementation for the
         * state to advance.
         */
        private set
    protected val disposables = CompositeDisposable()
    /**
     * Alias of disposables; both names refer to the same container.
     */
    protected val compositeDisposable get() = disposables
    protected val mutableViewEvents: MutableLiveData<Cancellable?> = MutableLiveData<Cancellable?>()

    abstract fun restoreInstanceState(bundle: Bundle?)
    abstract fun saveInstanceState(bundle: Bundle?)

    /**
     * Expects the application to be a NorvinoApplication. Any other type fails when this is read.
     */
    private val norvinoApplication: NorvinoApplication
        get() = super.getApplication<NorvinoApplication>()

    val appContext: Context
        get() = norvinoApplication.applicationContext

    open fun updateState(newState: NorvinoState) {
        currentState = newState
    }

    fun getViewEvents(): LiveData<Cancellable?> {
        return mutableViewEvents
    }

    protected val mutableErrors = MutableLiveData<AppError>()

    val errors: LiveData<AppError>
        get() = mutableErrors

    override fun onCleared() {
        super.onCleared()
        // Once disposed, a CompositeDisposable disposes any subscription added afterwards straight
        // away.
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
    }

    companion object
}
