/*
 * Shows a loading dialog with no title, using the loading layout and an optional message.
 * newInstance stores the message and the cancel flag in the fragment arguments. onCreate reads
 * them back from there, so they are still available when the framework recreates the fragment.
 * onViewCreated shows the message view only when a message was given, and onCreateDialog removes
 * the window title.
 */
package com.norvino.smartboxbeneficiary.views.base.fragments

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.box.view.setVisible

class LoadingDialogFragment : DialogFragment() {

    private var message: String? = null

    companion object {

        private const val ARG_MESSAGE = "ARG_MESSAGE"
        private const val ARG_CANCELABLE = "ARG_CANCELABLE"

        /**
         * By default there is no message and the dialog can be cancelled; a null message is stored
         * as null, so it reads back as null in onCreate.
         */
        fun newInstance(message: String? = null, cancelable: Boolean = true) = LoadingDialogFragment().apply {
            arguments = Bundle().apply {
                putString(ARG_MESSAGE, message)
                putBoolean(ARG_CANCELABLE, cancelable)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        message = arguments?.getString(ARG_MESSAGE)
        // Falls back to true when there are no arguments, which matches the default in
        // newInstance.
        isCancelable = arguments?.getBoolean(ARG_CANCELABLE, true) ?: true
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Returns no view when the fragment has no context.
        return context?.let { context ->
            val inflater = LayoutInflater.from(context)
            inflater.inflate(R.layout.loading_layout, container, false)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With a null message the TextView keeps whatever visibility the layout gives it.
        message?.let { message ->
            view.findViewById<TextView>(R.id.message)!!.apply {
                setVisible(true)
                text = message
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before the fragment's view is set as the dialog content, because window
        // features must be requested before content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
