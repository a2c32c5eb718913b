package com.norvino.smartboxbeneficiary.views.base.activities

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import com.google.android.material.navigation.NavigationView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.HomepageNavigator
import com.norvino.smartboxbeneficiary.activitycommands.NavigationWebviewCommand
import com.norvino.smartboxbeneficiary.activitycommands.SettingsCommand
import com.norvino.smartboxbeneficiary.activitycommands.SplashscreenCommand
import com.norvino.smartboxbeneficiary.activitycommands.VoucherInputOnboardingCommand
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.navigation.ViewLinkCommand
import com.norvino.smartboxbeneficiary.state.actions.AuthenticationActions
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import com.norvino.smartboxbeneficiary.util.isSideNavigationBuyBoxFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isSideNavigationHelpFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.util.isSideNavigationSettingsFeatureToggleEnabled
import com.norvino.smartboxbeneficiary.views.base.viewmodel.BaseNorvinoBehaviourViewModel
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LogoutEvent
import com.norvino.smartboxbeneficiary.views.base.viewmodel.NavigationDrawerViewModel
import com.norvino.smartboxbeneficiary.views.webview.utils.WebviewConfig
import io.reactivex.subjects.PublishSubject

/**
 * A screen inside the navigation drawer (my boxes, register a box, settings, buy a box, help,
 * terms, privacy, log out). It sets its own content view: the drawer, with [layoutId] inflated
 * in its content area. Its menu factory is a DrawerMenuFactory, whose NavigationDrawerBehaviour
 * calls back the open* methods below.
 */
abstract class NavigationDrawerActivity<VM : BaseNorvinoBehaviourViewModel> : BaseNorvinoBehaviourActivity<VM>() {

    /**
     * The content layout put inside the drawer.
     */
    open val layoutId: Int
        get() = 0

    /**
     * The toolbar whose navigation button opens the drawer, if any.
     */
    open val toolbar: Toolbar?
        get() = null

    /**
     * False until onCreate has run once, so that bindings made in onCreate are not made twice.
     */
    protected var isInitialized: Boolean = false
        private set

    private val menuItemSelections: PublishSubject<MenuItem> = PublishSubject.create()

    private var drawerToggle: ActionBarDrawerToggle? = null

    protected val drawerLayout: DrawerLayout
        get() = findViewById(ResourceIds.navigation_drawer_layout)

    private val navigationView: NavigationView
        get() = findViewById(ResourceIds.navigation)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_navigation_drawer)

        if (layoutId != 0) {
            findViewById<ViewStub>(ResourceIds.navigation_stub).apply {
                layoutResource = layoutId
                inflate()
            }
        }

        navigationView.setNavigationItemSelectedListener { item ->
            menuItemSelections.onNext(item)
            true
        }
        // Settings, buy a box and help only where their Remote Config toggle is on.
        navigationView.menu.findItem(R.id.nav_settings).isVisible = RemoteConfiguration.isSideNavigationSettingsFeatureToggleEnabled()
        navigationView.menu.findItem(R.id.nav_buy).isVisible = RemoteConfiguration.isSideNavigationBuyBoxFeatureToggleEnabled()
        navigationView.menu.findItem(R.id.nav_help).isVisible = RemoteConfiguration.isSideNavigationHelpFeatureToggleEnabled()

        (viewModel as? NavigationDrawerViewModel)?.let { drawerViewModel ->
            drawerViewModel.observeNavigation(
                menuItemSelections,
                findViewById<TextView>(ResourceIds.navigation_terms).clicks().map { Unit },
                findViewById<TextView>(ResourceIds.navigation_privacy).clicks().map { Unit }
            )
            drawerViewModel.title.observe(this, Observer { title ->
                navigationView.getHeaderView(0).findViewById<TextView>(ResourceIds.navigation_header_container).text = title.orEmpty()
            })
            drawerViewModel.getDrawerEvents().observe(this, Observer { event ->
                when (event) {
                    LogoutEvent -> onLogout()
                    else -> Unit
                }
            })
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        isInitialized = true
        obtainDrawerToggle()?.syncState()
    }

    /**
     * The toggle of [toolbar], made once the subclass has set its toolbar up.
     */
    private fun obtainDrawerToggle(): ActionBarDrawerToggle? {
        if (drawerToggle == null) {
            toolbar?.let {
                drawerToggle = ActionBarDrawerToggle(
                    this, drawerLayout, it, R.string.navigation_drawer_open, R.string.navigation_drawer_close
                ).apply {
                    drawerLayout.addDrawerListener(this)
                    // With the drawer indicator off (retail mode) the navigation button goes back.
                    toolbarNavigationClickListener = View.OnClickListener { onBackPressed() }
                }
            }
        }
        return drawerToggle
    }

    /**
     * Retail mode: no drawer; the toolbar's button goes back.
     */
    protected open fun showRetailToolbar() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        obtainDrawerToggle()?.isDrawerIndicatorEnabled = false
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * The drawer, opened from the toolbar's button.
     */
    protected open fun showDefaultToolbar() {
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        obtainDrawerToggle()?.apply {
            isDrawerIndicatorEnabled = true
            syncState()
        }
    }

    override fun onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer()
        } else {
            super.onBackPressed()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        drawerToggle?.onOptionsItemSelected(item) == true || super.onOptionsItemSelected(item)

    fun closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START)
    }

    fun openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START)
    }

    /**
     * A screen that comes back to the front shows its content, not the drawer left open.
     */
    protected fun updateDrawerState() {
        drawerLayout.closeDrawer(GravityCompat.START, false)
    }

    /**
     * Checks a drawer menu item and closes the drawer.
     */
    protected fun navigateToMenuItem(itemId: Int) {
        navigationView.setCheckedItem(itemId)
        closeDrawer()
    }

    /**
     * My boxes: the homepage.
     */
    open fun navigateToMyBoxes() {
        HomepageNavigator(this).navigate()
    }

    open fun openWebView(webviewConfig: WebviewConfig, screenName: String) {
        NavigationWebviewCommand(this, webviewConfig, screenName).navigate()
    }

    open fun openDeepLink(link: Uri) {
        ViewLinkCommand(this, link).navigate()
    }

    /**
     * Log out: the session and the user's boxes are cleared and the app starts again from the splash,
     * which routes a logged-out user.
     */
    protected open fun onLogout() {
        closeDrawer()
        StoreDispatcher.dispatchActionCreator(AuthenticationActions.logout())
        StoreDispatcher.dispatchAction(BoxesActions.ClearAllBoxes)
        SplashscreenCommand(this, null).navigate()
    }

    /**
     * My boxes (the drawer's item, back from a box): the homepage. Box details' navigateToMyBoxes only marks the item.
     */
    open fun showNamedPair() {
        HomepageNavigator(this).navigate()
    }

    /**
     * Register a box: the voucher input onboarding.
     */
    open fun hideBanner() {
        VoucherInputOnboardingCommand(this, false).navigate()
    }

    /**
     * Settings.
     */
    open fun openTerms() {
        closeDrawer()
        SettingsCommand(this).navigate()
    }
}
