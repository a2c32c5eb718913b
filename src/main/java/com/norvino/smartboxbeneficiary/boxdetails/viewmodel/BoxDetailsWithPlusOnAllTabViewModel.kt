package com.norvino.smartboxbeneficiary.boxdetails.viewmodel

/**
 * Box details with the plus products on the All tab. Its screen turns the taps of its buttons into
 * these events (see EmitFirstAction … EmitEighthAction).
 */
class BoxDetailsWithPlusOnAllTabViewModel {

    sealed class Event {
        sealed class Click : Event() {
            object FilterBoxClick : Click()
            object AllTabClick : Click()
            object PlusTabClick : Click()
            object CovidTabClick : Click()
            object SortClick : Click()
            object MapClick : Click()
            object CovidOverlayClick : Click()
            object CovidReadMoreClick : Click()
        }
    }
}
