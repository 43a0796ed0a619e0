/*
 * Holds a mutable horizontal and vertical position and builds offset copies of it; equality and
 * hashing use both values.
 */
package com.milador.patterncore;

/** 
 * A position in the pattern, given as a horizontal and a vertical value.
 */
public class PatternCoordinate {
        
    public long horz;
    public long vert;
            
    public PatternCoordinate( long horz, long vert ) {
        this.horz = horz;
        this.vert = vert;
    }
        
    public PatternCoordinate relativeCoordinate( PatternCoordinate pc ) {
        return relativeCoordinate( pc, true );
    }

    /**
     * Adds pc when forward is true and subtracts it otherwise: from (10,20), pc (3,4) gives
     * (13,24) forward or (7,16) backward.
     */
    public PatternCoordinate relativeCoordinate( PatternCoordinate pc, boolean forward ) {
        long rel = forward ? 1 : -1;
        return new PatternCoordinate( horz + rel * pc.horz, vert + rel * pc.vert );
    } 
        
    public boolean equals( Object obj ) {
        if( obj instanceof PatternCoordinate ) {
            PatternCoordinate pc = ( PatternCoordinate )obj;
            return ( ( pc.horz == horz ) && ( pc.vert == vert ) );
        } else {
            return false;
        }
    }
        
    /**
     * Combines both Long hashes with XOR, so coordinates equal under equals share a hash.
     */
    public int hashCode() {
        return new Long( horz ).hashCode() ^ new Long( vert ).hashCode();
    }
        
    public String toString() {
        return "(" + horz + "," + vert + ")";
    }
        
}
