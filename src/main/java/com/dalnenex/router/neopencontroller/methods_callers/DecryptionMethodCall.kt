/*
 * Answers every decryption check with false, whatever value is passed.
 */
package com.dalnenex.router.neopencontroller.methods_callers

class DecryptionMethodCall {

    fun checkDecryptionPossibility(csr: String): Boolean {
        return false
    }

}
