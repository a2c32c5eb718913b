package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.util.extensions.merge
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.Review
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination

/**
 * Implémentation d'un transformer permettant de fusionner des [ActivityReviewsInformation] et de trier les critiques.
 */
class ReviewsMerger(private val reviewsInformation: ActivityReviewsInformation?) : io.reactivex.SingleTransformer<ActivityReviewsInformation, ActivityReviewsInformation> {
    override fun apply(upstream: io.reactivex.Single<ActivityReviewsInformation>): io.reactivex.SingleSource<ActivityReviewsInformation> {
        return upstream.map { newReviews ->
            // Merge the new reviews with the already loaded ones, if any
            val merged = reviewsInformation?.let { mergeReviews(newReviews, it) } ?: newReviews.reviews
            // The third pagination field becomes the merged count. For example, 10 stored and 10
            // new reviews sharing 3 ids give 17. Sort order, page size and total come from the new
            // response.
            newReviews.copy(
                pagination = ReviewsPagination(
                    newReviews.pagination.sort,
                    newReviews.pagination.pageSize,
                    merged.size,
                    newReviews.pagination.total
                ),
                reviews = merged
            )
        }
    }

    private fun mergeReviews(
        newReviews: ActivityReviewsInformation,
        reviewsInformation: ActivityReviewsInformation
    ): List<Review> {
        // Stored reviews are kept only under the same sort order and are dropped otherwise. The
        // result holds one review per id, ordered by id.
        val reviews =
            if (newReviews.pagination.sort == reviewsInformation.pagination.sort)
                newReviews.reviews.merge(reviewsInformation.reviews)
                    .distinctBy { it.id }
                    .sortedBy { it.id }
            else newReviews.reviews
        return reviews
    }
}
