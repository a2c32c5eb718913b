package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities

import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.Observable

// The inputs of the booking forms, in the forms their view models' bind methods take.

internal fun TextView.textInput(): Observable<String> = RxTextView.textChanges(this).map { it.toString() }

internal fun View.focusInput(): Observable<Boolean> = RxView.focusChanges(this)

internal fun CompoundButton.checkedInput(): Observable<Boolean> = RxCompoundButton.checkedChanges(this)

internal fun View.clickInput(): Observable<Unit> = RxView.clicks(this).map { }
