package com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities

import android.widget.TextView
import com.norvino.smartboxbeneficiary.services.box.model.LocalPrice
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.util.formatCurrency

// Writes the price into the view, formatted for the current locale.
internal object UpsellActivityPriceBinder : (TextView, LocalPrice) -> Unit {
    override fun invoke(view: TextView, price: LocalPrice) {
        // The locale is read on each call, so binding again after a locale change uses the new
        // format.
        view.text = price.formatCurrency(LocaleManager.selectedLocale)
    }
}
