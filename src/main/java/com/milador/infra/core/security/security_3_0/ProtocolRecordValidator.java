/*
 * Checks a protocol record against the rules for its communication type, and builds the bytes that
 * the common hash is computed over. validate reads CommunicationType and EncryptionFlags, then
 * passes the flag byte to one of eight per-type methods. Each of these methods first tests the
 * flag byte and then calls verifyField on the fields that type requires. Bit 0x02 marks
 * encryption. In lookup responses 0x08 adds key info, and 0x04 adds TicketSize in lookup responses
 * and application requests. getHashBase serialises only the fields named in one static list, which
 * is filled once when the class loads.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;

public class ProtocolRecordValidator 
{
  /**
   * Fields that make up the hash base, added by the static block below and not changed anywhere
   * else in this class. CommonHash, the field the hash is stored in, is not in the list.
   */
  private static final java.util.Collection hashedFields = new java.util.Vector();
  static {
    hashedFields.add(ProtocolFields.Security.AppExponent);
    hashedFields.add(ProtocolFields.Security.AppKeyId);
    hashedFields.add(ProtocolFields.Security.AppModulo);
    hashedFields.add(ProtocolFields.Security.ClientPlsKeyId);
    hashedFields.add(ProtocolFields.Security.CommunicationType);
    hashedFields.add(ProtocolFields.Security.DataBlockHashSize);
    hashedFields.add(ProtocolFields.Security.DataBlockSize);
    hashedFields.add(ProtocolFields.Security.EncryptedRandomPadding);
    hashedFields.add(ProtocolFields.Security.EncryptionFlags);
    hashedFields.add(ProtocolFields.Security.Iv);
    hashedFields.add(ProtocolFields.Security.KeyTransport);
    hashedFields.add(ProtocolFields.Security.PenId);
    hashedFields.add(ProtocolFields.Security.PlsId);
    hashedFields.add(ProtocolFields.Security.RoundTripId);
    hashedFields.add(ProtocolFields.Security.ServerPlsKeyId);
    hashedFields.add(ProtocolFields.Security.TicketSize);
    hashedFields.add(ProtocolFields.Security.DataSize);
  }
  /**
   * Both createCommonHash and checkCommonHash hash these bytes, so they agree only while they
   * share this list. Adding or removing an entry changes every computed hash and makes records
   * hashed under the old list fail the check.
   */
  public static byte[] getHashBase(ProtocolRecord pr)
    throws com.milador.util.MiladorException, java.io.IOException
  {
    java.io.ByteArrayOutputStream temp = new java.io.ByteArrayOutputStream();
    pr.writeHashBase(temp, hashedFields);    
    return temp.toByteArray();
  }
  /**
    * Validation method for a SecurityProtocolRecord<p>
 * The method should be called from all constructors which builds a record
 * from a byte stream.
    */
  public static final void validate(ProtocolRecord pr) throws com.milador.util.MiladorException {
    // Both selector fields are verified before they are read, because the switch below cannot
    // choose a rule set without them.
    pr.verifyField(ProtocolFields.Security.CommunicationType);
    pr.verifyField(ProtocolFields.Security.EncryptionFlags);
    // byteValue keeps only the low eight bits. Any result outside 0 to 7, including negative
    // bytes, reaches the default branch and is rejected.
    byte commType = pr.getValue(ProtocolFields.Security.CommunicationType).byteValue();
    byte encryptionFlags = pr.getValue(ProtocolFields.Security.EncryptionFlags).byteValue();
    switch (commType)
    {
      case 0:  // Lookup Request
        validate00(encryptionFlags, pr);
        break;
      case 1:  // Lookup Response
        validate01(encryptionFlags, pr);
        break;
      case 2:  // Application Request 
        validate02(encryptionFlags, pr);
        break;
      case 3:  // Application Response 
        validate03(encryptionFlags, pr);
        break;
      case 4:  // Inter-PLS request 
        validate04(encryptionFlags, pr);
        break;
      case 5:  // Inter-PLS response  
        validate05(encryptionFlags, pr);
        break;
      case 6:  // Info request 
        validate06(encryptionFlags, pr);
        break;
      case 7:  // Info response 
        validate07(encryptionFlags, pr);
        break;
      default:
        throw new com.milador.util.MiladorException("Invalid communication type " + commType);
    }
  }
  /**
   * Lookup request: the flag byte must be exactly 0x02, so any extra bit such as 0x08 is rejected.
   * The encryption fields and the common hash are required without condition.
   */
  private static void validate00(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    // All lookup requests must have the "client to server encryption" flag set.
    if (encryptionFlags != 2)
      encryptionError("Lookup requests need to be encrypted");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
    pr.verifyField(ProtocolFields.Security.DataBlockSize);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.Iv);
    pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
    pr.verifyField(ProtocolFields.Security.CommonHash);
  }
  /**
   * Lookup response: four flag values pass. 0x00 needs only the identity, data and size fields,
   * and 0x02 adds the encryption fields and common hash. 0x0a also requires AppKeyId, and 0x0e
   * further requires TicketSize, because 0x0e passes all three bit tests below (0x02, 0x08 and
   * 0x04).
   */
  private static void validate01(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if (encryptionFlags != 0x00 && encryptionFlags != 0x02 && encryptionFlags != 0x0a &&
        encryptionFlags != 0x0e)
      encryptionError("Invalid encryption flags " + encryptionFlags + " for lookup response");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.DataSize);
    if ((encryptionFlags & 0x02) != 0)
    { // Server to client encryption
      pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
      pr.verifyField(ProtocolFields.Security.DataBlockSize);
      pr.verifyField(ProtocolFields.Security.Iv);
      pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
      pr.verifyField(ProtocolFields.Security.CommonHash);
      if ((encryptionFlags & 0x08) != 0)
      { // Key info contained
        pr.verifyField(ProtocolFields.Security.AppKeyId);
        if ((encryptionFlags & 0x04) != 0)
          pr.verifyField(ProtocolFields.Security.TicketSize);
      }
    }
  }
  /**
   * Application request: accepts 0x00, 0x02 or 0x06. DataSize is never required here. With bit
   * 0x02 set, AppKeyId and KeyTransport are required as well as the encryption fields, and 0x06
   * adds TicketSize on top.
   */
  private static void validate02(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if (encryptionFlags != 0x00 && encryptionFlags != 0x02 && encryptionFlags != 0x06)
      encryptionError("Invalid encryption flags " + encryptionFlags + " for application request");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    if ((encryptionFlags & 0x02) != 0)
    { // Client to server encryption
      pr.verifyField(ProtocolFields.Security.AppKeyId);
      pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
      pr.verifyField(ProtocolFields.Security.DataBlockSize);
      pr.verifyField(ProtocolFields.Security.Iv);
      pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
      pr.verifyField(ProtocolFields.Security.CommonHash);
      pr.verifyField(ProtocolFields.Security.KeyTransport);
      if ((encryptionFlags & 0x04) != 0)
        pr.verifyField(ProtocolFields.Security.TicketSize);
    }
  }
  /**
   * Application response: accepts only 0x00 or 0x02. The encrypted case requires the same
   * encryption fields as a lookup response, and there is no key-info branch.
   */
  private static void validate03(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if (encryptionFlags != 0x00 && encryptionFlags != 0x02)
      encryptionError("Invalid encryption flags " + encryptionFlags + " for application response");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.DataSize);
    if ((encryptionFlags & 0x02) != 0)
    { // Server to client encryption
      pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
      pr.verifyField(ProtocolFields.Security.DataBlockSize);
      pr.verifyField(ProtocolFields.Security.Iv);
      pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
      pr.verifyField(ProtocolFields.Security.CommonHash);
    }
  }
  /**
   * Inter-PLS request: only bit 0x02 is tested, so other bits may also be set; for example 0x06
   * passes. The record is identified by PlsId and both PLS key ids instead of PenId, and the
   * required fields are the same whatever the flags.
   */
  private static void validate04(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if ((encryptionFlags & 0x02) == 0)
      encryptionError("Inter-PLS requests need to be encrypted");
    pr.verifyField(ProtocolFields.Security.PlsId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.ClientPlsKeyId);
    pr.verifyField(ProtocolFields.Security.ServerPlsKeyId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.Iv);
    pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
    pr.verifyField(ProtocolFields.Security.CommonHash);
    pr.verifyField(ProtocolFields.Security.KeyTransport);
    pr.verifyField(ProtocolFields.Security.DataSize);
  }
  /**
   * Inter-PLS response: applies the same bit test as the request. Unlike the request, it does not
   * require the two PLS key ids or KeyTransport.
   */
  private static void validate05(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if ((encryptionFlags & 0x02) == 0)
      encryptionError("Inter-PLS requests need to be encrypted");
    pr.verifyField(ProtocolFields.Security.PlsId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.Iv);
    pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
    pr.verifyField(ProtocolFields.Security.CommonHash);
    pr.verifyField(ProtocolFields.Security.DataSize);
  }
  /**
   * Info request: the flag byte must be exactly 0x02, and the required fields are the same as for
   * a lookup request.
   */
  private static void validate06(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if (encryptionFlags != 0x02)
      encryptionError("Info requests need to be encrypted");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
    pr.verifyField(ProtocolFields.Security.DataBlockSize);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.Iv);
    pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
    pr.verifyField(ProtocolFields.Security.CommonHash);
  }
  /**
   * Info response: the flag byte must be exactly 0x02, and it requires the lookup request fields
   * plus DataSize.
   */
  private static void validate07(byte encryptionFlags, ProtocolRecord pr) throws com.milador.util.MiladorException
  {
    if (encryptionFlags != 0x02)
      encryptionError("Info responses need to be encrypted");
    pr.verifyField(ProtocolFields.Security.PenId);
    pr.verifyField(ProtocolFields.Security.RoundTripId);
    pr.verifyField(ProtocolFields.Security.DataBlocks);
    pr.verifyField(ProtocolFields.Security.DataSize);
    pr.verifyField(ProtocolFields.Security.DataBlockHashSize);
    pr.verifyField(ProtocolFields.Security.DataBlockSize);
    pr.verifyField(ProtocolFields.Security.Iv);
    pr.verifyField(ProtocolFields.Security.EncryptedRandomPadding);
    pr.verifyField(ProtocolFields.Security.CommonHash);
  }

  /**
   * Always throws, so when a flag test fails in the methods above, none of that method's
   * verifyField calls run.
   */
  private static void encryptionError(String err) throws com.milador.util.MiladorException
  {
    throw new com.milador.util.MiladorException(err);
  }
}
