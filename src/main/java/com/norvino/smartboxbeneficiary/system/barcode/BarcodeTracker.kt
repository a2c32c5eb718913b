package com.norvino.smartboxbeneficiary.system.barcode

import android.content.Context

import com.google.android.gms.vision.Detector.Detections
import com.google.android.gms.vision.Tracker

import com.google.android.gms.vision.barcode.Barcode
import com.norvino.smartboxbeneficiary.system.camera.GraphicOverlay

/**
 * Tracker for a detected barcode. It adds a graphical representation to an overlay, updates the
 * graphic as the barcode changes, removes the graphic when the barcode goes away, and notifies the
 * hosting activity of newly detected barcodes.
 */
class BarcodeTracker internal constructor(
    private val mOverlay: GraphicOverlay<BarcodeGraphic>,
    private val mGraphic: BarcodeGraphic,
    context: Context
) : Tracker<Barcode>() {

    /** Remove the graphic from the overlay.  */
    override fun onDone() {
        // Same removal as in b, so the graphic leaves the overlay on either path.
        mOverlay.remove(mGraphic)
    }

    /**
     * New barcode detected: store its index and notify the listener.
     */
    override fun onNewItem(index: Int, barcode: Barcode?) {
        mGraphic.index = index
        // Never null once construction succeeds, because init either sets the listener or throws.
        listener!!.onBarcodeUpdated(barcode)
    }

    /**
     * Add the graphic to the overlay and update it with the latest barcode.
     */
    override fun onUpdate(detectionResults: Detections<Barcode>?, item: Barcode?) {
        mOverlay.add(mGraphic)
        // Throws if item is null.
        mGraphic.updateBarcode(item!!)
    }

    /**
     * Remove the graphic annotation from the overlay.
     */
    override fun onMissing(detections: Detections<Barcode>?) {
        mOverlay.remove(mGraphic)
    }

    /** Receives detection results from a barcode.  */
    private var listener: BarcodeUpdateListener? = null

    /**
     * Listener to receive detection results from the scanning barcode graphics.
     */
    interface BarcodeUpdateListener {
        fun onBarcodeUpdated(barcode: Barcode?)
    }

    init {
         // Construction fails with RuntimeException unless the context implements
         // BarcodeUpdateListener.
         when (context) {
            is BarcodeUpdateListener -> {
                listener = context
            }
            else -> {
                throw RuntimeException("Hosting activity must implement BarcodeUpdateListener")
            }
        }
    }
}
