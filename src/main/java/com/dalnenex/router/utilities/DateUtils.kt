/*
 * Formats a history entry's time with the date pattern of the configured server. It uses the sent
 * time for SENT entries and the received time for all others.
 */
package com.dalnenex.router.utilities

import android.content.Context
import com.dalnenex.router.R
import com.dalnenex.router.enums.HistoryType
import com.dalnenex.router.enums.Server
import java.sql.Timestamp
import java.text.SimpleDateFormat

object DateUtils {

    fun initDateFormatByServer(server: Server): SimpleDateFormat {
      return when(server) {
            // RQ_LIVE and RQ_PRELIVE put the month before the day; every other server puts the day
            // before the month.
            Server.RQ_LIVE, Server.RQ_PRELIVE -> SimpleDateFormat("MM/dd/yyyy HH:mm:ss")
            else -> SimpleDateFormat("dd/MM/yyyy HH:mm:ss")
        }
    }

    @JvmStatic fun formatPenTransactionDataFormat(context: Context, historyType: HistoryType, sentTime: Timestamp?, receivedTime: Timestamp?): String {
        val dateFormat = initDateFormatByServer(DestinyConstants.server)
        return if (historyType == HistoryType.SENT) {
            // A missing timestamp yields the unavailable-time string instead of formatting null.
            if (sentTime == null) context.getString(R.string.history_unavailable_time) else dateFormat.format(sentTime)
        } else if (receivedTime == null) context.getString(R.string.history_unavailable_time) else dateFormat.format(receivedTime)
    }
}
