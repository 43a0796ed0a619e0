package com.dalnenex.router.myscript_7_2_1;

/**
 * The licence certificate HWR_Engine hands to the recognition engine.
 * The engine licence certificate is not part of the project: this holds no key,
 * so the engine refuses it (InvalidCertificateException) and verification goes on
 * without recognised values.
 */
public final class MyCertificate {

  private MyCertificate() {
  }

  public static byte[] getBytes() {
    return new byte[0];
  }
}
