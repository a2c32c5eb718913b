/*
 * Shows a long text cut short, followed by a clickable label that switches between the short and
 * the full version. Every text set from outside is kept in fullText. applyText builds the version
 * to show through resolveText and hands it straight to super.setText, so the full text is never
 * overwritten. In lines mode, the cut point is known only after the first layout: until then
 * lineEndIndex is 0 and the text is shown uncut. Most setters only store a value, and it takes
 * effect at the next applyText.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Build
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.cadeauboxbeneficiary.R.styleable as ResourceStyleables
import com.norvino.smartboxbeneficiary.system.utilities.Logger as AppLogger

class ReadMoreTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    private val showTrimExpandedText: Boolean
    private var trimCollapsedText: CharSequence?
    private var trimExpandedText: CharSequence?
    private var colorClickableText: Int = 0

    private var fullText: CharSequence? = null
    private var bufferType: TextView.BufferType? = null

    /**
     * Replaced in init by the trimLength attribute, which also defaults to 240.
     */
    private var trimLength = 240 // default 240 chars
    private var trimMode: Int = 0
    private var trimLines: Int = 0
    /**
     * Character offset where the last kept line ends. It is 0 before layout and -1 when it cannot
     * be worked out; in both cases lines mode leaves the text uncut.
     */
    private var lineEndIndex = 0

    private var expandStateCallback: ((expand: Boolean) -> Unit)? = null
    /**
     * While this is true, resolveText builds the short version. Each click on the label flips it.
     */
    private var expanded = true

    private val clickableSpan: ToggleSpan

    init {
        val typedArray: TypedArray = context.obtainStyledAttributes(attrs, ResourceStyleables.ReadMoreTextView)
        trimLength = typedArray.getInt(R.styleable.ReadMoreTextView_trimLength, 240)
        val resIdCollapsedText = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimCollapsedText, R.string.box_option_read_more)
        val resIdExpandedText = typedArray.getResourceId(R.styleable.ReadMoreTextView_trimExpandedText, R.string.box_option_read_less)
        trimCollapsedText = resources.getString(resIdCollapsedText)
        trimExpandedText = resources.getString(resIdExpandedText)
        trimLines = typedArray.getInt(R.styleable.ReadMoreTextView_trimLines, 2)
        colorClickableText = typedArray.getColor(R.styleable.ReadMoreTextView_colorClickableText, ContextCompat.getColor(context, R.color.colorAccent))
        showTrimExpandedText = typedArray.getBoolean(R.styleable.ReadMoreTextView_showTrimExpandedText, true)
        trimMode = typedArray.getInt(R.styleable.ReadMoreTextView_trimMode, TRIM_MODE_LINES)
        typedArray.recycle()
        clickableSpan = ToggleSpan()
        // Property initialisers ran after the super constructor had already set the XML text.
        fullText = text
        // Registers the layout listener only when the mode is lines at construction time, so a
        // later setTrimMode to lines never adds it.
        addLayoutListener()
        applyText()
    }

    private fun getDisplayableText(): CharSequence? {
        return resolveText(fullText)
    }

    private fun appendClickableSpan(s: SpannableStringBuilder, trimText: CharSequence): CharSequence {
        // The span covers only the label that was just appended, which is the last trimText.length
        // characters.
        s.setSpan(
            clickableSpan, s.length - trimText.length, s.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return s
    }

    private fun resolveText(readMoreText: CharSequence?): CharSequence? {
        // Text with limited length (trimMode == TRIM_MODE_LENGTH) or Text that have been set to expand
        // (trimMode == TRIM_MODE_LENGTH)
        if (trimMode == TRIM_MODE_LENGTH) {
            if (readMoreText != null && readMoreText.length > trimLength) {
                // Length mode cuts only texts longer than trimLength; shorter ones are returned
                // unchanged.
                return if (expanded)
                    buildCollapsedText()
                else
                    buildExpandedText()
            }
        }
        // Text that have been typed with limited lines (trimMode == TRIM_MODE_LINES) or
        // Text that have been set to expand (trimMode == TRIM_MODE_LINES)
        if (trimMode == TRIM_MODE_LINES) {
            if (readMoreText != null && lineEndIndex > 0) {
                if (expanded) {
                    // Cuts only when the current layout has more lines than trimLines.
                    if ((layout?.lineCount ?: 0) > trimLines)
                        return buildCollapsedText()
                } else
                    return buildExpandedText()
            }
        }
        return readMoreText
    }

    private fun addLayoutListener() {
        if (trimMode != TRIM_MODE_LINES) return
        // One-shot listener: it removes itself on the first layout, then works out the cut point
        // and redraws.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val obs = viewTreeObserver
                // removeOnGlobalLayoutListener exists only from API 16; older versions use the
                // earlier name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    obs.removeOnGlobalLayoutListener(this)
                } else {
                    obs.removeGlobalOnLayoutListener(this)
                }
                refreshLineEndIndex()
                applyText()
            }
        })
    }

    private fun applyText() {
        super.setText(getDisplayableText(), bufferType)
        // LinkMovementMethod is needed for the ClickableSpan to receive clicks. The transparent
        // highlight hides the press colour.
        movementMethod = LinkMovementMethod.getInstance()
        setHighlightColor(Color.TRANSPARENT)
    }

    private fun buildCollapsedText(): CharSequence {
        var end: Int
        end = when (trimMode) {
            TRIM_MODE_LINES -> {
                // Makes room for "... " plus the label. For example, with the line ending at 120
                // and a 9-character label, end = 120 - 12 = 108. A negative result falls back to
                // trimLength + 1.
                val lineEndIndex = lineEndIndex - (4 + trimCollapsedText!!.length - 1)
                if (lineEndIndex < 0) trimLength + 1 else lineEndIndex
            }
            // With trimLength 240, keeps the first 241 characters and then adds "... " and the
            // label.
            TRIM_MODE_LENGTH -> trimLength + 1
            else -> fullText!!.length
        }
        val builder = SpannableStringBuilder(fullText!!, 0, end).append("... ").append(trimCollapsedText)
        return appendClickableSpan(builder, trimCollapsedText!!)
    }

    private fun buildExpandedText(): CharSequence? {
        // Without the expanded label the full text has no toggle, so it cannot be collapsed again.
        if (!showTrimExpandedText) {
            return fullText
        }
        val builder = SpannableStringBuilder(fullText!!, 0, fullText!!.length).append(" ").append(trimExpandedText)
        appendClickableSpan(builder, trimExpandedText!!)
        return builder
    }

    fun refreshLineEndIndex() {
        try {
            lineEndIndex = when {
                // trimLines 2 uses the end of line index 1. A trimLines of 0 uses the first line,
                // and a value above lineCount gives -1.
                trimLines == 0 -> layout?.getLineEnd(0) ?: -1
                trimLines in 1..lineCount -> layout?.getLineEnd(trimLines - 1) ?: -1
                else -> -1
            }
        } catch (e: Exception) {
            // On failure the earlier lineEndIndex is kept.
            AppLogger.logDebugWithThrowable("ReadMoreTextView", "refreshLineEndIndex error", e)
        }

    }

    private inner class ToggleSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            if (expanded) {
                // The callback receives true when the view goes from the short to the full text,
                // and false the other way.
                expandStateCallback?.invoke(true)
            } else {
                expandStateCallback?.invoke(false)
            }
            expanded = !expanded
            applyText()
        }

        override fun updateDrawState(ds: TextPaint) {
            // super is not called, so the label gets this colour and no underline.
            ds.color = colorClickableText
        }
    }

    fun setColorClickableText(colorClickableText: Int) {
        this.colorClickableText = colorClickableText
    }

    fun setExpandStateCallback(callback: ((expand: Boolean) -> Unit)?) {
        expandStateCallback = callback
    }

    override fun setText(readMoreText: CharSequence, type: TextView.BufferType) {
        this.fullText = readMoreText
        this.bufferType = type
        applyText()
    }

    fun setTrimCollapsedText(trimCollapsedText: CharSequence) {
        this.trimCollapsedText = trimCollapsedText
    }

    fun setTrimExpandedText(trimExpandedText: CharSequence) {
        this.trimExpandedText = trimExpandedText
    }

    fun setTrimLength(trimLength: Int) {
        this.trimLength = trimLength
        // Unlike the other setters, this one redraws right away.
        applyText()
    }

    fun setTrimLines(trimLines: Int) {
        this.trimLines = trimLines
    }

    fun setTrimMode(trimMode: Int) {
        this.trimMode = trimMode
    }

    companion object {

        private const val TRIM_MODE_LINES = 0
        private const val TRIM_MODE_LENGTH = 1
    }
}
