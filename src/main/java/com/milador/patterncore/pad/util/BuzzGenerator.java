/*
 * A console tool that prints an XML fragment for a square grid of box groups: one compactpenpidget
 * element wrapping a pidgetgroup for each grid cell, each group holding a rectangle of equally
 * sized pidget entries. Arguments of the form key=value set spacing and attributes, and the plain
 * numbers that follow give a box count for each row and column index. main parses the arguments,
 * computes the total size, then emits the groups row by row using running x/y positions. Optional
 * offsets shift each box row sideways, giving a sheared layout.
 */
package com.milador.patterncore.pad.util;

import java.util.StringTokenizer;

/**
 * A console application to help people create Buzz, a grid of pidget boxes,
 * with uniform spacing by printing the necessary XML lines.
 */
public class BuzzGenerator {
    public static final String NAMESPACE_CPP = "com.milador.pagetemplate.compactpenpidget";

    /**
     * These prefixes are copied verbatim as attributes of the outer element. Matching uses
     * startsWith, so any argument beginning with one of these words counts.
     */
    public static final String[] CPP_ARGS = {
            "left",
            "top",
            "id",
            "name"
    };

    public static int groupSize(int items, int nrItems, int itemSpace, int groupSpace) {
        // The result is the boxes, plus a gap between each neighbouring pair (none for 0 or 1
        // box), plus a margin on both sides. For example, size 14, 3 boxes, pad 14 and margin 24
        // give 42+28+48 = 118.
        return (items * nrItems) + (itemSpace * Math.max(nrItems-1,0)) + 2*groupSpace;
    }

    public static int groupSize(int items, int nrItems, int itemSpace, int groupSpace, int nDefaultOffset) {
        // Same as the four-argument form, plus extra width for the sideways stretch caused by the
        // offsets.
        return (items * nrItems) + (itemSpace * Math.max(nrItems-1,0)) + 2*groupSpace + nDefaultOffset;
    }


    public static void main(String[] args) {
        int checkboxSize = 14;
        int itemSpace = 14;
        int groupSpace = 24;
        int[] offsets = {};
        int startColumn = 0;
        int startRow = 0;
        String id = "0x0a00";
        String name = "BuzzPidget";

        if (args.length == 0) {
            System.out.println("BuzzGenerator [size=<checkbox size>] [pad=<space between boxes>] [margin=<space around box groups>]\n    left=<x> top=<y> id=<0x....> name=<Buzz> offsets=(o1,o2,o3,o4) [<boxesCol0> [<boxesCol1> [...]]]\nDefaults: size=14, pad=14, margin=24, left=<margin>, top=<margin>, id=0x0a00");
            System.exit(-1);
        }

        System.out.print("\t\t<compactpenpidget xmlns=\"com.milador.pagetemplate.compactpenpidget\" ");

        // Get args that aren't really command args for this generator
        int consumed = 0;
        // Each recognised key=value argument increments consumed. Because the box counts are then
        // read from index consumed onward, all key=value arguments must come before the plain
        // numbers.
        for (int i=0; i < args.length; i++) {
            for (int j=0; j < CPP_ARGS.length; j++) {
                if (args[i].startsWith(CPP_ARGS[j])) {
                    System.out.print(args[i].substring(0, args[i].indexOf('=')) + "=\"" +
                    args[i].substring(args[i].indexOf('=')+1) + "\" ");
                    ++consumed;

                    if (args[i].startsWith("left=")) {
                        startColumn = Integer.parseInt(args[i].substring(args[i].indexOf('=')+1));
                    } else if (args[i].startsWith("top=")) {
                        startRow = Integer.parseInt(args[i].substring(args[i].indexOf('=')+1));
                    } else if (args[i].startsWith("id=")) {
                        id = args[i].substring(args[i].indexOf('=')+1);
                    } else if (args[i].startsWith("name=")) {
                        name = args[i].substring(args[i].indexOf('=')+1);
                    }
                }
            }
            if (args[i].startsWith("size=")) {
                checkboxSize = Integer.parseInt(args[i].substring(args[i].indexOf('=')+1));
                ++consumed;
            } else if (args[i].startsWith("pad=")) {
                itemSpace = Integer.parseInt(args[i].substring(args[i].indexOf('=')+1));
                ++consumed;
            } else if (args[i].startsWith("margin=")) {
                groupSpace = Integer.parseInt(args[i].substring(args[i].indexOf('=')+1));
                ++consumed;
            } else if (args[i].startsWith("offsets=")) {
                // Takes the text between the parentheses of "offsets=(a,b,...)" and parses it as
                // comma-separated ints.
                String offsetArrayString = args[i].substring(args[i].indexOf('(')+1, args[i].indexOf(')'));
                StringTokenizer st = new StringTokenizer(offsetArrayString, ",");
                offsets = new int[st.countTokens()];
                int index = 0;
                while (st.hasMoreTokens()) {
                    offsets[index++] = Integer.parseInt(st.nextToken());
                }
                ++consumed;
            }
        }

        // There is one count per column and row index, so a grid with N counts has N×N groups.
        int[] nrItems = new int[args.length-consumed];
        for (int i=0, offset=consumed; i<nrItems.length; i++) {
            nrItems[i] = Integer.parseInt(args[i + offset]);
        }

        // Need to figure out how far the widest box group will stretch for each column, since they are all
        // mushed up against each other horizontally.
        int[] columnOffsets = new int[nrItems.length];
        // Offsets are indexed row-major: column = i mod N and row = i div N. A group's stretch is
        // its offset × (its box rows − 1), since the last box row shifts that far, and each column
        // keeps its largest stretch. For example, with N=2 and offsets (3,0,5,0), column 0 takes
        // the larger of 3×(nr[0]−1) and 5×(nr[1]−1).
        for (int i=0; i<offsets.length; i++) {
            int column = i % nrItems.length;
            // Will be in this general pattern: o1, 0,0,0,0  | o2, 0,0,0,0  | o3, 0,0,0,0  | o4, 0,0,0,0 | o1, 0,0,0
            // where columns are the primary unit.  However, for row calculations, we want to toggle between o1 and 0.
            // So calculate the row from the group index.
            int row = i / nrItems.length;

            if (offsets[i]*(nrItems[row]-1) > columnOffsets[column]) {
                columnOffsets[column] = offsets[i]*(nrItems[row]-1);
            }
        }

        int totalWidth = 0;
        int totalHeight = 0;

        // Total width and height of the entire set of buzz boxes
        for (int x = 0; x < nrItems.length; x++) {
            if (x > 0) {
                // add a bit of margin between each buzz group
                totalWidth += groupSpace;
                totalHeight += groupSpace;
            }
            if (offsets.length == 0) {
                totalWidth += groupSize(checkboxSize, nrItems[x], itemSpace, groupSpace);
            } else {
                totalWidth += groupSize(checkboxSize, nrItems[x], itemSpace, groupSpace, columnOffsets[x]);
            }
            totalHeight += groupSize(checkboxSize, nrItems[x], itemSpace, groupSpace);
        }

        System.out.print("width=\"" + totalWidth + "\" ");
        System.out.println("height=\"" + totalHeight + "\" >");


        int pidgetX, width, height;

        // Do box groups
        for (int groupRow = 0, gy = startRow; groupRow < nrItems.length; groupRow++) {
            height = groupSize(checkboxSize, nrItems[groupRow], itemSpace, groupSpace);
            for (int groupColumn = 0, gx = startColumn; groupColumn < nrItems.length; groupColumn++) {
                int groupOffsetIndex = (nrItems.length * groupRow) + groupColumn;
                width = groupSize(checkboxSize, nrItems[groupColumn], itemSpace, groupSpace, (offsets.length==0) ? 0 : offsets[groupOffsetIndex]*(nrItems[groupRow]-1));

                // For example, name BuzzPidget at row 1, column 0 gives "BuzzPidget_gr1gc0".
                String groupName = name + "_gr" + groupRow + "gc" + groupColumn;
                System.out.println("\t\t\t<pidgetgroup name=\"" + groupName + "\" " +
                        "left=\"" + gx + "\" top=\"" + gy + "\" " +
                        "width=\"" + width + "\" height=\"" + height + "\">");

                // Do buzz boxes for the group
                for (int boxRow = 0, py = gy+groupSpace; boxRow < nrItems[groupRow]; boxRow++) {

                    // Box row k shifts right by that group's offset × k, which produces the shear.
                    pidgetX = gx+groupSpace+((offsets.length==0) ? 0 : offsets[groupOffsetIndex]*boxRow);
                    for (int boxColumn = 0, px = pidgetX; boxColumn < nrItems[groupColumn]; boxColumn++) {
                        // Every box gets the same id attribute; only the name differs, through its
                        // "br<row>bc<col>" suffix.
                        System.out.println("\t\t\t\t<pidget id=\"" + id + "\" " +
                                "name=\"" + groupName + "br" + boxRow + "bc" + boxColumn + "\" " +
                                "left=\"" + px  + "\" top=\"" + py +
                                "\" width=\"" + checkboxSize + "\" height=\"" +
                                checkboxSize + "\" />");
                        px += checkboxSize+itemSpace;
                    }
                    py += checkboxSize+itemSpace;
                }
                System.out.println("\t\t\t</pidgetgroup>");
                // The next group starts after this group's width plus groupSpace. The for loop
                // resets gx to startColumn at each new group row, and gy moves down by the row
                // height plus groupSpace.
                gx+=width+groupSpace;
            }
            gy+=height+groupSpace;
        }
        System.out.println("\t\t</compactpenpidget>");
    }
}
