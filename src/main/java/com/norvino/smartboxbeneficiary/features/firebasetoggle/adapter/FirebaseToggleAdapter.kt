/*
 * Shows one row per key, each inflated from the firebase_toggle_adapter layout and bound with the
 * same states list and one enabled flag that setToggleEnabled changes for every row at once.
 */
package com.norvino.smartboxbeneficiary.features.firebasetoggle.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.views.base.viewholders.StateSpinnerViewHolder

class FirebaseToggleAdapter(
        private val keys: List<String>,
        private val states: List<String>
) : RecyclerView.Adapter<StateSpinnerViewHolder>() {

    /**
     * Shared by all rows and true at the start, so rows stay enabled until setToggleEnabled(false)
     * is called.
     */
    private var toggleEnabled = true

    override fun onBindViewHolder(holder: StateSpinnerViewHolder, position: Int) {
        holder.bindStates(keys[position], states = states, enabled = toggleEnabled)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StateSpinnerViewHolder =
            StateSpinnerViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.firebase_toggle_adapter, parent, false))

    override fun getItemCount(): Int = keys.size

    fun setToggleEnabled(newState: Boolean) {
        toggleEnabled = newState
        // Rebinds every row, because a row reads the flag only in onBindViewHolder.
        notifyDataSetChanged()
    }
}
