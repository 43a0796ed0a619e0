/*
 * Rebuilds PenStrokes from the packed v0.3 stream that StrokeFormatEncoder_0_3 writes. It checks
 * the magic string, then reads strokes until a header has its top bit set. The cap counter, start
 * time and stop time each come in the width their header names, as deltas unless the widest form
 * is used. Samples arrive in blocks of signed byte deltas, and a block may open with an absolute
 * position. Only start and stop times are stored, so inner timestamps are interpolated.
 */
package com.milador.api.stroke_format_0_3;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatDecoder;
import com.milador.util.Log;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decoder for the packed stroke format v0.3: a file header followed by strokes,
 * each made of a stroke header, sample blocks and a closing null block.
 */
public class StrokeFormatDecoder_0_3 implements StrokeFormatDecoder, StrokeFormatConstants_0_3 {

    int capCounter = 0;

    @Override
    public PenStrokes decode( InputStream inputStream ) throws IOException {

        DataInputStream in = new DataInputStream( inputStream );
        // Holds the 16 magic characters; the terminating zero is read and dropped separately.
        byte[] magicString = new byte[MAGIC_STRING_LENGTH - 1];
        PenStrokes penStrokes = PenStrokesFactory.create();

        //*************************
        //File Header
        for ( int i = 0; i < magicString.length; i++ ) {
            magicString[i] = in.readByte();
        }
        // Skips the zero byte that ends the magic string.
        in.readByte();
        // On a mismatch an empty collection is returned instead of an exception.
        if ( !new String( magicString ).equals( MAGIC_STRING ) ) {
            Log.trace(this, "Magic strings do no match" );
            return penStrokes;
        }

        //**************************
        //Strokes
        byte b = 0;
        byte strokeHeader;
        strokeHeader = in.readByte(); // Grab first stroke header
        Log.trace(this, "Strokeheader = 0x" + Long.toHexString( strokeHeader ) );
        // Persists across strokes. CAP_NONE keeps the previous value, the byte and short forms add
        // a signed delta, and the int form replaces it; for example, a previous 40 with CAP_BYTE
        // -3 gives 37.
        int capCounter = 0;
        // A non-long start time is an offset from the previous stroke's stop time, which is 0
        // before the first stroke.
        long startTime = 0;
        long stopTime = 0;
        // These position accumulators persist across blocks and strokes, because the encoder's
        // deltas continue from the previous stroke's last sample.
        int xAbs = 0;
        int yAbs = 0;
        // A stroke header with bit 0x80 set is the end-of-data byte written after the last stroke.
        while ( (strokeHeader & EOD_MASK) == 0 ) {
            PenStroke penStroke = PenStrokeFactory.create();
            // Samples are gathered here first with a fixed timestamp of 1, because real times
            // depend on the stop time, which follows the sample blocks.
            PenStroke unknownStroke = PenStrokeFactory.create();
            //StrokeHeader to cap counter
            switch ( strokeHeader & CAP_MASK ) {
                case CAP_NONE:
                    break;
                case CAP_BYTE:
                    //Get a byte
                    b = in.readByte();
                    capCounter += b;
                    break;
                case CAP_SHORT:
                    //Get a short
                    short s = in.readShort();
                    capCounter += s;
                    break;
                case CAP_INT:
                    //Get a int
                    int i = in.readInt();
                    capCounter = i;
                    break;
            }
            penStroke.setCapCounter( capCounter );
            //StrokeHeader to start timestamp
            switch ( strokeHeader & STARTTIME_MASK ) {
                case STARTTIME_BYTE:
                    //Get a byte
                    b = in.readByte();
                    startTime = stopTime + b;
                    break;
                case STARTTIME_SHORT:
                    //Get a short
                    short s = in.readShort();
                    startTime = stopTime + s;
                    break;
                case STARTTIME_INT:
                    //Get a int
                    int i = in.readInt();
                    startTime = stopTime + i;

                    break;
                case STARTTIME_LONG:
                    //Get a long
                    startTime = in.readLong();
                    break;
            }


            //Parse all SampleBlocks
            byte blockHeader = in.readByte();
            int nbrSamples = 0;
            // A block header with count 0 is the null block that ends this stroke's samples; its
            // other bits carry the stop-time width.
            while ((blockHeader & NBR_MASK) != 0) {
                int nbrSamplesInBlock = blockHeader & NBR_MASK;
                nbrSamples += nbrSamplesInBlock;

                int xTmp;
                int yTmp;
                int force;
                // Only the first sample of an ABS-flagged block is absolute: two unsigned shorts
                // (0 to 65535) and an unsigned force byte. Every other sample is a signed byte
                // delta for x and y, plus a force byte.
                for (int i = 0; i < nbrSamplesInBlock; i++) {
                    //*******
                    //Sample Block
                    if ((i == 0) && ((blockHeader & ABS_MASK) != 0)) {
                        //Get first sample that is abs
                        xAbs = in.readUnsignedShort();
                        yAbs = in.readUnsignedShort();
                        force = in.readUnsignedByte();
                        xTmp = xAbs;
                        yTmp = yAbs;
                    } else {
                        // Example: xAbs 800 with delta -5 gives 795, which the split below turns
                        // into whole part 99 and fraction 3.
                        xTmp = (xAbs += in.readByte());
                        yTmp = (yAbs += in.readByte());
                        force = in.readByte();
                    }
                    long timestamp = 1;
                    unknownStroke.addSample(
                            xTmp >> 3,
                            (byte) (xTmp & 7),
                            yTmp >> 3,
                            (byte) (yTmp & 7),
                            (byte) force,
                            timestamp);
                }
                //*******
                //Header for next block
                blockHeader = in.readByte();
            }

            //*******
            //NullBlock
            //Stop time encoding is given in its header
            switch (blockHeader & STOPTIME_MASK) {
                // The byte, short and int forms are offsets from this stroke's start time; the
                // long form is the absolute stop time.
                case STOPTIME_BYTE:
                    //Get a byte
                    b = in.readByte();
                    stopTime = startTime + b;
                    break;
                case STOPTIME_SHORT:
                    //Get a short
                    short s = in.readShort();
                    stopTime = startTime + s;
                    break;
                case STOPTIME_INT:
                    //Get a int
                    int i = in.readInt();
                    stopTime = startTime + i;
                    break;
                case STOPTIME_LONG:
                    //Get a long
                    stopTime = in.readLong();
                    break;
            }
            // Timestamps of the inner samples are spread evenly between start and stop time
            long t = (nbrSamples > 1 ? (stopTime - startTime) / (nbrSamples - 1) : 0);
            // Example: start 1000, stop 1040 and 5 samples give a step of 40 / 4 = 10, so the
            // first four samples get 1000, 1010, 1020 and 1030. Any remainder of the division is
            // dropped.
            SampleIterator samples = unknownStroke.getSampleIterator();
            for (int i = 0; i < nbrSamples - 1; i++) {
                samples.next();
                penStroke.addSample(
                        samples.getXInt(),
                        samples.getXFraction(),
                        samples.getYInt(),
                        samples.getYFraction(),
                        samples.getForce(),
                        startTime + (i * t));
            }
            // The last sample always gets exactly stopTime. With one sample the loop above runs
            // zero times, so that single sample gets stopTime.
            samples.next();
            penStroke.addSample(
                    samples.getXInt(),
                    samples.getXFraction(),
                    samples.getYInt(),
                    samples.getYFraction(),
                    samples.getForce(),
                    stopTime);
            penStrokes.addPenStroke(penStroke);
            // Reading the next header here is what lets the loop condition see the end-of-data
            // byte.
            strokeHeader = in.readByte();
        }
        return penStrokes;
    }

}
