package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.jobs.ExperienceDetailsTest.Companion.descendants
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.views.base.models.info.IndexedInfo
import com.norvino.smartboxbeneficiary.views.base.models.info.LoadingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.ListRatingInfo
import com.norvino.smartboxbeneficiary.views.base.models.rating.SortTypeInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewInfo
import com.norvino.smartboxbeneficiary.views.base.models.reviews.ReviewSkeletonInfo
import com.norvino.smartboxbeneficiary.views.overallratings.activities.OverallRatingsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.activities.UpsellActivityDetailsActivity
import com.norvino.smartboxbeneficiary.views.upsellactivtydetails.model.UpsellActivityDetailsParameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.ReplacementServer

/**
 * J26: all ratings and reviews of an experience, reached from its details' "see all reviews",
 * paged from the server (Remote Config `reviewsPageSize` 10) and sorted.
 */
@RunWith(RobolectricTestRunner::class)
class OverallRatingsTest {

    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        server = JobTestSupport.start()
        JobTestSupport.logIn()
    }

    @After
    fun tearDown() = JobTestSupport.finish(server)

    @Test
    fun allReviewsArePagedAndSorted() {
        // The box is the current one, as its box details left it
        // The cooking workshop: 12 reviews
        val id = FullActivityId("200000001", "P200", "2005")
        val details = JobTestSupport.open(UpsellActivityDetailsActivity::class.java,
            Intent(app, UpsellActivityDetailsActivity::class.java)
                .putExtras(UpsellActivityDetailsNavigator.createBundle(UpsellActivityDetailsParameters(id))))
        assertTrue(waitFor { details.get().findViewById<TextView>(ResourceIds.activity_details_title).text.isNotEmpty() })
        // The box is the current one, as its box details left it
        assertTrue(waitFor { state.boxes.getBox("200000001") != null })
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(state.boxes.getBox("200000001")!!))
        details.get().findViewById<View>(ResourceIds.activity_details_see_all_reviews_fab).performClick()
        val ratings = JobTestSupport.openNext(nextScreen()!!)
        val screen = ratings.get() as OverallRatingsActivity
        fun items(): List<IndexedInfo> = screen.viewModel.itemsLiveData.value.orEmpty()
        fun reviews() = items().filterIsInstance<ReviewInfo>()

        // The summary, the sort row and the first page of reviews, with a loading row for more
        assertTrue(waitFor { reviews().size == 10 })
        assertEquals("Atelier cuisine au Sablon", screen.findViewById<TextView>(ResourceIds.overall_ratings_title).text.toString())
        assertTrue(items().first() is ListRatingInfo)
        assertTrue((items().first() as ListRatingInfo).ratings.flatten().size == 3)
        assertEquals(SortOrder.MOST_RECENT, items().filterIsInstance<SortTypeInfo>().single().sortType)
        assertTrue(items().last() is LoadingInfo)
        assertEquals("Lea", reviews().first().review.author)

        // Reaching the loading row asks for the next page
        val list = screen.findViewById<RecyclerView>(ResourceIds.overall_ratings_ratings_list)
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)
        assertTrue(waitFor { reviews().size == 12 })
        assertTrue(items().last() !is LoadingInfo)

        // Sorting by the best reviews: skeleton rows while they load, then the best first
        val seen = mutableListOf<List<IndexedInfo>>()
        val recorder = Observer<List<IndexedInfo>> { seen.add(it) }
        screen.viewModel.itemsLiveData.observeForever(recorder)
        list.scrollToPosition(0)
        list.layout(0, 0, 1080, 1920)
        list.descendants().first { it.id == ResourceIds.review_sort_type }.performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.listView.performItemClick(null, SortOrder.BEST_REVIEWS.ordinal, 0L)
        assertTrue(waitFor { items().filterIsInstance<SortTypeInfo>().singleOrNull()?.sortType == SortOrder.BEST_REVIEWS && reviews().isNotEmpty() })
        screen.viewModel.itemsLiveData.removeObserver(recorder)
        assertTrue(seen.any { rows -> rows.any { it is ReviewSkeletonInfo && it !is ReviewInfo } })
        // ratings out of 10 are shown out of 5
        assertEquals(5f, reviews().first().review.rating, 0.01f)
        ratings.pause().stop().destroy()
        details.pause().stop().destroy()
    }
}
