/*
 * Base RecyclerView view holder that keeps a subject, so subclasses can push ActivityEvent values
 * to whoever subscribes.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.subjects.Subject

open class SubjectViewHolder(itemView: View,
                             protected val subject: Subject<in ActivityEvent>) : RecyclerView.ViewHolder(itemView)
