/*
 * Binds one row of a box list and reports taps as ActivityEvent objects on a PublishSubject shared
 * with the list. FACTORY.create inflates the row layout, and init wires the click streams once for
 * the holder's whole life. Each call to bind runs bindRow, which fills in the voucher and
 * expiration texts and the loading group, then hands off to bindState. bindState picks a single
 * status branch that sets which action views are shown, the mark text and its tint colour, the
 * image and the ignoreClicks flag. The row click stream reads ignoreClicks at tap time, so taps
 * follow the status from the most recent bind.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.hidden
import com.norvino.smartboxbeneficiary.box.view.inflate
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.box.view.subscribeClicks
import com.norvino.smartboxbeneficiary.extensions.replaceActivityPlaceholders
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.isAccepted
import com.norvino.smartboxbeneficiary.util.isCancellable
import com.norvino.smartboxbeneficiary.util.isExpired
import com.norvino.smartboxbeneficiary.util.isInactive
import com.norvino.smartboxbeneficiary.util.isPayable
import com.norvino.smartboxbeneficiary.util.isUnassigned
import com.norvino.smartboxbeneficiary.views.base.models.info.BoxInfo
import io.reactivex.subjects.PublishSubject
import java.text.DateFormat
import java.text.SimpleDateFormat

class BoxRowViewHolder(itemView: View, subject: PublishSubject<ActivityEvent>) : SubjectViewHolder(itemView, subject) {

    /**
     * Inflates rv_box_row into parentView and passes the same subject on, so events from every row
     * reach the one listener.
     */
    companion object FACTORY {
        fun create(parentView: ViewGroup, subject: PublishSubject<ActivityEvent>): BoxRowViewHolder {
            return BoxRowViewHolder(parentView.inflate(R.layout.rv_box_row), subject)
        }
    }

    /* ************************************ Private Variables ***************************************/

    private var ignoreClicks: Boolean = false
    private val activeImage: ImageView = itemView.findViewById(ResourceIds.rv_box_active_image)
    private val title: TextView = itemView.findViewById(ResourceIds.rv_box_active_title)
    private val voucher: TextView = itemView.findViewById(ResourceIds.rv_box_active_voucher)
    private val date: TextView = itemView.findViewById(ResourceIds.rv_box_active_date)
    private val voucherLabel = itemView.findViewById<TextView>(ResourceIds.rv_box_active_voucher_label)
    private val errorIcon: ImageView = itemView.findViewById(ResourceIds.rv_box_active_error_icon)
    private val loadingGroup: Group = itemView.findViewById(ResourceIds.rv_box_active_loading_group)
    private val mark: TextView = itemView.findViewById(ResourceIds.rv_box_active_mark)
    private val viewDetails: TextView = itemView.findViewById(ResourceIds.rv_box_active_view_details)
    private val findExperiences: TextView = itemView.findViewById(ResourceIds.rv_box_active_find_your_experiences)
    private val moreImage: ImageView = itemView.findViewById(ResourceIds.rv_box_active_more_image)
    private val verticalSeparator: View = itemView.findViewById(ResourceIds.rv_box_active_vertical_separator)

    init {
        bindClicks()
    }

    /* *********************************** Lifecycle Methods ****************************************/

    private fun bindClicks() {

        // A row tap gets through only while ignoreClicks is false, as set by the last bindState.
        // adapterPosition is read when the tap happens, not when the holder is created, so a
        // recycled holder reports the position it is bound to now. Stream errors are logged and
        // not rethrown.
        itemView.clicks()
        .filter { !ignoreClicks }
        .throttle().subscribe(
            { subject.onNext(SelectEvent(adapterPosition)) },
            { throwable -> Logger.logDebugWithThrowable("BoxViewHolder", "itemView.clicks()", throwable) })

        // This stream and the one below do not check ignoreClicks. Whether they can fire depends
        // only on the visibility and enabled state that bindState sets.
        moreImage.subscribeClicks(
            { subject.onNext(ExpandEvent(adapterPosition)) },
            { throwable -> Logger.logDebugWithThrowable("BoxViewHolder", "moreImage.clicks()", throwable) }
        )

        // RefreshEvent carries no position, so the listener cannot tell which row sent it.
        viewDetails.subscribeClicks(
            { subject.onNext(RefreshEvent) },
            { throwable -> Logger.logDebugWithThrowable("BoxViewHolder", "seeDetails.clicks()", throwable) }
        )
    }

    private fun bindRow(row: BoxInfo) {
        val context = itemView.context
        val box = row.box

        // Both formats are built on every bind and use the currently selected locale, so a change
        // of locale shows up on the next bind. The parser expects text in yyyy-MM-dd form.
        val boxExpirationParser = SimpleDateFormat("yyyy-MM-dd", LocaleManager.selectedLocale)
        val boxExpirationFormatter = DateFormat.getDateInstance(DateFormat.SHORT, LocaleManager.selectedLocale)

        val voucherLabelText = context.getString(R.string.voucher_n)
        // The voucher id is put into the localized label template. The Box is stored as the
        // voucher view's tag, so code holding that view can read the bound box.
        voucherLabel.text = voucherLabelText.replaceActivityPlaceholders(voucherId = box.voucherId)
        voucher.text = box.voucherId
        voucher.tag = box
        // The expiration date's string form is parsed with the yyyy-MM-dd pattern and formatted
        // again in the locale's short date style. If expirationDate or its toLocalDate result is
        // null, an en dash is shown in its place.
        date.text = box.expirationDate?.toLocalDate()?.let { boxExpirationFormatter.format(boxExpirationParser.parse(it.toString())) } ?: "\u2013"

        // The loading overlay follows row.loading whatever the box status is.
        loadingGroup.setVisible(row.loading)
        bindState(row.box, context, row.expanded)

    }

    /**
     * The checks run in a fixed order and the first match wins. A box that is both unassigned and
     * expired therefore takes the unassigned branch. title is set from box.name first, and only
     * the unassigned branch replaces it.
     */
    private fun bindState(box: Box, context: Context, expanded: Boolean) {

        title.text = box.name

        val secondaryColor: Int

        // Only this branch shows the more button, the separator and the details action, and the
        // details action is enabled only while the row is expanded. It also shows a fixed
        // placeholder drawable instead of loading a URL.
        if (box.isUnassigned) {
            findExperiences.hidden = false
            moreImage.hidden = false
            verticalSeparator.hidden = false
            viewDetails.setVisible(true)
            viewDetails.isEnabled = expanded
            errorIcon.setVisible(true)
            mark.setVisible(true)
            mark.text = context.getText(R.string.error_title)
            secondaryColor = R.color.colorError
            title.text = itemView.context.getString(R.string.homepage_unavailable_boxes_title)
            ImageLoader.loadIntoViewById(R.drawable.ic_box_placeholder, activeImage)
            ignoreClicks = true
        } else if (box.isCancellable) {
            findExperiences.hidden = false
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            errorIcon.setVisible(false)
            mark.setVisible(true)
            mark.text = context.getText(R.string.redeemed)
            loadImage(box)
            secondaryColor = R.color.colorInfoPlus
            ignoreClicks = true
        } else if (box.isAccepted) {
            findExperiences.hidden = false
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            errorIcon.setVisible(false)
            mark.setVisible(true)
            mark.text = context.getText(R.string.reserved)
            loadImage(box)
            secondaryColor = R.color.colorInfoPlus
            ignoreClicks = true
        } else if (box.isPayable) {
            findExperiences.hidden = true
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            errorIcon.setVisible(false)
            mark.setVisible(false)
            loadImage(box)
            secondaryColor = R.color.boxMarkDefaultColor
            ignoreClicks = false
        } else if (box.isInactive()) {
            findExperiences.hidden = false
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            errorIcon.setVisible(false)
            mark.setVisible(true)
            mark.text = context.getText(R.string.inactive)
            loadImage(box)
            secondaryColor = R.color.boxMarkDefaultColor
            ignoreClicks = true
        } else if (box.isExpired()) {
            findExperiences.hidden = false
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            mark.setVisible(true)
            errorIcon.setVisible(false)
            mark.text = context.getText(R.string.expired)
            loadImage(box)
            secondaryColor = R.color.boxMarkDefaultColor
            ignoreClicks = true
        } else {
            findExperiences.hidden = true
            moreImage.hidden = true
            verticalSeparator.hidden = true
            viewDetails.setVisible(false)
            errorIcon.setVisible(false)
            mark.setVisible(false)
            loadImage(box)
            secondaryColor = R.color.boxMarkDefaultColor
            ignoreClicks = false
        }
        // The tint is applied once, after the chain, using the colour the branch chose. Each
        // branch must assign secondaryColor exactly once, because it is a val with no initial
        // value.
        androidx.core.view.ViewCompat.setBackgroundTintList(mark, androidx.core.content.ContextCompat.getColorStateList(context, secondaryColor))

    }

    /**
     * The same placeholder is shown while the image loads and again if loading fails. If mainImage
     * is null, a null URL is passed to ImageLoader.
     */
    private fun loadImage(box: Box) {
        val options = RequestOptions()
            .placeholder(R.drawable.ic_box_placeholder)
            .error(R.drawable.ic_box_placeholder)
        ImageLoader.loadIntoViewByUrl(
            box.mainImage?.urlFor(ItemImage.ImageSlot.BOX_THUMBNAIL),
            activeImage,
            options)
    }

    /* ********************************* Public Lifecycle Methods ***********************************/

    fun bind(row: BoxInfo) {
        // All binding work goes through bindRow. This public method is the only entry point.
        bindRow(row)
    }
}
