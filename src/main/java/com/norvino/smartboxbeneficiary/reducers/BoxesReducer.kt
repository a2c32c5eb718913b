/*
 * Reduces box-related actions into a new BoxesState that keeps two collections apart: tempBoxes,
 * an ordered list of boxes being viewed or registered, and boxes, the sorted map of stored boxes
 * keyed by voucher id. reduce picks a branch for each action type and rebuilds the state through
 * copy. Box edits go to the private BoxesState extension helpers below, most of which replace one
 * voucher's entry through mapVoucherBoxes and can then write the boxes to user storage. Start/End
 * action pairs drive isLoading and error, while currentVoucherId and currentActivityId track the
 * selection. Some helpers write into the existing boxes map or read the global store and user
 * storage, so reducing is not free of side effects.
 */
package com.norvino.smartboxbeneficiary.reducers

import com.norvino.smartboxbeneficiary.AppStoreProvider
import com.norvino.smartboxbeneficiary.models.authentication.AuthenticationInfo
import com.norvino.smartboxbeneficiary.models.box.FilterInformation
import com.norvino.smartboxbeneficiary.models.box.TemporaryBoxes
import com.norvino.smartboxbeneficiary.models.box.UserData
import com.norvino.smartboxbeneficiary.services.activity.model.ActivityReviewsInformation
import com.norvino.smartboxbeneficiary.services.activity.model.SortOrder
import com.norvino.smartboxbeneficiary.state.actions.BoxesActions
import com.norvino.smartboxbeneficiary.state.states.Box
import com.norvino.smartboxbeneficiary.state.states.Box.BoxStatus
import com.norvino.smartboxbeneficiary.state.states.BoxesState
import com.norvino.smartboxbeneficiary.state.states.CurrentActivityBooking
import com.norvino.smartboxbeneficiary.state.states.NorvinoState
import com.norvino.smartboxbeneficiary.system.utilities.Logger
import com.norvino.smartboxbeneficiary.booking.util.displayName
import com.norvino.smartboxbeneficiary.util.getBox
import com.norvino.smartboxbeneficiary.util.getCurrentLanguage
import com.norvino.smartboxbeneficiary.util.updateUserBoxesOnStorage
import com.norvino.smartboxbeneficiary.util.updatedBoxes
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import tw.geothings.rekotlin.Action
import java.util.ArrayDeque
import java.util.SortedMap

object BoxesReducer {
    /**
     * The store calls this with the current state, which is null on the first run; a default
     * BoxesState is used then. The when has no else, so an action matched by no branch returns the
     * state as it was.
     */
    fun reduce(action: Action, state: BoxesState?): BoxesState {
        Logger.logInfo("BoxesReducer", action.javaClass.simpleName)

        var newState = state ?: BoxesState()

        Logger.logWarning(
            "STATE_CALL",
            "StateCall: BoxesReducer Started ACTION(${action.javaClass.simpleName})"
        )

        when (action) {

            is BoxesActions.UpdateCurrentBox -> {
                // The box is merged into tempBoxes first, then the merged copy is read back, so
                // currentVoucherId and the stored map get the combined data. updateBox never adds
                // keys, so stored boxes change only when the voucher already has an entry.
                val updatedTempBox = newState.addOrReplaceBox(action.box)
                val newCurrentBox = updatedTempBox.listOfBoxes.firstOrNull {
                    it.voucherId == action.box.voucherId
                } ?: action.box

                newState = newState.copy(
                    currentVoucherId = newCurrentBox.voucherId,
                    tempBoxes = updatedTempBox,
                    boxes = newState.updateBox(newCurrentBox),
                )
            }

            is BoxesActions.UpdateTempBox -> {
                // Replaces the temporary list as a whole. The first box becomes current, or null
                // for an empty list, and each listed box is merged into the stored entry with the
                // same voucher id; ids with no stored entry are ignored.
                newState = newState.copy(
                    currentVoucherId = action.tempBox.listOfBoxes.firstOrNull()?.voucherId,
                    tempBoxes = action.tempBox,
                    boxes = newState.updateBoxes(action.tempBox.listOfBoxes),
                )
            }

            is BoxesActions.UpdateCurrentBoxWithFilters -> {
                // Same flow as UpdateCurrentBox, except the stored merge gets flag 1 when the
                // incoming box has no date and 0 otherwise.
                val updatedTempBox = newState.addOrReplaceBox(action.box)
                val newCurrentBox = updatedTempBox.listOfBoxes.firstOrNull {
                    it.voucherId == action.box.voucherId
                } ?: action.box
                newState = newState.copy(
                    currentVoucherId = newCurrentBox.voucherId,
                    tempBoxes = updatedTempBox,
                    boxes = newState.updateBox(
                        newCurrentBox,
                        mergeFlags = if (action.box.date == null) 1 else 0
                    ),
                )
            }

            is BoxesActions.ClearActivities -> {
                // Only totalExperienceCount of the stored box is reset; a null result from getBox
                // leaves the map unchanged.
                newState = newState.copy(
                    boxes = newState.clearBoxActivities(newState.getBox(action.voucherId)),
                )
            }

            is BoxesActions.ClearCurrentSearchAndActivities -> {
                // Resets the stored box's filter to a fresh FilterInformation and its date to
                // null; recent searches are kept.
                newState = newState.copy(
                    boxes = newState.clearCurrentSearch(newState.getBox(action.voucherId)),
                )
            }

            is BoxesActions.ClearCurrentBox -> {
                // Drops the temporary boxes and the selection but keeps the stored boxes, unlike
                // ClearAllBoxes.
                newState = newState.copy(
                    tempBoxes = TemporaryBoxes(),
                    currentVoucherId = null
                )
            }

            is BoxesActions.ClearAllBoxes -> {
                newState = newState.copy(
                    tempBoxes = TemporaryBoxes(),
                    boxes = sortedMapOf(),
                    currentVoucherId = null
                )
            }

            is BoxesActions.BoxMainImagePreloaded -> {
                // A Box holding only the voucher id and the loaded flag is merged with flag 4 into
                // an existing temporary entry. When the voucher is not in the list yet, it is
                // appended as a new minimal entry.
                newState = newState.copy(
                    tempBoxes = newState.addOrReplaceBox(
                        Box(
                            voucherId = action.voucherId,
                            mainImageLoaded = true,
                        )
                    ),
                )
            }

            is BoxesActions.ClearCurrentBoxFailure -> {
                // Requires a current voucher: when currentVoucherId is null, the !! throws inside
                // the reducer. The failed status goes into the temporary box, not the stored one.
                newState = newState.copy(
                    tempBoxes = newState.addOrReplaceBox(
                        Box(
                            voucherId = newState.currentVoucherId!!,
                            status = BoxStatus.FAILED,
                        )
                    ),
                )
            }

            is BoxesActions.RetrieveBoxesStart -> {
                BoxesActions.logStart("retrieveBoxes")

                // Pairs with RetrieveBoxesEnd or FinishRequest, which set isLoading back to false.
                newState = newState.copy(
                    isLoading = true,
                    error = null,
                )
            }

            is BoxesActions.RetrieveBoxesEnd -> {
                // On error the stored boxes are kept. On success, boxes must be non-null, since
                // the !! throws otherwise, and they go to updatedBoxes with overwrite on and merge
                // flag 4.
                newState = if (action.error != null) {
                    newState.copy(
                        isLoading = false,
                        error = action.error,
                    )
                } else {
                    newState.copy(
                        isLoading = false,
                        boxes = newState.updatedBoxes(
                            *action.boxes!!.toTypedArray(),
                            shouldOverwrite = true,
                            mergeFlags = 4
                        )
                    )
                }
            }

            is BoxesActions.UpdateRetrievedBoxes -> {
                // Same merge as a successful RetrieveBoxesEnd, but the overwrite choice comes from
                // the action and persist is off.
                newState = newState.copy(
                    isLoading = false,
                    boxes = newState.updatedBoxes(
                        *action.boxes.toTypedArray(),
                        shouldOverwrite = action.override,
                        mergeFlags = 4,
                        persist = false
                    )
                )
            }

            is BoxesActions.FinishRequest -> {
                BoxesActions.logEnd("retrieveBoxes")

                // Only ends loading; error and boxes stay as they are.
                newState = newState.copy(
                    isLoading = false
                )
            }

            is BoxesActions.RetrieveActivitiesStart -> {
                BoxesActions.logStart("retrieveActivities")

                // The box is merged into the stored boxes as soon as the request starts, with flag
                // 1 when it has no date. resetOfflineBottomBarState is flipped rather than set, so
                // each such action changes its value whatever it held before.
                newState = newState.copy(
                    error = null,
                    boxes = newState.updateBox(
                        action.box,
                        mergeFlags = if (action.box.date == null) 1 else 0
                    ),
                    resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                )
            }

            is BoxesActions.RetrieveActivitiesEnd -> {
                BoxesActions.logEnd("retrieveActivities")

                // On error the box stays as it was. On success the !! requires a box, and the
                // smart cast it gives lets action.box.date be read without another null check.
                if (action.error != null) {
                    newState = newState.copy(
                        error = action.error
                    )
                } else {
                    newState = newState.copy(
                        boxes = newState.updateBox(
                            action.box!!,
                            mergeFlags = if (action.box.date == null) 1 else 0
                        ),
                        resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                    )
                }
            }

            is BoxesActions.UpdateActivities -> {
                // Merge flags are combined bitwise: a box with no date gets 1 or 4 or 8 = 13, and
                // a box with a date gets 12.
                newState = newState.copy(
                    boxes = newState.updateBox(
                        action.box!!,
                        mergeFlags = (if (action.box.date == null) 1 else 0) or 4 or 8
                    ),
                    resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                )
            }

            is BoxesActions.RetrieveActivitiesLocationsStart -> {
                // Only clears the error; location requests raise no loading flag.
                newState = newState.copy(
                    error = null
                )

            }

            is BoxesActions.RetrieveActivitiesLocationsEnd -> {
                // Both success paths merge the box the same way. currentActivityId is replaced
                // only when the action carries one, so a null id keeps the previous selection.
                newState = if (action.error != null) {
                    newState.copy(
                        error = action.error,
                    )
                } else {
                    if (action.currentActivityId != null) {
                        newState.copy(
                            currentActivityId = action.currentActivityId,
                            boxes = newState.updateBox(
                                action.box!!,
                                mergeFlags = if (action.box.date == null) 1 else 0
                            ),
                            resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                        )
                    } else {
                        newState.copy(
                            boxes = newState.updateBox(
                                action.box!!,
                                mergeFlags = if (action.box.date == null) 1 else 0
                            ),
                            resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                        )
                    }
                }
            }

            is BoxesActions.SetDisplayedExtraNightPopupAction -> {
                // Marks the popup as shown in memory only; unlike the two banner flags below,
                // nothing goes to user storage.
                newState = newState.copy(
                    boxes = newState.updateBox(
                        action.box.copy(displayedExtraNight = true),
                        mergeFlags = 4
                    )
                )
            }

            is BoxesActions.SetClosedPromotionalBanner -> {
                // With persist = true, every stored box is written through
                // updateUserBoxesOnStorage after the flag-4 merge, so the closed flag also reaches
                // storage.
                newState = newState.copy(
                    boxes = newState.updateBox(
                        action.box.copy(closedPromotionalBanner = true),
                        persist = true,
                        mergeFlags = 4,
                    )
                )
            }

            is BoxesActions.SetClosedCovidBanner -> {
                // Same handling as the promotional banner: a flag-4 merge, then persisted.
                newState = newState.copy(
                    boxes = newState.updateBox(
                        action.box.copy(closedCovidBanner = true),
                        persist = true,
                        mergeFlags = 4,
                    )
                )
            }

            is BoxesActions.RetrieveActivityStart -> {
                BoxesActions.logStart("retrieveActivity activityId(${action.activityId})")

                // Selects the activity before its fetch ends and clears any earlier error.
                newState = newState.copy(
                    currentActivityId = action.activityId,
                    error = null
                )
            }

            is BoxesActions.RetrieveNewActivityEnd -> {
                BoxesActions.logEnd("retrieveActivity${action.activity}")

                // Takes the action's error as it is, so a null error clears an earlier one.
                // isLoading is set to false even though RetrieveActivityStart never sets it to
                // true.
                newState = newState.copy(
                    isLoading = false,
                    error = action.error,
                )
            }

            is BoxesActions.ClearError -> {
                newState = newState.copy(
                    error = null
                )
            }

            is BoxesActions.SetCurrentActivityId -> {
                Logger.logVerbose("BoxesReducer", "SetCurrentActivityId(${action.activityId})")

                // Same state change as RetrieveActivityStart, without the start log.
                newState = newState.copy(
                    currentActivityId = action.activityId,
                    error = null
                )
            }

            is BoxesActions.ClearCurrentActivity -> {
                Logger.logVerbose("BoxesReducer", "ClearCurrentActivity(null)")

                // Only the activity id is cleared; any error is left as it is.
                newState = newState.copy(
                    currentActivityId = null
                )
            }

            is BoxesActions.RegisterBoxStart -> {
                // Pairs with RegisterBoxEnd, which ends loading.
                newState = newState.copy(
                    isLoading = true,
                    error = null
                )
            }

            is BoxesActions.RegisterBoxEnd -> {
                // On success, each temporary box gets REGISTERED merged in and is then put into
                // the stored boxes by addBoxes. addBoxes replaces a stored entry with the same id
                // instead of merging with it. tempBoxes itself is not cleared here.
                newState = if (action.error != null) {
                    newState.copy(
                        isLoading = false,
                        error = action.error
                    )
                } else {
                    newState.copy(
                        isLoading = false,
                        boxes = newState.addBoxes(newState.tempBoxes.listOfBoxes.map {
                            it.merge(other = Box(voucherId = it.voucherId, status = BoxStatus.REGISTERED))
                        }),
                    )
                }
            }

            is BoxesActions.ClearTempBox -> {
                // Unlike ClearCurrentBox, currentVoucherId is kept.
                newState = newState.copy(
                    tempBoxes = TemporaryBoxes(),
                )
            }

            is BoxesActions.ResetBoxState -> {
                // Marks the voucher's temporary box LOADED through a flag-4 merge; when the
                // voucher is not in the list, a new minimal box is appended.
                newState = newState.copy(
                    tempBoxes = newState.addOrReplaceBox(
                        Box(
                            voucherId = action.currentVoucherId,
                            status = BoxStatus.LOADED
                        )
                    ),
                )
            }

            is BoxesActions.InactivateCurrentBox -> {
                // Changes only an existing stored entry; an unknown voucher id leaves boxes
                // unchanged.
                newState = newState.copy(
                    boxes = newState.updateBox(
                        Box(
                            voucherId = action.currentVoucherId,
                            status = BoxStatus.REFUNDED
                        )
                    ),
                )
            }

            is BoxesActions.UpdateBoxStatus -> {
                // Goes through withStatus rather than merge, so no merge flags apply.
                newState = newState.copy(
                    boxes = newState.updateStatus(action.voucherId, action.status),
                )
            }

            is BoxesActions.SaveLayoutManagerState -> {
                newState = newState.copy(
                    layoutManagerState = action.layoutManagerState,
                )
            }

            is BoxesActions.SetCurrentExperienceIndex -> newState = newState.copy(
                currentExperienceIndex = action.index,
                error = null,
            )

            is BoxesActions.UpdateFilters -> newState = newState.copy(
                boxes = newState.updateFilters(
                    action.voucherId,
                    action.filterInformation,
                    action.date,
                    action.timestamp,
                    action.persist,
                ),
            )

            is BoxesActions.ClearRecentSearches -> newState = newState.copy(
                boxes = newState.clearRecentSearchesForVoucher(action.voucherId),
            )

            is BoxesActions.RetrieveBookingAvailabilityStart -> {
                BoxesActions.logStart("RetrieveBookingAvailability")

                // Pairs with RetrieveBookingAvailabilityEnd, which ends loading.
                newState = newState.copy(
                    isLoading = true,
                    error = null
                )
            }

            is BoxesActions.RetrieveBookingAvailabilityEnd -> {
                BoxesActions.logEnd("RetrieveBookingAvailability")

                // Both outcomes store the action's booking and persist all boxes; the only
                // difference is whether error becomes appError or null.
                newState = if (action.appError != null) {
                    newState.copy(
                        isLoading = false,
                        error = action.appError,
                        boxes = newState.setActivityBooking(action.voucherId, action.currentBooking)
                    )
                } else {
                    newState.copy(
                        isLoading = false,
                        error = null,
                        boxes = newState.setActivityBooking(action.voucherId, action.currentBooking)
                    )
                }
            }

            is BoxesActions.ClearCurrentActivityBooking -> {
                // Clearing also goes through setActivityBooking, so the removed booking is
                // persisted too.
                newState = newState.copy(
                    boxes = newState.setActivityBooking(action.voucherId, null),
                )
            }

            is BoxesActions.SaveCurrentActivityBooking -> {
                newState = newState.copy(
                    boxes = newState.setActivityBooking(
                        action.voucherId,
                        action.currentActivityBooking
                    ),
                )
            }

            is BoxesActions.PerformBookingStart -> {
                BoxesActions.logStart("PerformBookingStart")

                // Pairs with PerformBookingEnd, which ends loading.
                newState = newState.copy(
                    isLoading = true,
                    error = null
                )
            }

            is BoxesActions.PerformBookingEnd -> {
                BoxesActions.logEnd("PerformBookingEnd")

                // On success the booked box is merged with flags 0 and not persisted; the
                // persisted merge with flags 3 is done by FinishBookingProcess.
                newState = if (action.error != null) {
                    newState.copy(
                        isLoading = false,
                        error = action.error
                    )
                } else {
                    newState.copy(
                        isLoading = false,
                        boxes = newState.updateBox(action.box)
                    )
                }
            }

            is BoxesActions.FinishBookingProcess -> {
                // Flags 3 equals 1 or 2. All stored boxes are written to user storage after the
                // merge.
                newState = newState.copy(
                    boxes = newState.updateBox(action.box, persist = true, mergeFlags = 3),
                )
            }

            is BoxesActions.UpdateReviews -> {
                // updateReviews changes only reviewsSortType. On the mostRecent path no review
                // information is passed, so the box keeps its current sort order.
                newState = if (action.mostRecent) {
                    newState.copy(
                        isLoading = false,
                        boxes = newState.updateReviews(action.voucherId),
                        resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                    )
                } else {
                    newState.copy(
                        isLoading = false,
                        boxes = newState.updateReviews(
                            action.voucherId,
                            action.reviewsInformation
                        ),
                        resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                    )
                }
            }

            is BoxesActions.ClearReviews -> {
                // Same call as the mostRecent path of UpdateReviews.
                newState = newState.copy(
                    isLoading = false,
                    boxes = newState.updateReviews(action.voucherId),
                    resetOfflineBottomBarState = !newState.resetOfflineBottomBarState
                )
            }

            is BoxesActions.RetrieveActivityRatingsStart -> newState = newState.copy(
                error = null
            )

            is BoxesActions.RetrieveActivityRatingsEnd -> newState = newState.copy(
                isLoading = false,
                error = action.error
            )

            is BoxesActions.NoNetworkAction -> {
                // NoNetworkAction and ClearNoNetworkAction set the flag outright, while the
                // activity and review actions flip it.
                newState = newState.copy(
                    resetOfflineBottomBarState = true
                )
            }

            is BoxesActions.ClearNoNetworkAction -> {
                newState = newState.copy(
                    resetOfflineBottomBarState = false,
                )
            }

            is BoxesActions.PerformBookingUpsellStart -> {
                newState = newState.copy(
                    error = null
                )
            }

            is BoxesActions.PerformBookingUpsellEnd -> {
                // On success the box is merged with flags 0 and not persisted.
                newState = if (action.error != null) {
                    newState.copy(
                        error = action.error,
                    )
                } else {
                    newState.copy(
                        boxes = newState.updateBox(action.box),
                    )
                }
            }

            is BoxesActions.UpdateBox -> {
                // A plain merge with flags 0 and no persistence; only an existing stored entry
                // changes.
                newState = newState.copy(
                    boxes = newState.updateBox(action.box),
                )
            }
        }

        Logger.logWarning(
            "STATE_CALL",
            "StateCall: BoxesReducer Finished ACTION(${action.javaClass.simpleName})"
        )

        return newState
    }

    /**
     * Map the boxes for a specific [voucherId] with the mapping function received. If the
     * [mappingFunction] returns `null` for a given [Box], it will keep it in the mapped list.
     */
    private fun BoxesState.mapVoucherBoxes(
        voucherId: String,
        mappingFunction: (Box) -> Box?,
    ): SortedMap<String, Box> = boxes
        .filter { it.key == voucherId }
        .toSortedMap()
        .let { voucherBoxes ->
            boxes.entries.fold(voucherBoxes) { stat, (voucherId, currentVoucherBox) ->
                stat.plus(
                    voucherId to (stat[voucherId]?.let {
                        // Starts from a map holding just the voucherId box, or an empty map when
                        // it is absent, then folds every stored entry in. Only the key already
                        // present gets the mapped value; all others keep their current box. An
                        // absent voucherId therefore yields an unchanged copy, and no key is ever
                        // added.
                        mappingFunction(it) ?: currentVoucherBox
                    } ?: currentVoucherBox)
                ).toSortedMap()
            }
        }


    /**
     * Works on a copy, so the box's own deque is not modified. A search whose key matches an entry
     * replaces it at the front; otherwise the search is pushed to the front. Example: from [A, B,
     * C], a search B2 with B's key gives [B2, A, C], and a new search D gives [D, A, B].
     */
    private fun BoxesState.popularList(recentSearches: ArrayDeque<FilterInformation>?, search: FilterInformation): ArrayDeque<FilterInformation> {
        var replaced = false
        // With no existing list, the search is added to a new empty deque by the size check below.
        val newList: ArrayDeque<FilterInformation> = if (recentSearches == null) {
            ArrayDeque()
        } else {
            val nList = ArrayDeque<FilterInformation>(recentSearches)
            val displayName = search.displayName?.trim()
            // A search is recorded into an existing list only when its trimmed display name is
            // non-blank; otherwise the copy is returned unchanged.
            if (displayName.isNullOrBlank()) {
                return nList
            }

            val key = search.key()
            // Iterates a toList() snapshot because nList is changed inside the loop; removing from
            // the deque while iterating it directly would fail the deque's iterator.
            nList.toList().forEach {
                if (it.key() == key) {
                    nList.remove(it)
                    nList.addFirst(search)
                    replaced = true
                }
            }
            nList
        }

        // Keeps at most three recent searches, newest first
        if (!replaced) {
            // When the list already holds three or more entries, the last one is dropped before
            // adding, so the size stays the same.
            if (newList.size < 3) {
                newList.addFirst(search)
            } else {
                newList.removeLast()
                newList.addFirst(search)
            }
        }
        return newList
    }

    /**
     * Clears the recent searches of the [voucherId] box among the user's stored boxes and saves it.
     */
    private fun BoxesState.clearRecentSearchesLocalBoxes(voucherId: String): SortedMap<String, Box> {
        // Reads the saved login, and reads the current language from the global store. With an
        // email, the map is rebuilt from that user's stored boxes, where a later box with the same
        // voucher id overwrites an earlier one; without an email, the in-memory boxes are used.
        val authenticationInfo = AuthenticationInfo.load()
        val language = (AppStoreProvider.store.state as NorvinoState).settings.getCurrentLanguage()
        val updatedBoxesMap = if (authenticationInfo.email != null) {
            val userBoxesMap = mutableMapOf<String, Box>()
            UserData.getUserData(authenticationInfo.email!!, language).boxes?.forEach {
                userBoxesMap[it.voucherId] = it
            }
            userBoxesMap
        } else {
            boxes
        }

        // Narrows to the voucherId entry, so the fold sees at most one box; ArrayDeque(5) is an
        // empty deque with initial capacity 5. Only this box, or an empty list when the voucher is
        // absent, goes to updateUserBoxesOnStorage.
        return updatedBoxesMap
            .filter { it.key == voucherId }
            .toSortedMap()
            .let { voucherBoxes ->
                voucherBoxes.entries.fold(voucherBoxes) { stat, (voucherId, currentVoucherBox) ->
                    stat.plus(
                        voucherId to (stat[voucherId]?.withRecentSearches(ArrayDeque(5))
                            ?: currentVoucherBox),
                    ).toSortedMap()
                }
            }.also {
                it.values.toList().updateUserBoxesOnStorage()
            }
    }

    private fun BoxesState.clearRecentSearchesForVoucher(
        voucherId: String,
    ): SortedMap<String, Box> {
        // The storage step runs first and its result is discarded; the returned map comes from the
        // in-memory boxes, cleared the same way.
        clearRecentSearchesLocalBoxes(voucherId)
        return mapVoucherBoxes(
            voucherId,
        ) {
            it.withRecentSearches(ArrayDeque(5))
        }
    }

    private fun BoxesState.addOrReplaceBox(box: Box): TemporaryBoxes {
        val boxesWithoutBox: MutableList<Box> = tempBoxes
            .listOfBoxes
            .filter { it.voucherId != box.voucherId }
            .toMutableList()
        val index: Int = tempBoxes
            .listOfBoxes
            .indexOfFirst { it.voucherId == box.voucherId }
        val boxToInsert: Box = if (index >= 0) {
            // An existing temporary box is merged with the incoming one using flag 4 rather than
            // overwritten.
            tempBoxes.listOfBoxes[index].merge(other = box, 4)
        } else {
            box
        }
        // Reinserting at the old index keeps the order. With [A, B, C], replacing A reinserts at
        // 0, and replacing C (index 2 in a list of size 2) appends, which is also its old place.
        // Unknown boxes are appended.
        if (index >= 0 && index <= boxesWithoutBox.size - 1) {
            boxesWithoutBox.add(index, boxToInsert)
        } else {
            boxesWithoutBox.add(boxToInsert)
        }

        return tempBoxes.copy(
            listOfBoxes = boxesWithoutBox
        )
    }

    /**
     * Unlike updateBox, this always persists all stored boxes after the change.
     */
    private fun BoxesState.setActivityBooking(
        voucherId: String,
        booking: CurrentActivityBooking?,
    ): SortedMap<String, Box> =
        mapVoucherBoxes(
            voucherId,
        ) {
            it.withCurrentActivityBooking(booking)
        }.also {
            it.values.toList().updateUserBoxesOnStorage()
        }

    private fun BoxesState.addBoxes(
        temporaryBoxes: List<Box>
    ): SortedMap<String, Box> {
        // Each box replaces any stored entry with the same voucher id without merging; for
        // duplicate ids in the list, the later box wins.
        return temporaryBoxes.fold(this.boxes) { result, next -> result.plus(Pair(next.voucherId, next)).toSortedMap() }
    }

    /**
     * Merges [updatedBox] into its stored box; [mergeFlags] is forwarded to [Box.merge].
     */
    private fun BoxesState.updateBox(
        updatedBox: Box,
        persist: Boolean = false,
        mergeFlags: Int = 0
    ): SortedMap<String, Box> =
        mapVoucherBoxes(
            updatedBox.voucherId,
        ) {
            // When no stored box has updatedBox's voucher id, the map is returned unchanged, so
            // this never adds a box. With persist, the whole map is written to storage.
            it.merge(
                other = updatedBox,
                mergeFlags,
            )
        }.also {
            if (persist) {
                it.values.toList().updateUserBoxesOnStorage()
            }
        }

    private fun BoxesState.updateBoxes(
        updated: List<Box>,
        persist: Boolean = false,
        mergeFlags: Int = 0
    ): SortedMap<String, Box> {
        // Each stored box whose key appears in updated is merged with the first updated box of the
        // same voucher id; updated boxes with no stored entry are ignored. The lookup by
        // boxToUse.voucherId requires that voucherId to equal the box's map key; otherwise first
        // throws NoSuchElementException.
        val updatedIds = updated.map { it.voucherId }

        return boxes
            .filter { updatedIds.contains(it.key) }
            .toSortedMap()
            .let { updatedVoucherBoxes ->
                boxes.entries.fold(updatedVoucherBoxes) { stat, (voucherId, currentVoucherBox) ->
                    stat.plus(
                        voucherId to
                                (stat[voucherId]?.let { boxToUse ->
                                    boxToUse.merge(updated.first { it.voucherId == boxToUse.voucherId }, mergeFlags)
                                } ?: currentVoucherBox)
                    ).toSortedMap()
                }
            }.also {
                if (persist) {
                    it.values.toList().updateUserBoxesOnStorage()
                }
            }
    }

    private fun BoxesState.clearCurrentSearch(
        boxToClear: Box?
    ): SortedMap<String, Box> {
        Logger.logWarning(
            "BoxesReducer",
            "clearCurrentSearch(${boxToClear?.filter})"
        )

        // Writes into the existing boxes map and returns that same instance rather than a copy, so
        // the state passed in sees the change too. A null box leaves the map unchanged.
        boxToClear?.let {
            boxes[it.voucherId] = it.copy(filter = FilterInformation(), date = null)
        }

        return boxes
    }

    private fun BoxesState.clearBoxActivities(
        boxToClear: Box?
    ): SortedMap<String, Box> {
        Logger.logWarning(
            "BoxesReducer",
            "clearBoxActivities ${boxToClear?.voucherId} - ${boxToClear?.name}: (${boxToClear?.filter},${boxToClear?.date}) -> ${boxToClear?.totalExperienceCount}"
        )

        // Like clearCurrentSearch, this writes into and returns the existing map; a null box
        // changes nothing.
        boxToClear?.let {
            boxes[it.voucherId] = it.copy(totalExperienceCount = null)
        }

        return boxes
    }

    private fun BoxesState.updateReviews(
        voucherId: String,
        reviewsInformation: ActivityReviewsInformation? = null,
    ): SortedMap<String, Box> {
        // This one-entry copy only looks up the box; the write goes into boxes itself. The sort
        // comes from reviewsInformation's pagination when present, and otherwise the box keeps its
        // own.
        val sortedBoxes: SortedMap<String, Box> = boxes.filter { it.key == voucherId }.toSortedMap()

        sortedBoxes[voucherId]?.let {
            val reviewsSortType: SortOrder = reviewsInformation?.pagination?.sort ?: it.reviewsSortType
            boxes[voucherId] = it.copy(reviewsSortType = reviewsSortType)
        }

        return boxes
    }

    /**
     * Changes the status of an existing entry only; an unknown voucher id yields an unchanged
     * copy.
     */
    private fun BoxesState.updateStatus(
        voucherId: String,
        boxStatus: BoxStatus,
    ): SortedMap<String, Box> = mapVoucherBoxes(voucherId) {
        it.withStatus(status = boxStatus)
    }

    /**
     * Recent searches change only when a timestamp is given: the applied filter is then ranked in
     * by popularList, and otherwise the box's list is kept. With persist, every stored box is
     * written to storage.
     */
    private fun BoxesState.updateFilters(
        voucherId: String,
        filterInformation: FilterInformation,
        date: LocalDate?,
        timestamp: LocalDateTime?,
        persist: Boolean,
    ): SortedMap<String, Box> =
        mapVoucherBoxes(
            voucherId,
        ) { box ->
            box.withFilter(
                filterInformation = filterInformation,
                date = date,
                timestamp = timestamp,
                recentSearches = timestamp?.let {
                    popularList(
                        box.recentSearches,
                        filterInformation
                    )
                } ?: box.recentSearches,
            )
        }.also {
            if (persist) {
                it.values.toList().updateUserBoxesOnStorage()
            }
        }
}
