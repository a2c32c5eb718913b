/*
 * Renders the self-redeem page of the box pass. Its button pushes a click into the host
 * BoxPassActivity's selfRedeemClicks, which reaches the view model through the activity's binding.
 * The activity's BoxPassViewModel supplies the voucher number and confirmation code shown.
 */
package com.norvino.smartboxbeneficiary.views.boxpass.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxpass.viewmodel.BoxPassViewModel
import com.norvino.smartboxbeneficiary.views.boxpass.activities.BoxPassActivity

/**
 * The self-redeem page of the box pass: the voucher and its code, and the button that starts the
 * self-redeem (its clicks go to the activity's view model binding).
 */
class BoxPassSelfRedeemFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_box_pass_self_redeem, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is checked, so under any host other than BoxPassActivity the click is dropped
        // without an error.
        view.findViewById<View>(ResourceIds.box_pass_self_redeem_button).setOnClickListener {
            (activity as? BoxPassActivity)?.selfRedeemClicks?.onNext(Unit)
        }
        // Looked up without a factory, so the hosting activity must already have created this view
        // model with its voucher id.
        val viewModel = ViewModelProviders.of(requireActivity()).get(BoxPassViewModel::class.java)
        // Null boxes are skipped, and the observer goes away with the page's view.
        viewModel.getCurrentBox().observe(viewLifecycleOwner, Observer { box ->
            box ?: return@Observer
            view.findViewById<TextView>(ResourceIds.box_pass_self_redeem_voucher_number).text = box.voucherId
            view.findViewById<TextView>(ResourceIds.box_pass_self_redeem_conf_code).text = box.voucherConfirmationCode
        })
    }
}
