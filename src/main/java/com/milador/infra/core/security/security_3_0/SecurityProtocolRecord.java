/*
 * Gives typed get and set access to the Security fields of a ProtocolRecord and adds a common hash
 * over them. A record read from a stream is validated by ProtocolRecordValidator during
 * construction. A record built with the no-argument constructor and setters can be checked later
 * through validate. createCommonHash has to run after every hashed field is set, because the hash
 * covers their values at that moment. checkCommonHash recomputes the hash from the current fields
 * and compares it with the stored CommonHash.
 */
package com.milador.infra.core.security.security_3_0;

import com.milador.infra.core.protocolrecord.ProtocolFields;
import com.milador.infra.core.protocolrecord.ProtocolRecord;
import com.milador.infra.core.security.SymmetricCrypto;
import com.milador.infra.core.security.common.Utilities;

public class SecurityProtocolRecord extends ProtocolRecord
{
  public SecurityProtocolRecord()
  {
    super();
    // setEncryptionFlag ORs into the current flags instead of replacing them, so this merges 0x00
    // into whatever a fresh record reports.
    setEncryptionFlag((byte)0x00);
  }

    public SecurityProtocolRecord(java.io.InputStream in)
        throws java.io.IOException, com.milador.util.MiladorException
    {
        // super parses the stream and validation then runs on the parsed fields. A validation
        // failure propagates out of the constructor, so no record is returned.
        super(in);
        ProtocolRecordValidator.validate(this);
    }

  /**
   * Runs the same checks as the stream constructor, for records filled in through the setters.
   */
  public void validate() throws com.milador.util.MiladorException {
	  ProtocolRecordValidator.validate(this);
  }

  public byte getCommunicationType()
  {
    return getSyntheticByteValue(ProtocolFields.Security.CommunicationType);
  }
  public byte getEncryptionFlags()
  {
    return getSyntheticByteValue(ProtocolFields.Security.EncryptionFlags);
  }
  public long getPenId()
  {
    return getSyntheticLongValue(ProtocolFields.Security.PenId);
  }
  public long getRoundTripId()
  {
    return getSyntheticLongValue(ProtocolFields.Security.RoundTripId);
  }
  public int getAppKeyId()
  {
    return getSyntheticIntValue(ProtocolFields.Security.AppKeyId);
  }
  public short getDataBlockSize()
  {
    return getSyntheticShortValue(ProtocolFields.Security.DataBlockSize);
  }
  public short getDataBlockHashSize()
  {
    return getSyntheticShortValue(ProtocolFields.Security.DataBlockHashSize);
  }
  public short getTicketSize()
  {
    return getSyntheticShortValue(ProtocolFields.Security.TicketSize);
  }
  public byte[] getPlsId()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.PlsId);
  }
  public int getClientPlsKeyId()
  {
    return getSyntheticIntValue(ProtocolFields.Security.ClientPlsKeyId);
  }
  public int getServerPlsKeyId()
  {
    return getSyntheticIntValue(ProtocolFields.Security.ServerPlsKeyId);
  }
  /**
   * getEncryptedData and getData return the same DataBlocks field; the record holds no separate
   * plain copy.
   */
  public byte[] getEncryptedData()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.DataBlocks);
  }
  public byte[] getData()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.DataBlocks);
  }
  public int getDataSize()
  {
    return getSyntheticIntValue(ProtocolFields.Security.DataSize);
  }
  public byte[] getAppModulo()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.AppModulo);
  }
  public byte[] getAppExponent()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.AppExponent);
  }
  public byte[] getKeyTransport()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.KeyTransport);
  }
  public byte[] getIv()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.Iv);
  }
  public byte[] getCommonHash()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.CommonHash);
  }
  public byte[] getEncryptedRandomPadding()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.EncryptedRandomPadding);
  }
  /**
   * Reads the same field as getEncryptedRandomPadding, and setRandomPadding likewise writes that
   * field.
   */
  public byte[] getRandomPadding()
  {
    return getSyntheticBinaryValue(ProtocolFields.Security.EncryptedRandomPadding);
  }
  public short getPenProtocolVersion()
  {
    return getSyntheticShortValue(ProtocolFields.Security.PenProtocolVersion);
  }
  public void setCommunicationType(byte commType)
  {
    setValue(ProtocolFields.Security.CommunicationType, commType);
  }
  public void setEncryptionFlag(byte encryptionFlags)
  {
    // Bits accumulate: with the flags at 0x02, setEncryptionFlag((byte)0x08) stores 0x0a. This
    // method cannot clear a bit, so a record can only gain flags.
    int flags = encryptionFlags | getEncryptionFlags();
    setValue(ProtocolFields.Security.EncryptionFlags, (byte)flags);
  }
  public void setPenId(long penId)
  {
    setValue(ProtocolFields.Security.PenId, penId);
  }
  public void setRoundTripId(long rtId)
  {
    setValue(ProtocolFields.Security.RoundTripId, rtId);
  }
  public void setAppKeyId(int appKeyId)
  {
    setValue(ProtocolFields.Security.AppKeyId, appKeyId);
  }
  public void setDataBlockSize(short dataBlockSize)
  {
    setValue(ProtocolFields.Security.DataBlockSize, dataBlockSize);
  }
  public void setDataBlockHashSize(short hashSize)
  {
    setValue(ProtocolFields.Security.DataBlockHashSize, hashSize);
  }
  public void setTicketSize(short ticketSize)
  {
    setValue(ProtocolFields.Security.TicketSize, ticketSize);
  }
  public void setPlsId(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.PlsId, data);
  }
  public void setClientPlsKeyId(int keyId)
  {
    setValue(ProtocolFields.Security.ClientPlsKeyId, keyId);
  }
  public void setServerPlsKeyId(int keyId)
  {
    setValue(ProtocolFields.Security.ServerPlsKeyId, keyId);
  }
  public void setAppModulo(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.AppModulo, data);
  }
  public void setAppExponent(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.AppExponent, data);
  }
  public void setKeyTransport(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.KeyTransport, data);
  }
  public void setIv(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.Iv, data);
  }
  public void setEncryptedRandomPadding(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.EncryptedRandomPadding, data);
  }
  public void setRandomPadding(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.EncryptedRandomPadding, data);
  }
  public void setCommonHash(byte[] data)
  {
    setBinaryValue(ProtocolFields.Security.CommonHash, data);
  }
  public void setPenProtocolVersion(short penProtocolVersion)
  {
    setValue(ProtocolFields.Security.PenProtocolVersion, penProtocolVersion);
  }
  public void setEncryptedData(byte[] data)
  {
    // DataBlocks is stored through setEscapedValue, while the other binary fields use
    // setBinaryValue. setData writes the same field in the same way.
    setEscapedValue(ProtocolFields.Security.DataBlocks, data);
  }
  public void setData(byte[] data)
  {
    setEscapedValue(ProtocolFields.Security.DataBlocks, data);
  }
  public void setDataSize(int size)
  {
    setValue(ProtocolFields.Security.DataSize, size);
  }

    /**
     * Serialises the whole record through writeTo, whereas getHashBase covers only the fields in
     * the validator's hashed list.
     */
    public byte[] getBytes() throws java.io.IOException, com.milador.util.MiladorException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        writeTo(out);
        return out.toByteArray();
    }

    public byte[] getHashBase() throws java.io.IOException, com.milador.util.MiladorException {
        return ProtocolRecordValidator.getHashBase(this);
    }

  /**
   * Hashes getHashBase with block size 32 and stores the result in CommonHash. Because CommonHash
   * is not in the hashed list, storing the hash does not change the base that a later check
   * rebuilds.
   */
  void createCommonHash(SymmetricCrypto crypto)
    throws java.io.IOException, com.milador.util.MiladorException
  {
    byte[] base = getHashBase();
    Utilities.traceByteArray(this, base, "Hash base");
    crypto.setBlockSize(32);
    byte[] hash = crypto.hashCode(base, 0, base.length);
    Utilities.traceByteArray(this, hash, "Hash");
    setCommonHash(hash);
  }

  void checkCommonHash(SymmetricCrypto crypto)
    throws java.io.IOException, com.milador.util.MiladorException
  {
    byte[] base = getHashBase();
    Utilities.traceByteArray(this, base, "Hash base");
    byte[] receivedHash = getCommonHash();
    Utilities.traceByteArray(this, receivedHash, "receivedHash");
    // The block size follows the received hash's length, so a hash made by createCommonHash (32)
    // is checked with 32 as well.
    crypto.setBlockSize(receivedHash.length);
    byte[] calculatedHash = crypto.hashCode(base, 0, base.length);
    Utilities.traceByteArray(this, calculatedHash, "calculatedHash");

    // The length test comes first, so the loop below never indexes past the end of receivedHash.
    if (calculatedHash.length != receivedHash.length)
      throw new com.milador.util.MiladorException("Hashcode length mismatch");
    // A single differing byte fails the check, and the loop stops at the first mismatch.
    for (int i = 0; i < calculatedHash.length; i++)
       if (calculatedHash[i] != receivedHash[i])
         throw new com.milador.util.MiladorException("Hashcode mismatch");
  }
}
