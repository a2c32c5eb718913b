/*
 * Cancellable dialog model that carries no data; as a plain class, it compares by identity.
 */
package com.norvino.smartboxbeneficiary.views.base.models.dialog

import com.norvino.smartboxbeneficiary.views.base.Cancellable

class DialogNone : Cancellable
