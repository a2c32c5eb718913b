/*
 * Calls ProductApi and VoucherApi against an OkHttp MockWebServer, then checks both the requests
 * the server recorded and the models parsed from the queued answers. Answers are served in the
 * order they were enqueued, and takeRequest returns requests in arrival order. That makes the
 * first recorded request the product GET. A second test expects a 4xx answer to reach the caller
 * as ClientException.
 */
package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.model.VoucherAuthenticate
import com.norvino.smartboxbeneficiary.api.model.VoucherDetailsRegistered
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ApiClientHttpTest {
    /**
     * JUnit creates a new instance for each test, so each test gets its own started server, which
     * tearDown shuts down.
     */
    private val server = MockWebServer().apply { start() }
    private val baseUrl = server.url("/").toString()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun requestsCarryPathQueryHeadersAndBodyAndAnswersBecomeModels() {
        server.enqueue(MockResponse().setBody("""{"data":[],"paging":{"offset":0,"limit":10,"totalCount":42}}"""))
        server.enqueue(MockResponse().setBody("""{"id":"v1","status":"ACTIVATE"}"""))

        // The null arguments are expected to be left out: the path below has only voucherId,
        // language, offset, limit, brand, country and sort.
        val activities = ProductApi(baseUrl).getActivitiesByProduct("p1", "v1", "fr", 0, 10, null, null,
            "norvino", "FR", null, null, "distance").blockingGet()
        val voucher = VoucherApi(baseUrl).authenticateVoucher(VoucherAuthenticate("CODE", "norvino", "FR", "1234"), "N/A")
            .blockingGet()

        val get = server.takeRequest()
        assertEquals("/v1/product/p1/activities?voucherId=v1&language=fr&offset=0&limit=10&brand=norvino&country=FR&sort=distance", get.path)
        assertEquals("Cadeaubox/1.13.1.147(com.norvino.cadeauboxbeneficiary;build:147;Android 35)", get.getHeader("User-Agent"))
        // The product GET carries this header, and the voucher POST is checked below to lack it.
        assertEquals("true", get.getHeader("bedbanks"))
        assertEquals(42, activities.paging.totalCount)

        val post = server.takeRequest()
        assertEquals("POST /v1/voucher/authenticate", "${post.method} ${post.path}")
        // The attestation header carries the call's second argument as given.
        assertEquals("N/A", post.getHeader(VoucherApi.ATTESTATION_HEADER))
        assertEquals(null, post.getHeader("bedbanks"))
        // The request body is expected in the field order of VoucherAuthenticate.
        assertEquals("""{"voucherCode":"CODE","brand":"norvino","country":"FR","confirmationCode":"1234"}""", post.body.readUtf8())
        assertEquals(VoucherDetailsRegistered.Status.ACTIVATE, voucher.status)
    }

    @Test
    fun clientErrorReachesCallerAsClientExceptionWithBody() {
        val body = """{"code":"VR005","message":"Voucher not found"}"""
        server.enqueue(MockResponse().setResponseCode(404).setBody(body))
        try {
            VoucherApi(baseUrl).getVoucher("CODE", "norvino", "FR").blockingGet()
            // fail throws AssertionError, which is not a ClientException, so it escapes the catch
            // and fails the test.
            fail("no ClientException")
        } catch (e: ClientException) {
            assertEquals(body, e.message)
            assertEquals(404, e.statusCode)
        }
    }
}
