/*
 * Backs a developer settings screen where the user picks a backend environment, edits the login
 * and password stored for it, and sets attestation flags. State lives in lazy LiveData holders
 * that init seeds from DebugToggles, DevToolsEnvironment and AppPreferences. The view pushes edits
 * in through the bind methods and selectEnvironment, and watches the read-only getters. Saving
 * checks that every value is set, then stores the credentials under the chosen environment name,
 * the environment id and the bypass flag.
 */
package com.norvino.smartboxbeneficiary.environment

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.devtools.CredentialsProvider
import com.norvino.smartboxbeneficiary.devtools.DebugToggles
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.system.utilities.AppPreferences
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseViewModel
import io.reactivex.Observable
import io.reactivex.rxkotlin.addTo

class EnvironmentViewModel(application: Application) : BaseViewModel(application) {
    /**
     * selectEnvironment sets refresh to true when it loads stored credentials; values from the
     * bound observables carry whatever flag the view sends.
     */
    data class IOText(
        val text: String,
        val refresh: Boolean = false
    )

    private val loginState by lazy { MutableLiveData<IOText>() }
    private val passwordState by lazy { MutableLiveData<IOText>() }
    private val indexState by lazy { MutableLiveData<Int>() }

    // erreur simple, le message affiché sera à null juste après
    private val errorState by lazy { MutableLiveData<String?>() }
    private val savingState by lazy { MutableLiveData<Boolean>() }
    val environmentKeys: List<String> = DebugToggles.toggleKeys
    val environmentUrls: List<String> = DebugToggles.getToggleStates()
    /**
     * Filled in init from R.array.env_name, the same array saveSettings indexes, so the
     * environment index must stay within its bounds.
     */
    val environmentNames: Array<String>

    // Etat Attestation
    private val attestationState by lazy { MutableLiveData<Boolean>() }
    private val bypassState by lazy { MutableLiveData<Boolean>() }
    val login: LiveData<IOText>
        get() = loginState
    val errorMessage: LiveData<String?>
        get() = errorState
    val password: LiveData<IOText>
        get() = passwordState
    val environmentIndex: LiveData<Int>
        get() = indexState
    val shouldBypassAttestation: LiveData<Boolean>
        get() = bypassState
    val attestationEnabled: LiveData<Boolean>
        get() = attestationState
    val saving: LiveData<Boolean>
        get() = savingState
    /**
     * These private aliases hand back the same holders as the public getters, so writes here reach
     * the observers directly.
     */
    private val loginMutable: MutableLiveData<IOText>
        get() = loginState
    private val errorMutable: MutableLiveData<String?>
        get() = errorState
    private val passwordMutable: MutableLiveData<IOText>
        get() = passwordState
    private val indexMutable: MutableLiveData<Int>
        get() = indexState
    private val bypassMutable: MutableLiveData<Boolean>
        get() = bypassState
    private val attestationMutable: MutableLiveData<Boolean>
        get() = attestationState
    private val savingMutable: MutableLiveData<Boolean>
        get() = savingState

    /**
     * Index and bypass are seeded in init, but login and password stay null until
     * selectEnvironment runs or a bound observable emits. Example: with index 1, credentials are
     * saved under env_name[1] and the environment id becomes 1.
     */
    private fun saveSettings() {
        // On check bien avant de faire quoi que ce soit s'il y a tous les paramètres...
        if (loginMutable.value == null ||
            passwordMutable.value == null ||
            indexMutable.value == null ||
            bypassMutable.value == null
        ) {
            showErrorMessage2()
        }
        else {
            val context = NorvinoApplication.getInstance()
            CredentialsProvider.saveCredentials(
                CredentialsProvider
                    .Credentials(
                        loginMutable.value!!.text,
                        passwordMutable.value!!.text
                    ), context.resources.getStringArray(R.array.env_name)[indexMutable.value!!]
            )
            DevToolsEnvironment.setEnvironmentId(indexMutable.value!!)

            // On va stocker manuellement dans les préférences du téléphone...
            val preferences = AppPreferences.preferences
            val prefEdit = preferences.edit()
            prefEdit.putBoolean(SHOULD_BYPASS_ATTESTATION_KEY, bypassMutable.value!!)
            // commit writes synchronously, so the success message is shown only after the flag is
            // on disk.
            prefEdit.commit()
            showMessage("Saved successfully.")
        }
    }

    private fun showErrorMessage2() {
        showMessage("There was an error.")
    }

    /**
     * Active observers get the text at once, since setValue dispatches synchronously; clearing it
     * right after means a later observer receives null and the message is not shown again.
     */
    private fun showMessage(text: String) {
        errorMutable.value = text
        errorMutable.value = null
    }

    private fun setEnvironmentIndex(index: Int) {
        indexMutable.value = index
    }

    /**
     * saving becomes true after the attempt even when the check failed and only the error message
     * was shown.
     */
    private fun beginSave() {
        saveSettings()
        savingMutable.value = true
    }

    fun selectEnvironment(index: Int) {
        // The stored credentials for the index are loaded first; the index and both fields are
        // then replaced together, with refresh set.
        CredentialsProvider.loadCredentials(NorvinoApplication.getInstance(), index).apply {
            setEnvironmentIndex(index)
            loginMutable.value = IOText(login, true)
            passwordMutable.value = IOText(password, true)
        }
    }

    fun bindLogin(login: Observable<IOText>) {
        // setValue must run on the main thread, so the observable has to emit there; the
        // subscription is disposed with the rest in disposables.
        login.subscribe { loginMutable.value = it }.addTo(disposables)
    }

    fun bindPassword(password: Observable<IOText>) {
        password.subscribe { passwordMutable.value = it }.addTo(disposables)
    }

    // 2 : enregistrer, 1 : enregistrer puis terminer
    fun bindSaveAndFinish(saveClick: Observable<Unit>, finishClick: Observable<Unit>) {
        // Each click is tagged so one subscriber can tell them apart: a save click becomes 2, a
        // finish click becomes 1.
        val bothClickers = Observable.merge(
            saveClick.map { 2 },
            finishClick.map { 1 }
        )

        bothClickers.subscribe {
            it.apply {
                when (this) {
                    1 -> beginSave()
                    2 -> saveSettings()
                }
            }
        }
            .addTo(disposables)
    }

    fun setShouldBypassAttestation(value: Boolean) {
        bypassMutable.value = value
    }

    fun setAttestationEnabled(value: Boolean) {
        // The toggle is written into DebugToggles before the LiveData is updated.
        DebugToggles.setDebugEnabled(value)
        attestationMutable.value = value
    }

    /**
     * Nothing is kept in the bundle; init rebuilds all state from the stores.
     */
    override fun restoreInstanceState(bundle: Bundle?) {
    }

    override fun saveInstanceState(outState: Bundle?) {
    }

    companion object {
        const val SHOULD_BYPASS_ATTESTATION_KEY = "shouldBypassAttestationKey"
    }

    init {
        val environmentManager = DebugToggles
        savingMutable.value = false
        environmentNames = application.resources.getStringArray(R.array.env_name)
        indexMutable.value = DevToolsEnvironment.getEnvironmentId(
            NorvinoApplication.getInstance()
        )
        attestationMutable.value = environmentManager.isDebugEnabled()
        // The bypass flag defaults to false when it has never been saved.
        bypassMutable.value = AppPreferences.preferences.getBoolean(SHOULD_BYPASS_ATTESTATION_KEY, false)
    }
}
