package com.norvino.smartboxbeneficiary.jobs

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.gms.vision.barcode.Barcode
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.LoginCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherAutoInputCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherInputOnboardingCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherManualInputCommand
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.openNext
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities.BoxDetailsBeforeActivity
import com.norvino.smartboxbeneficiary.views.homepage.activities.HomepageActivity
import com.norvino.smartboxbeneficiary.views.login.activities.LoginActivity
import com.norvino.smartboxbeneficiary.views.registerbeneficiary.activities.RegisterBeneficiaryActivity
import com.norvino.smartboxbeneficiary.views.success.activities.BundleSuccessScreenActivity
import com.norvino.smartboxbeneficiary.views.success.activities.SuccessScreenActivity
import com.norvino.smartboxbeneficiary.views.voucherautoinput.activities.VoucherAutoInputActivity
import com.norvino.smartboxbeneficiary.views.voucherconfirmationcodeinput.activities.VoucherConfirmationCodeInputActivity
import com.norvino.smartboxbeneficiary.views.voucherinputhelp.activities.VoucherInputHelpActivity
import com.norvino.smartboxbeneficiary.views.vouchermanualinput.activities.VoucherManualInputActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import stubserver.ReplacementServer
import java.net.HttpURLConnection
import java.net.URL

/**
 * Register a box by its voucher code (typed or scanned), its confirmation code,
 * the box preview, creating an account or logging in, and the success screens, against the replacement server.
 */
@RunWith(RobolectricTestRunner::class)
class RegisterBoxTest {

    private lateinit var server: ReplacementServer

    private companion object {
        const val P100 = "Nuit & Petit-Déjeuner"
        const val P200 = "Multi-Thématique"
    }

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        clearBoxes()
    }

    @After
    fun tearDown() {
        controllers.asReversed().forEach { close(it) }
        // Requests still running end against this test's server.
        waitFor(5_000) { !JobTestSupport.state.boxes.isLoading }
        clearBoxes()
        JobTestSupport.finish(server)
    }

    /** Typed code with PIN, logged out: preview, new account, the box registered, home lists it. */
    @Test
    fun typedCodeWithPinPreviewsTheBoxCreatesAnAccountAndRegistersIt() {
        enterCode(openManualEntry(), "100000001111")

        val preview = expect(BoxDetailsBeforeActivity::class.java)
        assertTrue(waitFor { preview.viewModel.getBoxLiveData().value != null })
        val box = preview.viewModel.getBoxLiveData().value!!
        assertEquals(P100, box.name)
        assertEquals("P100", box.productId)
        assertTrue(box.mainImage.url.endsWith("/img/P100.png"))
        preview.findViewById<Button>(ResourceIds.box_details_before_register_button).performClick()

        val register = expect(RegisterBeneficiaryActivity::class.java)
        register.findViewById<EditText>(ResourceIds.activity_register_beneficiary_email_address_edit_text).setText("new@example.be")
        register.findViewById<EditText>(ResourceIds.activity_register_beneficiary_confirm_email_address_edit_text).setText("new@example.be")
        register.findViewById<EditText>(ResourceIds.activity_register_beneficiary_password_edit_text).setText("abcdef")
        val create = register.findViewById<Button>(ResourceIds.activity_register_beneficiary_create_account_button_without_newsletter)
        assertTrue(waitFor { create.isEnabled })
        create.performClick()

        val success = expect(SuccessScreenActivity::class.java)
        assertEquals(listOf("100000001"), registeredOnServer("new@example.be", "abcdef"))
        success.findViewById<Button>(ResourceIds.success_screen_done_button).performClick()

        val home = expect(HomepageActivity::class.java)
        assertTrue(waitFor { texts(home).containsAll(listOf("100000001", P100)) })
    }

    /** Back on the preview drops the looked-up box: the emptied list leaves the preview's box in place. */
    @Test
    fun backOnThePreviewDropsTheLookedUpBox() {
        enterCode(openManualEntry(), "100000001111")
        val preview = expect(BoxDetailsBeforeActivity::class.java)
        assertTrue(waitFor { preview.viewModel.getBoxLiveData().value != null })

        preview.onBackPressed()

        assertTrue(waitFor { JobTestSupport.state.boxes.tempBoxes.listOfBoxes.isEmpty() })
        assertEquals("P100", preview.viewModel.getBoxLiveData().value?.productId)
    }

    /** A 9-digit code asks for the confirmation code; a wrong one is refused, the right one previews the box. */
    @Test
    fun nineDigitCodeAsksForTheConfirmationCode() {
        enterCode(openManualEntry(), "100000002")

        val confirm = expect(VoucherConfirmationCodeInputActivity::class.java)
        typeConfirmationCode(confirm, "999")
        assertEquals("VR002", waitForError())
        assertEquals(confirm.getString(R.string.VR002), dialogMessage())
        assertNull(shadowOf(app).nextStartedActivity)
        ShadowDialog.getLatestDialog().dismiss()

        typeConfirmationCode(confirm, "222")
        val button = confirm.findViewById<Button>(ResourceIds.voucher_confirmation_code_input_box_success)
        assertTrue(waitFor { button.visibility == View.VISIBLE })
        button.performClick()

        val preview = expect(BoxDetailsBeforeActivity::class.java)
        assertTrue(waitFor { preview.viewModel.getBoxLiveData().value?.productId == "P200" })
    }

    /** Codes the entry screen refuses, each with its message; nothing is registered on the server. */
    @Test
    fun refusedCodesShowTheirErrorOnTheEntryScreen() {
        val unknown = openManualEntry()
        enterCode(unknown, "999999999111")
        assertEquals("VR005", waitForError())
        assertEquals(unknown.getString(R.string.VR005), dialogMessage())
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg.startsWith("event code_entry_failed ") })
        dismissError()

        val zeros = openManualEntry()
        enterCode(zeros, "000000000")
        assertEquals("VR001", waitForError())
        assertEquals(zeros.getString(R.string.VR001), dialogMessage())
        dismissError()

        val short = openManualEntry()
        short.findViewById<EditText>(ResourceIds.voucher_manual_input).setText("10000000")
        waitFor(500) { false }
        assertFalse(short.findViewById<Button>(ResourceIds.manual_input_button).isEnabled)

        val notActive = openManualEntry()
        enterCode(notActive, "100000003333")
        assertEquals("VR005", waitForError())
        dismissError()

        logIn()
        val others = openManualEntry()
        enterCode(others, "400000001999")
        assertEquals("VR002", waitForError())
        assertEquals(others.getString(R.string.VR002), dialogMessage())
        dismissError()

        assertNull(firstScreenOf(VoucherConfirmationCodeInputActivity::class.java, BoxDetailsBeforeActivity::class.java,
            SuccessScreenActivity::class.java))
        assertEquals(listOf("200000001", "200000002", "200000003", "200000004"), registeredOnServer(JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD))
        assertEquals(listOf("400000001"), registeredOnServer("bert@example.be", "secret2"))
    }

    /** Logged in, a typed code is registered at once; the success screen, then home with the new box. */
    @Test
    fun loggedInTypedCodeIsRegisteredAtOnce() {
        logIn()
        enterCode(openManualEntry(), "100000002222")

        val success = expect(SuccessScreenActivity::class.java)
        assertTrue(registeredOnServer(JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD).contains("100000002"))
        success.findViewById<Button>(ResourceIds.success_screen_done_button).performClick()

        val home = expect(HomepageActivity::class.java)
        assertTrue(waitFor { texts(home).contains("100000002") })
    }

    /** Logged in, a scanned code is registered at once and the success screen follows. */
    @Test
    fun loggedInScannedCodeIsRegisteredAtOnce() {
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = show(VoucherAutoInputCommand(source()).createIntent()!!) as VoucherAutoInputActivity
        val barcode = Barcode().apply { rawValue = "100000001111"; displayValue = rawValue }
        scanner.barcodeTrackerFactory.create(barcode).onNewItem(0, barcode)

        expect(SuccessScreenActivity::class.java)
        assertTrue(registeredOnServer(JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD).contains("100000001"))
    }

    /** A bundle's code registers both its vouchers; the bundle success screen lists their boxes. */
    @Test
    fun bundleCodeRegistersBothVouchers() {
        logIn()
        enterCode(openManualEntry(), "300000001555")

        val success = expect(BundleSuccessScreenActivity::class.java)
        assertEquals("P400", success.viewModel.parameters.productId)
        assertTrue(registeredOnServer(JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD).containsAll(listOf("300000001", "300000002")))
        assertEquals(listOf("P100", "P200"), success.viewModel.parameters.productIds)
        // The screen lists these products from the local database, where the voucher's authentication put them.
        // Not checked here: VoucherUtils (an object) keeps the BoxService, and so the database, of the first
        // Application in this JVM, while each Robolectric test has its own; run alone, the list shows P100 and P200.
    }

    /** With the camera allowed the scanner opens and a detected barcode previews its box; denied, manual entry. */
    @Test
    fun scanningWithTheCameraOrManualEntryWhenDenied() {
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val onboarding = openOnboarding()
        onboarding.findViewById<Button>(ResourceIds.scan_info_pre_next_button).performClick()

        val scanner = expect(VoucherAutoInputActivity::class.java)
        val barcode = Barcode().apply { rawValue = "100000001111"; displayValue = rawValue }
        scanner.barcodeTrackerFactory.create(barcode).onNewItem(0, barcode)

        val preview = expect(BoxDetailsBeforeActivity::class.java)
        assertEquals(2, preview.intent.getIntExtra("OpenBoxDetailsBeforeCommand.TYPE_OF_OPEN", 0))
        assertTrue(waitFor { preview.viewModel.getBoxLiveData().value?.productId == "P100" })

        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        val denied = openOnboarding()
        denied.findViewById<Button>(ResourceIds.scan_info_pre_next_button).performClick()
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).lastRequestedPermission.requestedPermissions[0])
        // What Android answers once the user has refused the camera once: the scanner opens and asks again.
        shadowOf(denied.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        denied.onRequestPermissionsResult(shadowOf(denied).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        expect(VoucherAutoInputActivity::class.java)
        // Refused for good (asked before, no rationale any more): manual entry.
        val refused = openOnboarding()
        refused.findViewById<Button>(ResourceIds.scan_info_pre_next_button).performClick()
        shadowOf(refused.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false)
        refused.onRequestPermissionsResult(shadowOf(refused).lastRequestedPermission.requestCode,
            arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        expect(VoucherManualInputActivity::class.java)
    }

    /** Help from the scanner, the manual entry and the confirmation code opens the help screen; back returns. */
    @Test
    fun helpFromEachEntryScreen() {
        val manual = openManualEntry()
        manual.findViewById<TextView>(ResourceIds.scan_manual_info_text).performClick()
        backFrom(expect(VoucherInputHelpActivity::class.java))

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val scanner = show(VoucherAutoInputCommand(source()).createIntent()!!)
        scanner.findViewById<Button>(ResourceIds.scan_auto_info).performClick()
        backFrom(expect(VoucherInputHelpActivity::class.java))

        enterCode(openManualEntry(), "100000002")
        val confirm = expect(VoucherConfirmationCodeInputActivity::class.java)
        confirm.findViewById<TextView>(ResourceIds.voucher_confirmation_code_info_text).performClick()
        backFrom(expect(VoucherInputHelpActivity::class.java))
    }

    /** Log in to the homepage; wrong password; too short a password; forgot password opens the browser. */
    @Test
    fun logInWithEmailAndPassword() {
        val wrong = openLogin()
        fillLogin(wrong, JobTestSupport.ANNA, "secret9")
        wrong.findViewById<Button>(ResourceIds.login_button).performClick()
        assertTrue(waitFor { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertEquals(wrong.getString(R.string.AC003), dialogMessage())
        assertFalse(JobTestSupport.state.authentication.status == AuthenticationState.AuthState.LOGGED_IN)
        ShadowDialog.getLatestDialog().dismiss()

        val short = openLogin()
        fillLogin(short, JobTestSupport.ANNA, "secre")
        waitFor(500) { false }
        assertFalse(short.findViewById<Button>(ResourceIds.login_button).isEnabled)

        val forgot = openLogin() as LoginActivity
        // A browser on the device, for the Remote Config link.
        val recover = Intent(Intent.ACTION_VIEW, Uri.parse(forgot.viewModel.emailKey))
        shadowOf(app.packageManager).addResolveInfoForIntent(recover, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "a.browser"; name = "a.browser.Main" }
        })
        forgot.findViewById<TextView>(ResourceIds.login_forgot_text).performClick()
        val link = nextScreen()
        assertEquals(Intent.ACTION_VIEW, link?.action)
        assertTrue(link!!.dataString!!.contains("/web/password/"))

        val login = openLogin()
        fillLogin(login, JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD)
        login.findViewById<Button>(ResourceIds.login_button).performClick()
        expect(HomepageActivity::class.java)
        assertEquals(AuthenticationState.AuthState.LOGGED_IN, JobTestSupport.state.authentication.status)
    }

    /** The preview's login with a pending box registers it and opens the success screen. */
    @Test
    fun logInWithAPendingBoxRegistersIt() {
        enterCode(openManualEntry(), "100000002222")
        val preview = expect(BoxDetailsBeforeActivity::class.java)
        preview.findViewById<Button>(ResourceIds.box_details_before_login_button).performClick()

        val login = expect(LoginActivity::class.java)
        fillLogin(login, JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD)
        login.findViewById<Button>(ResourceIds.login_button).performClick()

        expect(SuccessScreenActivity::class.java)
        assertTrue(registeredOnServer(JobTestSupport.ANNA, JobTestSupport.ANNA_PASSWORD).contains("100000002"))
    }

    // ---- helpers ----------------------------------------------------------------------------

    /** The screens this test opened, the last one in front; only that one is started. */
    private val controllers = mutableListOf<ActivityController<out Activity>>()
    private val stopped = mutableSetOf<Activity>()

    /** Opens the screen of [intent] as Android does: the screen in front stops first. */
    private fun show(intent: Intent): Activity {
        controllers.lastOrNull()?.let { stop(it) }
        val controller = openNext(intent)
        controllers += controller
        return controller.get()
    }

    private fun stop(controller: ActivityController<out Activity>) {
        if (stopped.add(controller.get())) controller.pause().stop()
    }

    private fun close(controller: ActivityController<out Activity>) {
        stop(controller)
        if (!controller.get().isDestroyed) controller.destroy()
    }

    /** The store outlives a test: no box, error or loading is left from another one. */
    private fun clearBoxes() {
        AppStoreProvider.store.dispatch(BoxesActions.ClearAllBoxes)
        AppStoreProvider.store.dispatch(BoxesActions.RegisterBoxEnd())
        AppStoreProvider.store.dispatch(GlobalActions.ClearError)
        AppStoreProvider.store.dispatch(GlobalActions.LoadingEnd)
    }

    /** Logs anna in, and waits for her boxes, as the homepage does before a box is added. */
    private fun logIn() {
        JobTestSupport.logIn()
        assertTrue(waitFor { !JobTestSupport.state.boxes.isLoading })
    }

    /** A plain screen that a command starts from. */
    private fun source(): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun openManualEntry(): Activity = show(VoucherManualInputCommand(source()).createIntent()!!)

    private fun openOnboarding(): Activity = show(VoucherInputOnboardingCommand(source()).createIntent()!!)

    private fun openLogin(): Activity = show(LoginCommand(source()).createIntent()!!)

    private fun enterCode(screen: Activity, code: String) {
        screen.findViewById<EditText>(ResourceIds.voucher_manual_input).setText(code)
        val button = screen.findViewById<Button>(ResourceIds.manual_input_button)
        assertTrue("continue enabled for $code", waitFor { button.isEnabled })
        button.performClick()
    }

    private fun typeConfirmationCode(screen: Activity, code: String) {
        val digits = screen.findViewById<LinearLayout>(ResourceIds.voucher_confirmation_code_input)
        (digits.childCount - 1 downTo 0).forEach { (digits.getChildAt(it) as EditText).setText("") }
        code.forEachIndexed { i, c -> (digits.getChildAt(i) as EditText).setText(c.toString()) }
    }

    private fun fillLogin(screen: Activity, email: String, password: String) {
        screen.findViewById<EditText>(ResourceIds.login_input_email).setText(email)
        screen.findViewById<EditText>(ResourceIds.login_input_password_account).setText(password)
        if (password.length >= 6) {
            val button = screen.findViewById<Button>(ResourceIds.login_button)
            assertTrue(waitFor { button.isEnabled })
        }
    }

    /** Waits for the error that the app shows, and gives its code. */
    private fun waitForError(): String? {
        waitFor { JobTestSupport.state.global.error != null && ShadowDialog.getLatestDialog()?.isShowing == true }
        return JobTestSupport.state.global.error?.code?.toString()
    }

    private fun dialogMessage(): String =
        ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    private fun dismissError() {
        ShadowDialog.getLatestDialog().dismiss()
        waitFor(300) { false }
    }

    /** The first started screen among [classes], draining the started-activities queue. */
    private fun firstScreenOf(vararg classes: Class<*>): Intent? {
        val names = classes.map { it.name }
        while (true) {
            val next = shadowOf(app).nextStartedActivity ?: return null
            if (next.component?.className in names) return next
        }
    }

    /** Back on the screen in front closes it, and the screen before it comes back. */
    private fun backFrom(screen: Activity) {
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        val closed = controllers.removeAt(controllers.lastIndex)
        assertEquals(screen, closed.get())
        close(closed)
        controllers.lastOrNull()?.let { if (stopped.remove(it.get())) it.restart().resume() }
    }


    /** Opens the next screen that the app starts, checking that it is [cls]. */
    private fun <T : Activity> expect(cls: Class<T>): T {
        val next: Intent? = nextScreen()
        assertNotNull("no screen opened, expected ${cls.simpleName}", next)
        assertEquals(cls.name, next!!.component!!.className)
        @Suppress("UNCHECKED_CAST")
        return show(next) as T
    }

    /** Every text the screen shows. */
    private fun texts(screen: Activity): List<String> {
        val all = mutableListOf<String>()
        fun walk(v: View) {
            if (v is TextView && v.visibility == View.VISIBLE) all += v.text.toString()
            if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(screen.window.decorView)
        return all
    }

    /** The voucher ids registered to the account on the server, through its own API. */
    private fun registeredOnServer(email: String, password: String): List<String> {
        val token = JSONObject(call("POST", "v1/beneficiary/authenticate",
            JSONObject().put("email", email).put("password", password).toString(), null)).getString("token")
        val data = JSONObject(call("GET", "v1/beneficiary/vouchers", null, token)).getJSONArray("data")
        return (0 until data.length()).map { data.getJSONObject(it).getString("id") }.sorted()
    }

    private fun call(method: String, path: String, body: String?, token: String?): String {
        val c = URL(server.baseUrl + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", "Bearer $it") }
        body?.let { c.doOutput = true; c.outputStream.use { o -> o.write(it.toByteArray()) } }
        return c.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
    }
}
