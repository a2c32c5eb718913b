/*
 * Authenticates a voucher code and publishes the result to the app store as boxes. authenticateBox
 * dispatches LoadingStart, then picks one of two sources: a code-only VoucherApi lookup when the
 * confirmation code is empty, or BoxService authentication otherwise. On error it dispatches
 * either NoNetworkAction or a tracked FAILED box with SetError and UpdateCurrentBox. On success it
 * turns the voucher, or each voucher of its bundle, into a Box, tracks the method action and
 * dispatches UpdateTempBox, first adding UpdateRetrievedBoxes in retail mode. The caller's
 * CompositeDisposable owns the subscription.
 */
package com.norvino.smartboxbeneficiary.system.utilities

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.NorvinoApplication
import com.norvino.smartboxbeneficiary.devtools.DevToolsEnvironment
import com.norvino.smartboxbeneficiary.response.VoucherApi
import com.norvino.smartboxbeneficiary.services.box.model.toLocalVoucherDetailsAuthentication
import com.norvino.smartboxbeneficiary.util.rx.observeOnMain
import com.norvino.smartboxbeneficiary.util.rx.subscribeOnIO
import com.norvino.smartboxbeneficiary.errors.AppErrorFactory
import com.norvino.smartboxbeneficiary.models.box.TemporaryBoxes
import com.norvino.smartboxbeneficiary.models.box.toLocalProductDetails
import com.norvino.smartboxbeneficiary.services.box.model.SingleVoucherOfBundleInformation
import com.norvino.smartboxbeneficiary.services.box.model.VoucherBundleInformation
import com.norvino.smartboxbeneficiary.booking.util.toBoxStatus
import com.norvino.smartboxbeneficiary.services.boxes.BoxService
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.actions.GlobalActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.ItemImage
import com.norvino.smartboxbeneficiary.system.LocaleManager
import com.norvino.smartboxbeneficiary.system.RemoteConfiguration
import com.norvino.smartboxbeneficiary.system.di.AnalyticsManager
import com.norvino.smartboxbeneficiary.system.tracking.actions.VoucherActions
import com.norvino.smartboxbeneficiary.system.analytics.tracking.AnalyticsAction
import com.norvino.smartboxbeneficiary.util.getBrand
import com.norvino.smartboxbeneficiary.booking.util.toType
import com.norvino.smartboxbeneficiary.mapper.toLocalUniverse
import com.norvino.smartboxbeneficiary.mapper.toProductEntity
import com.norvino.smartboxbeneficiary.mapper.toType
import core.connectivity.android.network.utils.isNetworkConnected
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import org.koin.android.ext.android.inject
import java.io.IOException
import java.util.Locale

object VoucherUtils {

    /**
     * Koin's inject returns a Lazy, so BoxService is resolved on the first getBoxService call, not
     * when the object is first touched. The application instance, however, is read at object
     * initialization.
     */
    private val boxServiceLazy = NorvinoApplication.getInstance().inject<BoxService>()
    /**
     * Despite the name, this resolves AnalyticsManager; it is used only for the bindComponent
     * tracking calls on success and failure.
     */
    private val repositoryLazy = NorvinoApplication.getInstance().inject<AnalyticsManager>()

    private fun getRepository() = repositoryLazy.value
    private fun getBoxService() = boxServiceLazy.value

    /**
     * Mutates the given list in place and returns that same list. For ids [A, B, C] and code C,
     * index is 2, C is removed and reinserted at 0, giving [C, A, B]. The other boxes keep their
     * relative order. With no match, index is -1 and the list comes back unchanged.
     */
    private fun moveBoxToFirst(voucherCode: String, boxes : MutableList<Box>): List<Box> {
        val index = boxes.indexOfFirst { it.voucherId == voucherCode }
        if (index >= 0) {
            val boxToMove = boxes.removeAt(index)
            boxes.add(0, boxToMove)
        }
        return boxes
    }

    /**
     * Authenticate voucher and update the temporary boxes with the result.
     * Either one voucher or the vouchers of a bundle will be in the temporary boxes.
     *
     * @param voucherCode
     * @param voucherConfirmationCode
     * @param errorCode error code to get the correct error type
     * @param source analytics action tracked when the authentication fails
     * @param method analytics action tracked when the authentication succeeds
     * @param disposables [CompositeDisposable] to where disposables are added
     */

    fun authenticateBox(
        voucherCode: String,
        voucherConfirmationCode: String,
        errorCode: Int,
        source: AnalyticsAction?,
        method: AnalyticsAction?,
        disposables: CompositeDisposable
    ) {
        val brand = RemoteConfiguration.getBrand()
        val country = LocaleManager.getCurrentCountry()
        // The lowercased language appears only in the log line below; it is not sent with either
        // request.
        val language = LocaleManager.getCurrentLanguage().lowercase(Locale.getDefault())

        // The confirmation code is a credential and is masked in the log
        Logger.logVerbose(
            "VoucherUtils",
            "authenticateBox payload($voucherCode, ***, $brand, $country) language($language)"
        )

        StoreDispatcher.dispatchAction(GlobalActions.LoadingStart)

        // The subscription is added to the caller's disposables, so clearing them drops these
        // callbacks.
        // A code without PIN (a retail session, or a scanned code without one) is looked up by the
        // code alone.
        (if (voucherConfirmationCode.isEmpty()) {
            // A new VoucherApi is built on every code-only call with the DevTools base URL. This
            // branch maps to the same local type as the BoxService branch and sets its own IO and
            // main schedulers. The BoxService branch adds no scheduler calls here.
            VoucherApi(DevToolsEnvironment.getBaseUrl(NorvinoApplication.getInstance()))
                .getVoucher(voucherCode, brand, country)
                .map { it.toLocalVoucherDetailsAuthentication() }
                .subscribeOnIO()
                .observeOnMain()
        } else getBoxService().getVoucherDetailsAuthentication(
            voucherCode,
            voucherConfirmationCode,
            brand,
            country,
        )).subscribeBy(
            onError = { error ->
                val network = isNetworkConnected(NorvinoApplication.getInstance())
                if (error is IOException && !network) {
                    // This case needs both an IOException and a device with no network. An
                    // IOException while connected, or any other error while offline, takes the
                    // else branch. This case creates no error box and tracks nothing.
                    StoreDispatcher.dispatchAction(BoxesActions.NoNetworkAction)
                } else {
                    // errorCode is passed through so AppErrorFactory can choose the error type for
                    // this screen's context.
                    val appError = AppErrorFactory.toAppError(error, errorCode)
                    // The failed box holds only the entered code, FAILED status and the error.
                    // Fields such as name and images stay at their defaults.
                    val box = Box(
                        voucherId = voucherCode,
                        status = Box.BoxStatus.FAILED,
                        error = appError,
                    )
                    source?.let {
                        // Failure tracking runs only when a source action was given. It sends the
                        // error message, or an empty string when the message is null.
                        getRepository().bindComponent(VoucherActions.createForCodeAction(voucherCode = voucherCode, message = appError.message.orEmpty(), action = source))
                    }
                    // The error is set globally before the failed box becomes the current box.
                    // Both dispatches run on every non-network failure.
                    StoreDispatcher.dispatchAction(GlobalActions.SetError(appError))
                    StoreDispatcher.dispatchAction(BoxesActions.UpdateCurrentBox(box))
                    Logger.logInfoWithThrowable("VoucherUtils", "Box voucher authentication failed for voucher code $voucherCode.", appError)
                }
            },
            onSuccess = { voucher ->
                // A box looked up by its code alone stays LOADED, its confirmation code still to
                // enter, unless a retail session looked it up.
                val checked = voucherConfirmationCode.isNotEmpty() || AppStoreProvider.store.state.authentication.isRetailMode
                val boxes: List<Box> =
                    if (voucher.bundle != null) {
                        // Each bundle member becomes its own Box, keyed by the member's id rather
                        // than the entered code. All members share the entered confirmation code
                        // and an identical VoucherBundleInformation that lists every member's id
                        // and product id, with an empty string when a product is missing. A member
                        // with no product gets type NON_STAY and null name, description and
                        // product fields. For a code-only, non-retail lookup, every member is
                        // LOADED whatever status the server reports.
                        voucher.bundle!!.vouchers.map {
                            Box(
                                voucherId = it.id,
                                voucherConfirmationCode = voucherConfirmationCode,
                                expirationDate = it.expirationDate,
                                description = it.product?.description,
                                productId = it.product?.id,
                                isReservable = it.product?.isReservable,
                                type = it.product?.let { prod -> prod.toType() } ?: Box.BoxType.NON_STAY,
                                status = if (checked) it.status.toBoxStatus() else Box.BoxStatus.LOADED,
                                name = it.product?.name,
                                images = it.product?.images?.map { image -> ItemImage(url = image.url) }.orEmpty(),
                                bundle = VoucherBundleInformation(
                                    bundleProduct = voucher.bundle!!.product.toProductEntity(),
                                    listOfVouchers = voucher.bundle!!.vouchers.map { singleVoucher ->
                                        SingleVoucherOfBundleInformation(
                                            id = singleVoucher.id,
                                            productId = singleVoucher.product?.id.orEmpty(),
                                        )
                                    },
                                ),
                                universe = it.product?.universe?.let { universe -> universe.toLocalUniverse() },
                            )
                        }.toMutableList().let{
                            // This puts the box for the entered code first. Bundle [X, Y] looked
                            // up with code Y becomes [Y, X]. An empty bundle list, or a code
                            // matching no member, passes through moveBoxToFirst unchanged.
                            if(it.isEmpty() || it[0].voucherId != voucherCode){
                                moveBoxToFirst(voucherCode, it)
                            } else {
                                it
                            }
                        }
                    } else {
                        // A voucher without a bundle yields exactly one box. Its id is the entered
                        // code, and it has no bundle information.
                        listOf(
                            Box(voucherId = voucherCode,
                                voucherConfirmationCode = voucherConfirmationCode,
                                expirationDate = voucher.expirationDate,
                                description = voucher.product?.description,
                                type = voucher.product?.let { prod -> prod.toType() } ?: Box.BoxType.NON_STAY,
                                name = voucher.product?.name,
                                status = if (checked) voucher.status.toBoxStatus() else Box.BoxStatus.LOADED,
                                images = voucher.product?.images?.map { image -> ItemImage(url = image.url) }.orEmpty(),
                                productId = voucher.product?.id,
                                isReservable = voucher.product?.isReservable,
                                universe = voucher.product?.universe?.let { universe -> universe.toLocalUniverse() })
                        )
                    }

                method?.let{
                    // Success tracking runs only when a method action was given. It uses the
                    // top-level voucher's product id, which can be null, rather than any bundle
                    // member's.
                    getRepository().bindComponent(VoucherActions.createForCodeAction(productId = voucher.product?.id, voucherCode = voucherCode, action = method))
                }

                // A retail session shows the box without registering it: it joins the boxes (not
                // saved), so that it is the current box once it is the temporary one.
                if (AppStoreProvider.store.state.authentication.isRetailMode) {
                    // This is dispatched before UpdateTempBox, so the retrieved boxes already
                    // contain these boxes when the temporary boxes are set.
                    StoreDispatcher.dispatchAction(BoxesActions.UpdateRetrievedBoxes(boxes, false))
                }
                StoreDispatcher.dispatchAction(BoxesActions.UpdateTempBox(
                    TemporaryBoxes(
                        bundleProduct = voucher.bundle?.let { it.product.toLocalProductDetails() },
                        listOfBoxes = boxes
                    )
                ))

                Logger.logInfo("VoucherUtils" ,"Box voucher authentication successful for voucher code $voucherCode.")
            }
        ).addTo(disposables)

    }
}
