package com.milador.patterncore;

import java.util.Arrays;

public class PidgetGroup extends PatternContainer {

    private String name;

    public PidgetGroup( PatternArea bounds ) {
        super( bounds );
    }

    public PidgetGroup( PatternArea bounds, String name ) {
        super( bounds );
        this.name = name;
    }

    /**
     * Adds a pidget to this group.
     *
     * @param component the pidget that should be added
     * @throws ClassCastException in case the component isn't a {@link Pidget Pidget}.
     */
    public void add( PatternComponent component ) {
        // A null component is ignored silently, as in PatternContainer.add.
        if( component == null ) { return; }
        // addRelative also goes through this override, so the Pidget check covers both ways of
        // adding.
        if( !( component instanceof Pidget ) ) {
            throw new ClassCastException( "Tried to add a '" + component.getClass().getName()
                + "' object. Only Pidgets may be added to PidgetGroups." );
        }
        super.add( ( Pidget )component );
    }

    /**
     * Returns all {@link Pidget Pidget} objects added to this group.
     *
     * @return the pidgets added to this group.
     */
    public Pidget[] getPidgets() {
        // add admits only Pidgets, so every component fits the Pidget array.
        return ( Pidget[] )Arrays.asList( getComponents() ).toArray( new Pidget[0] );
    }

    /**
     * Returns the name of this group. If not set the method will return the name of the first pidget.
     * If the group is empty, {@code <empty>} will be returned.
     *
     * @return this groups name or the name of the first pidget, or <i>&lt;empty&gt;</i> if empty.
     * @see Pidget#getName()
     */
    public String getName() {
        if( name == null ) {
            Pidget[] pidgets = getPidgets();
            if( pidgets.length > 0 ) {  // If the group isn't empty return the name of the first pidget.
                // The first pidget is the earliest added one that is still in the group.
                return pidgets[ 0 ].getName();
            } else {
                return "<empty>";
            }
        }
        return name;
    }

    public String toString() {
        int pidgetsCount = getPidgets().length;
        String plural = pidgetsCount == 1 ? "pidget" : "pidgets";
        return "PidgetGroup '" + getName() + "' (having " + pidgetsCount + " " + plural + ") " + getBounds();
    }
}
