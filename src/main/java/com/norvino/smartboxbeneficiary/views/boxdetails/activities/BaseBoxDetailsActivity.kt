/*
 * Base screen for showing one box's details: it sets up the collapsing app bar, toolbar and header
 * views, and forwards back, up and voucher-icon input to its view model. onCreate wires the app
 * bar listener and, only when isInitialized is false, the retail-mode and back-press observers;
 * subclasses then call helpers such as configureAppBar, readIntentExtras and observeBoxHeader.
 * Retail mode, read from the view model, picks the toolbar style and decides where back goes. The
 * voucher id read from the intent is kept in currentVoucherId and later used to clear that
 * voucher's search and activities before leaving for the retail homepage.
 */
package com.norvino.smartboxbeneficiary.views.boxdetails.activities

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.appbar.AppBarLayout
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.activitycommands.RetailHomepageCommand
import com.norvino.smartboxbeneficiary.boxdetails.viewmodel.BaseBoxDetailsViewModel
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.AppStoreProvider.store
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.util.clearCurrentSearchAndActivities
import com.norvino.smartboxbeneficiary.util.clearVoucherActivities
import com.norvino.smartboxbeneficiary.util.isLoggedIn
import com.jakewharton.rxbinding2.view.RxView
import com.norvino.smartboxbeneficiary.box.view.setCloseButtonStyle
import com.norvino.smartboxbeneficiary.box.view.setVisible
import com.norvino.smartboxbeneficiary.views.base.activities.NavigationDrawerActivity
import com.norvino.smartboxbeneficiary.views.boxdetails.utils.AppBarStateChangeListener
import com.norvino.smartboxbeneficiary.views.widget.hourglass.ExpiryHourglass
import io.reactivex.disposables.Disposable
import kotlin.math.abs

abstract class BaseBoxDetailsActivity<T : BaseBoxDetailsViewModel> : NavigationDrawerActivity<T>() {

    companion object {

        private const val TAG = "BaseBoxDetailsActivity"

    }

    private var subscription: Disposable? = null

    /**
     * Last distance the app bar has collapsed, in pixels, kept non-negative; 0 means fully
     * expanded.
     */
    protected var appBarOffset: Int = 0

    /**
     * Empty until readIntentExtras runs, so any clearing done before that targets the empty id.
     */
    protected var currentVoucherId: String = ""
        private set

    private val pendingCount: MutableLiveData<Int> = MutableLiveData()

    /**
     * Starts as EXPANDED, so a first reported EXPANDED state is not forwarded to
     * onAppBarStateChanged.
     */
    protected var appBarState: AppBarStateChangeListener.State = AppBarStateChangeListener.State.EXPANDED

    private val appBarStates: MutableLiveData<AppBarStateChangeListener.State> = MutableLiveData()

    /**
     * Passes offset and state changes to the open hooks only when they differ from the last stored
     * value, so subclasses see each value once.
     */
    private val appBarListener = object : AppBarStateChangeListener() {

        override fun onOffsetChanged(layout: AppBarLayout?, i: Int) {

            super.onOffsetChanged(layout, i)

            val appBar = findViewById<AppBarLayout>(R.id.box_details_appbar)

            Logger.logInfo(TAG, "OnOffsetChangedListener $i - > " + "${appBar.totalScrollRange}")

            // AppBarLayout reports offsets from 0 down to minus the scroll range; abs turns -120
            // into 120, and a second -120 is then dropped by the check below.
            val newOffset = abs(i)

            if (newOffset != appBarOffset) {

                appBarOffset = newOffset

                onAppBarOffsetChanged(appBarOffset)

            }

        }

        override fun onStateChanged(appBarLayout: AppBarLayout, state: AppBarStateChangeListener.State) {

            Logger.logInfo(TAG, "OnOffsetChangedListener state: $state")

            if (state != appBarState) {

                appBarState = state

                onAppBarStateChanged(appBarState)

            }

        }

    }

    private val pendingCountObserver: Observer<Int> by lazy {
        object : Observer<Int> {
            override fun onChanged(t: Int?) {
                if (t != null && t > 0) {
                    disposeSubscription()
                }
            }
        }
    }

    /**
     * Precondition: the app bar must sit directly in a CoordinatorLayout, or the cast throws. A
     * default Behavior is created when none is set, because the drag callback can only be attached
     * to an existing Behavior.
     */
    private fun disableAppBarDragging(appBarLayout: AppBarLayout) {
        val layoutParams = appBarLayout.layoutParams as CoordinatorLayout.LayoutParams
        if (layoutParams.behavior == null) {
            layoutParams.behavior = AppBarLayout.Behavior()
        }
        val behavior = layoutParams.behavior as AppBarLayout.Behavior
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            // Touches on the app bar itself no longer drag it open or closed.
            override fun canDrag(appBarLayout: AppBarLayout): Boolean = false
        })
    }

    open fun onAppBarStateChanged(appBarState: AppBarStateChangeListener.State) {}

    open fun onAppBarOffsetChanged(abs: Int) {}

    protected open fun bindRetailMode() {

        observeRetailMode()

    }

    open fun observeRetailMode() {

        // Null values are ignored, so the toolbar keeps its current style until retail mode is
        // known.
        viewModel.retailMode.observe(this, Observer {

            it?.also {
                applyRetailMode(it)
            }

        })

    }

    private fun applyRetailMode(isInRetailMode: Boolean) {

        if (isInRetailMode) {

            showRetailToolbar()
            supportActionBar.setCloseButtonStyle()

        } else {

            showDefaultToolbar()

        }

    }

    /**
     * True while a variant shows something that back should close first; then back does nothing
     * here. By default back leaves for the user's boxes.
     */
    protected open fun hasActivities(): Boolean = false

    /**
     * Looked up on every access rather than cached.
     */
    override val toolbar: Toolbar
        get() {

            val toolbar = findViewById<Toolbar>(R.id.pretend_toolbar)
            return toolbar

        }

    open protected fun bindEvents() {

        bindBackPressedEvents()

    }

    open fun bindBackPressedEvents() {

        // Does nothing while retail mode is still null. Retail mode clears this voucher's data and
        // opens the retail homepage; otherwise activities are retrieved and voucher options opened
        // only when hasActivities returns false.
        viewModel.getBackPressedEvents().observe(this, Observer {

            viewModel.retailMode.value?.also { isInRetailMode ->

                if (isInRetailMode) {

                    retrieveActivities()

                } else if (!hasActivities()) {

                    BoxesActions.retrieveActivities("retrieveActivities")
                    viewModel.navigateToVoucherOptions()

                }

            }

        })

        val voucherImage = findViewById<ImageView>(R.id.box_details_img_voucher)
        // Each tap on the voucher icon becomes a Unit event handed to the view model.
        val clicks = RxView.clicks(voucherImage).map { Unit }

        viewModel.bindVoucherIconClicks(clicks)

    }

    /**
     * A null argument leaves that property unchanged, so callers can update just one of alpha or
     * visibility.
     */
    private fun applyViewState(view: View, alpha: Float?, visibility: Boolean?) {

        alpha?.also {

            view.alpha = it

        }

        visibility?.also {

            view.setVisible(it)

        }

    }

    private fun applyTextState(view: TextView, text: String?, alpha: Float?, visibility: Boolean?) {

        text?.also {

            view.text = it

        }

        applyViewState(view, alpha, visibility)

    }

    /**
     * Alpha and visibility apply to both the expiry text and its icon; the text only to the
     * TextView.
     */
    protected fun updateExpirationDate(
        text: String? = null,
        alpha: Float? = null,
        visibility: Boolean? = null
    ) {

        val textView = findViewById<TextView>(R.id.box_details_expire)
        applyTextState(textView, text, alpha, visibility)

        val imageView = findViewById<ImageView>(R.id.box_details_img_expire)

        applyViewState(imageView, alpha, visibility)

    }

    protected fun updateVoucherCode(
        text: String? = null,
        alpha: Float? = null,
        visibility: Boolean? = null
    ) {

        val textView = findViewById<TextView>(R.id.box_details_voucher)
        applyTextState(textView, text, alpha, visibility)

        val imageView = findViewById<ImageView>(R.id.box_details_img_voucher)

        applyViewState(imageView, alpha, visibility)

    }

    /**
     * Order matters: the clears read currentVoucherId, and navigation happens only after the data
     * for that voucher has been cleared.
     */
    private fun retrieveActivities() {

        BoxesActions.retrieveActivities("retrieveActivities")
        clearCurrentSearchAndActivities(currentVoucherId)
        clearVoucherActivities(currentVoucherId)
        RetailHomepageCommand(this).navigate()

    }

    /**
     * The views looked up here must exist once super.onCreate returns. The empty title keeps the
     * activity label out of the action bar.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        title = ""

        setSupportActionBar(findViewById(R.id.pretend_toolbar))

        findViewById<AppBarLayout>(R.id.box_details_appbar).addOnOffsetChangedListener(appBarListener)

        // Observers are registered only when isInitialized is false.
        if (!isInitialized) {

            bindRetailMode()

            bindEvents()

        }

    }

    override fun onDestroy() {

        super.onDestroy()

        disposeSubscription()

    }

    /**
     * Only a live subscription is disposed and cleared; one already disposed keeps its reference.
     */
    private fun disposeSubscription() {

        subscription?.also {

            if (!it.isDisposed) {

                subscription?.dispose()

                subscription = null

            }

        }

    }

    /**
     * Pops fragments from the back stack first, and only with an empty back stack hands the press
     * to the view model.
     */
    override fun onBackPressed() {

        if (supportFragmentManager.backStackEntryCount > 0) {

            supportFragmentManager.popBackStack()

        } else {

            viewModel.onBackPressed()

        }

    }

    protected fun configureAppBar() {

        val experienceList = findViewById<RecyclerView>(R.id.box_details_experience_list)
        experienceList.isNestedScrollingEnabled = false

        val layout = findViewById<AppBarLayout>(R.id.box_details_appbar)
        disableAppBarDragging(layout)

    }

    protected fun showBoxTooltip(anchorView: ImageView, currentBox: Box) {

        ExpiryHourglass.updateHourglass(anchorView, currentBox)

    }

    override fun onResume() {

        super.onResume()
        updateDrawerState()

    }

    /**
     * Besides returning the voucher id and box product id, this sets currentVoucherId as a side
     * effect.
     */
    protected fun readIntentExtras(intent: Intent): Pair<String, String> {

        currentVoucherId = intent.getStringExtra("BaseBoxDetailsActivity.currentVoucherId")
        val currentBoxProductId = intent.getStringExtra("BaseBoxDetailsActivity.currentBoxProductId")

        return Pair(currentVoucherId, currentBoxProductId)

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // The up button acts as back only for a logged-in user; otherwise it gets the default
        // handling.
        return if (item.itemId == android.R.id.home) {

            if (store.state.isLoggedIn()) {

                onBackPressed()
                true

            } else {
                super.onOptionsItemSelected(item)
            }

        } else {
            super.onOptionsItemSelected(item)
        }

    }

    /**
     * The overlay and its progress bar are always shown or hidden together.
     */
    open fun showLoading(show: Boolean) {

        Logger.logWarning(TAG, "showLoading $show")

        findViewById<View>(R.id.box_details_activities_loading).setVisible(show)
        findViewById<ProgressBar>(R.id.box_details_activities_loading_progress).setVisible(show)

    }

    protected fun setToolbarTitle(text: String?, alpha: Float?, visibility: Boolean?) {

        val textView = findViewById<TextView>(R.id.toolbar_title)

        applyTextState(textView, text, alpha, visibility)

    }

    /**
     * A null url loads nothing and leaves the image as it is; the placeholder covers both loading
     * and failure.
     */
    protected fun loadBoxImage(url: String?) {

        url?.also {

            val requestOptions = RequestOptions()
                .placeholder(R.drawable.ic_box_placeholder)
                .error(R.drawable.ic_box_placeholder)

            Logger.logWarning(TAG, "box_details_image $url")

            ImageLoader.loadIntoViewByUrl(
                it,
                findViewById<ImageView>(R.id.box_details_image),
                requestOptions
            )

        }

    }

    /**
     * The box's header: its name, image, expiry date and voucher code, as the store has them.
     */
    protected fun observeBoxHeader() {

        // An empty image url becomes null so nothing is loaded. With no expiration date the expiry
        // text is left unchanged but hidden together with its icon; otherwise the date is
        // formatted with toString, giving the ISO year-month-day form, and inserted into the
        // localized expiry string. The voucher code is always made visible.
        viewModel.currentBox.observe(this, Observer { box ->

            box?.also {

                setToolbarTitle(it.name, null, true)
                loadBoxImage(it.mainImage.url.takeIf { url -> url.isNotEmpty() })
                val expiry = it.expirationDate?.toLocalDate()?.toString()
                updateExpirationDate(expiry?.let { date -> getString(R.string.box_details_13_expires, date) }, null, expiry != null)
                updateVoucherCode(it.voucherId, null, true)
                // The hourglass is anchored to the expiry icon even when that icon is hidden.
                showBoxTooltip(findViewById(R.id.box_details_img_expire), it)

            }

        })

    }

    /**
     * Goes through the drawer's my-boxes menu entry rather than starting a screen directly.
     */
    override fun navigateToMyBoxes() {
        navigateToMenuItem(R.id.nav_my_boxes)
    }

    override val layoutId: Int
        get() = R.layout.activity_box_details

}
