/*
 * Mutable pen details holder; defaults: memory 0, battery 100, blank strings, auto power false.
 */
package com.dalnenex.router.ui.fragments.pen_configuration

data class NeoPenDetails(var memory: Int = 0, var battery: Int = 100, var penName: String = "", var macAddress: String = "",
                         var autoPowerOnOff: Boolean = false, var firmware: String = "")
