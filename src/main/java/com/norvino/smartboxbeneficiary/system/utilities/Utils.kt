/*
 * Helpers for views, intents and images. Map markers are made from drawable resources and stored
 * in ICON_CACHE by resource id. Views are copied into bitmaps, and shareImage sends such a bitmap
 * through a cache file exposed by a FileProvider. Barcodes are built from box voucher fields, and
 * there are HTML parsing, dp/px conversion and link styling.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Build
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.journeyapps.barcodescanner.BarcodeEncoder
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.state.states.Box
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.EnumMap
import kotlin.math.roundToInt

object Utils {
    /**
     * Keyed by drawable resource id and never cleared, so each icon is built at most once per
     * process. This is a plain HashMap.
     */
    private val ICON_CACHE = HashMap<Int, BitmapDescriptor>()

    private fun isActionAvailable(context: Context, intentAction: String): Boolean {
        val intent = Intent(intentAction)
        return canHandleIntent(context,intent)
    }

    fun canHandleIntent(context: Context, intent: Intent): Boolean {
        // True if at least one activity matches the intent.
        val res = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_ALL)
        if (res.size > 0) {
            return true
        }
        return false
    }

    fun captureView(view: View): Bitmap {
        // Uses the measured size, so the view must already be measured; a zero width or height
        // makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(view.measuredWidth, view.measuredHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val bgDrawable: Drawable? = view.background
        if (bgDrawable != null) {
            bgDrawable.draw(canvas)
        } else {
            // Without a background, the capture starts from white instead of transparent.
            canvas.drawColor(Color.WHITE)
        }
        view.draw(canvas)
        return bitmap
    }

    fun dialPhone(context: Context, phoneNumber: String) {
        // Does nothing when no app handles ACTION_DIAL. The NEW_TASK flag lets a non-activity
        // context start it.
        if (isActionAvailable(context, Intent.ACTION_DIAL)) {
            val intent = Intent(Intent.ACTION_DIAL).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                data = Uri.parse("tel:$phoneNumber")
            }
            context.startActivity(intent)
        }
    }

    /**
     * Uses the system display density and truncates; for example, 10 dp at density 2.75 gives 27.
     */
    fun dpToPx(dp: Int) = (dp * Resources.getSystem().displayMetrics.density).toInt()

    fun createBarcodeBitmap(context: Context, box: Box?): Bitmap? {
        val barcodeEncoder = BarcodeEncoder()
        var barcodeBitmap: Bitmap? = null
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java)
        hints[EncodeHintType.CHARACTER_SET] = "UTF-8"
        hints[EncodeHintType.MARGIN] = 0
        try {
            // Returns null when the box or its confirmation code is null. Otherwise the Code 128
            // content is voucherId followed by the code, with no margin.
            if (box?.voucherConfirmationCode != null) {
                barcodeBitmap = barcodeEncoder.encodeBitmap(
                        "${box.voucherId}${box.voucherConfirmationCode}",
                        BarcodeFormat.CODE_128,
                        context.resources.getDimension(R.dimen.box_pass_barcode_width).roundToInt(),
                        context.resources.getDimension(R.dimen.box_pass_barcode_height).roundToInt(),
                        hints
                )
            }
        } catch (e: WriterException) {
            // Wraps the encoder failure in a new WriterException for the caller.
            throw WriterException(e)
        }

        return barcodeBitmap
    }

    fun getMarkerIcon(context: Context, @DrawableRes iconResId: Int): BitmapDescriptor {
        if (!ICON_CACHE.containsKey(iconResId)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and up the resource must be a VectorDrawable, or the cast throws. It
                // is drawn at its intrinsic size.
                val drawable = context.getDrawable(iconResId) as VectorDrawable
                val height = drawable.intrinsicHeight
                val width = drawable.intrinsicWidth
                drawable.setBounds(0, 0, width, height)
                val bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bm)
                drawable.draw(canvas)
                val markerIcon = BitmapDescriptorFactory.fromBitmap(bm)
                ICON_CACHE[iconResId] = markerIcon
                return markerIcon
            } else {
                // Below API 24, the resource is loaded directly as a bitmap.
                val markerIcon = BitmapDescriptorFactory.fromResource(iconResId)
                ICON_CACHE[iconResId] = markerIcon
                return markerIcon
            }
        } else {
            // Safe to unwrap because every stored value is non-null.
            return ICON_CACHE.get(iconResId)!!
        }
    }

    fun parseHtml(text: String): Spanned {
        val formattedText = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Compact mode separates block elements with single line breaks.
            Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
        } else {
            Html.fromHtml(text)
        }
        return formattedText
    }

    /**
     * Truncates; for example, 27 px at density 2.75 gives 9 dp.
     */
    fun pxToDp(px: Int) = (px / Resources.getSystem().displayMetrics.density).toInt()

    fun shareImage(context: Context, bitmap: Bitmap, label: String?) {
        val cachePath = File(context.cacheDir, "images")
        cachePath.mkdirs()

        try {
            // Writes to the same file each time, so a new share replaces the last image.
            val stream = FileOutputStream("$cachePath/image.png") // overwrites this image every time
            val written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            stream.close()
            // A failed compression or an IOException ends the share silently.
            if (!written) return
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        val cachePath1 = File(context.cacheDir, "images")
        // The authority must match a FileProvider whose paths include the cache "images" folder,
        // or getUriForFile throws.
        val uri = FileProvider.getUriForFile(context, "com.norvino.cadeauboxbeneficiary.fileprovider", File(cachePath1, "image.png"))
        uri?.let {
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                // Lets the receiving app read the content URI without storage permission.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                setDataAndType(uri, context.contentResolver.getType(uri))
                putExtra(Intent.EXTRA_STREAM, uri)
                putExtra(Intent.EXTRA_SUBJECT, label ?: "")
                type = "image/png"
            }
            context.startActivity(Intent.createChooser(shareIntent, null))
        }
    }

    fun showProgressDialog(context: Context, message: String): AlertDialog {
        // create alert dialog
        val dialogBuilder = AlertDialog.Builder(context)
        // create dialog progress layout view and set text
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val dialogView = inflater.inflate(R.layout.dialog_progress, null)
        val dialogMessageTextView = dialogView.findViewById<TextView>(ResourceIds.progress_message)
        dialogMessageTextView.text = message
        // set view to alert dialog
        dialogBuilder.setView(dialogView)
        // The dialog cannot be dismissed by the user, so the caller must dismiss the returned
        // dialog.
        dialogBuilder.setCancelable(false)
        // create and show alert dialog
        val dialog = dialogBuilder.create()
        dialog.show()

        return dialog

    }

    fun removeUrlUnderlines(textView: TextView) {
        val text = textView.text
        // Copies the current text with its spans so they can be swapped in place.
        val optimizedText = SpannableString(text)
        val spans = optimizedText.getSpans(0, optimizedText.length, URLSpan::class.java)

        for (span in spans) {
            val start = optimizedText.getSpanStart(span)
            val end = optimizedText.getSpanEnd(span)
            optimizedText.removeSpan(span)
            val optimizedSpan = URLSpanNoUnderline(span.url)
            // The replacement covers the same range as the removed URLSpan, so the link target
            // stays the same.
            optimizedText.setSpan(optimizedSpan, start, end, 0)
        }

        textView.text = optimizedText
    }

    fun getSourceLabel(valueId: Int): String {
        // Only 1 maps to "manual"; every other value gives "scanned".
        return if (valueId == 1)
            "manual"
        else
            "scanned"
    }

    private class URLSpanNoUnderline(url: String) : URLSpan(url) {
        override fun updateDrawState(ds: TextPaint) {
            // Calling super first keeps the link colour; only the underline is turned off.
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }
}
