/*
 * Sends actions through StoreDispatcher to the app-wide store from AppStoreProvider and reads the
 * state straight after each dispatch. The tests therefore expect an action to be applied by the
 * time dispatch returns. The store is shared across tests, and each box test uses its own voucher
 * code so their entries stay apart. The tests cover the box lifecycle, a booking kept on a box,
 * login and logout, and the locale setting.
 */
package com.norvino.smartboxbeneficiary.state

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.TemporaryBoxes
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.SettingsActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState.AuthState
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalDateTime
import java.util.Locale

/**
 * The app's store as the screens drive it: actions through StoreDispatcher, state read back.
 */
@RunWith(RobolectricTestRunner::class)
class StoreReducersTest {

    /**
     * A getter, so each read sees the state after the latest dispatch.
     */
    private val state get() = AppStoreProvider.store.state

    @Test
    fun enteredBoxIsRegisteredAndStaysAfterTheCurrentBoxIsCleared() {
        val code = "123456789"
        // Adding a VALID temporary box makes its voucher the current one.
        StoreDispatcher.dispatchAction(BoxesActions.UpdateTempBox(TemporaryBoxes(listOfBoxes = listOf(Box(code, status = Box.BoxStatus.VALID)))))
        assertEquals(code, state.boxes.currentVoucherId)

        // The action carries no box; it registers the current temporary box under its code.
        StoreDispatcher.dispatchAction(BoxesActions.RegisterBoxEnd())
        assertEquals(Box.BoxStatus.REGISTERED, state.boxes.boxes[code]?.status)

        // Clearing drops only the current-voucher pointer, and the registered entry stays in the
        // map.
        StoreDispatcher.dispatchAction(BoxesActions.ClearCurrentBox)
        assertNull(state.boxes.currentVoucherId)
        assertEquals(Box.BoxStatus.REGISTERED, state.boxes.boxes[code]?.status)
    }

    @Test
    fun clearedActivitiesTakeTheBoxsExperienceCountWithThem() {
        val code = "555666777"
        StoreDispatcher.dispatchAction(BoxesActions.UpdateTempBox(TemporaryBoxes(listOfBoxes = listOf(Box(code, status = Box.BoxStatus.VALID)))))
        StoreDispatcher.dispatchAction(BoxesActions.RegisterBoxEnd())
        // Replaces the registered entry with one that has an experience count of 12.
        StoreDispatcher.dispatchAction(BoxesActions.UpdateBox(Box(code, status = Box.BoxStatus.REGISTERED, totalExperienceCount = 12)))
        assertEquals(12, state.boxes.boxes[code]?.totalExperienceCount)

        // Clearing the activities for the code also resets the count to null.
        StoreDispatcher.dispatchAction(BoxesActions.ClearActivities(code))
        assertNull(state.boxes.boxes[code]?.totalExperienceCount)
    }

    @Test
    fun bookingIsSavedToItsBoxAndClearedWhenFinished() {
        // The app opens its secured store only on a device (AppConfigurator skips it under
        // Robolectric); saving a booking writes the user's boxes there.
        SecuredPreferenceStore.init(RuntimeEnvironment.getApplication(), "SPS_file", null, null, DefaultRecoveryHandler())
        val code = "987654321"
        StoreDispatcher.dispatchAction(BoxesActions.UpdateTempBox(TemporaryBoxes(listOfBoxes = listOf(Box(code, status = Box.BoxStatus.VALID)))))
        StoreDispatcher.dispatchAction(BoxesActions.RegisterBoxEnd())

        val booking = CurrentActivityBooking("42", startDate = LocalDateTime.of(2030, 3, 1, 0, 0))
        // The booking is stored on the box found by its code.
        StoreDispatcher.dispatchAction(BoxesActions.SaveCurrentActivityBooking(code, booking))
        assertEquals(booking, state.boxes.boxes[code]?.currentActivityBooking)

        // Takes the box as it is in the state. The !! fails the test if registration did not store
        // the box.
        StoreDispatcher.dispatchAction(BoxesActions.FinishBookingProcess(state.boxes.boxes[code]!!))
        assertNull(state.boxes.boxes[code]?.currentActivityBooking)
    }

    @Test
    fun loginThenLogoutKeepsTheEmailOnly() {
        // One action both sets the status and stores the token.
        StoreDispatcher.dispatchAction(AuthenticationActions.AuthenticationEnd(AuthenticationInfo("ann@example.com", "secret", Token("t1"))))
        assertEquals(AuthState.LOGGED_IN, state.authentication.status)
        assertEquals(Token("t1"), state.authentication.token)

        // Logout clears the token but keeps the email.
        StoreDispatcher.dispatchAction(AuthenticationActions.Logout)
        assertEquals(AuthState.NOT_LOGGED_IN, state.authentication.status)
        assertNull(state.authentication.token)
        assertEquals("ann@example.com", state.authentication.email)
    }

    @Test
    fun localeIsSet() {
        // The store keeps the chosen locale as settings.location.
        StoreDispatcher.dispatchAction(SettingsActions.SetLocale(Locale("nl", "BE")))
        assertEquals(Locale("nl", "BE"), state.settings.location)
    }
}
