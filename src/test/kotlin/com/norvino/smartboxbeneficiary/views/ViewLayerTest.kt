/*
 * Checks the view models the screens bind, built under the app's Koin graph and its global store,
 * plus two pure rules: the homepage section of a box and the date picker's selection. Inputs are
 * pushed through PublishSubjects standing in for the widgets. LiveData is read after idling the
 * main looper. setUp starts a stub backend and replaces the main scheduler with a trampoline, and
 * tearDown undoes both.
 */
package com.norvino.smartboxbeneficiary.views

import android.app.Application
import android.os.Looper
import android.text.SpannableStringBuilder
import android.widget.EditText
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import com.jakewharton.rxbinding2.widget.TextViewAfterTextChangeEvent
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.manualentry.VoucherManualInputViewModel
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.box.model.DateAvailability
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.upsell.datepicker.UpsellDatePickerViewModel
import com.norvino.smartboxbeneficiary.views.base.list.BoxSection
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel
import com.norvino.smartboxbeneficiary.views.calendar.model.UpsellSelectionInformation
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import io.reactivex.android.plugins.RxAndroidPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.LocalDate
import stubserver.ReplacementServer

/** The view models and list rules that the screens bind, under the app's own Koin graph and store. */
@RunWith(RobolectricTestRunner::class)
class ViewLayerTest {

    private lateinit var server: ReplacementServer
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val state get() = AppStoreProvider.store.state as NorvinoState

    @Before
    fun setUp() {
        SecuredPreferenceStore.init(app, "SPS_file", null, null, DefaultRecoveryHandler())
        RxAndroidPlugins.setMainThreadSchedulerHandler { Schedulers.trampoline() }
        server = ReplacementServer().start()
        DevToolsEnvironment.setBaseUrl(server.baseUrl)
    }

    @After
    fun tearDown() {
        server.stop()
        RxAndroidPlugins.reset()
    }

    /**
     * Runs every task already posted to the main looper before returning.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * observeForever makes the LiveData active so it computes a value, and idle delivers it. The
     * observer stays attached, so the LiveData stays active and later .value reads keep updating.
     */
    private fun <T> LiveData<T>.latest(): T? {
        var value: T? = null
        observeForever { value = it }
        idle()
        return value
    }

    /**
     * Also idles the main looper on each turn, so results posted to it are applied while waiting.
     */
    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
    }

    @Test
    fun screensViewModelsConstructWithTheAppsGraph() {
        // The factory builds each AndroidViewModel through its constructor taking an Application,
        // so a screen model that has no such constructor fails here.
        val factory = ViewModelProvider.AndroidViewModelFactory.getInstance(app)
        listOf(
            "environment.EnvironmentViewModel", "language.welcome.WelcomeViewModel",
            "manualentry.VoucherManualInputViewModel", "onboarding.viewmodel.OnboardingViewModel",
            "registerbox.login.RegisterBoxLoginViewModel", "retail.homepage.RetailHomepageViewModel",
            "retail.login.RetailLoginViewModel", "ui.voucherinput.VoucherAutoInputViewModel",
            "views.base.viewmodel.NavigationDrawerViewModel", "views.settings.viewmodel.SettingsViewModel",
            "voucher.input.viewmodel.VoucherInputOnboardingViewModel",
        ).forEach { name ->
            val type = Class.forName("com.norvino.smartboxbeneficiary.$name").asSubclass(AndroidViewModel::class.java)
            // Each model resolves its dependencies from the app's graph at construction, so a
            // missing binding fails here.
            val viewModel = factory.create(type)
            (viewModel as? BaseViewModel)?.updateState(state)
            // The class name is the failure message. Behaviour view models must expose non-null
            // events, and any other model only has to exist.
            assertNotNull(name, (viewModel as? BaseNorvinoBehaviourViewModel)?.getEvents() ?: viewModel)
        }
    }

    private fun typed(field: EditText, text: String) =
        TextViewAfterTextChangeEvent.create(field, SpannableStringBuilder(text))

    /** 9 or 12 digits enable confirm; the zero code is refused locally; a code with its PIN is looked up. */
    @Test
    fun manualEntryTakesNineOrTwelveDigitsAndLooksTheCodeUp() {
        val field = EditText(app)
        // Builds a fresh view model with five input subjects. It keeps only the text and confirm
        // subjects, as indexes 0 and 1, for the helpers below.
        fun viewModel(): Pair<VoucherManualInputViewModel, List<PublishSubject<*>>> {
            val vm = VoucherManualInputViewModel(app)
            val text = PublishSubject.create<TextViewAfterTextChangeEvent>()
            val confirm = PublishSubject.create<Unit>()
            vm.bindInputs(PublishSubject.create(), text, PublishSubject.create(), confirm, PublishSubject.create())
            // Gives the model the store's current state before any input arrives.
            vm.updateState(state)
            return vm to listOf(text, confirm)
        }
        @Suppress("UNCHECKED_CAST")
        fun List<PublishSubject<*>>.type(code: String) = (this[0] as PublishSubject<TextViewAfterTextChangeEvent>).onNext(typed(field, code))
        @Suppress("UNCHECKED_CAST")
        fun List<PublishSubject<*>>.confirm() = (this[1] as PublishSubject<Unit>).onNext(Unit)

        val (vm, inputs) = viewModel()
        val canContinue = vm.canContinue
        // Called once only to attach an observer; the lines below read .value directly.
        canContinue.latest()
        // Eight digits is too short. Nine digits, or twelve surrounded by spaces, enables confirm;
        // thirteen does not.
        inputs.type("12345678"); idle()
        assertEquals(false, canContinue.value)
        inputs.type("123456789"); idle()
        assertEquals(true, canContinue.value)
        inputs.type(" 100000001111 "); idle()
        assertEquals(true, canContinue.value)
        inputs.type("1000000011112"); idle()
        assertEquals(false, canContinue.value)

        inputs.type("000000000"); idle(); inputs.confirm(); idle()
        assertEquals("VR001", state.global.error?.code)

        val (_, second) = viewModel()
        // The twelve digits are split into a nine-digit voucher and a three-digit PIN:
        // "100000001111" becomes voucher "100000001" with code "111".
        second.type("100000001111"); idle(); second.confirm()
        // The lookup goes to the stub asynchronously, so the test waits for the temporary box to
        // appear.
        await { state.boxes.tempBoxes.listOfBoxes.any { it.voucherId == "100000001" } }
        val box = state.boxes.tempBoxes.listOfBoxes.single()
        assertEquals("100000001", box.voucherId)
        assertEquals("111", box.voucherConfirmationCode)
        assertEquals("Nuit & Petit-Déjeuner", box.name)
    }

    /** The homepage's section of a box; the first matching rule wins. */
    @Test
    fun homepageSectionFollowsTheBoxState() {
        fun section(box: Box) = BoxSection.fromBox(box)
        // A suspended box that has been redeemed is INACTIVE, so the status rule comes before the
        // redeemed one.
        assertEquals(BoxSection.INACTIVE, section(Box("1", status = Box.BoxStatus.SUSPENDED, isRedeemed = true)))
        assertEquals(BoxSection.EXPIRED, section(Box("2", status = Box.BoxStatus.EXPIRED, isRedeemed = true)))
        assertEquals(BoxSection.REDEEMED, section(Box("3", status = Box.BoxStatus.REGISTERED, isRedeemed = true)))
        // A booked box that is not reservable counts as redeemed. The booked but reservable box
        // below stays ACTIVE.
        assertEquals(BoxSection.REDEEMED, section(Box("4", status = Box.BoxStatus.REGISTERED, isReservable = false, isBooked = true)))
        assertEquals(BoxSection.ACTIVE, section(Box("5", status = Box.BoxStatus.REGISTERED)))
        assertEquals(BoxSection.ACTIVE, section(Box("6", status = Box.BoxStatus.REGISTERED, isBooked = true)))
        assertEquals(BoxSection.NONE, section(Box("7", status = Box.BoxStatus.LOADED)))
        // NONE has no header title.
        assertEquals(null, BoxSection.NONE.headerTitle)
    }

    /** A stay can be picked only when it covers the box's nights and every night is open. */
    @Test
    fun datePickerSelectsOnlyStaysOfOpenNightsAtLeastTheBoxLong() {
        val today = LocalDate.now()
        // Six nights from today: night 3 is UNAVAILABLE, night 4 PROVISIONAL and the rest
        // AVAILABLE. No later date has an entry.
        val days = (0L..5L).associate { offset ->
            val date = today.plusDays(offset)
            val status = if (offset == 3L) DateAvailability.Status.UNAVAILABLE
                else if (offset == 4L) DateAvailability.Status.PROVISIONAL else DateAvailability.Status.AVAILABLE
            date to DateAvailability(date, status, status)
        }
        // Builds a picker for a stay with a two-night minimum, with check-in and check-out given
        // as day offsets from today.
        fun canSelect(checkIn: Long, checkOut: Long): Boolean? {
            val information = UpsellSelectionInformation(
                UpsellSelectionInformation.MultipleMonthsInformation(FullActivityId("200000001", "P200", "A1")),
                UpsellSelectionInformation.AvailabilityInformation(days, minimumNights = 2),
                checkInDate = today.plusDays(checkIn).atStartOfDay(),
                checkOutDate = today.plusDays(checkOut).atStartOfDay(),
            )
            val vm = UpsellDatePickerViewModel(app, information, "A1")
            vm.updateState(state)
            return vm.getCanSelect().latest()
        }
        // (0,2) is two open nights. (0,1) is below the minimum, and (2,4) includes night 3.
        assertEquals(true, canSelect(0, 2))
        assertEquals(false, canSelect(0, 1))
        assertEquals(false, canSelect(2, 4))
        assertEquals(true, canSelect(0, 3))
        // (4,6) passes, so a PROVISIONAL night counts as open. (5,7) fails because night 6 has no
        // entry.
        assertEquals(true, canSelect(4, 6))
        assertEquals(false, canSelect(5, 7))
    }
}
