package com.norvino.smartboxbeneficiary.jobs

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.open
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.permission.PermissionHelper
import com.norvino.smartboxbeneficiary.views.boxdetails.models.BoxDetailsPlusParameters
import com.norvino.smartboxbeneficiary.views.registerboxlogin.activities.RegisterBoxLoginActivity
import com.norvino.smartboxbeneficiary.views.retailhomepage.activities.RetailHomepageActivity
import com.norvino.smartboxbeneficiary.views.retaillogin.activities.RetailLoginActivity
import com.norvino.smartboxbeneficiary.views.voucherautoinput.activities.VoucherAutoInputActivity
import com.norvino.smartboxbeneficiary.views.vouchermanualinput.activities.VoucherManualInputActivity
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.android.schedulers.AndroidSchedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.ReplacementServer

/**
 * In retail mode the shop assistant scans (or types) a customer's box code; the box opens without
 * its PIN, back returns to the retail homepage, and signing out ends retail mode.
 */
@RunWith(RobolectricTestRunner::class)
class RetailHomepageTest {

    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        // As on a device, work observed on the main thread runs on the main looper (the view models set LiveData there).
        RxAndroidPlugins.setMainThreadSchedulerHandler { AndroidSchedulers.from(Looper.getMainLooper()) }
        // A new retail session: no boxes from an earlier session in the (static) store.
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes)
    }

    @After
    fun tearDown() {
        SecuredPreferenceStore.getSharedInstance().edit().remove("retailId").commit()
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes)
        JobTestSupport.finish(server)
    }

    @Test
    fun scanOrTypeABoxCodeOpensTheBoxInRetailModeUntilSignOut() {
        val home = openNext(retailLogIn()).get()
        val scan = home.findViewById<View>(ResourceIds.retail_homepage_button)

        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        scan.performClick()
        assertEquals(VoucherAutoInputActivity::class.java.name, nextScreen()?.component?.className)

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        scan.performClick()
        // never asked for yet: the scanner opens and asks for the camera itself
        assertEquals(VoucherAutoInputActivity::class.java.name, nextScreen()?.component?.className)
        // asked before and refused for good (no rationale): manual entry
        PermissionHelper.markPermissionsRequested(listOf(Manifest.permission.CAMERA))
        scan.performClick()
        val manualIntent = nextScreen()
        assertEquals(VoucherManualInputActivity::class.java.name, manualIntent?.component?.className)

        // A code without its PIN: retail mode fetches the box by its code alone.
        val back = lookUp(manualIntent!!, "100000001", "P100")

        // the next lookup waits for its code, and opens the box just typed
        val again = openNext(back).get()
        again.findViewById<View>(ResourceIds.retail_homepage_button).performClick()
        val home2 = lookUp(nextScreen()!!, "100000002", "P200")

        openNext(home2).get().findViewById<View>(ResourceIds.retail_homepage_sign_out).performClick()
        assertEquals(RegisterBoxLoginActivity::class.java.name, nextScreen()?.component?.className)
        assertFalse(state.authentication.isRetailMode)
        assertNull(SecuredPreferenceStore.getSharedInstance().getString("retailId", null))
        assertTrue(state.boxes.boxes.isEmpty())
    }

    /** Types [code] on the manual entry screen of [manualIntent]: its box opens; back gives the retail homepage's intent. */
    private fun lookUp(manualIntent: Intent, code: String, product: String): Intent {
        val manual = openNext(manualIntent).get()
        assertNull(nextScreen(1000)) // nothing opens before a code is typed
        val continueButton = manual.findViewById<Button>(ResourceIds.manual_input_button)
        manual.findViewById<EditText>(ResourceIds.voucher_manual_input).setText(code)
        assertTrue(waitFor { continueButton.isEnabled })
        continueButton.performClick()
        val boxIntent = followTo(Regex(".*BoxDetails.*Activity"))
        val parameters = boxIntent.extras?.get("BoxDetailsPlusActivity.BOX_DETAILS_PLUS_PARAMETERS") as BoxDetailsPlusParameters
        assertEquals(code, parameters.voucherId)
        assertEquals(product, state.boxes.boxes[code]?.productId)
        val box = openNext(boxIntent).get()
        assertTrue(state.authentication.isRetailMode)

        box.onBackPressed()
        return followTo(Regex(".*RetailHomepageActivity"))
    }

    /** Retail login with shop 10001 on its screen; returns the retail homepage's intent. */
    private fun retailLogIn(): Intent {
        val login = open(RetailLoginActivity::class.java).get()
        login.findViewById<EditText>(ResourceIds.retail_login_input_id).setText("10001")
        waitFor { login.findViewById<Button>(ResourceIds.retail_login_button).isEnabled }
        login.findViewById<Button>(ResourceIds.retail_login_button).performClick()
        val home = nextScreen()
        assertEquals(RetailHomepageActivity::class.java.name, home?.component?.className)
        return home!!
    }

    /** Opens each screen the app starts until one whose class matches [screen]; fails with the screens seen. */
    private fun followTo(screen: Regex): Intent {
        val seen = mutableListOf<String>()
        repeat(6) {
            val next = nextScreen() ?: throw AssertionError("no screen after $seen")
            val name = next.component!!.className
            seen += name
            if (screen.matches(name)) return next
            openNext(next)
        }
        throw AssertionError("no $screen in $seen")
    }
}
