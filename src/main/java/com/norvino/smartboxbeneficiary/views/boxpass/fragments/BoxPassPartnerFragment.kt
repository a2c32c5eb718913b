/*
 * Renders the partner page of the box pass. Once its view exists, it looks up the activity's
 * BoxPassViewModel. On each current box it writes the voucher number and confirmation code and
 * draws the barcode from Utils.createBarcodeBitmap.
 */
package com.norvino.smartboxbeneficiary.views.boxpass.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxpass.viewmodel.BoxPassViewModel
import com.norvino.smartboxbeneficiary.system.utilities.Utils

/**
 * The box pass page shown to a partner: the voucher's barcode, number and confirmation code.
 * It reads the view model that its BoxPassActivity created.
 */
class BoxPassPartnerFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_box_pass_partner, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // No factory is given, so this relies on BoxPassActivity having already created the view
        // model with its voucher id.
        val viewModel = ViewModelProviders.of(requireActivity()).get(BoxPassViewModel::class.java)
        // Bound to the view's lifecycle, so the observer is removed when the page's view is
        // destroyed and a page rebuilt by the pager does not stack observers.
        viewModel.getCurrentBox().observe(viewLifecycleOwner, Observer { box ->
            box ?: return@Observer
            view.findViewById<TextView>(ResourceIds.box_pass_partner_voucher_number).text = box.voucherId
            view.findViewById<TextView>(ResourceIds.box_pass_partner_conf_code).text = box.voucherConfirmationCode
            view.findViewById<ImageView>(ResourceIds.box_pass_partner_barcode)
                .setImageBitmap(Utils.createBarcodeBitmap(requireContext(), box))
        })
    }
}
