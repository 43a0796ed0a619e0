/*
 * Mutable holder for a certificate, csr and serial number, each nullable and null by default.
 */
package com.dalnenex.router.neopencontroller.models

data class EncryptionModel(var certificate: String? = null, var csr: String? = null, var serialNumber: String? = null)
