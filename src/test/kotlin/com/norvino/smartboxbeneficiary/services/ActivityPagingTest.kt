/*
 * Drives fetchPages with a fake page source that records each requested offset, then checks which
 * offsets were asked for and what items were gathered.
 */
package com.norvino.smartboxbeneficiary.services

import com.norvino.smartboxbeneficiary.services.activity.model.Page
import io.reactivex.Single
import org.junit.Assert.assertEquals
import org.junit.Test

/** fetchPages, which the activity and box services page through. */
class ActivityPagingTest {

    /**
     * Offsets in call order. It is fresh for each test because JUnit builds a new instance per
     * test.
     */
    private val asked = mutableListOf<Int>()

    // A backend with five items, answering any page with its total.
    private fun page(offset: Int, size: Int, product: String): Single<Page<String>> {
        asked += offset
        // The last page is clipped at five items: offset 4 with size 2 yields only "P4".
        return Single.just(Page(5, offset, (offset until minOf(offset + size, 5)).map { "$product$it" }))
    }

    @Test
    fun withoutAKnownTotalTheFirstPageTellsHowManyMoreToFetch() {
        // With total 0, the page at offset 0 reports 5 items, so pages at 2 and 4 follow.
        val pages = fetchPages(PagingRequest(0, 2, 0), "P", ::page).blockingGet()
        assertEquals(listOf(0, 2, 4), asked)
        assertEquals(listOf("P0", "P1", "P2", "P3", "P4"), pages.flatMap { it.data })
    }

    @Test
    fun aKnownTotalFetchesOnlyThePagesFromTheStartOffset() {
        // Starting at offset 2 with size 2 and total 5 asks for 2 and 4 only, with no probe at 0.
        fetchPages(PagingRequest(2, 2, 5), "P", ::page).blockingGet()
        assertEquals(listOf(2, 4), asked)
    }
}
