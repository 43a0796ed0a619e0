/*
 * Writes PenStrokes in the packed v0.3 layout that StrokeFormatDecoder_0_3 reads. The layout is
 * version bytes 0 and 3, the zero-terminated magic string, one record per non-empty stroke, and a
 * final 0x80 byte. Each record is a stroke header with cap and start-time fields sized to their
 * deltas, then sample blocks of up to 15, then a null block carrying the stop time. Positions go
 * out as signed byte deltas of the fixed-point value. A new block opened with an absolute position
 * starts whenever a delta leaves the byte range.
 */
package com.milador.api.stroke_format_0_3;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

public class StrokeFormatEncoder_0_3 implements StrokeFormatEncoder, StrokeFormatConstants_0_3 {

    @Override
    public void encode( OutputStream outputStream, PenStrokes penStrokes ) throws IOException,
        IllegalValueException {

        if ( penStrokes == null ) {
            throw new IllegalValueException("StrokeFormatEncoder_0_3.encode(): PenStrokes == null");
        }
        encode(outputStream, penStrokes.getIterator());
    }


    @Override
    public void encode( OutputStream outputStream, Iterator strokesIterator ) throws IOException,
        IllegalValueException {

        if ( strokesIterator == null ) {
            throw new IllegalValueException("StrokeFormatEncoder_0_3.encode(): strokesIterator == null");
        }
        // Buffers the block being built. A block is written only when it fills, needs an absolute
        // restart, or the stroke ends, because its header must carry the sample count.
        int[] x = new int[MAX_BLOCK_SIZE];
        int[] y = new int[MAX_BLOCK_SIZE];
        int[] force = new int[MAX_BLOCK_SIZE];
        int i;
        int dx, dy;
        // CAP code for the next stroke header. It stays 0 (CAP_NONE) unless the cap counter
        // changed, since it is reset after every sample and every stroke.
        int capTmp = 0;

        DataOutputStream out = new DataOutputStream( outputStream );

        //******************************************************************
        //Header
        //File header
        out.writeByte( 0 );
        out.writeByte( 3 );
        for ( i = 0; i < MAGIC_STRING_LENGTH - 1; i++ ) {
            // Writes the low byte of each of the 16 characters, then the zero terminator that the
            // decoder skips.
            out.writeByte( MAGIC_STRING.charAt( i ) ); // Not using writeBytes
        }
        out.writeByte( 0 );
        Log.trace( this, "Wrote version and magic" );

        //******************************************************************
        //Body
        long startTime = 0;
        // Stop time of the last written stroke; the next start time is encoded relative to it,
        // starting from 0 as in the decoder.
        long lastStroke_stopTime = 0;

        int lastCapCounter = 0;
        // Previous fixed-point position, carried across strokes, so a stroke's first sample is a
        // delta from the previous stroke's last sample.
        int xPrev = 0;
        int yPrev = 0;
        while ( strokesIterator.hasNext() ) {//Loop through PS
            Log.trace( this, "*******************************************" );
            // Each stroke starts in a plain delta block unless its first delta forces an absolute
            // one.
            byte blockHeader = 0;
            PenStroke penStroke = (PenStroke)strokesIterator.next();
            SampleIterator sampleIterator = penStroke.getSampleIterator();
            // Stays true for a stroke with no samples, so such a stroke writes nothing.
            boolean firstSampleOfStroke = true;
            int blockSampleIndex = 0; //Counts samples in block
            //Loop through SB
            while ( sampleIterator.hasNext() ) { //sweep samples
                sampleIterator.next();
                if ( firstSampleOfStroke ) {
                    //*******
                    //Stroke header
                    //****capcounter
                    int capShortTemp = penStroke.getCapCounter() - lastCapCounter;
                    lastCapCounter = penStroke.getCapCounter();
                    if ( capShortTemp != 0 ) {
                        // A magnitude up to 127 uses a byte and up to 32767 a short. Anything
                        // larger uses the int form, which carries the absolute counter instead of
                        // a delta.
                        capTmp = (Math.abs( capShortTemp ) <= Byte.MAX_VALUE ? CAP_BYTE :
                                  (Math.abs(capShortTemp) <= Short.MAX_VALUE ? CAP_SHORT :
                           CAP_INT));
                    }
                    byte strokeHeader = (byte) capTmp;
                    //****start timestamp
                    startTime = sampleIterator.getTimestamp();
                    // Example: a previous stop of 5000 and a start of 5100 give delta 100, which
                    // fits a byte, while a delta of 300 needs a short. The long form writes the
                    // absolute start time.
                    long firstDeltaTime = startTime - lastStroke_stopTime;
                    strokeHeader |= (Math.abs( firstDeltaTime ) <= Byte.MAX_VALUE ? STARTTIME_BYTE :
                                     (Math.abs(firstDeltaTime) <= Short.MAX_VALUE ? STARTTIME_SHORT :
                                      (Math.abs(firstDeltaTime) <= Integer.MAX_VALUE ? STARTTIME_INT :
                                       STARTTIME_LONG)));
                    out.writeByte( strokeHeader );
                    //*******
                    //Add cap int unless there is no cap counter.
                    switch ( strokeHeader & CAP_MASK ) {
                        case CAP_NONE:
                            break;
                        case CAP_BYTE:
                            out.writeByte( capShortTemp );
                            break;
                        case CAP_SHORT:
                            out.writeShort( capShortTemp );
                            break;
                        case CAP_INT:
                            out.writeInt( penStroke.getCapCounter() );
                            break;
                    }
                    switch ( strokeHeader & STARTTIME_MASK ) {
                        case STARTTIME_BYTE:
                            out.writeByte( (int)firstDeltaTime );
                            break;
                        case STARTTIME_SHORT:
                            out.writeShort( (int)firstDeltaTime );
                            break;
                        case STARTTIME_INT:
                            out.writeInt( (int)firstDeltaTime );
                            break;
                        case STARTTIME_LONG:
                            out.writeLong( startTime );
                            break;
                    }
                    firstSampleOfStroke = false;
                }

                // The change in the fixed-point value (whole part shifted left by 3, plus
                // fraction); moving from 792 to 795 gives dx 3.
                dx = (sampleIterator.getXInt() << 3) + sampleIterator.getXFraction() - xPrev;
                dy = (sampleIterator.getYInt() << 3) + sampleIterator.getYFraction() - yPrev;
                boolean startBlockWithAbs = false;
                // Deltas must fit a signed byte; a magnitude above 127 forces a new block whose
                // first sample is absolute.
                if ( (Math.abs( dx ) > Byte.MAX_VALUE) || (Math.abs(dy) > Byte.MAX_VALUE) ) {
                    startBlockWithAbs = true;
                    Log.trace(this, "LD = " + dx + "," + dy );
                }


                // The flush happens before the current sample is stored, so a full block of 15 is
                // written when the sixteenth sample arrives.
                if ( startBlockWithAbs || (blockSampleIndex == MAX_BLOCK_SIZE ) ) {
                    // The buffer is empty on a stroke's first sample and right after a flush, so
                    // then only the new block's header is set.
                    if ( blockSampleIndex != 0 ) {
                        // The count fills the low nibble (1 to 15) beside any ABS flag already in
                        // bit 0x80.
                        blockHeader |= (blockSampleIndex & NBR_MASK);
                        Log.trace( this, "--New block " + (blockSampleIndex & NBR_MASK));
                        out.writeByte( blockHeader );
                        for ( i = 0; i < blockSampleIndex; i++ ) {
                            if ( (i == 0) && ((blockHeader & ABS_MASK) != 0) ) {
                                // Written as the low 16 bits and read back unsigned, covering 0 to
                                // 65535.
                                out.writeShort( x[i] );//abs
                                out.writeShort( y[i] );//abs
                                out.writeByte( force[i] );
                                Log.trace(this, " Xabs = " + x[i] + " Yabs = " + y[i] );
                            } else {
                                // Only the low 8 bits are written; the range check keeps buffered
                                // deltas within -127 to 127, so they decode as signed bytes.
                                out.writeByte( x[i] ); //delta
                                out.writeByte( y[i] ); //delta
                                out.writeByte( force[i] );
                                Log.trace(this, " X    = " + x[i] + " Y    = " + y[i] );
                            }
                        }
                        blockSampleIndex = 0;
                    }
                    if ( startBlockWithAbs ) {
                        // -128 is the byte 0x80, the ABS_MASK bit, with the count still 0 until
                        // the flush.
                        blockHeader = -128;
                    } else {
                        blockHeader = 0;
                    }
                }


                // Only slot 0 of an ABS block holds an absolute position; every other slot holds
                // the delta.
                if ( ((blockHeader & ABS_MASK) != 0) && (blockSampleIndex == 0) ) { //first and abs. Abs = 16bit unlike LD
                    x[0] = (sampleIterator.getXInt() << 3) + sampleIterator.getXFraction(); //abs
                    y[0] = (sampleIterator.getYInt() << 3) + sampleIterator.getYFraction(); //abs
                } else {
                    x[blockSampleIndex] = dx; //delta
                    y[blockSampleIndex] = dy; //delta
                }
                force[blockSampleIndex] = sampleIterator.getForce();
                blockSampleIndex++;


                // Tracks the absolute position after every sample, so the next delta is relative
                // to it.
                xPrev = (sampleIterator.getXInt() << 3) + sampleIterator.getXFraction();
                yPrev = (sampleIterator.getYInt() << 3) + sampleIterator.getYFraction();
                capTmp = 0;
            }

            // Flushes the last partial block in the same layout as the flush inside the loop, so
            // both must change together.
            if ( firstSampleOfStroke == false ) {
                blockHeader |= (blockSampleIndex & NBR_MASK);
                out.writeByte( blockHeader );
                Log.trace( this, "--New block " + (blockSampleIndex & NBR_MASK));
                for ( i = 0; i < blockSampleIndex; i++ ) {
                    if ( (i == 0) && ((blockHeader & ABS_MASK) != 0) ) {
                        out.writeShort( x[i] );//abs
                        out.writeShort( y[i] );//abs
                        out.writeByte( force[i] );
                        Log.trace(this, " Xabs = " + x[i] + " Yabs = " + y[i] );
                    } else {
                        out.writeByte( x[i] ); //delta
                        out.writeByte( y[i] ); //delta
                        out.writeByte( force[i] );
                        Log.trace(this, " X    = " + x[i] + " Y    = " + y[i] );
                    }
                }

                // After the loop the iterator still points at the stroke's last sample, so its
                // timestamp is the stop time.
                lastStroke_stopTime = sampleIterator.getTimestamp();
                long lastDeltaTime = lastStroke_stopTime - startTime;
                // Count nibble 0 ends the blocks, and bits 0x60 give the stop-time width; for
                // example, start 1000 and stop 1040 give delta 40, which fits a byte.
                byte nullBlockHeader =
                    (Math.abs( lastDeltaTime ) <= Byte.MAX_VALUE ? STOPTIME_BYTE : (Math.abs(lastDeltaTime) <=
                                                                                    Short.MAX_VALUE ? STOPTIME_SHORT :
                                                                    (Math.abs(lastDeltaTime) <= Integer.MAX_VALUE ?
                             STOPTIME_INT :
                                 STOPTIME_LONG)));
                out.writeByte( nullBlockHeader );
                Log.trace( this, "--Null block" );
                switch ( nullBlockHeader & STOPTIME_MASK ) {
                    case STOPTIME_BYTE:
                        out.writeByte( (int)lastDeltaTime );
                        break;
                    case STOPTIME_SHORT:
                        out.writeShort( (int)lastDeltaTime );
                        break;
                    case STOPTIME_INT:
                        out.writeInt( (int)lastDeltaTime );
                        break;
                    case STOPTIME_LONG:
                        // The long form carries the absolute stop time, which the decoder uses
                        // directly.
                        out.writeLong( lastStroke_stopTime );
                        break;
                }
            }
            capTmp = 0;
        }
        // 0x80 as a stroke header ends the decoder's stroke loop.
        out.writeByte( EOD_MASK );
        // Flushes the wrapper without closing the caller's stream.
        out.flush();
    }
}
