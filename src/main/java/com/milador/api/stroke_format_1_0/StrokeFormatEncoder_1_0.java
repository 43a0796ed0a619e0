package com.milador.api.stroke_format_1_0;

import com.milador.api.core.IllegalValueException;
import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatEncoder;
import com.milador.javame.internal.BitStreamOutputStream;
import com.milador.javame.internal.Huffman;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * Encoder for STF v1.0: it writes what {@link com.milador.javame.old.StrokeFormatDecoder}
 * reads, with the trees of {@link Huffman}. A stroke is a block header (cap
 * counter and start time), its first sample in full, then per sample a time
 * delta in ticks of 1/{@link #TIME_DIVISOR} s, the x/y change (the change less
 * the one the previous sample predicts, or the new position) and the change of
 * force / 2; a zero time delta ends the stroke.
 */
public class StrokeFormatEncoder_1_0 implements StrokeFormatEncoder {

    static final String MAGIC_STRING = "Milador STF v1.0";
    static final int TIME_DIVISOR = 75; // the pen's samples per second

    static final int CAP_NONE = 0;
    static final int CAP_BYTE = 32;
    static final int CAP_SHORT = 64;
    static final int CAP_INT = 96;
    static final int STARTTIME_BYTE = 0;
    static final int STARTTIME_SHORT = 8;
    static final int STARTTIME_INT = 16;
    static final int STARTTIME_LONG = 24;
    static final int EOD_MASK = 0x80;

    // Sample headers: time and x/y coded, time coded, neither
    static final int CH_COMP_FULL = 0;
    static final int CH_COMP_TIME = 1;
    static final int CH_COMP_CNONLY = 2;
    // Width of an uncoded time
    static final int CH_CN_DELTA_16BIT = 1;
    static final int CH_CN_DELTA_32BIT = 3;
    static final int CH_XY_DELTA_8BIT = 0;
    static final int CH_XY_ABS_16BIT = 1;

    private final Huffman huffman = new Huffman();

    @Override
    public void encode( OutputStream outputStream, PenStrokes penStrokes ) throws IOException,
        IllegalValueException {

        if ( penStrokes == null ) {
            throw new IllegalValueException("StrokeFormatEncoder_1_0.encode(): PenStrokes == null");
        }
        encode(outputStream, penStrokes.getIterator());
    }

    @Override
    public void encode( OutputStream outputStream, Iterator strokesIterator ) throws IOException,
        IllegalValueException {

        if ( strokesIterator == null ) {
            throw new IllegalValueException("StrokeFormatEncoder_1_0.encode(): strokesIterator == null");
        }
        outputStream.write( 1 );
        outputStream.write( 0 );
        BitStreamOutputStream out = new BitStreamOutputStream( outputStream );
        for ( int i = 0; i < MAGIC_STRING.length(); i++ ) {
            out.writeBitField( MAGIC_STRING.charAt( i ) );
        }
        out.writeBitField( 0 );
        out.writeBitField( TIME_DIVISOR );

        int capCounter = 0;
        long prevStartTime = 0;
        while ( strokesIterator.hasNext() ) {
            PenStroke penStroke = (PenStroke) strokesIterator.next();
            SampleIterator samples = penStroke.getSampleIterator();
            if ( !samples.hasNext() ) {
                continue;
            }
            samples.next();
            long startTime = samples.getTimestamp();
            writeBlockHeader( out, penStroke.getCapCounter(), (long) penStroke.getCapCounter() - capCounter,
                              startTime, startTime - prevStartTime );
            writeSamples( out, samples, startTime );
            capCounter = penStroke.getCapCounter();
            prevStartTime = startTime;
        }
        out.writeBitField( EOD_MASK );
        outputStream.flush();
    }

    private static int width( long value ) {
        return value == (byte) value ? 8 : value == (short) value ? 16 : value == (int) value ? 32 : 64;
    }

    private void writeBlockHeader( BitStreamOutputStream out, int capCounter, long capDelta,
                                   long startTime, long timeDelta ) throws IOException {
        int capWidth = capDelta == 0 ? 0 : width( capDelta );
        int timeWidth = width( timeDelta );
        int header = (capWidth == 0 ? CAP_NONE : capWidth == 8 ? CAP_BYTE : capWidth == 16 ? CAP_SHORT : CAP_INT)
            | (timeWidth == 8 ? STARTTIME_BYTE : timeWidth == 16 ? STARTTIME_SHORT :
               timeWidth == 32 ? STARTTIME_INT : STARTTIME_LONG);
        out.writeBitField( header );
        if ( capWidth == 8 || capWidth == 16 ) {
            out.setBitFieldSize( capWidth );
            out.writeBitField( capDelta );
        } else if ( capWidth != 0 ) {
            out.setBitFieldSize( 32 );
            out.writeBitField( capCounter );
        }
        if ( timeWidth == 64 ) {
            out.setBitFieldSize( 32 );
            out.writeBitField( startTime >>> 32 );
            out.writeBitField( startTime );
        } else {
            out.setBitFieldSize( timeWidth );
            out.writeBitField( timeDelta );
        }
    }

    private static int coordinate( int integer, byte fraction ) throws IllegalValueException {
        int value = (integer << 3) + fraction;
        if ( value < 0 || value > 0xFFFF ) {
            throw new IllegalValueException("StrokeFormatEncoder_1_0: coordinate out of range: " + integer);
        }
        return value;
    }

    private void writeSamples( BitStreamOutputStream out, SampleIterator samples, long startTime )
        throws IOException, IllegalValueException {

        int x = coordinate( samples.getXInt(), samples.getXFraction() );
        int y = coordinate( samples.getYInt(), samples.getYFraction() );
        int force = samples.getForce() >> 1;
        out.setBitFieldSize( 16 );
        out.writeBitField( x );
        out.writeBitField( y );
        huffman.cmHuffmanEncode( out, force, "gaubFFirstDecodeTree" );

        // The same arithmetic as the decoder's
        int xResidual = 0;
        int yResidual = 0;
        long curTime = 0;
        while ( samples.hasNext() ) {
            samples.next();
            long ticks = (samples.getTimestamp() - startTime) * TIME_DIVISOR / 1000 - curTime;
            int time = (int) Math.max( 1, Math.min( Integer.MAX_VALUE, ticks ) );
            int newX = coordinate( samples.getXInt(), samples.getXFraction() );
            int newY = coordinate( samples.getYInt(), samples.getYFraction() );
            int dx = newX - x - (xResidual * time >> 8);
            int dy = newY - y - (yResidual * time >> 8);
            boolean smallDelta = dx == (byte) dx && dy == (byte) dy;

            if ( time <= 0xFF ) {
                huffman.cmHuffmanEncode( out, smallDelta ? CH_COMP_FULL : CH_COMP_TIME, "gaubHeaderDecodeTree" );
                huffman.cmHuffmanEncode( out, time, "gaubTimeDecodeTree" );
            } else {
                huffman.cmHuffmanEncode( out, CH_COMP_CNONLY, "gaubHeaderDecodeTree" );
                boolean shortTime = time <= 0xFFFF;
                huffman.cmHuffmanEncode( out, shortTime ? CH_CN_DELTA_16BIT : CH_CN_DELTA_32BIT, "gaubCNHeaderDecodeTree" );
                out.setBitFieldSize( shortTime ? 16 : 32 );
                out.writeBitField( time );
            }
            if ( time <= 0xFF && smallDelta ) {
                huffman.cmHuffmanEncode( out, dx, "gaubXDecodeTree" );
                huffman.cmHuffmanEncode( out, dy, "gaubYDecodeTree" );
            } else if ( smallDelta ) {
                huffman.cmHuffmanEncode( out, CH_XY_DELTA_8BIT, "gaubXYHeaderDecodeTree" );
                out.setBitFieldSize( 8 );
                out.writeBitField( dx );
                out.writeBitField( dy );
            } else {
                huffman.cmHuffmanEncode( out, CH_XY_ABS_16BIT, "gaubXYHeaderDecodeTree" );
                out.setBitFieldSize( 16 );
                out.writeBitField( newX );
                out.writeBitField( newY );
            }
            int newForce = samples.getForce() >> 1;
            huffman.cmHuffmanEncode( out, newForce - force, "gaubForceDecodeTree" );

            xResidual = ((newX - x) << 8) / time;
            yResidual = ((newY - y) << 8) / time;
            x = newX;
            y = newY;
            force = newForce;
            curTime += time;
        }
        // A zero time delta ends the stroke
        huffman.cmHuffmanEncode( out, CH_COMP_FULL, "gaubHeaderDecodeTree" );
        huffman.cmHuffmanEncode( out, 0, "gaubTimeDecodeTree" );
        out.skipBits();
    }
}
