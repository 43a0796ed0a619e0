/*
 * Codes are plain ints grouped by name; -9 and -2 are the only ones the shown caller assigns
 * itself, for a null reply and for an exception while handling one.
 */
package com.dalnenex.router.connect.constants

object APIErrorCodes {

    const val DATA_PARSE_ERROR_CODE = -9

    const val INTERNAL_DATA_PARSE_EXCEPTION_CODE = -2

    const val FORCE_USER_LOGIN = -1

    const val UNDEFINED_LOGIN_ERROR_ONE = 100

    const val INCORRECT_USER_GUID = 101

    const val CLIENT_LOCKED = 110

    const val USER_ACCOUNT_LOCKED = 120

    const val UNDEFINED_LOGIN_ERROR_FOUR = 130

    const val INVALID_LOGIN_OR_PASSWORD = 140

    const val DEVICE_NOT_ASSIGNED = 155

    const val USER_GUID_EXPIRED = 170
}
