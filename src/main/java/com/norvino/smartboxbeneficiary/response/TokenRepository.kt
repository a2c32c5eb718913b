package com.norvino.smartboxbeneficiary.response

import com.norvino.smartboxbeneficiary.api.infrastructure.ApiClient
import com.norvino.smartboxbeneficiary.api.infrastructure.ClientException
import com.norvino.smartboxbeneficiary.api.infrastructure.HttpMethod
import com.norvino.smartboxbeneficiary.api.infrastructure.RequestConfig
import com.norvino.smartboxbeneficiary.api.infrastructure.ServerException
import com.norvino.smartboxbeneficiary.api.model.BeneficiaryAuthenticate
import com.norvino.smartboxbeneficiary.api.model.BeneficiaryRegister
import com.norvino.smartboxbeneficiary.api.model.Token

/**
 * Logs a beneficiary in, or creates the account. Blocking: it runs on the calling thread.
 */
class TokenRepository(baseUrl: String) : ApiClient(baseUrl) {

    /**
     * [attestation] is the device attestation, or "N/A" when attestation is off.
     */
    @Throws(ClientException::class, ServerException::class)
    fun authenticate(body: BeneficiaryAuthenticate, attestation: String): Token =
        execute(RequestConfig(HttpMethod.POST, "/v1/beneficiary/authenticate",
            mutableMapOf(VoucherApi.ATTESTATION_HEADER to attestation), mapOf()), body, Token::class.java)
            ?: throw ServerException("no token", -1)

    /**
     * Creates the account and logs it in.
     */
    @Throws(ClientException::class, ServerException::class)
    fun createAccount(body: BeneficiaryRegister, attestation: String): Token =
        execute(RequestConfig(HttpMethod.POST, "/v1/beneficiary",
            mutableMapOf(VoucherApi.ATTESTATION_HEADER to attestation), mapOf()), body, Token::class.java)
            ?: throw ServerException("no token", -1)
}
