/*
 * Holds a sorted country list and the name of the picked country, both exposed as LiveData. The
 * list is built once, when the model is constructed. bindEvents must be called with the click
 * subject so that CountryPickedEvent positions become a selected name. onCleared disposes of that
 * subscription.
 */
package com.norvino.smartboxbeneficiary.upsell.billing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvino.smartboxbeneficiary.extensions.isoCountryCodes
import com.norvino.smartboxbeneficiary.extensions.toCountryName
import com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
import com.norvino.smartboxbeneficiary.views.base.viewholders.CountryPickedEvent
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.subjects.PublishSubject

class ActionViewModel : ViewModel() {

    private val items = MutableLiveData<List<Pair<String, String>>>()
    private val disposables = CompositeDisposable()
    private val selectedValue = MutableLiveData<String>()

    init {
        // Each pair is (ISO code, capitalized country name), sorted by name, so a pair named
        // France comes before one named Spain.
        items.value = isoCountryCodes().run { map { Pair(it, it.toCountryName().capitalize()) }.sortedWith(ValueComparator()) }
    }

    private fun selectItem(i: Int) {
        items.value?.let {
            // A missing list, or a position at or beyond the list size, leaves the selection
            // unchanged.
            if (i < it.size) {
                selectedValue.value = it[i].second
            }
        }
    }

    fun getItems(): LiveData<List<Pair<String, String>>> = items

    fun getSelectedValue(): LiveData<String> = selectedValue

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun bindEvents(subject: PublishSubject<ClickAction>) {
        subject.subscribe {
            when (it) {
                is CountryPickedEvent -> selectItem(it.position)
            }
        }.addTo(disposables)
    }

    private class ValueComparator : Comparator<Pair<String, String>> {
        override fun compare(o1: Pair<String, String>?, o2: Pair<String, String>?) = compareValues(o1!!.second, o2!!.second)
    }

}
