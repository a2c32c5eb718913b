/*
 * Turns a BuyBoxInfo into a styled list row: configuration strings become colors, texts, an image
 * and constraint margins, and the connected flag dims and disables the button. The click listener
 * is attached once when the holder is built and pushes DismissEvent into the shared subject, while
 * bind can run many times on a recycled holder. Each bind call rewrites every styled property, so
 * a reused row keeps nothing from its previous item. Any color string that fails to parse falls
 * back to colorPrimary.
 */
package com.norvino.smartboxbeneficiary.views.base.viewholders

import android.graphics.Color
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.util.extensions.nonNegative
import com.norvino.smartboxbeneficiary.extensions.toSpanned
import com.norvino.smartboxbeneficiary.box.view.inflate2
import com.norvino.smartboxbeneficiary.box.view.setOnClicks
import com.norvino.smartboxbeneficiary.models.firebase.BuyBoxConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.createColorStateList
import com.norvino.smartboxbeneficiary.system.utilities.createStateListDrawable
import com.norvino.smartboxbeneficiary.views.base.models.info.BuyBoxInfo
import io.reactivex.functions.Consumer
import io.reactivex.subjects.Subject
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.textColor

/**
 * View holder used to display the buy box in a list.
 * @param itemView The item view displayed.
 * @param subject The event manager of type [PositionEvent].
 */
class BuyBoxViewHolder(itemView: View, subject: Subject<PositionEvent>) :
    SubjectViewHolder(itemView, subject) {

    /**
     * Inflates rv_buy_box into the parent and wraps it with the subject shared by the list.
     */
    companion object FACTORY {
        /**
         * Static creator of this view holder instance.
         */
        fun create(parentView: ViewGroup, subject: Subject<PositionEvent>): BuyBoxViewHolder =
            BuyBoxViewHolder(
                parentView.inflate2(R.layout.rv_buy_box),
                subject
            )
    }

    /**
     * The views are looked up once per holder, and the bind helpers reuse them on every bind.
     */
    private val layout = itemView.findViewById<ConstraintLayout>(ResourceIds.rv_buy_box_constraint)
    private val titleText = itemView.findViewById<TextView>(ResourceIds.rv_buy_box_title)
    private val button = itemView.findViewById<Button>(ResourceIds.rv_buy_box_button)
    private val imageView = itemView.findViewById<ImageView>(ResourceIds.rv_buy_box_image)

    init {
        // Runs once per holder rather than in bind, so rebinding a recycled row does not attach
        // another listener.
        setupClickListener()
    }

    /**
     * Converts dp to pixels using the display density after passing the value through nonNegative.
     * toInt truncates, so with a density of 1.5, 15 dp gives 22.5, which becomes 22 px.
     */
    private fun dpToPx(dp: Int): Int =
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp.nonNegative(),
            itemView.context.resources.displayMetrics
        ).toInt()

    /**
     * Color.parseColor throws on a malformed string and on null. Catching Throwable sends every
     * such failure to the fallback resource color instead of crashing bind.
     */
    private fun parseColorOrFallback(colorString: String?, @ColorRes fallbackColorRes: Int): Int =
        try {
            Color.parseColor(colorString)
        } catch (e: Throwable) {
            ContextCompat.getColor(itemView.context, fallbackColorRes)
        }

    private fun applyLayoutColor(configuration: BuyBoxConfiguration) {
        layout.backgroundColor = parseColorOrFallback(configuration.layoutColor, R.color.colorPrimary)
    }

    private fun applyButtonTint(configuration: BuyBoxConfiguration) {
        val backgroundTint =
            createColorStateList(parseColorOrFallback(configuration.backgroundColor, R.color.colorPrimary))
        // Only the background tint comes from backgroundColor; the foreground and text use
        // foregroundColor.
        button.backgroundTintList = backgroundTint
    }

    private fun applyButtonStyle(configuration: BuyBoxConfiguration, connected: Boolean) {
        val foregroundColor = configuration.foregroundColor
        // Secondary buttons draw a drawable when enabled or pressed and nothing when disabled.
        // Other buttons get a transparent foreground in every state.
        if (configuration.isSecondary) {
            button.foreground = createStateListDrawable(
                layout.context,
                R.drawable.button_secondary_enabled,
                pressedRes = R.drawable.button_secondary_enabled,
                disabledRes = android.R.color.transparent
            )
        } else {
            button.foreground = createStateListDrawable(layout.context, android.R.color.transparent)
        }
        // The alpha is 255 (opaque) when connected and 85 (about one third) otherwise, so the
        // whole foreground tint fades while offline.
        button.foregroundTintList =
            createColorStateList(parseColorOrFallback(foregroundColor, R.color.colorPrimary)).withAlpha(
                if (connected) {
                    255
                } else {
                    85
                }
            )
    }

    private fun applyButtonText(configuration: BuyBoxConfiguration) {
        button.text = configuration.buttonText.toSpanned()
    }

    private fun applyButtonTextColor(configuration: BuyBoxConfiguration, connected: Boolean) {
        // Uses the same alpha rule as the foreground tint, so the text and the foreground dim
        // together.
        button.setTextColor(createColorStateList(parseColorOrFallback(configuration.foregroundColor, R.color.colorPrimary)).withAlpha(
                if (connected) {
                    255
                } else {
                    85
                }
        ))
    }

    private fun loadImage(configuration: BuyBoxConfiguration) {
        // An empty URL skips the network request and shows the local gift icon.
        if (configuration.imageUrl.isEmpty()) {
            Log.v("BuyBoxViewHolder", "Invalid image ${configuration.imageUrl} showing box")
            imageView.setImageResource(R.drawable.ic_gift_icon_changed)
        } else {
            val imageSize =
                itemView.context.resources.getDimensionPixelSize(R.dimen.buy_box_image_size)
            val options = RequestOptions()
                .placeholder(R.drawable.ic_img_placeholder)
                .override(imageSize)
                .error(R.drawable.ic_img_placeholder)
            // The size suffix is appended to the URL string itself. With a 120 px dimension the
            // requested key is the URL followed by 120x120.
            val imageKey = "${configuration.imageUrl}${imageSize}x${imageSize}"
            Log.v("BuyBoxViewHolder", "Requesting $imageKey")
            ImageLoader.loadIntoViewByUrl(imageKey, imageView, options)
        }
    }

    private fun applyConstraints(configuration: BuyBoxConfiguration) {
        // Cloning starts from the layout's current constraints, so only the five connections made
        // below change.
        val set = ConstraintSet()
        // Clone the view
        set.clone(layout)
        set.connect(
            titleText.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            dpToPx(configuration.startMargin)
        )
        set.connect(
            button.id,
            ConstraintSet.START,
            ConstraintSet.PARENT_ID,
            ConstraintSet.START,
            dpToPx(configuration.startMargin)
        )
        set.connect(
            imageView.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            dpToPx(configuration.endMargin)
        )
        // The title and the button both run from the parent start, offset by startMargin, to the
        // image start, offset by middleMargin. They therefore share one column beside the image.
        set.connect(
            titleText.id,
            ConstraintSet.END,
            imageView.id,
            ConstraintSet.START,
            dpToPx(configuration.middleMargin)
        )
        set.connect(
            button.id,
            ConstraintSet.END,
            imageView.id,
            ConstraintSet.START,
            dpToPx(configuration.middleMargin)
        )
        // Apply the changes
        set.applyTo(layout)
    }

    private fun applyTitleText(configuration: BuyBoxConfiguration) {
        titleText.text = configuration.title.toSpanned()
    }

    private fun applyTitleColor(configuration: BuyBoxConfiguration) {
        titleText.textColor = parseColorOrFallback(configuration.titleColor, R.color.colorPrimary)
    }

    /**
     * Binds the view holder to the [BuyBoxInfo] model.
     * @param buyBox The model used to set the fields on the view.
     */
    fun bind(buyBox: BuyBoxInfo) {
        // The helpers only write view properties, so their order does not matter, except that the
        // enabled state is set last.
        val configuration = buyBox.buyBoxConfiguration
        applyLayoutColor(configuration)
        applyTitleColor(configuration)
        applyTitleText(configuration)
        applyButtonTint(configuration)
        applyButtonStyle(configuration, buyBox.connected)
        applyButtonTextColor(configuration, buyBox.connected)
        applyButtonText(configuration)
        loadImage(configuration)
        applyConstraints(configuration)
        // Matches the alpha dimming applied above, so a disconnected row both looks faded and
        // ignores clicks.
        button.isEnabled = buyBox.connected
    }

    /**
     * Event handler that triggers whenever the button is clicked.
     */
    fun setupClickListener() {
        // Every click emits the DismissEvent singleton, which carries position 0 rather than the
        // adapter position. Stream errors are logged by ShopNowErrorHandler.
        button.setOnClicks(
            Consumer { subject.onNext(DismissEvent) },
            ShopNowErrorHandler
        )
    }
}
