/*
 * Every field has a default, so it can be built empty; extending BaseModel lets it carry
 * errorModel through ApiCallAsync.
 */
package com.dalnenex.router.connect.models

import com.dalnenex.router.neopencontroller.models.EncryptionModel

data class LoginModel(var isNotary: Boolean = false,
                      var userGuid: String? = null,
                      var encryptionModel: EncryptionModel? = null) : BaseModel()
