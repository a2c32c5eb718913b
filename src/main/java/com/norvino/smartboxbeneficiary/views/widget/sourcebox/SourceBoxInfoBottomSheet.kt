/*
 * Shows a bottom sheet that names the box a plus product is exchanged from. A caller builds it
 * through newInstance, which puts the parameters in the fragment's arguments bundle. The view
 * setup reads them back to load an image, fill a formatted description and wire the button that
 * dismisses the sheet.
 */
package com.norvino.smartboxbeneficiary.views.widget.sourcebox

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader

/**
 * The sheet that tells from which box a plus product is exchanged.
 */
class SourceBoxInfoBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val PARAMETERS_KEY = "SourceBoxInfoBottomSheet.parameters"

        /**
         * The parameters go in the arguments bundle, which the framework restores when it
         * recreates the fragment. A sheet built with the bare constructor has no arguments, so its
         * parameters read as null.
         */
        fun newInstance(parameters: SourceBoxInfoBottomSheetParameters): SourceBoxInfoBottomSheet =
            SourceBoxInfoBottomSheet().apply { arguments = bundleOf(PARAMETERS_KEY to parameters) }
    }

    /**
     * The arguments bundle is parsed again on each access, and the result is null when there are
     * no arguments or no value under the key.
     */
    private val parameters: SourceBoxInfoBottomSheetParameters?
        get() = arguments?.getParcelable(PARAMETERS_KEY)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_source_box_info, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The parameters are copied into a local, so the bundle is parsed only once for the whole
        // setup. With no parameters, the image loader gets a null URL and both names in the
        // description become empty strings.
        val parameters = parameters
        ImageLoader.loadIntoViewByUrl(parameters?.imageUrl, view.findViewById<ImageView>(ResourceIds.bottom_sheet_source_box_info_image))
        view.findViewById<TextView>(ResourceIds.bottom_sheet_source_box_info_description).text =
            getString(R.string.source_box_info_description, parameters?.productName.orEmpty(), parameters?.boxName.orEmpty())
        view.findViewById<Button>(ResourceIds.bottom_sheet_source_box_info_button).setOnClickListener { dismiss() }
    }
}
