/*
 * Shows a box's image before the user is registered or logged in, with register and login buttons.
 * onCreate inflates the layout, then wires toolbar, button and back events into the view model and
 * observes its box to load the thumbnail. Back navigation is routed through the view model; when
 * it emits a Transition destination, the event handler's filter performs the default back
 * behaviour.
 */
package com.norvino.smartboxbeneficiary.views.boxdetailsbefore.activities

import android.os.Bundle
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.bumptech.glide.request.RequestOptions
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.util.rx.throttle
import com.norvino.smartboxbeneficiary.box.view.clicks
import com.norvino.smartboxbeneficiary.box.view.setupToolbarButton
import com.norvino.smartboxbeneficiary.features.boxdetails.viewmodel.BoxDetailsBeforeViewModel
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.utilities.ImageLoader
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory

class BoxDetailsBeforeActivity : BaseNorvinoBehaviourActivity<BoxDetailsBeforeViewModel>() {

    /**
     * Defers back handling to the view model instead of finishing directly; the actual back
     * happens in createEventHandler.
     */
    override fun onBackPressed() {
        viewModel.onToolbarClick()
    }

    /// <summary>
    /// Lifecycle methods
    /// </summary>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before bindViewModel, whose findViewById lookups need the inflated layout.
        setupContent()
        bindViewModel()
    }

    /// <summary>
    /// Init methods
    /// </summary>

    private fun bindViewModel() {
        // Clicks
        val navigationClickObservable = RxToolbar.navigationClicks(findViewById<Toolbar>(ResourceIds.box_details_before_input_toolbar))
        // Mapped to Unit so the view model receives payload-free click events.
        val registerClickObservable = findViewById<Button>(ResourceIds.box_details_before_register_button).clicks().map { Unit }
        val loginClickObservable = findViewById<Button>(ResourceIds.box_details_before_login_button).clicks().map { Unit }
        // Only toolbar navigation clicks are throttled; register and login clicks pass through
        // unchanged.
        viewModel.bindClicks(navigationClickObservable.throttle(), registerClickObservable, loginClickObservable)

        // Component data
        viewModel.getBoxLiveData().observe(this, Observer { box ->
            if (box != null) {
                this.showBoxImage(box)
            }
        })
    }

    /// <summary>
    /// Setup methods
    /// </summary>

    private fun setupContent() {
        setContentView(R.layout.activity_box_detail_before)
        setupToolbar()
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(ResourceIds.box_details_before_input_toolbar))
        supportActionBar?.setupToolbarButton(R.drawable.ic_i_chevron_left_primary_color)
        // Empty title so no text appears beside the back chevron.
        title = ""
    }

    /// <summary>
    /// Class methods
    /// </summary>

    private fun getOpenType(): Int {
        // Returns 1 when the launching intent lacks the extra.
        return intent.getIntExtra(
            "OpenBoxDetailsBeforeCommand.TYPE_OF_OPEN",
            1
        )
    }

    fun showBoxImage(box: Box?) {
        // Any null along this chain, or a missing thumbnail URL, leaves the image view untouched.
        val imageUrl = box?.mainImage?.getUrl(ItemImage.ImageSlot.BOX_THUMBNAIL)
        if (imageUrl != null) {
            val options = RequestOptions()
                .override(Int.MIN_VALUE)
                .placeholder(R.drawable.ic_box_placeholder)
                .error(R.drawable.ic_box_placeholder)
            ImageLoader.loadIntoViewByUrl(
                imageUrl,
                findViewById(ResourceIds.box_details_before_input_box_image),
                options
            )
        }
    }

    /// <summary>
    /// Behaviour methods
    /// </summary>

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(
        this,
        filter = { navigationDestination: NavigationDestination ->
            when (navigationDestination) {
                is NavigationDestination.Transition -> {
                    // super.onBackPressed skips this class's override, so it performs the default
                    // back instead of looping back into the view model.
                    super.onBackPressed()
                    true
                }
                else -> false
            }
        }
    )

    /// <summary>
    /// ViewModel methods
    /// </summary>

    override fun createViewModel(): BoxDetailsBeforeViewModel {
        // Read here so the factory lambda captures a plain Int.
        val openType = getOpenType()
        val viewModelFactory = LambdaViewModelFactory {
            BoxDetailsBeforeViewModel(application, openType)
        }

        // Returns the activity's existing view model if one survives a configuration change; the
        // factory runs only when none exists.
        val viewModel = ViewModelProviders
            .of(this, viewModelFactory)
            .get(BoxDetailsBeforeViewModel::class.java)

        return viewModel
    }
}
