/*
 * Hosts a map fragment for a single box and shows that box's name in the toolbar title.
 * createViewModel reads the parameters from the launching intent and builds the view model with
 * them. onCreate then inflates the layout, sets up the toolbar, adds the fragment for the box and
 * observes the box info, so parameters must be set before initViews runs. Back presses and the
 * close item only send a default event to the view model. The activity closes only in the handler
 * from createEventHandler, on a Transition destination.
 */
package com.norvino.smartboxbeneficiary.views.boxmap.activities

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.boxmap.viewmodel.BoxMapPlusViewModel2
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import com.norvino.smartboxbeneficiary.views.boxmap.fragments.BoxMapPlusFragment
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusActivityParameters
import com.norvino.smartboxbeneficiary.views.boxmap.models.BoxMapPlusFragmentParameters

class BoxMapPlusActivity :
    BaseNorvinoBehaviourActivity<BoxMapPlusViewModel2>() {

    /**
     * Set in createViewModel. Reading it before that throws UninitializedPropertyAccessException.
     */
    private lateinit var parameters: BoxMapPlusActivityParameters
    private var fragment: BoxMapPlusFragment? = null

    companion object {
        /**
         * Key of the intent extra that must hold a BoxMapPlusActivityParameters.
         */
        private const val BOX_MAP_PLUS_PARAMETERS = "BoxMapPlusActivity.BOX_MAP_PLUS_PARAMETERS"
    }

    /**
     * The !! throws if the extra is missing, so this activity cannot start without its parameters.
     */
    private fun createParameters(intent: Intent): BoxMapPlusActivityParameters =
        intent.getParcelableExtra<BoxMapPlusActivityParameters>(BOX_MAP_PLUS_PARAMETERS)!!

    /**
     * Besides returning the view model, this assigns parameters. ViewModelProviders runs the
     * factory only when no view model exists yet for this owner, so an existing instance is
     * returned unchanged.
     */
    override fun createViewModel(): BoxMapPlusViewModel2 {
        val intent = intent
        parameters = createParameters(intent)

        val viewModelFactory = LambdaViewModelFactory {
            BoxMapPlusViewModel2(application, parameters)
        }

        return ViewModelProviders.of(this, viewModelFactory).get(BoxMapPlusViewModel2::class.java)
    }

    /**
     * Returns true only for Transition, which it handles. Any other destination returns false.
     */
    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                // Calls the superclass method because this class's own onBackPressed only sends an
                // event, so calling it here would loop back into sendDefaultEvent.
                super.onBackPressed()
                // Placed after the back call so it replaces that exit's animation.
                overridePendingTransition(R.anim.do_nothing, R.anim.slide_out)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must come before initViews, whose findViewById lookups need this layout.
        setContentView(R.layout.box_map_plus)

        initViews()
        observeBox()
    }

    override fun onBackPressed() {
        viewModel.sendDefaultEvent()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_close -> {
                // The let discards the call's result and reports the item as consumed.
                viewModel.sendDefaultEvent().let { true }
            }
            else ->
                super.onOptionsItemSelected(item)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.close_menu, menu)
        return true
    }

    private fun initViews() {
        setupToolbar()
        addMapFragment()
    }

    private fun addMapFragment() {
        // The fragment gets the box id and this activity's simple class name.
        fragment =
            BoxMapPlusFragment.create(
                BoxMapPlusFragmentParameters(
                    parameters.boxId, BoxMapPlusActivity::class.java.simpleName
                )
            )

        // replace swaps out whatever fragment the holder already contains.
        fragment?.let {
            supportFragmentManager.beginTransaction()
                .replace(findViewById<FrameLayout>(ResourceIds.box_map_plus_fragment_holder).id, it)
                .commit()
        }
    }

    private fun observeBox() {
        // The emitted value is ignored. The title comes from selectedBox and stays unchanged while
        // that is null.
        viewModel.boxInfo.observe(this, Observer { _ ->
            val box = viewModel.selectedBox
            if (box != null) {
                showBoxTitle(box)
            }
        })
    }

    private fun setupToolbar() {
        val toolbar = findViewById<Toolbar>(ResourceIds.box_map_plus_header_toolbar)
        setSupportActionBar(toolbar)
        // No up arrow is shown, so the activity is closed through back or the close menu item.
        supportActionBar?.setDisplayHomeAsUpEnabled(false)
    }

    private fun showBoxTitle(box: Box) {
        findViewById<TextView>(ResourceIds.box_map_plus_header_title).text = box.name
    }
}
