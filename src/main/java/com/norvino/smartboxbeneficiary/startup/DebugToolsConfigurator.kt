/*
 * Turns on development tooling as soon as it is constructed, in order: Firebase with LeakCanary,
 * strict mode, Stetho, then WebView debugging. Stetho starts on an IO thread through an Rx Single
 * whose subscription is kept in a composite, and its success or failure is only logged.
 */
package com.norvino.smartboxbeneficiary.startup

import android.app.Application
import android.os.StrictMode
import android.webkit.WebView
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import common.logging.android.core.LogManager
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import com.squareup.leakcanary.LeakCanary

class DebugToolsConfigurator(private val application: Application) {

    private val disposables = CompositeDisposable()

    private var webViewDebugEnabled = false

    init {
        initFirebase()
        enableStrictMode()
        initStetho()
        enableWebViewDebugging()
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(application.applicationContext)

        // LeakCanary is installed only outside its analyzer process, since that process also
        // starts the Application.
        if (LeakCanary.isInAnalyzerProcess(application.applicationContext).not()) {
            LeakCanary.install(application)
        }
    }

    private fun initStetho() {
        val disposable = Single.fromCallable {
            Stetho.initializeWithDefaults(application.applicationContext)
        }.subscribeOnIO().subscribe(StethoInitSuccessLogger, StethoInitErrorLogger)
        disposable.addTo(disposables)
    }

    private fun enableStrictMode() {
        // Any thread-policy violation is logged and flashes the screen, while VM-policy violations
        // are only logged.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyFlashScreen().build()
        )
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
    }

    private fun enableWebViewDebugging() {
        // Runs only when webViewDebugEnabled is true; an error from the platform call is logged
        // and not rethrown.
        if (webViewDebugEnabled) {
            try {
                WebView.setWebContentsDebuggingEnabled(true)
            } catch (t: Throwable) {
                LogManager.errorWithThrowable("DebugToolsConfigurator", t, "Unable to enable debug mode on WebViews")
            }
        }
    }

    /**
     * Typed on Unit because the callable's result is the Unit returned by the Stetho call.
     */
    private object StethoInitSuccessLogger : Consumer<Unit> {

        override fun accept(ignored: Unit) {
            LogManager.info("DebugToolsConfigurator", "Initialized Stetho")
        }
    }

    private object StethoInitErrorLogger : Consumer<Throwable> {

        override fun accept(cause: Throwable) {
            LogManager.errorWithThrowable("DebugToolsConfigurator", cause, "Unable to instantiate Stetho")
        }
    }
}
