/*
 * Plain three-value tag with no data or behaviour; the name and ordinal of each value follow the
 * declared order.
 */
package com.dalnenex.router.enums

enum class HistoryType {
    INBOX,OUTBOX,SENT
}
