/*
 * Supplies the rows of a locale spinner: the closed view and each drop-down row are both built by
 * one helper. That helper inflates the spinner_item layout, sets a shared asset font on the text,
 * writes the locale's country-language label and shows its flag icon from LocaleManager.
 */
package com.norvino.smartboxbeneficiary.language.spinner

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.extensions.displayCountryLanguage
import com.norvino.smartboxbeneficiary.system.LocaleManager
import java.util.Locale

class LanguageSpinnerAdapter(
    thisContext: Context,
    private val layoutResId: Int,
    private val locales: List<Locale>
) :
    ArrayAdapter<Locale>(thisContext, layoutResId, locales) {

    /**
     * Loaded from the app assets once, when the adapter is built, and reused by every row; a
     * missing font file makes construction fail.
     */
    private val typeface: Typeface = Typeface.createFromAsset(context.assets, spinnerFontPath)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return createItemView(position, parent)
    }

    override fun getView(i: Int, view: View?, viewGroup: ViewGroup): View {
        return createItemView(i, viewGroup)
    }

    /**
     * Inflates a new view on every call and ignores convertView, so no row is recycled; i must be
     * a valid index into locales.
     */
    private fun createItemView(i: Int, viewGroup: ViewGroup): View {
        val layoutInflater = LayoutInflater.from(viewGroup.context)
        val view = layoutInflater.inflate(R.layout.spinner_item, viewGroup, false)
        view.findViewById<TextView>(ResourceIds.language_spinner_text)
            .typeface = typeface
        view.findViewById<TextView>(ResourceIds.language_spinner_text)
            .text = locales[i].displayCountryLanguage()

        // The !! throws a NullPointerException when LocaleManager has no flag icon for this
        // locale.
        view.findViewById<ImageView>(ResourceIds.language_spinner_flag)
            .setImageResource(LocaleManager.getFlagIcon(locales[i])!!)

        return view
    }

    companion object {
        private const val spinnerFontPath = "fonts/din_comp.otf"
    }
}
