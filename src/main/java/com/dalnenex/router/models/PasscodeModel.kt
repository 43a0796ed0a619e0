/*
 * Mutable passcode holder; with no arguments, the passcode is null and the input flag is off.
 */
package com.dalnenex.router.models

data class PasscodeModel(var currentPasscode: String?=null, var isRequireInputPasscode: Boolean=false)
