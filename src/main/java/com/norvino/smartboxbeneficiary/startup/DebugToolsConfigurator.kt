package com.norvino.smartboxbeneficiary.startup

import android.app.Application
import android.os.StrictMode
import android.webkit.WebView
import com.facebook.stetho.Stetho
import com.google.firebase.FirebaseApp
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import f.b.m

class DebugToolsConfigurator(private val application: Application) {

    private val disposables = f.b.t.a()

    private var webViewDebugEnabled = false

    /**
     * Runs on construction in this order, so StrictMode is already active when Stetho is
     * scheduled.
     */
    init {
        initFirebase()
        enableStrictMode()
        initStetho()
        enableWebViewDebugging()
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(application.applicationContext)

        if (c.e.a.a.b(application.applicationContext).not()) {
            c.e.a.a.a(application)
        }
    }

    private fun initStetho() {
        // Stetho starts on the IO scheduler so construction is not blocked; success and failure
        // are both only logged.
        val disposable = m.m {
            Stetho.initializeWithDefaults(application.applicationContext)
        }.subscribeOnIO().u(StethoInitSuccessLogger, StethoInitErrorLogger)
        f.b.z.a.a(disposable, disposables)
    }

    private fun enableStrictMode() {
        // The thread policy covers only the calling thread and flashes the screen on violations;
        // the VM policy is process-wide and only logs.
        StrictMode.setThreadPolicy(
            StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().penaltyFlashScreen().build()
        )
        StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
    }

    private fun enableWebViewDebugging() {
        if (webViewDebugEnabled) {
            // Throwable is caught so failing to enable WebView debugging is logged instead of
            // stopping startup.
            try {
                WebView.setWebContentsDebuggingEnabled(true)
            } catch (t: Throwable) {
                common.logging.android.core.LogManager.errorWithThrowable("DebugToolsConfigurator", t, "Unable to enable debug mode on WebViews")
            }
        }
    }

    private object StethoInitSuccessLogger : f.b.u.f<Unit> {

        override fun d(ignored: Unit) {
            common.logging.android.core.LogManager.info("DebugToolsConfigurator", "Initialized Stetho")
        }
    }

    private object StethoInitErrorLogger : f.b.u.f<Throwable> {

        override fun d(cause: Throwable) {
            common.logging.android.core.LogManager.errorWithThrowable("DebugToolsConfigurator", cause, "Unable to instantiate Stetho")
        }
    }
}
