/*
 * Contract for setting the pen's automatic power-on and receiving the pen's reply message.
 */
package com.dalnenex.router.neopencontroller.helpers.contracts

import com.dalnenex.router.neopencontroller.methods_callers.NeoPenAutoOnOfCallback

import kr.neolab.sdk.pen.penmsg.PenMsg

interface AutoOnOffContract {
    fun setUpAutoOnOff(callback:NeoPenAutoOnOfCallback, autoOn:Boolean)
    fun onAutoPowerOnResult(penMsg: PenMsg)
}
