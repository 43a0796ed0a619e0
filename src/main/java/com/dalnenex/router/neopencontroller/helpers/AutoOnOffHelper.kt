package com.dalnenex.router.neopencontroller.helpers

import com.dalnenex.router.neopencontroller.NeoPenController
import com.dalnenex.router.neopencontroller.helpers.contracts.AutoOnOffContract
import com.dalnenex.router.neopencontroller.methods_callers.AutoOnMethodCall
import com.dalnenex.router.neopencontroller.methods_callers.NeoPenAutoOnOfCallback
import com.dalnenex.router.neopencontroller.methods_callers.base.BaseNeoPenCall

import kr.neolab.sdk.pen.penmsg.PenMsg

class AutoOnOffHelper : AutoOnOffContract {

    private var autoOnMethodCall: BaseNeoPenCall<NeoPenAutoOnOfCallback>? = null

    override fun setUpAutoOnOff(callback: NeoPenAutoOnOfCallback, autoOn: Boolean) {
        autoOnMethodCall = AutoOnMethodCall(autoOn)
        autoOnMethodCall?.callMethod(callback)
    }

    override fun onAutoPowerOnResult(penMsg: PenMsg) {
        autoOnMethodCall?.handlePenMessage(null, penMsg)
        autoOnMethodCall = null

        NeoPenController.disconnectThePen()
    }
}
