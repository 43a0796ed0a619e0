package com.milador.patterncore;

import java.util.Iterator;
import java.util.Vector;

/**
Logical representation of the physical structures of the pattern.

Since components can overlap, each component added is placed on a layer above the components it overlaps.
When a certain point is requested to give its component, the component on the top-most layer containing
that point is returned.
*/
public class PatternContainer extends PatternComponent implements PatternContainerInterface {

    private Vector container = new Vector();
        
    PatternContainer() {
    }

    public PatternContainer( PatternArea bounds ) {
        super( bounds );
    }
        
    /**
     * A null component is ignored. The same component can be added twice, since nothing checks for
     * duplicates.
     */
    public void add( PatternComponent pc ) {
        if( pc == null ) { return; }
        PatternComponent[] components = getComponents( pc.getBounds() ); // Get overlapping components...
        // Starting at -1 puts a component with no overlaps on layer 0. With overlapping layers 0
        // and 2, it goes on layer 3.
        int currentTopLayer = -1;
        for( int i = 0; i < components.length; i++ ) {
            int layer = components[ i ].layer;
            if( currentTopLayer < layer ) {
                currentTopLayer = layer;   
            }
        }
        currentTopLayer += 1;
        pc.layer = currentTopLayer; // component is always added above the overlapping components
        
        container.add( pc );
    }
        
    /**
     * Adds a component with bounds relative to the bounds of
     * this PatternContainer
     */
    public void addRelative( PatternComponent pc ) {
        if( pc == null ) { return; }
        pc.bounds = pc.bounds.relativeBounds( bounds );
        this.add( pc );
    }
        
    public PatternComponent getComponent( PatternCoordinate rp ) {
        // Points outside the container's own bounds return null without looking at any component.
        if( !bounds.contains( rp ) ) {
            return null;
        }
        PatternComponent result = null;
        int currentLayer = -1;
        Iterator componentList = container.iterator();
        while( componentList.hasNext() ) {
            PatternComponent pf = ( PatternComponent )componentList.next();
            PatternArea bounds = pf.getBounds();
            int layer = pf.getLayer();
            // The comparison is strict, so among components on the same layer the earliest added
            // wins.
            if( ( bounds.contains( rp ) ) && ( layer > currentLayer ) ) {
                currentLayer = layer;
                result = pf;
            }
        }
        return result;
    }

    /**
     * Unlike getComponent, this does not check the container's own bounds. It returns an empty
     * array when nothing matches.
     */
    public PatternComponent[] getComponents( PatternCoordinate rp ) {
        Vector components = new Vector();
        Iterator componentList = container.iterator();
        while( componentList.hasNext() ) {
            PatternComponent pf = ( PatternComponent )componentList.next();
            PatternArea bounds = pf.getBounds();
            if( bounds.contains( rp ) ) {
                components.add( pf );
            }
        }
        return ( PatternComponent[] )components.toArray( new PatternComponent[0] ); 
    }

    /**
     * Returns component represented by coordinate 'pc', with the top-most layer being favoured.
     * PatternCoordinate pc must be relative to this PatternContainer's position in the pattern.
    */
    public PatternComponent getRelativeComponent( PatternCoordinate pc ) {
        // A container at (100, 50) looking up pc (3, 4) checks (103, 54).
        return getComponent( bounds.upperLeft.relativeCoordinate( pc ) );
    }
        
    public PatternComponent[] getComponents() {
        return ( PatternComponent[] )container.toArray( new PatternComponent[0] );
    }

    public PatternComponent[] getComponents( PatternArea pb ) {
        Vector components = new Vector();
        Iterator componentList = container.iterator();
        while( componentList.hasNext() ) {
            PatternComponent pf = ( PatternComponent )componentList.next();
            PatternArea bounds = pf.getBounds();
            if( bounds.intersect( pb ) ) {
                components.add( pf );
            }
        }
        return ( PatternComponent[] )components.toArray( new PatternComponent[0] );
    }

    /**
     * Vector.remove uses equals and drops only the first match. The layers of the remaining
     * components are not recomputed.
     */
    public void remove( PatternComponent pc ) {
        container.remove( pc );
    }
        
    public String toString() {
        return "PatternContainer (having " + container.size() + " components): " + bounds;
    }
        
}
