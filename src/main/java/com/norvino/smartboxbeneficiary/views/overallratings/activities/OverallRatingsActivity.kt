/*
 * Shows an experience's ratings and reviews in a paged list that can be sorted. The view model is
 * built from the intent extras, and the activity passes it the list's click actions and the user's
 * sort choices. Page requests come from scroll events, and the retry button calls retrieveInfo.
 * The view model's LiveData drive the header, the rows, the retry button, the start position and
 * the sort dialog. Only one sort dialog is kept in sortDialog at a time, and it is dismissed when
 * the activity is destroyed.
 */
package com.norvino.smartboxbeneficiary.views.overallratings.activities

import android.os.Bundle
import android.view.View
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.norvino.cadeauboxbeneficiary.R
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.booking.util.getResourceName
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.ratings.adapter.OverallRatingsAdapter
import com.norvino.smartboxbeneficiary.ratings.overall.OverallRatingsViewModel
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.views.base.activities.BaseNorvinoBehaviourActivity
import com.norvino.smartboxbeneficiary.views.base.event.NavigationDestination
import com.norvino.smartboxbeneficiary.views.base.menu.ActivityMenuFactory
import com.norvino.smartboxbeneficiary.views.base.menu.MenuFactory
import com.norvino.smartboxbeneficiary.views.base.viewmodel.LambdaViewModelFactory
import io.reactivex.subjects.PublishSubject

/**
 * All ratings and reviews of an experience (J26), with sorting and paging. Extras are the ones
 * OverallRatingsCommand writes.
 */
class OverallRatingsActivity : BaseNorvinoBehaviourActivity<OverallRatingsViewModel>() {

    companion object {
        private const val FULL_ACTIVITY_ID = "OverallRatingsActivity.fullActivityId"
        private const val POSITION = "OverallRatingsActivity.position"
    }

    /**
     * Built with the activity, so its rows are kept only while the activity instance lives; the
     * view model supplies them again through itemsLiveData.
     */
    private val adapter = OverallRatingsAdapter()
    /**
     * Carries each sort option the user picks from the dialog to the view model; nothing is
     * emitted until a choice is made.
     */
    private val sortSelections = PublishSubject.create<Pair<SortOrder, Boolean>>()
    private var sortDialog: AlertDialog? = null

    override fun createViewModel(): OverallRatingsViewModel {
        // The `!!` makes a missing or null activity id extra crash the screen at creation.
        val fullActivityId = intent.getParcelableExtra<FullActivityId>(FULL_ACTIVITY_ID)!!
        // With no position extra the offset is -1, so it can be told apart from a real position 0.
        // For example, POSITION = 3 gives 3, and no extra gives -1.
        val offset = if (intent.hasExtra(POSITION)) intent.getIntExtra(POSITION, 0) else -1
        val factory = LambdaViewModelFactory { OverallRatingsViewModel(application, fullActivityId, offset) }
        return ViewModelProviders.of(this, factory).get(OverallRatingsViewModel::class.java)
    }

    override fun createEventHandler(): MenuFactory = ActivityMenuFactory(this) { destination ->
        when (destination) {
            is NavigationDestination.Transition -> {
                // Leaves through the normal back handling, then sets the exit animation so the
                // screen slides out while the one beneath stays still.
                super.onBackPressed()
                overridePendingTransition(R.anim.do_nothing, R.anim.slide_out)
                true
            }
            else -> false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_overall_ratings)

        setSupportActionBar(findViewById<Toolbar>(ResourceIds.overall_ratings_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val layoutManager = LinearLayoutManager(this)
        // The same layoutManager instance is captured by the scroll listener, which asks it for
        // the last visible row.
        findViewById<RecyclerView>(ResourceIds.overall_ratings_ratings_list).apply {
            this.layoutManager = layoutManager
            adapter = this@OverallRatingsActivity.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The last row is the loading row while more reviews exist: reaching it asks
                    // for the next page.
                    if (layoutManager.findLastVisibleItemPosition() == this@OverallRatingsActivity.adapter.itemCount - 1) {
                        // Asks for the next page starting at the current row count. For example,
                        // with 21 rows and row 20 visible, setOffset(21) is called.
                        viewModel.setOffset(this@OverallRatingsActivity.adapter.itemCount)
                    }
                }
            })
        }
        // Shown only while retryAvailableLiveData is true, and it runs the load again.
        findViewById<View>(ResourceIds.overall_rating_fab).setOnClickListener { viewModel.retrieveInfo() }

        // The adapter's click stream and the sort subject are handed over before observing starts,
        // so no LiveData is delivered to an unwired screen.
        viewModel.bindSubject(adapter.clickActions)
        viewModel.observeSortSelections(listOf(sortSelections))
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.activityLiveData.observe(this, Observer { activity ->
            activity ?: return@Observer
            findViewById<TextView>(ResourceIds.overall_ratings_title).text = activity.basicInfo?.name
            // A missing average rating shows as 0 stars.
            findViewById<RatingBar>(ResourceIds.overall_ratings_stars).rating = activity.basicInfo?.averageRating ?: 0f
            // The review count is used both to choose the plural form and as its format argument,
            // and a missing count counts as 0.
            findViewById<TextView>(ResourceIds.overall_ratings_count).text =
                resources.getQuantityString(R.plurals.reviews_plural, activity.basicInfo?.reviewsNumber ?: 0, activity.basicInfo?.reviewsNumber ?: 0)
        })
        viewModel.itemsLiveData.observe(this, Observer { items ->
            items ?: return@Observer
            adapter.updateItems(items)
        })
        viewModel.retryAvailableLiveData.observe(this, Observer { retry ->
            findViewById<View>(ResourceIds.overall_rating_fab).visibility = if (retry == true) View.VISIBLE else View.GONE
        })
        // These empty observers keep the LiveData active while the activity is started; nothing
        // from them is drawn here.
        viewModel.activityReloadLiveData.observe(this, Observer { })
        viewModel.selectedSortLiveData.observe(this, Observer { })
        viewModel.selectedOrderLiveData.observe(this, Observer { })
        viewModel.convertedOffsetLiveData.observe(this, Observer { offset ->
            offset ?: return@Observer
            // Moves the list to the row the view model derived from the starting offset.
            findViewById<RecyclerView>(ResourceIds.overall_ratings_ratings_list).scrollToPosition(offset)
        })
        viewModel.sortOptionsLiveData.observe(this, Observer { options ->
            sortDialog?.dismiss()
            if (options.isNullOrEmpty()) return@Observer
            sortDialog = AlertDialog.Builder(this)
                .setTitle(R.string.overall_ratings_sort_title)
                .setSingleChoiceItems(
                    options.map { getString(it.first.getResourceName()) }.toTypedArray(),
                    options.indexOfFirst { it.second }
                ) { dialog, which ->
                    dialog.dismiss()
                    // Picking an item closes the dialog and sends the chosen pair, as it came from
                    // the view model, to sortSelections.
                    sortSelections.onNext(options[which])
                }
                .show()
        })
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onDestroy() {
        // Closes an open dialog so its window does not outlive the activity.
        sortDialog?.dismiss()
        sortDialog = null
        super.onDestroy()
    }
}
