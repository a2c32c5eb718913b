/*
 * Shows one payment method as a selectable row and reports taps on it. bind fills the icon, title,
 * subtitle and radio state from a UpsellPaymentDetailsInfo and stores its method. The click
 * listener set up in init then sends that stored method, with the row's adapter position, on the
 * shared subject. bind must run before a tap can produce an event.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setClickListener
import com.norvino.smartboxbeneficiary.services.box.model.LocalMeansOfPayment
import com.norvino.smartboxbeneficiary.upsell.model.UpsellPaymentDetailsInfo

class PaymentOptionHolder(itemView: View, subject: io.reactivex.subjects.PublishSubject<PositionEvent>)
    : SubjectViewHolder(itemView, subject) {

    private val icon: ImageView = itemView.findViewById(ResourceIds.rv_payment_option_icon)
    private val title: TextView = itemView.findViewById(ResourceIds.rv_payment_option_title)
    private val subtitle: TextView = itemView.findViewById(ResourceIds.rv_payment_option_subtitle)
    private val radioButton: RadioButton = itemView.findViewById(ResourceIds
            .rv_payment_options_radio_button)

    /**
     * Null until bind runs, so a tap on a row that was never bound emits nothing.
     */
    private var selectedPayment: LocalMeansOfPayment? = null

    companion object Factory {
        fun create(parentView: ViewGroup, subject: io.reactivex.subjects.PublishSubject<PositionEvent>): PaymentOptionHolder {
            val itemView = inflate2(parentView, R.layout.rv_payment_option_row)
            return PaymentOptionHolder(itemView, subject)
        }
    }

    /**
     * Pushed to the subject on a tap, pairing the row's position with the method that row shows.
     */
    class PaymentSelectedEvent(position: Int, val paymentMethod: LocalMeansOfPayment) : PositionEvent(position)

    init {
        itemView.setClickListener {
            // adapterPosition is read at tap time, so the event carries the row's current place
            // rather than where it was bound.
            selectedPayment?.let { subject.onNext(PaymentSelectedEvent(adapterPosition, it)) }
        }
    }

    fun bind(paymentInfo: UpsellPaymentDetailsInfo){
        when(paymentInfo.paymentMethod){
            is LocalMeansOfPayment.Visa -> {
                icon.setImageResource(R.drawable.ic_visa_logo)
                title.text = paymentInfo.paymentMethod.name
                subtitle.text = itemView.context?.getString(R.string.payment_method_type)
                // The holder can be reused after showing a PayPal row, which sets the subtitle to
                // GONE, so each card branch makes it visible again.
                subtitle.visibility = View.VISIBLE
            }
            is LocalMeansOfPayment.Mastercard -> {
                icon.setImageResource(R.drawable.ic_mastercard_symbol)
                title.text = paymentInfo.paymentMethod.name
                subtitle.text = itemView.context?.getString(R.string.payment_method_type)
                subtitle.visibility = View.VISIBLE
            }
            is LocalMeansOfPayment.Paypal -> {
                icon.setImageResource(R.drawable.ic_paypal_logo)
                title.text = paymentInfo.paymentMethod.name
                subtitle.visibility = View.GONE
            }
        }
        // The radio only mirrors isSelected; a tap does not check it here and only emits an event.
        radioButton.isChecked = paymentInfo.isSelected
        selectedPayment = paymentInfo.paymentMethod
    }
}
