/*
 * Helpers for pushing a value into MutableLiveData from any thread. Each extension alias, and
 * LiveDataUtils.update and set, goes through update, which picks a direct set on the main thread
 * or a post from any other.
 */
package com.norvino.smartboxbeneficiary.livedata

import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.util.isMainThread

/**
 * On the main thread observers see the value at once; otherwise postValue delivers it later on the
 * main thread.
 */
fun <T> MutableLiveData<T>.update(data: T) { if (isMainThread()) value = data else postValue(data)}

fun <T> MutableLiveData<T>.updateValue(data: T) = update(data)
fun <T> MutableLiveData<T>.setState(data: T) = update(data)
fun <T> MutableLiveData<T>.emit(data: T) = update(data)
fun <T> MutableLiveData<T>.set(data: T) = update(data)
fun <T> MutableLiveData<T>.reset(data: T) = update(data)
/**
 * Equality uses equals against the current value, so posting an equal value is skipped.
 */
fun <T> MutableLiveData<T>.setValueIfDifferent(data: T) { if (value != data) update(data) }

/**
 * The same helpers in the form the Java-style callers use (LiveDataUtils.update(liveData, value)).
 */
object LiveDataUtils {
    fun <T> update(liveData: MutableLiveData<T>, data: T) = liveData.update(data)
    fun <T> set(liveData: MutableLiveData<T>, data: T) = liveData.update(data)
    /**
     * LiveData.setValue must run on the main thread.
     */
    fun <T> setValue(liveData: MutableLiveData<T>, data: T) { liveData.value = data }
    fun <T> postValue(liveData: MutableLiveData<T>, data: T) = liveData.postValue(data)
}
