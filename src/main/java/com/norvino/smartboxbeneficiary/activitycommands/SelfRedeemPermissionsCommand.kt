/*
 * Launches the self-redeem permissions screen through StartActivityCommand. It gives only the
 * target class and the calling activity, so this class supplies no extras and no animations.
 */
package com.norvino.smartboxbeneficiary.activitycommands

import android.app.Activity
import com.norvino.smartboxbeneficiary.navigation.StartActivityCommand
import com.norvino.smartboxbeneficiary.views.selfredeempermissions.activities.SelfRedeemPermissionsActivity

class SelfRedeemPermissionsCommand(activity : Activity): StartActivityCommand<SelfRedeemPermissionsActivity>(SelfRedeemPermissionsActivity::class.java, activity)
