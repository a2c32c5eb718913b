package com.norvino.smartboxbeneficiary.services

import com.norvino.smartboxbeneficiary.services.activity.model.Page
import io.reactivex.Single

/**
 * This method will fetch all pages in parallel. For this, the [PagingRequest.totalCount]
 * must be specified.
 */
fun <I, T> fetchAllPages(
    pagingRequest: PagingRequest,
    parameterT: T,
    function: (offset: Int, pageSize: Int, parameterT: T) -> Single<Page<I>>
): Single<List<Page<I>>> {

    val requests = ArrayList<Single<Page<I>>>()

    requests.addAll(
        buildPageRequests(
            pagingRequest.startOffset,
            pagingRequest.pageSize,
            pagingRequest.totalCount,
            parameterT,
            function
        )
    )

    // now that we have a list with all the calls, let's fetch them
    // and zip them together
    return Single.just(requests).flatMap {
        // With no page requests, which happens when startOffset is already at or past totalCount,
        // the empty list is returned directly instead of going through Single.zip.
        if (it.isEmpty()) {
            Single.just(emptyList<Page<I>>())
        } else {
            Single.zip(it) { parameter -> parameter.toList() as List<Page<I>> }
        }
    }
}

fun <T, I> buildPageRequests(
    startOffset: Int,
    pageSize: Int,
    totalCount: Int,
    parameterT: T,
    function: (offset: Int, pageSize: Int, parameterT: T) -> Single<Page<I>>
): List<Single<Page<I>>> {

    val result = ArrayList<Single<Page<I>>>()

    // Offsets start at startOffset and step by pageSize while below totalCount. For example, start
    // 0, size 20 and total 45 give offsets 0, 20 and 40. pageSize must be positive or the loop
    // never ends.
    var i = startOffset
    while (i < totalCount) {
        val activityPage = function(
            i,
            pageSize,
            parameterT
        )
        result.add(
            activityPage
        )
        i += pageSize
    }

    return result
}

fun <T, I> fetchPagesSequentially(
    pagingRequest: PagingRequest,
    parameterT: T,
    function: (offset: Int, pageSize: Int, parameterT: T) -> Single<Page<I>>
): Single<List<Page<I>>> {
    val resultingActivityPage: Single<Page<I>> = function(
        pagingRequest.startOffset,
        pagingRequest.pageSize,
        parameterT
    )

    return resultingActivityPage
        .map {
            val subsequentRequests = ArrayList<Single<Page<I>>>()
            // A missing total or offset counts as 0. A page without a total therefore yields no
            // further requests.
            val total = it.total ?: 0
            val offset = it.offset ?: 0
            // Later offsets follow the offset the first page reported, not the requested
            // startOffset.
            subsequentRequests.addAll(
                buildPageRequests(
                    offset + pagingRequest.pageSize,
                    pagingRequest.pageSize,
                    total,
                    parameterT,
                    function
                )
            )
            Pair(listOf(it), subsequentRequests)
        }.flatMap<List<Page<I>>> {

            val requests = it.second
            val zipped = if (requests.isEmpty()) {
                Single.just(emptyList<Page<I>>())
            } else {
                Single.zip(requests) { parameter -> parameter.toList() as List<Page<I>> }
            }

            zipped.map { resultingActivitiesList ->

                val result = ArrayList<Page<I>>()

                // The first page stays at the front of the result.
                result.addAll(it.first)
                result.addAll(resultingActivitiesList)
                result
            }
        }

}

/**
 * A positive totalCount lets all offsets be built up front. Zero or a negative value means the
 * first page's total decides the rest.
 */
fun <T, I> fetchPages(
    pagingRequest: PagingRequest,
    parameterT: T,
    function: (offset: Int, pageSize: Int, parameterT: T) -> Single<Page<I>>
): Single<List<Page<I>>> {
    // if the total count is known, then let's perform calls in parallel

    return if (pagingRequest.totalCount > 0) {
        fetchAllPages(pagingRequest, parameterT, function)
    } else {
        // if the total count is not known, let's perform the calls sequentially
        fetchPagesSequentially(pagingRequest, parameterT, function)
    }
}
