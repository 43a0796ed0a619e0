/*
 * Reports one fixed capability profile through the PenSoftware type: per-request feature checks
 * pass a byte index to hasFeature, and property and instruction support are answered from
 * hard-coded tables of 16-bit codes, each filtered by a mode byte. Four sets of Short codes are
 * filled by init and handed out by matching getters, so init must run before those getters return
 * anything but empty sets. Most other boolean capabilities are constants that ignore any request.
 * The one-argument hasProperty and supportsInstruction forms pass mode -1, which every table entry
 * accepts.
 */
package com.milador.infra.core.pensoftware;

import com.milador.infra.core.protocol.RequestDecoder;

import java.util.HashSet;
import java.util.Set;

/**
 * A {@link com.milador.infra.core.pensoftware.PenSoftware} implementation. The methods are hard coded to report the
 * capabilities of Pen Software 2.1.
 */
class PenSoftwareClosure5 extends PenSoftware {

  /**
   * Each set holds boxed Short codes, stays empty until init runs, and is returned by its getter
   * as the field itself, so a caller that changes a returned set changes this object's state.
   */
  private HashSet grantedInStartInternet = new HashSet();
  private HashSet addedInStartInternet   = new HashSet();
  private HashSet grantedInStartLocal    = new HashSet();
  private HashSet addedInStartLocal      = new HashSet();

  /**
   * Calling init again leaves the sets unchanged, because Short compares by value and HashSet
   * ignores duplicates. Each granted set receives exactly the same codes as its added counterpart:
   * nine codes for the Internet pair and ten for the Local pair.
   */
  public void init() {

    grantedInStartInternet.add(new Short((short) 0x0000));
    grantedInStartInternet.add(new Short((short) 0x0001));
    grantedInStartInternet.add(new Short((short) 0x0006));
    grantedInStartInternet.add(new Short((short) 0x000b));
    grantedInStartInternet.add(new Short((short) 0x2005));
    grantedInStartInternet.add(new Short((short) 0x2006));
    grantedInStartInternet.add(new Short((short) 0x2008));
    grantedInStartInternet.add(new Short((short) 0x000d));
    grantedInStartInternet.add(new Short((short) 0x0012));

    addedInStartInternet.add(new Short((short) 0x0000));
    addedInStartInternet.add(new Short((short) 0x0001));
    addedInStartInternet.add(new Short((short) 0x0006));
    addedInStartInternet.add(new Short((short) 0x000b));
    addedInStartInternet.add(new Short((short) 0x2005));
    addedInStartInternet.add(new Short((short) 0x2006));
    addedInStartInternet.add(new Short((short) 0x2008));
    addedInStartInternet.add(new Short((short) 0x000d));
    addedInStartInternet.add(new Short((short) 0x0012));

    // The Local sets share 0x0000, 0x0001, 0x2006, 0x000d and 0x0012 with the Internet sets. In
    // place of 0x0006, 0x000b, 0x2005 and 0x2008 they hold 0x201a through 0x201e.
    grantedInStartLocal.add(new Short((short) 0x0000));
    grantedInStartLocal.add(new Short((short) 0x0001));
    grantedInStartLocal.add(new Short((short) 0x2006));
    grantedInStartLocal.add(new Short((short) 0x201b));
    grantedInStartLocal.add(new Short((short) 0x201c));
    grantedInStartLocal.add(new Short((short) 0x201d));
    grantedInStartLocal.add(new Short((short) 0x201e));
    grantedInStartLocal.add(new Short((short) 0x000d));
    grantedInStartLocal.add(new Short((short) 0x0012));
    grantedInStartLocal.add(new Short((short) 0x201a));

    addedInStartLocal.add(new Short((short) 0x0000));
    addedInStartLocal.add(new Short((short) 0x0001));
    addedInStartLocal.add(new Short((short) 0x2006));
    addedInStartLocal.add(new Short((short) 0x201b));
    addedInStartLocal.add(new Short((short) 0x201c));
    addedInStartLocal.add(new Short((short) 0x201d));
    addedInStartLocal.add(new Short((short) 0x201e));
    addedInStartLocal.add(new Short((short) 0x000d));
    addedInStartLocal.add(new Short((short) 0x0012));
    addedInStartLocal.add(new Short((short) 0x201a));
  }

  /* (non-Javadoc)
   * @see com.milador.infra.core.pensoftware.PenSoftware#getGlobalPropertyFamily(com.milador.infra.core.protocol.RequestDecoder)
   */
  public int getGlobalPropertyFamily(RequestDecoder reqDecoder) {
    // Any exception thrown while fetching the property or converting it is caught and turned into
    // a return of 4. A null from getPropertyValue also lands there, as a NullPointerException from
    // intValue.
    try {
      com.milador.infra.core.protocol.Value gpfInt = reqDecoder.getPropertyValue(PropertySet.GLOBAL_PROPERTY_FAMILY.id);
      return gpfInt.intValue();
    } catch (Exception e) { return 4; }
  }

  /**
   * Each of these six methods passes hasFeature its own byte index and false as the third
   * argument.
   */
  public boolean supportsAuthenticate(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 4, false);}

  public boolean supportsConfirm(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 3, false); }

  public boolean supportsShowText(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 5, false); }

  public boolean supportsObexPut(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 0, false); }

  public boolean supportsObexGet(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 1, false); }

  public boolean supportsObexStreaming(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 2, false); }

  /**
   * The push pair passes opposite third arguments. When modemContains finds MILADOR, the HTML
   * check gets true and the WML check gets false, and the reverse otherwise.
   */
  public boolean supportsPushHtml(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 6, modemContains(reqDecoder, "MILADOR")); }

  public boolean supportsPushWml(RequestDecoder reqDecoder) { return hasFeature(reqDecoder, (byte) 7, !modemContains(reqDecoder, "MILADOR")); }

  /**
   * Fixed version, independent of any request.
   */
  public PenSoftwareVersion getVersion() { return PenSoftwareVersion.V2_1; }

  /**
   * Returns the live field, not a copy, and it is empty if init has not been called.
   */
  public Set grantedInStartLocal() { return grantedInStartLocal; }

  public Set addedInStartLocal() { return addedInStartLocal; }

  public Set grantedInStartInternet() { return grantedInStartInternet; }

  public Set addedInStartInternet() { return addedInStartInternet; }

  /* (non-Javadoc)
   * @see com.milador.infra.core.pensoftware.PenSoftware#hasProperty(short)
   */
  public boolean hasProperty(short prop) {
    // Mode -1 acts as a wildcard, so this asks whether the property is supported in any mode.
    return hasProperty(prop, (byte)-1);
  }
  /* (non-Javadoc)
   * @see com.milador.infra.core.pensoftware.PenSoftware#hasProperty(short, byte)
   */
  public boolean hasProperty(short prop, byte mode) {
    // Masking maps the signed short onto 0 to 0xFFFF. A code such as (short)0x8000, which is
    // -32768 as a short, becomes 32768, so every range test compares unsigned values.
    int p = prop & 0xFFFF;
    // Each test is a half-open range [low, high) paired with the single mode it accepts besides
    // -1. Most ranges hold one code, and the first match returns true.
    if (p >= 0x0000 && p < 0x0001 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0001 && p < 0x0002 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0002 && p < 0x0003 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0006 && p < 0x0007 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0007 && p < 0x0008 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0008 && p < 0x0009 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x000A && p < 0x000B && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x000B && p < 0x000C && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2000 && p < 0x2001 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2001 && p < 0x2002 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2002 && p < 0x2003 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2003 && p < 0x2004 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2004 && p < 0x2005 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2005 && p < 0x2006 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2006 && p < 0x2007 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2008 && p < 0x2009 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2009 && p < 0x200A && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x200A && p < 0x200B && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x200B && p < 0x200C && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x200C && p < 0x200D && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x201B && p < 0x201C && (mode == -1 || mode == (byte)0x01)) return true;
    // This range covers 0x3000 through 0x30FE inclusive. For example, prop 0x30FE with mode 1
    // returns true, while 0x30FF fails every test and returns false.
    if (p >= 0x3000 && p < 0x30FF && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x3100 && p < 0x3130 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x000D && p < 0x000E && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0010 && p < 0x0011 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0012 && p < 0x0013 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0013 && p < 0x0014 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0014 && p < 0x0015 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0011 && p < 0x0012 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x201C && p < 0x201D && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x201D && p < 0x201E && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x201E && p < 0x201F && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x201F && p < 0x2020 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2020 && p < 0x2021 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2021 && p < 0x2022 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0007 && p < 0x0008 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x0008 && p < 0x0009 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x000E && p < 0x000F && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x000F && p < 0x0010 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x1B00 && p < 0x1B01 && (mode == -1 || mode == (byte)0x01)) return true;
    // 0x201A is the only property answered for mode 0x03, so hasProperty((short)0x201A, (byte)1)
    // returns false.
    if (p >= 0x201A && p < 0x201B && (mode == -1 || mode == (byte)0x03)) return true;
    if (p >= 0x2023 && p < 0x2024 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2024 && p < 0x2025 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2025 && p < 0x2026 && (mode == -1 || mode == (byte)0x01)) return true;
    if (p >= 0x2027 && p < 0x2028 && (mode == -1 || mode == (byte)0x01)) return true;
    // This range covers 0x2100 through 0x211F, thirty-two codes.
    if (p >= 0x2100 && p < 0x2120 && (mode == -1 || mode == (byte)0x01)) return true;
    // 0x000C accepts only mode 0x02 or -1.
    if (p >= 0x000C && p < 0x000D && (mode == -1 || mode == (byte)0x02)) return true;
    // Codes in the gaps between ranges, such as 0x0003 to 0x0005, 0x0009, 0x2007 and 0x2026, are
    // rejected in every mode.
    return false;
  }

  /**
   * These answers are constants, unaffected by any request or mode.
   */
  public boolean supportsDebugRam() { return true; }

  public boolean supportsEpls() { return true; }

  public boolean supportsErrorHistograms() { return false; }

  public boolean supportsFullAshRedirection() { return true; }

  public boolean supportsIcr() { return false; }

  /* (non-Javadoc)
   * @see com.milador.infra.core.pensoftware.PenSoftware#supportsInstruction(short)
   */
  public boolean supportsInstruction(short instr) {
    // Passes the same -1 wildcard as hasProperty, matching an opcode in any mode.
    return supportsInstruction(instr, (byte)-1);
  }
  /* (non-Javadoc)
   * @see com.milador.infra.core.pensoftware.PenSoftware#supportsInstruction(short, byte)
   */
  public boolean supportsInstruction(short instr, byte mode) {
    // Masking is required because every 0x80xx opcode is negative as a short. For instr =
    // (short)0x8000, the value -32768 becomes 0x8000 and matches the first test.
    int i = instr & 0xFFFF;
    // Exact-match table: every opcode accepts mode 0x01 except 0x8003, 0x800B and 0x8009, which
    // accept only mode 0x02. A mode of -1 matches either.
    if (i == 0x8000 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8001 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8002 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8005 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8006 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x800C && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x800D && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x800E && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x800F && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0000 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0002 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0003 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0004 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0005 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0008 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0009 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x000A && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8003 && (mode == -1 || mode == (byte)0x02)) return true;
    if (i == 0x800B && (mode == -1 || mode == (byte)0x02)) return true;
    if (i == 0x8010 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8013 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x0001 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8004 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8007 && (mode == -1 || mode == (byte)0x01)) return true;
    if (i == 0x8009 && (mode == -1 || mode == (byte)0x02)) return true;
    if (i == 0x8011 && (mode == -1 || mode == (byte)0x01)) return true;
    // Unlisted opcodes, for example 0x0006, 0x0007, 0x8008, 0x800A or 0x8012, return false in
    // every mode.
    return false;
  }

  /**
   * These answers are also constants, the same for every instance.
   */
  public boolean supportsPod() { return true; }

  public boolean supportsServiceName() { return true; }

  /**
   * Always false, whatever the request.
   */
  public boolean ashCanWritePushData() { return false; }
}
