package com.norvino.smartboxbeneficiary.jobs

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.ResourceIds
import com.norvino.smartboxbeneficiary.activitycommands.UpsellActivityDetailsNavigator
import com.norvino.smartboxbeneficiary.jobs.ExperienceDetailsTest.Companion.descendants
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.app
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.nextScreen
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.state
import com.norvino.smartboxbeneficiary.jobs.JobTestSupport.waitFor
import com.norvino.smartboxbeneficiary.models.box.FullActivityId
import com.norvino.smartboxbeneficiary.services.activities.ActivityRepository
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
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
import org.koin.android.ext.android.get
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubserver.ReplacementServer

/**
 * All ratings and reviews of an experience, reached from its details' "see all reviews":
 * the rating summary, the reviews paged from the server and their sort.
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

    /** Reviews held for an experience that has none, asked for again: the held page comes back as it is. */
    @Test
    fun heldReviewsOfAnExperienceWithNoneAreGivenAgain() {
        val none = ActivityReviewsInformation(ReviewsPagination(SortOrder.MOST_RECENT, 10, 0, 0), emptyList())
        val reviews = NorvinoApplication.instance.get<ActivityRepository>().retrieveReviews(
            Box(voucherId = "200000001", productId = "P200"), BoxActivity(id = "2001", activityReviews = none),
            offset = 0, pageSize = 10, sort = SortOrder.MOST_RECENT).blockingFirst()
        assertEquals(none, reviews)
    }

    @Test
    fun allRatingsAndReviewsWithTheirSort() {
        // The cooking workshop: 12 reviews
        val id = FullActivityId("200000001", "P200", "2005")
        val details = JobTestSupport.open(UpsellActivityDetailsActivity::class.java,
            Intent(app, UpsellActivityDetailsActivity::class.java)
                .putExtras(UpsellActivityDetailsNavigator.createBundle(UpsellActivityDetailsParameters(id))))
        assertTrue(waitFor { details.get().findViewById<TextView>(ResourceIds.activity_details_title).text.isNotEmpty() })
        // Its own reviews (the most recent three) shown: their request is over before the ratings screen asks for its pages
        assertTrue(waitFor { details.get().findViewById<RecyclerView>(ResourceIds.activity_details_reviews_list).descendants().count { it.id == ResourceIds.rv_ratings_reviews_comment } == 3 })
        // The box is the current one, as its box details left it
        assertTrue(waitFor { state.boxes.getBox("200000001") != null })
        AppStoreProvider.store.dispatch(BoxesActions.UpdateCurrentBox(state.boxes.getBox("200000001")!!))
        details.get().findViewById<View>(ResourceIds.activity_details_see_all_reviews_fab).performClick()
        val ratings = JobTestSupport.openNext(nextScreen()!!)
        val screen = ratings.get() as OverallRatingsActivity
        fun items(): List<IndexedInfo> = screen.viewModel.itemsLiveData.value.orEmpty()
        fun reviews(rows: List<IndexedInfo> = items()) = rows.filterIsInstance<ReviewInfo>()
        // Each list the screen is given (the next page may follow the first at once, when its loading row is in view)
        val seen = mutableListOf<List<IndexedInfo>>()
        val recorder = Observer<List<IndexedInfo>> { seen.add(it) }
        screen.viewModel.itemsLiveData.observeForever(recorder)

        // The title, the summary (the server's three criteria, in one row), the sort row and the first page of
        // reviews (reviewsPageSize 10) in the server's most-recent order, with a loading row for more
        assertTrue(waitFor { screen.findViewById<TextView>(ResourceIds.overall_ratings_title).text.toString() == "Atelier cuisine au Sablon" })
        assertTrue(waitFor { (items().firstOrNull() as? ListRatingInfo)?.ratings?.flatten()?.size == 3 })
        fun isFirstPage(rows: List<IndexedInfo>) = reviews(rows).size == 10 && rows.last() is LoadingInfo
        assertTrue(waitFor { seen.any(::isFirstPage) })
        val firstPage = seen.first(::isFirstPage)
        assertEquals(SortOrder.MOST_RECENT, firstPage.filterIsInstance<SortTypeInfo>().single().sortType)
        assertEquals(listOf("Lea", "Marc", "Nina", "Paul", "Sofie"), reviews(firstPage).take(5).map { it.review.author })

        // Scrolling to the loading row brings the next page: all 12, with no loading row left
        val list = screen.findViewById<RecyclerView>(ResourceIds.overall_ratings_ratings_list)
        fun scrollToEnd() {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 1920)
            list.scrollBy(0, 100_000)
        }
        // (scrolled until then: a scroll before the list has laid the loading row out asks for nothing)
        assertTrue(waitFor { (reviews().size == 12 && items().none { it is LoadingInfo }) || run { scrollToEnd(); false } })
        assertEquals(listOf("Rita", "Yves"), reviews().takeLast(2).map { it.review.author })
        list.scrollToPosition(0)

        // Sorting: the three orders offered; the one picked shows skeleton rows while it loads
        seen.clear()
        var sort: View? = null
        assertTrue(waitFor { list.layout(0, 0, 1080, 1920); sort = list.descendants().firstOrNull { it.id == ResourceIds.review_sort_type }; sort != null })
        sort!!.performClick()
        assertTrue(waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(SortOrder.values().size, dialog.listView.adapter.count)
        dialog.listView.performItemClick(null, SortOrder.BEST_REVIEWS.ordinal, 0L)
        assertTrue(waitFor { seen.any { rows -> rows.any { it is ReviewSkeletonInfo && it !is ReviewInfo } } })
        // ...then the first page again, best rated first (the most recent among equals)
        assertTrue(waitFor { reviews().size == 10 && reviews().first().review.author == "Lea" && reviews()[1].review.author == "Sofie" })
        assertEquals(listOf("Lea", "Sofie", "Yves", "Marc"), reviews().take(4).map { it.review.author })
        assertEquals(reviews().map { it.review.rating }.sortedDescending(), reviews().map { it.review.rating })
        screen.viewModel.itemsLiveData.removeObserver(recorder)
        ratings.pause().stop().destroy()
        details.pause().stop().destroy()
    }
}
