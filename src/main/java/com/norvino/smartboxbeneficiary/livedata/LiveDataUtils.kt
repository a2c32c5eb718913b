package com.norvino.smartboxbeneficiary.livedata

import androidx.lifecycle.MutableLiveData
import com.norvino.smartboxbeneficiary.util.isMainThread

/**
 * Off the main thread, postValue applies later, and rapid posts deliver only the last value.
 */
fun <T> MutableLiveData<T>.update(data: T) { if (isMainThread()) value = data else postValue(data)}
