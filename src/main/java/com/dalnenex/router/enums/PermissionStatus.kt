/*
 * Four-state result value with no logic of its own; callers compare against or switch on the
 * constant.
 */
package com.dalnenex.router.enums

enum class PermissionStatus{
    DENIED,
    GRANTED,
    INDIVIDUAL_GRANTED,
    DENIED_BY_SYSTEM
}
