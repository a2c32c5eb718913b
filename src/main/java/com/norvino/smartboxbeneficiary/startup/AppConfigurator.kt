/*
 * Sets up process-wide services when constructed, in order: the logger, a main-thread check, the
 * lifecycle observer, the secured preference store and stored user data, app preferences, the API
 * client's unauthorized-response handler, the security provider and the Rx error handler. Under
 * Robolectric the secured store, session clearing and user-data step are skipped. AuthInterceptor
 * is the handler the API client calls on unauthorized responses. Holding ApiClient.lock, it
 * re-authenticates with the stored email and password plus an attestation, then either retries the
 * request with the new bearer token or dispatches logout when the result is a 4xx code.
 */
package com.norvino.smartboxbeneficiary.startup

import android.content.Context
import android.os.Build
import androidx.lifecycle.ProcessLifecycleOwner
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.BuildConfig
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException
import com.norvino.smartboxbeneficiary.api.infrastructure.interceptors.AuthRetryInterceptor
import com.norvino.smartboxbeneficiary.api.model.BeneficiaryAuthenticate
import com.norvino.smartboxbeneficiary.api.model.Token
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.authentication.FullUserInfo
import com.norvino.smartboxbeneficiary.models.box.UserData
import com.norvino.smartboxbeneficiary.response.TokenRepository
import com.norvino.smartboxbeneficiary.services.attestation.AttestationService
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.states.AuthenticationState
import com.norvino.smartboxbeneficiary.system.AppLifecycleListener
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.RxJavaErrorHandler
import com.norvino.smartboxbeneficiary.system.session.SessionCleaner
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.system.utilities.MainThreadDispatcher
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.util.storeUserCredentials
import com.google.android.gms.security.ProviderInstaller
import devliving.online.securedpreferencestore.DefaultRecoveryHandler
import devliving.online.securedpreferencestore.SecuredPreferenceStore
import okhttp3.Interceptor
import okhttp3.Response
import org.koin.android.ext.android.get

/**
 * Configures the app for execution.
 */
class AppConfigurator(
    applicationContext: Context,
    appLifecycleListener: AppLifecycleListener
) {
    /**
     * Assigned only at the end of init by initSystemComponents; reading it before construction
     * finishes throws UninitializedPropertyAccessException.
     */
    lateinit var systemComponents: RxJavaErrorHandler
    private val authInterceptor = AuthInterceptor()

    init {

        // Error reporting is on only when the build type is exactly "qa".
        com.norvino.smartboxbeneficiary.system.utilities.Logger.initialize(
            context = applicationContext,
            debug = false,
            systemOut = true,
            errorReporting = BuildConfig.BUILD_TYPE == "qa"
        )

        MainThreadDispatcher.enforceUiThread {}
        ProcessLifecycleOwner.get().lifecycle.addObserver(appLifecycleListener)

        // The test check compares Build.FINGERPRINT with "robolectric", so these three steps run
        // on every other device, while AppPreferences and everything after still run under tests.
        if (isRobolectric().not()) {
            SecuredPreferenceStore.init(
                applicationContext, "SPS_file", null, null, DefaultRecoveryHandler()
            )
            // Runs after the secured store is initialized and before manageLocalUserData reads
            // stored data.
            SessionCleaner.clearSession()
            manageLocalUserData()
        }
        AppPreferences.initialize(applicationContext)

        ApiClient.addInterceptor(authInterceptor)

        // A provider installation failure is only logged, with an empty message when the exception
        // has none, and startup continues.
        try {
            ProviderInstaller.installIfNeeded(applicationContext)
        } catch (ex: Exception) {
            Logger.logVerbose("Error", ex.message ?: "")
        }

        initSystemComponents()
    }

    /**
     * Looks up the user data stored under the saved email (empty string when none is saved) and an
     * empty language key, then always ends by calling updateBoxes with the current locale key.
     */
    private fun manageLocalUserData() {
        Logger.logVerbose(
            TAG,
            "manageLocalUserData")
        val email = AuthenticationInfo.load().email ?: ""
        val userData = UserData.getUserData(email, "")
        val language = LocaleManager.getLocaleKey()
        Logger.logVerbose(
            TAG,
            "manageLocalUserData userData($userData)")
        // Both fields must be null or empty to take this branch; if either has content, the else
        // branch removes the empty-language entry and reuses the loaded data.
        if (userData.boxes.isNullOrEmpty() && userData.language.isNullOrEmpty()) {
            Logger.logVerbose(
                TAG,
                "manageLocalUserData language(${userData.language}) or boxes(${userData.boxes}) are empty")
            UserData.getUserDataRaw(email, language)
                .updateBoxes(email, language)
        } else {
            Logger.logVerbose(
                TAG,
                "manageLocalUserData language(${userData.language})")
            UserData.removeUserData(email, "")
            userData.updateBoxes(email, language)
        }
    }

    private fun initSystemComponents() {
        systemComponents = RxJavaErrorHandler()
    }

    fun isRobolectric(): Boolean {
        return "robolectric" == Build.FINGERPRINT
    }

    /**
     * Returns either a retried response or the original one; it only retries when
     * re-authentication reports a 2xx code and a token can be loaded afterwards.
     */
    private class AuthInterceptor : AuthRetryInterceptor.UnauthorizedHandler {
        override fun handle(chain: Interceptor.Chain, response: Response): Response {
            // Serializes re-authentication across threads that share ApiClient.lock, so only one
            // handler at a time clears and replaces the JWT.
            synchronized(ApiClient.lock) {
                val state = AppStoreProvider.store.state
                val auth = state.authentication
                val authStatus = auth.status
                // When the user is not logged in, the original unauthorized response is returned
                // untouched and no logout is dispatched.
                if (AuthenticationState.AuthState.LOGGED_IN == authStatus) {
                    val chainURI = chain.request().url.toString()
                    // Requests to the authenticate path are excluded so a failing authenticate
                    // call never triggers another authentication from inside this handler.
                    if (chainURI.contains(AUTHENTICATE).not()) {
                        val errCode = authenticateAndGetStatusCode()
                        // Integer division keeps the hundreds digit, for example 200 gives 2, 401
                        // gives 4 and 503 gives 5; a 5xx result neither retries nor logs out.
                        val errGroup = errCode / 100
                        // success is only with 2xx
                        if (2 == errGroup) {
                            val token = AuthenticationInfo.load().token
                            // A success with no stored token falls through and returns the
                            // original response.
                            token?.let {
                                AuthenticationActions.setNewJwt(token)

                                val updatedRequest = chain.request()
                                    .newBuilder()
                                    .removeHeader("Authorization")
                                    .addHeader("Authorization",
                                        String.format("Bearer %s", token.token))
                                    .build()

                                // The original response is released before the chain proceeds a
                                // second time with the rebuilt request.
                                response.close()
                                return chain.proceed(updatedRequest)
                            }
                        } else if (4 == errGroup) {
                            StoreDispatcher.dispatchActionCreator(
                                AuthenticationActions.logout())
                        }
                    }
                }
                return response
            }
        }

        @Suppress("TooGenericExceptionCaught")
        private fun authenticateAndGetStatusCode(): Int {
            // Starts at 403, so an attestation failure leaves 403, which handle() groups as 4 and
            // answers with logout.
            var httpCodeForAuthentication = 403

            val brandProvider = RemoteConfiguration.getBrand()
            val cl = LocaleManager.getCurrentCountry()

            val userInfo = FullUserInfo.create(AuthenticationInfo.load())
            val authenticationInfo = userInfo.authenticationInfo
            val email = authenticationInfo.email ?: ""
            val password = authenticationInfo.password ?: ""

            val beneficiaryAuthenticate = BeneficiaryAuthenticate(email,
                    password,
                    brandProvider,
                    cl)
            try {
                val attestationService: AttestationService = NorvinoApplication.instance.get()
                // The current JWT is cleared before attesting, so if attestation or authentication
                // throws, the JWT stays null.
                AuthenticationActions.setNewJwt(null)
                // blockingGet waits on the calling network thread while ApiClient.lock is still
                // held.
                val attestation = attestationService.attest(NorvinoApplication.instance).blockingGet()

                val token : Token = TokenRepository(DevToolsEnvironment.getBaseUrl(NorvinoApplication.instance))
                    .authenticate(
                        beneficiaryAuthenticate,
                        attestation
                    )

                val beneficiary = userInfo.userInfo

                // Keeps email, password and retailId unchanged and swaps in only the new token;
                // handle() then reads that token back through AuthenticationInfo.load().
                val newAuthenticationInfo = AuthenticationInfo(
                    userInfo.authenticationInfo.email,
                    userInfo.authenticationInfo.password,
                    token,
                    userInfo.authenticationInfo.retailId)

                val fullUserInfo = FullUserInfo(
                    beneficiary,
                    newAuthenticationInfo
                )
                storeUserCredentials(fullUserInfo)
                httpCodeForAuthentication = 200

            } catch (ce: ClientException) {
                // HTTP failures pass their own status code through, so a 401 here leads to logout
                // and a 500 returns the original response.
                httpCodeForAuthentication = ce.statusCode
            } catch (se: ServerException) {
                httpCodeForAuthentication = se.statusCode
            } catch (te: AttestationService.AttestationException) {
                // No need to do anything, it's ok to return original 403
            }
            return httpCodeForAuthentication
        }
    }

    companion object {
        private const val TAG = "NorvinoApplicationConfigurator"
        /**
         * Matched as a substring anywhere in the full request URL.
         */
        private const val AUTHENTICATE = "/beneficiary/authenticate"
    }
}
