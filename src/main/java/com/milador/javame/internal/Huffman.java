package com.milador.javame.internal;

import java.io.IOException;

/**
 * Huffman coding of the entropy-coded fields of STF 1.0.
 * <p>
 * The decode trees of the pens' STF 1.0 encoder are not in this project. The
 * named trees here are stand-ins in their plainest working form: each one is
 * the complete binary tree of a fixed depth, so the code of a symbol is the
 * symbol itself in that many bits, most significant bit first, and an 8-bit
 * symbol is signed. StrokeFormatEncoder_1_0 writes with these same trees, so
 * what it writes decodes here; STF 1.0 coded with the pens' own tables does not.
 * <pre>
 *   gaubHeaderDecodeTree    2 bits  sample header: 0 time and x/y deltas coded,
 *                                   1 time coded, 2 and 3 time not coded
 *   gaubCNHeaderDecodeTree  2 bits  width of an uncoded time: 0 8, 1 16, 3 32 bits
 *   gaubXYHeaderDecodeTree  1 bit   0 x/y as 8-bit deltas, 1 as 16-bit values
 *   gaubTimeDecodeTree      8 bits  time delta 0..255; 0 ends the stroke
 *   gaubXDecodeTree         8 bits  x delta, -128..127
 *   gaubYDecodeTree         8 bits  y delta, -128..127
 *   gaubFFirstDecodeTree    8 bits  force / 2 of the first sample
 *   gaubForceDecodeTree     8 bits  change of force / 2
 * </pre>
 * A decode or encode leaves the bit stream at its 8-bit field size.
 */
public class Huffman
{
  private static final String[] TREE_NAMES = {
    "gaubHeaderDecodeTree", "gaubCNHeaderDecodeTree", "gaubXYHeaderDecodeTree", "gaubTimeDecodeTree",
    "gaubXDecodeTree", "gaubYDecodeTree", "gaubFFirstDecodeTree", "gaubForceDecodeTree" };
  private static final int[] TREE_DEPTHS = { 2, 2, 1, 8, 8, 8, 8, 8 };

  private BitStreamInputStream bitStream;

  private static int depth(String treeName) throws IOException
  {
    for (int i = 0; i < TREE_NAMES.length; i++)
    {
      if (TREE_NAMES[i].equals(treeName))
      {
        return TREE_DEPTHS[i];
      }
    }
    throw new IOException("Unknown Huffman tree " + treeName);
  }

  /**
   * Decodes one symbol with the named tree.
   */
  public byte cmHuffmanDecode(BitStreamInputStream bitStream, String treeName) throws IOException
  {
    this.bitStream = bitStream;
    bitStream.setBitFieldSize(depth(treeName));
    byte symbol = (byte) bitStream.readBitField();
    bitStream.setBitFieldSize(8);
    return symbol;
  }

  /**
   * Returns the bit stream to read on with after a decode.
   */
  public BitStreamInputStream getBitStream()
  {
    return bitStream;
  }

  /**
   * Encodes one symbol with the named tree.
   */
  public void cmHuffmanEncode(BitStreamOutputStream bitStream, int symbol, String treeName) throws IOException
  {
    bitStream.setBitFieldSize(depth(treeName));
    bitStream.writeBitField(symbol);
    bitStream.setBitFieldSize(8);
  }
}
