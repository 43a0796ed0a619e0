/*
 * Round-trip tester for the stroke format. main repeatedly builds a tester with a fresh random
 * seed and has it generate a random set of pen strokes. It encodes that set to bytes with the
 * factory's encoder, decodes the bytes back, and compares the two sets. Each tester draws every
 * value from one Random seeded in its constructor, so the seed printed on failure reproduces the
 * run. Static counters total the tests, strokes and bytes across runs, while maxDiff belongs to
 * one tester.
 */
package com.milador.api.stroke_format_1_0;

import com.milador.api.core.PenStroke;
import com.milador.api.core.PenStrokeFactory;
import com.milador.api.core.PenStrokes;
import com.milador.api.core.PenStrokesFactory;
import com.milador.api.core.SampleIterator;
import com.milador.api.core.StrokeFormatFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Random;

public class StrokeFormatTester {

    private static Random seedRandom = new Random();
    private static long totTests = 0;
    private static long totStrokes = 0;
    private static long totBytes = 0;

    private Random random = null;

    private static final int MAX_FORCE = 127;

    private final long samplerate = 75;
    /**
     * Signed timestamp difference (decoded minus original) with the largest magnitude seen so far;
     * timestamps are tracked here rather than required to match.
     */
    private long maxDiff = 0;
    private static final float MAX_COORDINATE = 8191.875f;

    public StrokeFormatTester(long seed) {
	random = new Random(seed);
    }

    private boolean compareStroke(PenStroke s1, PenStroke s2) {
	if (s1.getStartTime() != s2.getStartTime()) {
	    System.out.println("StartTime diff "+s1.getStartTime()+" != "+
			       s2.getStartTime());
	    // The difference is integer-divided by 3,600,000 before being labelled hours, so smaller
	    // gaps print as 0h.
	    System.out.println("Time diff: "+
			       (s2.getStartTime()-s1.getStartTime())/1000/60/60+
			       "h");
	    return false;
	}
	if (s1.getCapCounter() != s2.getCapCounter()) {
	    System.out.println("CapCounter diff: "+s1.getCapCounter()+" != "+
			       s2.getCapCounter());
	    return false;
	}
	
	SampleIterator sit1 = s1.getSampleIterator();
	SampleIterator sit2 = s2.getSampleIterator();
	// Looping while either side has samples, then checking that both do, catches a count mismatch
	// even when it falls on the trailing samples.
	while (sit1.hasNext() || sit2.hasNext()) {
	    if (sit1.hasNext() != sit2.hasNext()) {
		System.out.println("Not same number of samples.");
		return false;
	    }
	    
	    sit1.next();
	    sit2.next();
	    if (sit1.getX() != sit2.getX() || sit1.getY() != sit2.getY()) {
		System.out.println("Coords diff "+sit1.getX()+", "+
				   sit1.getY()+" ("+
				   sit1.getTimestamp()+") != "+
				   sit2.getX()+", "+
				   sit2.getY()+" ("+
				   sit2.getTimestamp()+")");
		// Both iterators step back one sample so the sample pair just before the mismatch is
		// printed too.
		sit1.previous();
		sit2.previous();
		System.out.println("Prev coords "+sit1.getX()+", "+
				   sit1.getY()+" ("+
				   sit1.getTimestamp()+") != "+
				   sit2.getX()+", "+
				   sit2.getY()+" ("+
				   sit2.getTimestamp()+")");
		return false;
	    }
	    // Force may differ by one step between original and decoded, so a decoded force one off
	    // still passes.
	    if (Math.abs(sit1.getForce()-sit2.getForce()) > 1) {
		System.out.println("Force diff "+sit1.getForce()+" != "+
				   sit2.getForce());
		return false;
	    }

	    long d = sit2.getTimestamp() - sit1.getTimestamp();
	    if (Math.abs(d) > Math.abs(maxDiff)) {
		maxDiff = d;
	    }
	}

	return true;
    }

    private boolean compareStrokes(PenStrokes s1, PenStrokes s2) {
	Iterator it1 = s1.getIterator();
	Iterator it2 = s2.getIterator();
	int i = 0;
	while (it1.hasNext() || it2.hasNext()) {
	    if (it1.hasNext() != it2.hasNext()) {
		System.out.println("Not same number of strokes: "+i);
		return false;
	    }
	    if (!compareStroke((PenStroke)it1.next(),
			       (PenStroke)it2.next())) {
		System.out.println("Stroke #"+i+" unequal.");
		return false;
	    }
	    i++;
	}
	return true;
    }

    private PenStroke generateStroke() {
	PenStroke ps = PenStrokeFactory.create();
	// logRandom spreads draws evenly per order of magnitude: for 1 to 1000, the ranges 1–10,
	// 10–100 and 100–1000 each get about a third of the draws.
	ps.setCapCounter(logRandom(1, Integer.MAX_VALUE));
	long tm = logRandom(1L,Long.MAX_VALUE);
	float x = random.nextFloat()*MAX_COORDINATE;
	float y = random.nextFloat()*MAX_COORDINATE;
	int nsamples = logRandom(1, 1000);
	for (int i = 0; i < nsamples; i++) {
	    ps.addSample(x, y,
			 (byte)(random.nextInt() & 0x7F), // force range 0 .. 127
			 tm);
	    x = newCoordinate(x);
	    y = newCoordinate(y);
	    long time = tm;
	    // logRandom here returns at least 1, so after subtracting 1 each step adds zero or more
	    // and timestamps never decrease unless the sum overflows.
	    tm = tm + logRandom(1L, 28633115306L)-1;
	    // ensure tm does not become negative,
	    // due to the added logRandom
	    if (time > tm) {
		break;
	    }
	}
	return ps;
    }

    private PenStrokes generateStrokes() {
	PenStrokes ps = PenStrokesFactory.create();
	int ns = logRandom(1, 10000);
	totStrokes += (long)ns;
	System.out.println("Strokes: "+ns);
	for (int i = 0; i < ns; i++) {
	    ps.addPenStroke(generateStroke());
	}
	return ps;
    }

    // Return a random number between l and r distributed on a logarithmic
    // scale.
    private double logRandom(double l, double r) {
	l = Math.log(l);
	r = Math.log(r);
	// With u from nextDouble in [0,1), exp(ln l + (ln r − ln l)·u) lies between l and r, reaching
	// r at most through rounding.
	return Math.exp(l+(r-l)*random.nextDouble());
    }

    // Return a random number between l and r distributed on a logarithmic
    // scale.
    private int logRandom(int l, int r) {
	double ll = Math.log(l);
	double rr = Math.log(r);
	// The cast truncates, so logRandom(1, 10) yields 1 through 9 and r itself is normally never
	// returned.
	return (int)Math.exp(ll+(rr-ll)*random.nextDouble());
    }

    // Return a random number between l and r distributed on a logarithmic
    // scale.
    private long logRandom(long l, long r) {
	double ll = Math.log(l);
	double rr = Math.log(r);
	return(long)Math.exp(ll+(rr-ll)*random.nextDouble());
    }

    public static void main(String[] args)
    {
	StrokeFormatFactory_1_0 fact = new StrokeFormatFactory_1_0();
	// Runs until testSTF returns false, which happens on a mismatch or any exception.
	while (testSTF(fact)) {
	    System.out.println("Tests: "+totTests+
			       " Strokes: "+totStrokes+
			       " Bytes: "+totBytes+"\n");
	}
    }

    private float newCoordinate(float x) {
	// At 0 the move is forced upward and at MAX_COORDINATE downward; anywhere else the direction
	// is random.
	float dir = x == 0 ? 1 : -1;
	if (x != 0 && x != MAX_COORDINATE) {
	    dir = random.nextBoolean() ? 1 : -1;
	}
	// The step is 0 up to just under MAX_COORDINATE, mostly small, so strokes mix tiny and huge
	// moves.
	x += dir*(logRandom(1., MAX_COORDINATE+1.0)-1);
	// ensure x does not go below 0 due to the large negative
	// dir*logRandom
	if (x < 0) {
	    x = 0;
	}
	if (x >= MAX_COORDINATE) {
	    x = MAX_COORDINATE; // ensure x does not go above max coordinate
	}
	return x;
    }

    private static boolean testSTF(StrokeFormatFactory fact) {
	long seed = seedRandom.nextLong();
	StrokeFormatTester tester = new StrokeFormatTester(seed);
	boolean result = false;
            
	try {
	    PenStrokes ps1 = tester.generateStrokes();
            
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    fact.getStrokeFormatEncoder().encode(bos, ps1);
	    byte [] bb = bos.toByteArray();
	    System.out.println("Encoded "+bb.length+" bytes.");
	    totBytes += (long)bb.length;

	    ByteArrayInputStream bis = new ByteArrayInputStream(bb);
	    // The first two encoded bytes are skipped, so the decoder reads from the third byte on.
	    bis.skip(2);
	    PenStrokes ps2 = fact.getStrokeFormatDecoder().decode(bis);
		
	    // result stays false if anything above throws, so an exception also ends main's loop and
	    // prints the seed.
	    result = tester.compareStrokes(ps1, ps2);
	    System.out.println("max timestamp diff: "+tester.maxDiff);
	}
	catch (Exception e) {
	    System.out.println("Testing failed: "+e);
	    e.printStackTrace();
	}
        
	if (!result) { // strokes not equal
	    // write the seed that failed the test
	    System.out.println("Seed: "+seed);
	}
	totTests++;

	return result;
    }

}
