/*
 * Mutable holder for a phone's number, make, model, OS name and OS version, each a non-null
 * string.
 */
package com.dalnenex.router.service

data class PhoneData(var number: String = "", var make: String = "", var model: String = "", var osName: String = "", var osVersion: String = "")
