/*
 * Converts one page of remote reviews into ActivityReviewsInformation. It keeps the requested sort
 * and page size and numbers each review from startIndex. The Single.just inside flatMap gives the
 * same result as a plain map.
 */
package com.norvino.smartboxbeneficiary.services.activityflow

import com.norvino.smartboxbeneficiary.api.model.ActivityReviews
import com.norvino.smartboxbeneficiary.mapper.toReview
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.ReviewsPagination
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

class ReviewsPageTransformer(private val startIndex: Int, private val reviewsPagination: ReviewsPagination): SingleTransformer<ActivityReviews, ActivityReviewsInformation> {
    override fun apply(upstream: Single<ActivityReviews>): SingleSource<ActivityReviewsInformation> {
        return upstream.flatMap {
            // Offset here is the number of reviews received on this page, not a running position;
            // total comes from the response.
            val reviewsInformationPagination = ReviewsPagination(reviewsPagination.sort,
                    reviewsPagination.pageSize,
                    it.reviews.size,
                    it.pagination.totalCount)

            // Example: startIndex 10 with three reviews passes 10, 11 and 12 to toReview.
            val reviews = it.reviews.mapIndexed { index, review -> review.toReview(startIndex + index) }
            Single.just(ActivityReviewsInformation(reviewsInformationPagination, reviews))
        }
    }
}
