package com.norvino.smartboxbeneficiary.state.actions

import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.model.BeneficiaryAuthenticate
import com.norvino.smartboxbeneficiary.api.model.BeneficiaryRegister
import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.errors.AppError
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.response.TokenRepository
import com.norvino.smartboxbeneficiary.services.attestation.AttestationService
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import io.reactivex.Single
import org.koin.android.ext.android.get
import tw.geothings.rekotlin.Action
import tw.geothings.rekotlin.StoreType

/**
 * Login, account creation, logout and retail mode. The credentials an action carries are the ones
 * stored for the session (AuthenticationInfo).
 */
object AuthenticationActions {
    object AuthenticationStart : Action
    data class AuthenticationEnd(val userCredentials: AuthenticationInfo) : Action
    data class AuthenticationRecover(val userCredentials: AuthenticationInfo) : Action
    object ClearAuthenticationRecovered : Action
    data class AuthenticationFailed(val error: AppError) : Action
    object Logout : Action
    data class EnableRetailMode(val retailerId: String) : Action
    object CreateAccountStart : Action
    data class CreateAccountEnd(val userCredentials: AuthenticationInfo) : Action
    data class CreateAccountFailed(val error: AppError) : Action
    data class UpdatePushNotificationsRegistrationCode(val code: String?) : Action

    var pendingAction: Action? = null

    /**
     * Authenticates email and password for a token. The credentials are stored and the session
     * starts (AuthenticationEnd); a refused login ends in AuthenticationFailed.
     */
    fun loginAction(email: String, password: String): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
        store.dispatch(AuthenticationStart)
        Single.fromCallable { authenticate(email, password) }
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({ token ->
                store.dispatch(AuthenticationEnd(startSession(email, password, token)))
            }, { error ->
                store.dispatch(AuthenticationFailed(AppErrorFactory.toAppError(error, R.string.error_title)))
            })
        null
    }

    /**
     * Creates the account; its token starts the session.
     */
    fun createAccount(email: String, password: String, withNewsletter: Boolean): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, store ->
        store.dispatch(CreateAccountStart)
        Single.fromCallable {
            tokenRepository().createAccount(
                BeneficiaryRegister(email, password, withNewsletter, RemoteConfiguration.getBrand(), LocaleManager.getCurrentCountry()),
                attestation()
            )
        }
            .subscribeOnIO()
            .observeOnMain()
            .subscribe({ token ->
                store.dispatch(CreateAccountEnd(startSession(email, password, token)))
            }, { error ->
                store.dispatch(CreateAccountFailed(AppErrorFactory.toAppError(error, R.string.error_title)))
            })
        null
    }

    /**
     * Forgets the stored credentials and ends the session.
     */
    fun logout(): (NorvinoState, StoreType<NorvinoState>) -> Action? = { _, _ ->
        AuthenticationInfo.clear()
        sendToken(null)
        Logout
    }

    /**
     * The token got by a silent re-login (or null while it is renewed). A new token resumes the
     * session with the stored credentials.
     */
    fun setNewJwt(token: Token?) {
        val stored = AuthenticationInfo.load()
        storeUserCredentials(FullUserInfo.create(stored.copy(token = token)))
        sendToken(token)
        if (token != null) {
            StoreDispatcher.dispatchAction(AuthenticationRecover(stored.copy(token = token)))
        }
    }

    val retailMode = RetailMode()

    /**
     * The retailer a shop device was signed in to; checkSession resumes retail mode with it.
     */
    class RetailMode {
        private var retailerId: String? = null

        fun setSession(retailerId: String?) {
            this.retailerId = retailerId
        }

        fun checkSession(): (NorvinoState, StoreType<NorvinoState>) -> Action? = { state, _ ->
            retailerId?.takeIf { !state.authentication.isRetailMode }?.let { EnableRetailMode(it) }
        }
    }

    /** Every request carries the session's token as `Authorization: Bearer <token>` (none without a token). */
    /** Stores the credentials with their token and sends the token from now on. */
    private fun startSession(email: String, password: String, token: Token): AuthenticationInfo {
        val credentials = AuthenticationInfo(email, password, token)
        storeUserCredentials(FullUserInfo.create(credentials))
        sendToken(token)
        return credentials
    }

    private fun sendToken(token: Token?) {
        ApiClient.defaultHeaders = ApiClient.defaultHeaders - "Authorization" +
            listOfNotNull(token?.let { "Authorization" to "Bearer ${it.token}" })
    }

    private fun tokenRepository() = TokenRepository(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))

    private fun attestation(): String {
        val application = NorvinoApplication.getInstance()
        return application.get<AttestationService>().attest(application).blockingGet()
    }

    private fun authenticate(email: String, password: String): Token =
        tokenRepository().authenticate(
            BeneficiaryAuthenticate(email, password, RemoteConfiguration.getBrand(), LocaleManager.getCurrentCountry()),
            attestation()
        )
}
