package com.dalnenex.router

import com.dalnenex.router.database.PenTransactionDAO
import com.dalnenex.router.database.beans.PenTransactionBean
import com.dalnenex.router.database.beans.TransactionFileBean
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import java.sql.Timestamp

/** Forms as the app keeps them: a PenTransaction row and its pgc TransactionFile row, saved through the beans. */
object Forms {
    private var count = 0

    fun save(status: Int, fileName: String = "V2_form${++count}_1.pgc", setup: PenTransactionBean.() -> Unit = {}): PenTransactionBean {
        val context = RuntimeEnvironment.getApplication()
        val bean = PenTransactionBean(context)
        bean.receivedTime = Timestamp.valueOf("2024-03-05 14:07:09")
        bean.status = status
        bean.setup()
        assertTrue(bean.isSaved)
        bean.pgcFileName = fileName
        addFile(bean, fileName, "pgc")
        return bean
    }

    fun addFile(form: PenTransactionBean, fileName: String, type: String) {
        val file = TransactionFileBean(RuntimeEnvironment.getApplication())
        file.transaction_fkey = form.key
        file.fileName = fileName
        file.filePath = "/pendata/$fileName"
        file.fileType = type
        assertTrue(file.isSaved)
    }

    fun read(key: Int): PenTransactionBean? =
            PenTransactionDAO().getPenTransactionBean(RuntimeEnvironment.getApplication(), key)?.takeIf { it.key == key }
}
