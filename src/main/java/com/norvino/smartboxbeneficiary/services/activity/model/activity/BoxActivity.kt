package com.norvino.smartboxbeneficiary.services.activity.model.activity

import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activityplus.model.LocalSbxPlusActivityProduct
import com.norvino.smartboxbeneficiary.services.box.model.LocalBedBankData
import com.norvino.smartboxbeneficiary.state.states.Coordinates
import com.norvino.smartboxbeneficiary.state.states.Rating
import java.io.Serializable

/**
 * An activity of a box as the app shows it. Each part arrives with another request (list item,
 * details, ratings, reviews), so every part may be missing; merge puts them together.
 * position is the activity's place in the box's list, -1 when unknown. A plus activity has a
 * product.
 */
data class BoxActivity(
    val id: String = "",
    val position: Int = -1,
    val boxId: String? = null,
    val basicInfo: BasicInfo? = null,
    val fullInfo: FullInfo? = null,
    val coordinates: Coordinates? = null,
    val restrictions: List<String>? = null,
    val bedbankData: LocalBedBankData? = null,
    val product: LocalSbxPlusActivityProduct? = null,
    val evaluations: List<Rating>? = null,
    val reviews: ActivityReviewsInformation? = null,
    val activityReviews: ActivityReviewsInformation? = null,
    val mostRecentReviews: ActivityReviewsInformation? = null,
    val vouchersDataInformation: ActivityReviewsInformation? = null,
    val searchDataInformation: ActivityReviewsInformation? = null
) : Serializable {

    val isPlus: Boolean get() = product != null

    /**
     * The parts other holds win; the parts it lacks are kept from this one. A known position is
     * kept when other's is unknown.
     */
    fun merge(other: BoxActivity): BoxActivity = copy(
        position = if (other.position >= 0) other.position else position,
        boxId = other.boxId ?: boxId,
        basicInfo = other.basicInfo ?: basicInfo,
        fullInfo = other.fullInfo ?: fullInfo,
        coordinates = other.coordinates ?: coordinates,
        restrictions = other.restrictions ?: restrictions,
        bedbankData = other.bedbankData ?: bedbankData,
        product = other.product ?: product,
        evaluations = other.evaluations ?: evaluations,
        reviews = other.reviews ?: reviews,
        activityReviews = other.activityReviews ?: activityReviews,
        mostRecentReviews = other.mostRecentReviews ?: mostRecentReviews,
        vouchersDataInformation = other.vouchersDataInformation ?: vouchersDataInformation,
        searchDataInformation = other.searchDataInformation ?: searchDataInformation
    )
}
