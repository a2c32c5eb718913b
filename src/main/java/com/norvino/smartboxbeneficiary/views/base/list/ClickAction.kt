package com.norvino.smartboxbeneficiary.views.base.list

/**
 * The same click action as [com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction],
 * under the list package that some adapters import it from.
 */
typealias ClickAction = com.norvino.smartboxbeneficiary.views.base.viewholders.ClickAction
