/*
 * Merges a newly loaded page of reviews with the reviews already cached for the activity, stores
 * the result in BoxActivityRepository and tells the store about the new page. The merged list is
 * written only to the search data. The value emitted downstream, the voucher data and the
 * dispatched action all carry the incoming page as it arrived.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.util.extensions.merge
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Review
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import com.norvino.smartboxbeneficiary.services.activity.model.activity.BoxActivity
import com.norvino.smartboxbeneficiary.services.boxfilter.BoxActivityRepository
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.system.utilities.StoreDispatcher
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import org.koin.android.ext.android.inject

class ActivityReviewsMerger(private val voucherId: String,
                            private val activityId: String,
                            private val isVouchersActivityData:Boolean):
        SingleTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {

    /**
     * The application instance is fetched when the merger is built, but the repository itself is
     * looked up lazily on first access inside map.
     */
    private val service: BoxActivityRepository by NorvinoApplication.getInstance().inject()

    override fun apply(upstream: Single<ActivityReviewsInformation>): SingleSource<ActivityReviewsInformation> =
            upstream.map { reviewsInformation ->
                val currentReviews = service.getActivity(activityId)?.searchDataInformation

                val mergedReviews = mergeReviews(reviewsInformation, currentReviews)

                // offset becomes the merged count. For example, 10 stored and 10 new reviews at
                // distinct positions give 20.
                val mergedInformation = reviewsInformation.copy(pagination = ReviewsPagination(sort = reviewsInformation.pagination.sort,
                        pageSize = reviewsInformation.pagination.pageSize,
                        offset = mergedReviews.size,
                        total = reviewsInformation.pagination.total),
                        reviews = mergedReviews)

                // Exactly one of the two data fields is filled, chosen by isVouchersActivityData,
                // and the other is left null.
                val boxActivity = BoxActivity(id = activityId,
                        vouchersDataInformation = reviewsInformation.takeIf { isVouchersActivityData },
                        searchDataInformation = mergedInformation.takeIf { !isVouchersActivityData }
                )
                service.updateActivity(boxActivity)
                StoreDispatcher.dispatchAction(BoxesActions.UpdateReviews(voucherId, activityId,reviewsInformation,isVouchersActivityData))
                reviewsInformation
            }

    /**
     * Combines the two lists only when both pages use the same sort; otherwise the new page
     * replaces the old one. After merge, entries that share an id keep their first occurrence, and
     * the list is ordered by ascending id.
     */
    private fun mergeReviews(currentInformation: ActivityReviewsInformation,
                             previousInformation: ActivityReviewsInformation?): List<Review> {
        val currentSortingType = currentInformation.pagination.sort
        val previousSortingType = previousInformation?.pagination?.sort
        return when (currentSortingType) {
            previousSortingType -> currentInformation.reviews.merge(previousInformation!!.reviews)
                .distinctBy { it.id }
                .sortedBy { it.id }
            else -> currentInformation.reviews
        }
    }
}
