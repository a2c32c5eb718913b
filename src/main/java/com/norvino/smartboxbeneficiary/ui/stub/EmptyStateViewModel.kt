/*
 * Minimal view model with no state of its own: both instance-state hooks are empty, so nothing is
 * saved or restored.
 */
package com.norvino.smartboxbeneficiary.ui.stub

import android.app.Application
import android.os.Bundle
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel

class EmptyStateViewModel(application: Application) : BaseViewModel(application) {

    override fun restoreInstanceState(bundle: Bundle?) {}
    override fun saveInstanceState(bundle: Bundle?) {}
}
