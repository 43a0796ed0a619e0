/*
 * Decodes stroke data from a stream and passes each stroke and sample to a CoordinateConsumer.
 * After two version bytes and a 17-byte magic field it reads a time divisor, then one block per
 * stroke until a header with bit 7 set. Each block gives a cap counter and a start time, a raw
 * first point, then Huffman-coded samples, each with a time step, a position change and a force
 * change. Wider fixed-size reads change the bit field size, and the decoder adopts Huffman's bit
 * stream after each Huffman decode.
 */
package com.milador.javame.old;

import com.milador.javame.internal.BitStreamInputStream;
import com.milador.javame.internal.Huffman;

import java.io.IOException;
import java.io.InputStream;

public class StrokeFormatDecoder {

  static final String MAGIC_STRING = "Milador STF v1.0";

  static final int MAGIC_STRING_LENGTH = 17;
  static final int MAX_BLOCK_SIZE = 15;

  // Block header definition
  static final byte CAP_MASK = 96;
  static final byte CAP_NONE = 0;
  static final byte CAP_BYTE = 32;
  static final byte CAP_SHORT = 64;
  static final byte CAP_INT = 96;
  static final byte STARTTIME_MASK = 24;
  static final byte STARTTIME_BYTE = 0;
  static final byte STARTTIME_SHORT = 8;
  static final byte STARTTIME_INT = 16;
  static final byte STARTTIME_LONG = 24;
  static final byte NBR_MASK = 15;
  static final byte ABS_MASK = -128;
  static final byte STOPTIME_MASK = 96;
  static final byte STOPTIME_BYTE = 0;
  static final byte STOPTIME_SHORT = 32;
  static final byte STOPTIME_INT = 64;
  static final byte STOPTIME_LONG = 96;
  static final byte EOD_MASK = -128;

  // Block trailer definition
  static final byte CH_COMP_FULL = 0;
  static final byte CH_COMP_CNONLY = 2;
  static final byte CH_COMP_NONE = 3;
  static final byte CH_CN_DELTA_8BIT = 0;
  static final byte CH_CN_DELTA_16BIT = 2;
  static final byte CH_CN_DELTA_32BIT = 3;
  static final byte CH_XY_DELTA_8BIT = 0;
  static final byte CH_XY_ABS_16BIT = 1;

  public void decode(InputStream inputStream, CoordinateConsumer coordinateConsumer) throws IOException {
    // Read from the raw stream before it is wrapped; end of stream gives -1, which fails the
    // check.
    final int majorVersion = inputStream.read();
    final int minorVersion = inputStream.read();
    if (majorVersion != 1 || minorVersion != 0) {
      throw new IOException("Decoder only handles STF 1.0");
    }

    BitStreamInputStream bitStream = new BitStreamInputStream(inputStream);
    Huffman huffman = new Huffman();

    // Magic string
    byte[] magicString = new byte[MAGIC_STRING_LENGTH-1];
    for (int i = 0; i < MAGIC_STRING_LENGTH-1; i++) {
      magicString[i] = (byte)bitStream.readBitField();
    }
    bitStream.readBitField(); // ignore the last byte of the magic field.
    if (!new String(magicString).equals(MAGIC_STRING)) {
      throw new IOException("Not STF data");
    }

    // Time divisor and first block header
    final int timeDivisor = (byte)bitStream.readBitField() & 0xff;
    byte blockHeader = (byte)bitStream.readBitField();

    int capCounter = 0;
    long startTime = 0;

    long prevStartTime = 0;
    int time = 0;
    // Bits 5-6 of the header select the cap counter encoding and bits 3-4 the start time encoding.
    while ((blockHeader & EOD_MASK) == 0) {
      // Set cap counter
      switch (blockHeader & CAP_MASK) {
      case CAP_NONE:
        break;
      case CAP_BYTE:
        capCounter += (byte)bitStream.readBitField();
        break;
      case CAP_SHORT:
        bitStream.setBitFieldSize(16);
        capCounter += (short)bitStream.readBitField();
        bitStream.setBitFieldSize(8);
        break;
      case CAP_INT:
        bitStream.setBitFieldSize(32);
        capCounter = (int)bitStream.readBitField();
        bitStream.setBitFieldSize(8);
        break;
      }

      // The returned id tags every sample of this block.
      final int id = coordinateConsumer.beginStroke(capCounter);
      
      // Set time
      switch (blockHeader & STARTTIME_MASK) {
      case STARTTIME_BYTE:
        startTime = prevStartTime + (byte)bitStream.readBitField();
        break;
      case STARTTIME_SHORT:
        bitStream.setBitFieldSize(16);
        startTime = prevStartTime + (short)bitStream.readBitField();
        bitStream.setBitFieldSize(8);
        break;
      case STARTTIME_INT:
        bitStream.setBitFieldSize(32);
        startTime = prevStartTime + (int)bitStream.readBitField();
        bitStream.setBitFieldSize(8);
        break;
      case STARTTIME_LONG:
        bitStream.setBitFieldSize(32);
        startTime = (bitStream.readBitField() << 32) | (bitStream.readBitField() & 0xffffffffL);
        bitStream.setBitFieldSize(8);
        break;
      }

      // Set first sample point
      bitStream.setBitFieldSize(16);
      int x = (int)bitStream.readBitField();
      int y = (int)bitStream.readBitField();
      int f = (byte)(huffman.cmHuffmanDecode(bitStream, "gaubFFirstDecodeTree") << 1);
      bitStream = huffman.getBitStream(); // swap

      int xResidual = 0;
      int yResidual = 0;
      long curTime = 0;
      
      do {
        // curTime counts ticks since the block start; 25 ticks at divisor 100 give 1000*25/100 =
        // 250, which is added to startTime.
        final long timeDifference = 1000L * curTime / timeDivisor;
        // Coordinates carry three fraction bits: x = 83 is passed as 10 with fraction 3.
        coordinateConsumer.addSample(id, x >> 3, (byte)(x & 0x7), y >> 3, (byte)(y & 0x7), (byte)f, startTime + timeDifference);

        // Header 0 means Huffman-coded time and position deltas, and 1 means a Huffman-coded time
        // followed by a position header. Any other value means a second header chooses an 8-, 16-
        // or 32-bit time field.
        byte s = huffman.cmHuffmanDecode(bitStream, "gaubHeaderDecodeTree");
        bitStream = huffman.getBitStream(); // swap
        int xTemp = 0;
        int yTemp = 0;
        if (s == CH_XY_DELTA_8BIT) {
          time = huffman.cmHuffmanDecode( bitStream, "gaubTimeDecodeTree" ) & 0xFF;
          bitStream = huffman.getBitStream(); // swap
        }
        else if (s == CH_XY_ABS_16BIT) {
          time = huffman.cmHuffmanDecode( bitStream, "gaubTimeDecodeTree" ) & 0xFF;
          bitStream = huffman.getBitStream(); // swap
          xTemp = x;
          yTemp = y;
        }
        else {
          byte cnEncoding = huffman.cmHuffmanDecode( bitStream, "gaubCNHeaderDecodeTree" );
          switch (cnEncoding) {
          case CH_CN_DELTA_8BIT:
            bitStream = huffman.getBitStream(); // swap
            time = (int)bitStream.readBitField();
            break;
          case 1:
            bitStream = huffman.getBitStream(); // swap
            bitStream.setBitFieldSize(16);
            time = (short)bitStream.readBitField();
            // Masked to unsigned, so 0xFFFF gives 65535, not -1.
            time = time & 0xFFFF;
            bitStream.setBitFieldSize(8);
            break;
          case CH_CN_DELTA_32BIT:
            bitStream = huffman.getBitStream(); // swap
            bitStream.setBitFieldSize(32);
            time = (int)bitStream.readBitField();
            bitStream.setBitFieldSize(8);
            break;
          }
          xTemp = x;
          yTemp = y;
        }
        // A zero step emits no further sample and ends the stroke.
        if (time != 0) {
          curTime += time;
          if (s == CH_XY_DELTA_8BIT) {
            xTemp = huffman.cmHuffmanDecode(bitStream, "gaubXDecodeTree");
            bitStream = huffman.getBitStream(); // swap
            // xResidual is the last per-tick velocity in 1/256 units, and the coded value corrects
            // its prediction. Residual 512 and time 3 predict 512*3>>8 = 6; a coded 1 makes the
            // delta 7 and the new residual (7<<8)/3 = 597.
            xTemp += xResidual * time >> 8;
            xResidual = xTemp << 8;
            xResidual = xResidual / time;
            yTemp = huffman.cmHuffmanDecode(bitStream, "gaubYDecodeTree");
            bitStream = huffman.getBitStream(); // swap
            yTemp += yResidual * time >> 8;
            yResidual = yTemp << 8;
            yResidual = yResidual / time;
            xTemp += x;
            yTemp += y;
          } else {
            byte xyEncoding = huffman.cmHuffmanDecode( bitStream, "gaubXYHeaderDecodeTree" );
            bitStream = huffman.getBitStream(); // swap
            if (xyEncoding == CH_XY_DELTA_8BIT) {
              bitStream.setBitFieldSize(8);
              xTemp = (byte)bitStream.readBitField();
              xTemp += xResidual * time >> 8;
              xResidual = xTemp << 8;
              xResidual = xResidual / time;
              yTemp = (byte)bitStream.readBitField();
              yTemp += yResidual * time >> 8;
              yResidual = yTemp << 8;
              yResidual = yResidual / time;
              xTemp += x;
              yTemp += y;
            } else {
              bitStream.setBitFieldSize(16);
              xTemp = (int)bitStream.readBitField();
              yTemp = (int)bitStream.readBitField();
              // Absolute coordinates reset the velocity from the jump: x going from 100 to 130
              // over 3 ticks gives (30<<8)/3 = 2560, which is 10 per tick.
              xResidual = (xTemp - x) << 8;
              yResidual = (yTemp - y) << 8;
              xResidual = xResidual / time;
              yResidual = yResidual / time;
              bitStream.setBitFieldSize(8);
            }
          }
          // Force accumulates as Huffman-coded deltas, also shifted left by one bit.
          f += huffman.cmHuffmanDecode( bitStream, "gaubForceDecodeTree" ) << 1;

          // The new point is emitted at the top of the next loop pass and becomes the base for the
          // next delta.
          x = xTemp;
          y = yTemp;
        }
        else {
          // A zero time delta ends the stroke
          bitStream.skipBits();
        }
      } while (time != 0);
      
      blockHeader = (byte)bitStream.readBitField();
      // Later blocks take their start time as an offset from this one.
      prevStartTime = startTime;
    }
  }
}
