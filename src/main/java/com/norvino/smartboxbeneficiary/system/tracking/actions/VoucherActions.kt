/*
 * Defines analytics events for vouchers as data classes nested in an abstract holder, with a
 * companion factory that turns an AnalyticsAction into one of them. Each event fixes its action
 * text and category and puts its nullable inputs through orNotAvailable() into a parameter map.
 * Scan events default to the VOUCHER_AUTO_INPUT screen and code-entry events to
 * VOUCHER_MANUAL_INPUT. The factory picks a constructor by action and routes its string arguments
 * into named parameters, also building RetailAss* events. Any action a factory method does not
 * list yields an AnalyticsEvent with a null screen and empty action and category.
 */
package com.norvino.smartboxbeneficiary.system.tracking.actions

import com.norvino.smartboxbeneficiary.system.di.analytics.AnalyticsEvent
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailAssBoxScanFailed
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailAssBoxScanSuccess
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailAssManualBoxEntryAttempt
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailAssManualBoxEntryFailed
import com.norvino.smartboxbeneficiary.system.analytics.event.RetailAssManualBoxEntrySuccess
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsParameter
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsScreen

/**
 * Actions related to vouchers
 */
abstract class VoucherActions {

    /**
     * Carries no parameters, only the screen, which defaults to VOUCHER_AUTO_INPUT.
     */
    data class EnterCodeManuallyAction(private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Enter Code Manually",
        category = "enter_code_manually"
    )

    /**
     * Sends the scanned code under PRODUCT_BOX_CODE; as a data class, two instances with the same
     * code and screen compare equal.
     */
    data class BarCodeScanAttempt(
        private val voucherCode: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Barcode Scan Attempt",
        category = "barcode_scan_attempt",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherCode.orNotAvailable()
        )
    )

    /**
     * Sends two parameters, the code and the product id, and each goes through orNotAvailable() on
     * its own, so one being null does not affect the other.
     */
    data class BarCodeScanCompleted(
        private val voucherCode: String?,
        private val productId: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Barcode Scan Completed",
        category = "barcode_scan_completed",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherCode.orNotAvailable(),
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        )
    )

    /**
     * The parameter map holds one entry, the failure message under PRODUCT_BOX_CODE_FAILED_REASON,
     * stored as orNotAvailable() returns it with no prefix.
     */
    data class BarCodeScanFailed(
        private val voucherCode: String?,
        private val message: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_AUTO_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Barcode Scan Failed",
        category = "barcode_scan_failed",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE_FAILED_REASON.parameterName to message.orNotAvailable()
        )
    )


    /**
     * The manual-entry counterpart of BarCodeScanAttempt: it has the same PRODUCT_BOX_CODE
     * parameter but a VOUCHER_MANUAL_INPUT default screen and its own action and category strings.
     */
    data class CodeEntryAttempt(
        private val voucherCode: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Code Entry Attempt",
        category = "code_entry_attempt",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherCode.orNotAvailable()
        )
    )

    /**
     * The manual-entry counterpart of BarCodeScanCompleted, sending both the code and the product
     * id.
     */
    data class CodeEntryCompleted(
        private val voucherCode: String?,
        private val productId: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Code Entry Completed",
        category = "code_entry_completed",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE.parameterName to voucherCode.orNotAvailable(),
            AnalyticsParameter.PRODUCT_BOX_ID.parameterName to productId.orNotAvailable()
        )
    )

    /**
     * Unlike BarCodeScanFailed, the reason is built with a string template, so the stored value
     * always begins with "Reason: " followed by the result of orNotAvailable().
     */
    data class CodeEntryFailed(
        private val voucherCode: String?,
        private val message: String?,
        private val trackingScreen: AnalyticsScreen = AnalyticsScreen.VOUCHER_MANUAL_INPUT
    ) : AnalyticsEvent(
        screen = trackingScreen,
        action = "Code Entry Failed",
        category = "code_entry_failed",
        parameters = mapOf(
            AnalyticsParameter.PRODUCT_BOX_CODE_FAILED_REASON.parameterName to "Reason: ${message.orNotAvailable()}"
        )
    )

    /**
     * Factory for creating voucher action events
     *
     * @see VoucherActionFactory.createForCodeAction
     * */
    companion object VoucherActionFactory {

        /**
         * Creates the voucher-card associated action to track for entry actions
         *
         * @param voucherCode  The product code added
         * @param productName  The product name
         * @param action  Enum for action being performed
         */
        fun createForEntryAction(
            voucherCode: String,
            productName: String? = null,
            action: AnalyticsAction
        ): AnalyticsEvent {

            // Only the two attempt actions are handled; any other action gives the fallback event
            // with a null screen and empty strings. voucherCode is non-null in this signature.
            return when (action) {
                AnalyticsAction.CODE_ENTRY_ATTEMPT -> {
                    // No screen argument is passed, so the event gets its default
                    // VOUCHER_MANUAL_INPUT screen.
                    CodeEntryAttempt(voucherCode = voucherCode)
                }
                // productName fills the event's urn argument, and it is null when the caller omits
                // it.
                AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_ATTEMPT -> RetailAssManualBoxEntryAttempt(
                    voucherCode = voucherCode,
                    urn = productName
                )
                else -> AnalyticsEvent(null, "", "")
            }

        }

        /**
         * Creates the voucher-card associated action to track for scan actions
         *
         * @param label  The screen label
         * @param productId  The product ID entered
         * @param voucherCode  The product code added
         * @param message  The message used on failure
         * @param action  Enum for action being performed
         */
        fun createForScanAction(
            label: String? = null,
            voucherCode: String,
            productId: String? = null,
            message: String? = null,
            action: AnalyticsAction
        ): AnalyticsEvent {

            // Handles eight actions. That is the six handled by createForCodeAction plus
            // BARCODE_SCAN_COMPLETED and CODE_ENTRY_COMPLETED. Unlisted actions fall to the else
            // branch.
            return when (action) {
                // The caller's label becomes the event's productId; voucherCode goes through
                // unchanged.
                AnalyticsAction.BARCODE_SCAN_COMPLETED -> BarCodeScanCompleted(
                    voucherCode = voucherCode,
                    productId = label
                )
                // The productId argument becomes the failure message here, so a caller reporting a
                // scan failure passes the reason as productId.
                AnalyticsAction.BARCODE_SCAN_FAILED -> BarCodeScanFailed(
                    voucherCode = voucherCode,
                    message = productId
                )
                // Routed like the scan-completed branch, with label supplying the product id.
                AnalyticsAction.CODE_ENTRY_COMPLETED -> CodeEntryCompleted(
                    voucherCode = voucherCode,
                    productId = label
                )
                // productId again carries the failure text, which CodeEntryFailed then prefixes
                // with "Reason: ".
                AnalyticsAction.CODE_ENTRY_FAILED -> CodeEntryFailed(
                    voucherCode = voucherCode,
                    message = productId
                )
                // No voucherCode is passed. productId becomes the event's message and the message
                // argument becomes urn.
                AnalyticsAction.RETAIL_ASS_BOX_SCAN_FAILED -> RetailAssBoxScanFailed(
                    message = productId,
                    urn = message
                )
                // label becomes productId and message becomes retailUrn, so in the RetailAss
                // branches the message argument carries the urn.
                AnalyticsAction.RETAIL_ASS_BOX_SCAN_SUCCESS -> RetailAssBoxScanSuccess(
                    voucherCode = voucherCode,
                    productId = label,
                    retailUrn = message
                )
                // The inputs cross over: message supplies urn, and productId supplies the event's
                // message.
                AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_FAILED -> RetailAssManualBoxEntryFailed(
                    voucherCode = voucherCode,
                    urn = message,
                    message = productId
                )
                // Routed like the scan-success branch, except the urn goes to a parameter named
                // urn instead of retailUrn.
                AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_SUCCESS -> RetailAssManualBoxEntrySuccess(
                    voucherCode = voucherCode,
                    productId = label,
                    urn = message
                )
                else -> AnalyticsEvent(null, "", "")
            }
        }

        /**
         * Creates the products-category associated action to track for code actions
         *
         * @param label  The screen label
         * @param productId  The product ID entered
         * @param voucherCode  The product code added
         * @param message  The message used on failure
         * @param action  Enum for action being performed
         */
        fun createForCodeAction(
            label: String? = null,
            voucherCode: String,
            productId: String? = null,
            message: String? = null,
            action: AnalyticsAction
        ): AnalyticsEvent {

            // Routes arguments exactly as createForScanAction does for the six actions listed
            // here. BARCODE_SCAN_COMPLETED and CODE_ENTRY_COMPLETED are not listed, so passing
            // either returns the fallback event with a null screen instead of a completed event.
            return when (action) {
                AnalyticsAction.BARCODE_SCAN_FAILED -> BarCodeScanFailed(
                    voucherCode = voucherCode,
                    message = productId
                )
                // productId carries the failure reason, which gets the "Reason: " prefix inside
                // CodeEntryFailed.
                AnalyticsAction.CODE_ENTRY_FAILED -> CodeEntryFailed(
                    voucherCode = voucherCode,
                    message = productId
                )
                // voucherCode is not passed here; message fills urn.
                AnalyticsAction.RETAIL_ASS_BOX_SCAN_FAILED -> RetailAssBoxScanFailed(
                    message = productId,
                    urn = message
                )
                AnalyticsAction.RETAIL_ASS_BOX_SCAN_SUCCESS -> RetailAssBoxScanSuccess(
                    voucherCode = voucherCode,
                    productId = label,
                    retailUrn = message
                )
                // The same crossover applies as in createForScanAction: message becomes urn, and
                // productId becomes the event's message.
                AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_FAILED -> RetailAssManualBoxEntryFailed(
                    voucherCode = voucherCode,
                    urn = message,
                    message = productId
                )
                // label supplies the product id and message supplies the urn.
                AnalyticsAction.RETAIL_ASS_MANUAL_BOX_ENTRY_SUCCESS -> RetailAssManualBoxEntrySuccess(
                    voucherCode = voucherCode,
                    productId = label,
                    urn = message
                )
                else -> AnalyticsEvent(null, "", "")
            }
        }
    }
}
