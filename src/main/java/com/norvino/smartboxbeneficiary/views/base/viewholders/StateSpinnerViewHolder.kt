/*
 * Shows one debug toggle as a key label plus a spinner of its states, reading and writing the
 * chosen state through DebugToggles under that key.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.devtools.DebugToggles

class StateSpinnerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bindStates(key: String, states: List<String>, enabled: Boolean) {
        itemView.apply {
            val view = findViewById<TextView>(ResourceIds.textView_key)
            val stateView = findViewById<Spinner>(ResourceIds.spinner_state)

            view.text = key

            stateView.adapter = ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, states)

            // The stored state is selected only when it is in the list; otherwise indexOf returns
            // -1 and the spinner keeps its default selection.
            states.indexOf(DebugToggles.getToggleState(key)).takeIf { it != -1 }
                    ?.let { stateView.setSelection(it) }

            // A new listener on each bind ties selection to this row's current key and replaces
            // the listener holding any earlier row's key.
            stateView.onItemSelectedListener = SpinnerSelectionListener(key)

            stateView.isEnabled = enabled
        }
    }

    internal class SpinnerSelectionListener(private val key: String) : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {
        }

        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            // A null parent makes this the string "null", which is then stored.
            val selected = parent?.selectedItem.toString()
            DebugToggles.setToggleState(key, selected)
        }
    }
}
