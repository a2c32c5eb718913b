/*
 * Runs the camera scan and keeps two pieces of shared state in step: the camera source and whether
 * the preview surface exists. The source is built only once the camera permission is granted,
 * either in onCreate or in the permission result. It starts only when the source, the surface and
 * the permission are all present, so whichever of surfaceCreated, onResume or the grant comes last
 * actually starts it. Pause and surface loss stop it, and onDestroy releases it. Errors in the
 * store's state go to a VoucherErrorDialog, whose dismissal calls the view model's
 * onErrorDismissed.
 */
package com.norvino.smartboxbeneficiary.views.voucherautoinput.activities

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.MultiProcessor
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.barcode.BarcodeGraphic
import com.norvino.smartboxbeneficiary.system.barcode.BarcodeTracker
import com.norvino.smartboxbeneficiary.system.barcode.BarcodeTrackerFactory
import com.norvino.smartboxbeneficiary.system.camera.GraphicOverlay
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.ui.voucherinput.VoucherAutoInputViewModel
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.RxToolbar
import java.io.IOException

/**
 * The barcode scanner. The camera feeds Play services' barcode detector, whose multi-processor
 * makes one [BarcodeTracker] per barcode through [BarcodeTrackerFactory]; a tracker hands each new
 * barcode to this activity ([BarcodeTracker.BarcodeUpdateListener]), which passes it to the view
 * model. Without the camera permission it asks for it; refused, it opens the manual entry.
 */
class VoucherAutoInputActivity : BaseNorvinoBehaviourActivity<VoucherAutoInputViewModel>(),
    BarcodeTracker.BarcodeUpdateListener {

    /**
     * Assigned in onCreate before the tracker factory that draws on it. Reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var graphicOverlay: GraphicOverlay<BarcodeGraphic>
        private set

    /**
     * Makes the trackers of the detector's multi-processor; they report to this activity.
     */
    lateinit var barcodeTrackerFactory: BarcodeTrackerFactory
        private set

    /**
     * Null until the permission is granted, and null again after onDestroy or a failed start.
     * Every use goes through a safe call or an early return.
     */
    private var cameraSource: CameraSource? = null
    /**
     * Lets startCameraSource skip starting until there is a holder to draw into. The surface
     * callbacks below keep it current.
     */
    private var surfaceAvailable = false

    /**
     * Built at construction with the activity as its context. The lambda reads viewModel only when
     * a dialog is dismissed, not at construction.
     */
    private val errorDialog = VoucherErrorDialog(this) { viewModel.onErrorDismissed() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_voucher_auto_input)
        setupToolbar()
        graphicOverlay = findViewById(ResourceIds.scan_auto_graphicOverlay)
        // The overlay must be assigned first, because the factory takes it.
        barcodeTrackerFactory = BarcodeTrackerFactory(graphicOverlay, this)
        bindViewModel()

        // The callback is added before the source may exist. surfaceCreated sets the flag and
        // tries to start, and that attempt returns early while there is no source.
        findViewById<SurfaceView>(ResourceIds.scan_auto_preview).holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceAvailable = true
                startCameraSource()
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                surfaceAvailable = false
                // The source draws into this holder, so it must stop here. The next surfaceCreated
                // starts it again.
                cameraSource?.stop()
            }
        })

        if (PermissionHelper.isPermissionGranted(this, Manifest.permission.CAMERA)) {
            createCameraSource()
        } else {
            // Without the permission, the source is created later in onRequestPermissionsResult,
            // and only if access is granted.
            requestCameraPermission()
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(ResourceIds.scan_auto_toolbar))
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        // The empty title leaves only the toolbar's navigation button visible.
        title = ""
    }

    private fun bindViewModel() {
        viewModel.bindClicks(
            RxToolbar.navigationClicks(findViewById<Toolbar>(ResourceIds.scan_auto_toolbar)),
            findViewById<Button>(ResourceIds.scan_auto_info).clicks().map { Unit },
            findViewById<Button>(ResourceIds.scan_auto_manual).clicks().map { Unit }
        )

        // Both are transformations: they only run (submit the code, react to the box's status)
        // while observed.
        viewModel.voucherCodeStream().observe(this, Observer { })
        viewModel.getBoxLiveData().observe(this, Observer { })
    }

    override fun onResume() {
        super.onResume()
        // This returns early while the surface or the source is missing. In that case
        // surfaceCreated or the permission result starts the camera instead.
        startCameraSource()
    }

    override fun onPause() {
        super.onPause()
        // stop keeps the source for reuse; only onDestroy releases it.
        cameraSource?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        cameraSource?.release()
        // Clearing the field turns any later start or stop into a no-op.
        cameraSource = null
    }

    override fun onBackPressed() {
        // Lets the view model drop a temporary box before the default back finishes the activity.
        viewModel.clearTempBoxIfRegistered()
        super.onBackPressed()
    }

    override fun onStateChanged(state: NorvinoState) {
        super.onStateChanged(state)
        // Runs on every state change. The dialog itself shows a given error only once.
        errorDialog.show(state)
    }

    /**
     * Called by a tracker (on the detector's thread) for each newly detected barcode.
     */
    override fun onBarcodeUpdated(barcode: Barcode?) {
        // Null updates are ignored.
        barcode ?: return
        // The view model is called on the main thread, not on the detector's thread.
        runOnUiThread { viewModel.onBarcodeScanned(barcode) }
    }

    // region Camera

    private fun requestCameraPermission() {
        PermissionHelper.markPermissionsRequested(listOf(Manifest.permission.CAMERA))
        ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Results for other request codes are left to super.
        if (requestCode != CAMERA_PERMISSION_REQUEST) return
        // firstOrNull treats an empty result array, as Android delivers when the request is
        // interrupted, as a refusal.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            createCameraSource()
            // The source must be created before start, since start returns early without one. If
            // the surface is not ready yet, surfaceCreated starts it later.
            startCameraSource()
        } else {
            // A refusal goes to the view model's openCart.
            viewModel.openCart()
        }
    }

    private fun createCameraSource() {
        // The guard stops a second call from building a second detector and source.
        if (cameraSource != null) return
        val detector = BarcodeDetector.Builder(applicationContext).build()
        detector.setProcessor(MultiProcessor.Builder(barcodeTrackerFactory).build())
        if (!detector.isOperational) {
            // This is only logged; the source is still built.
            Logger.logWarning(TAG, "The barcode detector is not operational yet")
        }
        // The detector receives the frames of the back camera, with autofocus, and its
        // multi-processor passes the results to the trackers.
        cameraSource = CameraSource.Builder(applicationContext, detector)
            .setFacing(CameraSource.CAMERA_FACING_BACK)
            .setAutoFocusEnabled(true)
            .build()
    }

    private fun startCameraSource() {
        val source = cameraSource ?: return
        // The permission is checked again at each start, because it can change while the activity
        // is paused.
        if (!surfaceAvailable || !PermissionHelper.isPermissionGranted(this, Manifest.permission.CAMERA)) return
        try {
            source.start(findViewById<SurfaceView>(ResourceIds.scan_auto_preview).holder)
        } catch (e: IOException) {
            Logger.logWarningWithThrowable(TAG, "Could not start the camera", e)
            // After a failed start the source is released and cleared. Since only onCreate and the
            // permission result create a source, no later start is tried.
            source.release()
            cameraSource = null
        }
    }

    // endregion

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) {
        when (it) {
            is NavigationDestination.Transition -> {
                // This calls the activity's default back directly, so it skips the override above
                // and never calls clearTempBoxIfRegistered. Returning true marks the destination
                // as handled here; false leaves the others to the factory.
                super.onBackPressed()
                true
            }
            else -> false
        }
    }

    /**
     * Uses the provider's default factory, with no custom constructor arguments.
     */
    override fun createViewModel(): VoucherAutoInputViewModel =
        ViewModelProviders.of(this).get(VoucherAutoInputViewModel::class.java)

    companion object {
        private const val TAG = "VoucherAutoInputActivity"
        // Tells this request apart in onRequestPermissionsResult.
        private const val CAMERA_PERMISSION_REQUEST = 3001
    }
}
