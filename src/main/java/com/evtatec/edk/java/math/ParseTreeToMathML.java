/*
 * Converts a recognized math parse tree into an indented MathML string. The public format method
 * wraps the output in math and mstyle elements and hands the root to the format_ overloads. These
 * overloads follow each nonterminal's selected candidate, send rule nodes by name to a per-rule
 * formatter, and turn terminal labels into token elements. Formatters share one OutputState whose
 * depth and open-number flags carry across calls, so start and end calls must stay paired, and a
 * digit run can span adjacent terminals. Columnar rules become MathML elementary math (mstack or
 * mlongdiv) by scanning the table's cells and borders row by row, and nodes taken from acquire,
 * getChildAt and getCandidateAt are released with dispose once used.
 */
package com.evtatec.edk.java.math;

import com.evtatec.engine.Charset;
import com.evtatec.internal.engine.TypeSafeEnum;
import com.evtatec.math.MathBorderData;
import com.evtatec.math.MathBorderNode;
import com.evtatec.math.MathBorderType;
import com.evtatec.math.MathCellData;
import com.evtatec.math.MathCellNode;
import com.evtatec.math.MathNode;
import com.evtatec.math.MathNonTerminalNode;
import com.evtatec.math.MathOperationFlag;
import com.evtatec.math.MathRuleNode;
import com.evtatec.math.MathTableData;
import com.evtatec.math.MathTableNode;
import com.evtatec.math.MathTerminalNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.ArrayList;

public final class ParseTreeToMathML {

  /**
   * Accumulates MathML text and indents it: each line after a newline is prefixed by two spaces
   * per open element. It also tracks an open <mn> element, so digits from consecutive toMathML
   * calls join one number until another element is added, started or ended.
   */
  private static final class OutputState
  {
    private final StringBuffer destination;
    /**
     * Set by a newline and cleared once the indentation for the next non-newline character is
     * written, so blank lines get no spaces.
     */
    private boolean startOfLine;
    /**
     * Nesting depth. startElement raises it after writing the tag and endElement lowers it before
     * writing, so an opening tag and its closing tag sit at the same depth and the children sit
     * one level deeper.
     */
    private int indent;
    /**
     * True while an <mn> start tag has been written and its closing tag is still owed; the next
     * addElement, startElement or endElement writes the closing tag and lowers indent first.
     */
    private boolean number;
    /**
     * True once the current number holds a '.' or ',', so a second separator is not taken into the
     * number; e.g. 1.2.3 yields <mn> 1.2 </mn>, then '.' as an operator, then a new number 3.
     */
    private boolean dot;
    
    public OutputState()
    {
      super();
      destination = new StringBuffer();
      startOfLine = false;
      indent = 0;
      number = false;
      dot = false;
    }
    
    @Override
    public final String toString()
    {
      return destination.toString();
    }
    
    /**
     * Copies s character by character. The indentation is written lazily, just before the first
     * character that follows a newline, so the depth in effect at that moment applies. Text
     * without newlines simply continues the current line.
     */
    final void append(String s)
    {
      for(int i=0; i<s.length(); ++i) {
        char c = s.charAt(i);
        if (c == '\n') {
          destination.append(c);
          startOfLine = true;
        }
        else {
          if (startOfLine) {
            for(int j=0; j<2*indent; ++j)
              destination.append(' ');
            startOfLine = false;
          }
          destination.append(c);
        }
      }
    }
    
    /**
     * Writes a complete element without changing depth. Called with an empty string, it only
     * closes a pending number, which formatColumnarRow relies on after each carry.
     */
    final void addElement(String s)
    {
      if (number) {
        number = false;
        dot = false;
        append(" </mn>\n");
        --indent;
      }
      append(s);
    }
    
    /**
     * Opens an element. A pending number is closed first so the new tag is not nested inside <mn>;
     * then the depth rises for the children.
     */
    final void startElement(String start)
    {
      if (number) {
        number = false;
        dot = false;
        append(" </mn>\n");
        --indent;
      }
      append(start);
      ++indent;
    }
    
    /**
     * A pending number is closed first, which also undoes the depth its startElement raised. The
     * depth is then lowered before appending so this closing tag lines up with its opening tag.
     */
    final void endElement(String end)
    {
      if (number) {
        number = false;
        dot = false;
        append(" </mn>\n");
        --indent;
      }
      --indent;
      append(end);
    }
    
    /**
     * Turns one terminal's code points into token elements. It first builds an escaped string in
     * which &, < and > become entities and any code point outside printable ASCII becomes a
     * hexadecimal character reference. It then scans that string: digit runs become <mn>, table
     * matches become <mo>, <mtext> or <mi>, and characters matching nothing are grouped into one
     * <mi>.
     */
    final void toMathML(int[] text)
    {
      StringBuffer escText = new StringBuffer();
      // The loop starts at index 1, so text[0] is never emitted.
      for(int i=1; i<text.length; ++i) {
        int u = text[i];
        if (u == 38 /* & */)
          escText.append("&amp;");
        else if (u == 60 /* &lt; */)
          escText.append("&lt;");
        else if (u == 62 /* &gt; */)
          escText.append("&gt;");
        else if (u < 0x20 || u > 0x7e) {
          // Hex digits are upper case and padded to four; e.g. 0x3B1 gives 3B1 and the reference
          // &#x03B1;, the spelling the tables use. Code points above 0xFFFF keep all their digits,
          // as in &#x1D53B;.
          String digits = Integer.toHexString(u).toUpperCase();
          escText.append("&#x");
          for(int j=0; j<4-digits.length(); ++j)
            escText.append('0');
          escText.append(digits).append(';');
        }
        else
          escText.append((char)u);
      }
      // number of pending characters not matched by any table, output as <mi>
      int startWord = 0;
      // Position i advances by one character for digits and unmatched characters, or by the whole
      // matched key, so multi-character keys such as &#x2208; or &amp; are consumed in one step.
      for(int i=0; i<escText.length(); ) {
        char c = escText.charAt(i);
        // Digits go straight into destination, bypassing append, and stay on the line opened by
        // the <mn> start tag. The number is not closed here, so the digits of the next terminal
        // continue it.
        if (c >= '0' && c <= '9') {
          if (! number) {
            startElement("<mn> ");
            number = true;
          }
          destination.append(c);
          ++i;
        }
        else if ((c == '.' || c == ',') && number && !dot) {
          destination.append(c);
          dot = true;
          ++i;
        }
        else {
          String esc = null;
          String escTail = escText.substring(i);
          // Tables are tried in the order symbols, text, letters, and the first key that is a
          // prefix of the remaining text wins. A non-null description is written as an XML comment
          // after the key, as in <mo> &#x2208;<!--element of--> </mo>; startElement also closes
          // any open number.
          for(int j=0; j<symbolsToMathML.length; ++j) {
            if (escTail.startsWith(symbolsToMathML[j][0])) {
              esc = symbolsToMathML[j][0];
              // Unmatched characters counted in startWord are flushed as one <mi> before the
              // matched token, which keeps source order; e.g. ab= gives <mi> ab </mi> then <mo> =
              // </mo>.
              if (startWord > 0) {
                startElement("<mi> ");
                append(escText.substring(i-startWord, i));
                endElement(" </mi>\n");
              }
              startElement("<mo> ");
              append(symbolsToMathML[j][0]);
              if (symbolsToMathML[j][1] != null) {
                append("<!--");
                append(symbolsToMathML[j][1]);
                append("-->");
              }
              endElement(" </mo>\n");
              break;
            }
          }
          // Reached only when no operator key matched; these keys become <mtext>.
          if (esc == null) {
            for(int j=0; j<textToMathML.length; ++j) {
              if (escTail.startsWith(textToMathML[j][0])) {
                esc = textToMathML[j][0];
                if (startWord > 0) {
                  startElement("<mi> ");
                  append(escText.substring(i-startWord, i));
                  endElement(" </mi>\n");
                }
                startElement("<mtext> ");
                append(textToMathML[j][0]);
                if (textToMathML[j][1] != null) {
                  append("<!--");
                  append(textToMathML[j][1]);
                  append("-->");
                }
                endElement(" </mtext>\n");
                break;
              }
            }
          }
          // Checked last; these keys become <mi>, each with its description as a comment.
          if (esc == null) {
            for(int j=0; j<lettersToMathML.length; ++j) {
              if (escTail.startsWith(lettersToMathML[j][0])) {
                esc = lettersToMathML[j][0];
                if (startWord > 0) {
                  startElement("<mi> ");
                  append(escText.substring(i-startWord, i));
                  endElement(" </mi>\n");
                }
                startElement("<mi> ");
                append(lettersToMathML[j][0]);
                if (lettersToMathML[j][1] != null) {
                  append("<!--");
                  append(lettersToMathML[j][1]);
                  append("-->");
                }
                endElement(" </mi>\n");
                break;
              }
            }
          }
          
          // A match resets startWord because the pending run was just flushed; otherwise the
          // character joins the pending run.
          if (esc != null) {
            i += esc.length();
            startWord = 0;
          }
          else {
            ++i;
            ++startWord;
          }
        }
      }
      // Characters still unmatched at the end are flushed here. An open <mn> is left open: a later
      // toMathML call may extend it, and the next element call closes it.
      if (startWord > 0) {
        startElement("<mi> ");
        append(escText.substring(escText.length()-startWord));
        endElement(" </mi>\n");
      }
    }
    
  }
  
  /**
   * Keys rendered as <mo>. Keys use the escaped form produced by toMathML, so non-ASCII characters
   * appear as &#x references and &, <, > appear as entities.
   */
  private static final String[][] symbolsToMathML = {
    {"(", null}, {")", null},
    {"[", null}, {"]", null},
    {"{", null}, {"|", null}, {"}", null},
    {";", null}, {",", null},
    {":", null}, {"&#x2026;", "horizontal ellipsis"},

    {"&#x220B;", "contains as member"},
    {"&#x2227;", "logical and"}, {"&#x2228;", "logical or"}, {"&#x2200;", "for all"}, {"&#x2203;", "there exists"}, {"&#x2204;", "there does not exist"},
    {"&#x2208;", "element of"}, {"&#x2209;", "not an element of"}, {"&#x220C;", "does not contain as member"},
    {"&#x2282;", "subset of"}, {"&#x2283;", "superset of"}, {"&#x2284;", "not a subset of"}, {"&#x2285;", "not a superset of"},
    {"&#x2286;", "subset of or equal to"}, {"&#x2287;", "superset of or equal to"},
    {"&#x2288;", "neither a subset of nor equal to"}, {"&#x2289;", "neither a superset of nor equal to"},
    {"&#x2264;", "less-than or equal to"}, {"&#x2265;", "greater-than or equal to"},
    {"&gt;", null}, {"&lt;", null},
    {"&#x223C;", "tilde operator"}, {"&#x2262;", "not identical to"}, {"&#x2260;", "not equal to"},
    {"=", null}, {"&#x221D;", "proportional to"}, {"&#x2225;", "parallel to"},
    {"&#x2243;", "asymptotically equal to"}, {"&#x2261;", "identical to"},
    {"&#x226A;", "much less-than"}, {"&#x226B;", "much greater-than"},

    {"&#x2218;", "ring operator"},

    {"&#x2190;", "leftwards arrow"}, {"&#x2191;", "upwards arrow"}, {"&#x2192;", "rightwards arrow"}, {"&#x2193;", "downwards arrow"},
    {"&#x2194;", "left right arrow"}, {"&#x2195;", "up down arrow"}, {"&#x2196;", "north west arrow"}, {"&#x2197;", "north east arrow"},
    {"&#x2198;", "south east arrow"}, {"&#x2199;", "south west arrow"},

    {"&#x21D0;", "leftwards double arrow"}, {"&#x21D1;", "upwards double arrow"}, {"&#x21D2;", "rightwards double arrow"}, {"&#x21D3;", "downwards double arrow"},
    {"&#x21D4;", "left right double arrow"}, {"&#x21D5;", "up down double arrow"},

    {"+", null}, {"-", null},
    {"&#x00B1;", "plus-minus sign"},
    {"&#x2210;", "n-ary coproduct"}, {"&#x2211;", "n-ary summation"},
    {"&#x222B;", "integral"}, {"&#x222C;", "double integral"}, {"&#x222D;", "triple integral"}, {"&#x222E;", "contour integral"},
    {"&#x222F;", "surface integral"}, {"&#x2230;", "volume integral"},
    {"&#x220F;", "n-ary product"},
    {"&#x2229;", "intersection"}, {"&#x222A;", "union"},
    {"*", null}, {".", null},
    {"&#x00D7;", "multiplication sign"}, {"&#x00B7;", "middle dot"},
    {"%", null}, {"\\", null}, {"/", null}, {"&#x00F7;", "division sign"},
    {"&#x2220;", "angle"}, {"&#x2202;", "partial differential"}, {"&#x2207;", "nabla"},
    {"!", null}, {"@", null}, {"?", null},
    {"&#x221A;", "square root"},
    {"&amp;", null},
    {"'", null}, {"_", null},
    {"&#x2295;", "circled plus"}, {"&#x2296;", "circled minus"}, {"&#x2297;", "circled times"}, {"&#x2299;", "circled dot operator"},
    {"&#x27E8;", "mathematical left angle bracket"}, {"&#x27E9;", "mathematical right angle bracket"},

    {"&#x2252;", "approximately equal to or the image of"}, {"&#x2030;", "per mille sign"},

    {"&#x22A5;", "up tack"}, {"&#x2205;", "empty set"}, {"&#x00AC;", "not sign"},

    {"&#x21BC;", "leftwards harpoon with barb upwards"}, {"&#x21C0;", "rightwards harpoon with barb upwards"},
    {"&#x21BD;", "leftwards harpoon with barb downwards"}, {"&#x21C1;", "rightwards harpoon with barb downwards"},
    {"&#x21CB;", "leftwards harpoon over rightwards harpoon"}, {"&#x21CC;", "rightwards harpoon over leftwards harpoon"},

    {"&#x2110;", "n-ary coproduct"},
    {"&#x2226;", "not parallel to"}, {"&#x2244;", "not asymptotically equal to"}, {"&#x2245;", "approximately equal to"},
    {"&#x2246;", "approximately but not actually equal to"}, {"&#x2247;", "neither approximately nor actually equal to"},
    {"&#x2248;", "almost equal to"}, {"&#x2249;", "not almost equal to"}, {"&#x224A;", "almost equal or equal to"},
    {"&#x226E;", "not less-than"}, {"&#x226F;", "not greater-than"},
    {"&#x2270;", "not less-than nor equal to"}, {"&#x2271;", "not greater-than nor equal to"},
    {"&#x22C9;", "left normal factor semidirect product"}, {"&#x22CA;", "right normal factor semidirect product"},
    {"&#x22EE;", "vertical ellipsis"},
    {"&#x2308;", "left ceiling"}, {"&#x2309;", "right ceiling"}, {"&#x230A;", "left floor"}, {"&#x230B;", "right floor"},
    
    {"&#x25A1;", "white square"}, {"&#x25B3;", "white up-pointing triangle"}, {"&#x27E6;", "mathematical left white square bracket"},
    {"&#x27E7;", "mathematical right white square bracket"}, {"&#x299E;", "angle with s inside"}, {"&#x2AFB;", "triple solidus binary relation"},
  };
  
  /**
   * Keys rendered as <mtext>, checked only when no operator key matches.
   */
  private static final String[][] textToMathML = {
    {"&#x20AC;", "euro sign"}, {"&#x00A5;", "yen sign"},
    {"&#x00A2;", "cent sign"}, {"&#x00A3;", "pound sign"}, {"&#x20A9;", "won sign"},
    {"#", null}, {"$", null},
    {"&#x00A9;", "copyright sign"},
    
    {"&#x2102;", "double-struck capital C"}, {"&#x2115;", "double-struck capital N"}, {"&#x211A;", "double-struck capital Q"},
    {"&#x211D;", "double-struck capital R"}, {"&#x2124;", "double-struck capital Z"}, {"&#x1D53B;", "mathematical double-struck capital d"},
    {"&#x2111;", "black-letter capital i"}, {"&#x211C;", "black-letter capital r"},
    {"&#x2113;", "script small l"}
  };
  
  /**
   * Keys rendered as <mi>, checked last; an ASCII letter matches none of the three tables and ends
   * up in a pending <mi> run instead.
   */
  private static final String[][] lettersToMathML = {
    {"&#x221E;", "infinity"}, {"&#x210F;", "planck constant over two pi"},
    {"&#x03B1;", "greek small letter alpha"}, {"&#x03B2;", "greek small letter beta"}, {"&#x03B3;", "greek small letter gamma"},
    {"&#x03B4;", "greek small letter delta"}, {"&#x03B5;", "greek small letter epsilon"}, {"&#x03B7;", "greek small letter eta"},
    {"&#x03B6;", "greek small letter zeta"}, {"&#x03B8;", "greek small letter theta"}, {"&#x03B9;", "greek small letter iota"},
    {"&#x03BA;", "greek small letter kappa"}, {"&#x03BB;", "gree small letter lambda"}, {"&#x00B5;", "micro sign"},
    {"&#x03BD;", "greek small letter nu"}, {"&#x03BE;", "greek small letter xi"}, {"&#x03C0;", "greek small letter pi"},
    {"&#x03C1;", "greek small letter rho"}, {"&#x03C3;", "greek small letter sigma"}, {"&#x03C4;", "greek small letter tau"},
    {"&#x03C5;", "greek small letter upsilon"}, {"&#x03D5;", "greek phi symbol"}, {"&#x03C6;", "greek small letter phi"},
    {"&#x03C7;", "greek small letter chi"}, {"&#x03C8;", "greek small letter psi "}, {"&#x03C9;", "greek small letter omega"},
    
    {"&#x0393;", "greek capital letter gamma"}, {"&#x0394;", "greek capital letter delta"}, {"&#x0398;", "greek capital letter theta"},
    {"&#x039B;", "greek capital letter lambda"}, {"&#x039E;", "greek capital letter xi"}, {"&#x03A0;", "greek capital letter pi"},
    {"&#x03A3;", "greek capital letter sigma"}, {"&#x03A5;", "greek capital letter upsilon"},
    {"&#x03A6;", "greek capital letter phi"}, {"&#x03A9;", "greek capital letter omega"}, {"&#x03A8;", "greek capital leter psi"}
  };
  
  /**
   * Formats a recognition result as a MathML String.
   * @param node the mathematical node to convert
   * @return a MathML String enclosed by &lt;math&gt; element
   */
  public static final String format(MathNode node)
  {
    // Fresh state per call, so indentation starts at zero and no number is pending.
    final OutputState os = new OutputState();
    // The extra reference taken here is released in finally, even when a formatter throws, e.g. an
    // AssertionError for an unknown rule.
    node = (MathNode)node.acquire();
    try {
      os.startElement("<math xmlns=\"http://www.w3.org/1998/Math/MathML\">\n");
      os.startElement(DISPLAY_STYLE? "<mstyle displaystyle=\"true\">\n": "<mstyle>\n");
      format_(node, os);
      // endElement first closes any <mn> left open by the last terminal, so a trailing number gets
      // its closing tag.
      os.endElement("</mstyle>\n");
      os.endElement("</math>");
    }
    finally {
      node.dispose();
    }
    return os.toString();
  }

  /**
   * Lays out a table rule whose name contains columnar. A first pass over the children collects
   * horizontal and vertical borders, finds the columns of the division symbols and the rightmost
   * column of kept cells, and marks columns whose cells are horizontal pairs. The emitting phase
   * then writes regions of the table through formatColumnarRegion, inside an mlongdiv for the five
   * division styles or inside a plain right-aligned mstack otherwise.
   */
  private static final void formatColumnarOperationRule(MathTableNode table, String compoundRule, OutputState os)
  {
    MathOperationFlag operationType;
    if ("columnar division english".equals(compoundRule))
      operationType = MathOperationFlag.DIVISION_ENGLISH;
    else if ("columnar division french".equals(compoundRule))
      operationType = MathOperationFlag.DIVISION_FRENCH;
    else if ("columnar division dutch".equals(compoundRule))
      operationType = MathOperationFlag.DIVISION_DUTCH; 
    else if ("columnar division indian".equals(compoundRule))
      operationType = MathOperationFlag.DIVISION_INDIAN;
    else if ("columnar division german".equals(compoundRule))
      operationType = MathOperationFlag.DIVISION_GERMAN;
    else {
      // Any other columnar name gets no symbol search and is formatted as one stack covering the
      // whole table.
      operationType = null;
    }
    
    MathTableData tableData = (MathTableData)table.getData();
    // Marks columns whose cell is a horizontal pair. Such a column takes two slots in the output,
    // so every position, length and filler count includes it twice.
    boolean wideColumns[] = new boolean[tableData.getColumnCount()];
    // Sized rows+1 and columns+1 to hold one border per grid line. They are filled in child order,
    // and hlineCount and vlineCount give their used lengths.
    MathBorderData[] horizontalLines = new MathBorderData[tableData.getRowCount()+1];
    MathBorderData[] verticalLines = new MathBorderData[tableData.getColumnCount()+1];
    int childNodeCount = table.getChildCount();
    // leftColumnStop and rightColumnStart use the column count as a not-found value, so the symbol
    // search keeps running until the first cell holding that symbol sets them. rightColumnStop
    // grows as a maximum from 0.
    int rightColumnStart = tableData.getColumnCount(), leftColumnStop = tableData.getColumnCount(), rightColumnStop = 0;
    int hlineCount = 0, vlineCount = 0;
    {
      for(int i=0; i<childNodeCount; ++i) {
        MathNode n = table.getChildAt(i);
        if (n instanceof MathCellNode) {
          MathCellNode c = (MathCellNode)n;
          MathCellData d = (MathCellData)c.getData();
          boolean cellToRemove = false;
          
          if (operationType != null) {
            if (operationType == MathOperationFlag.DIVISION_ENGLISH) {
              // English style: the first single-row cell whose content resolves to a right
              // parenthesis terminal marks the end of the divisor; e.g. a divisor in columns 0-1
              // and the parenthesis in column 2 give leftColumnStop 2.
              if (leftColumnStop == tableData.getColumnCount() && d.getRowStart() == d.getRowStop()) {
                MathTerminalNode t = getChildTerminal(n, "right parenthesis");
                if (t != null) {
                  leftColumnStop = d.getColumnStop();
                  t.dispose();
                }
              }
            }
            else if (operationType == MathOperationFlag.DIVISION_FRENCH) {
              // French style: cells whose last column is at or right of the first vertical border
              // count as removed for rightColumnStop and wide-column marking.
              cellToRemove = d.getColumnStop() >= verticalLines[0].getPosition();
            }
            else {
              // Each remaining style is bounded by a pair of terminal names found in the first
              // row: solidus and reverse solidus, right and left parenthesis, or colon and equals
              // sign.
              String leftSymbolDesc, rightSymbolDesc;
              if (operationType == MathOperationFlag.DIVISION_DUTCH) {
                leftSymbolDesc = "solidus";
                rightSymbolDesc = "reverse solidus";
              }
              else if (operationType == MathOperationFlag.DIVISION_INDIAN) {
                leftSymbolDesc = "right parenthesis";
                rightSymbolDesc = "left parenthesis";
              }
              else if (operationType == MathOperationFlag.DIVISION_GERMAN) {
                leftSymbolDesc = "colon";
                rightSymbolDesc = "equals sign";
              }
              else {
                throw new AssertionError("unknown division type");
              }

              // The symbol search and cell removal look only at single-row cells of row 0.
              if (d.getRowStart() == d.getRowStop() && d.getRowStart() == 0) {
                if (leftColumnStop == tableData.getColumnCount()) {
                  MathTerminalNode t = getChildTerminal(n, leftSymbolDesc);
                  if (t != null) {
                    leftColumnStop = d.getColumnStop();
                    t.dispose();
                  }
                }
                if (rightColumnStart == tableData.getColumnCount()) {
                  MathTerminalNode t = getChildTerminal(n, rightSymbolDesc);
                  if (t != null) {
                    rightColumnStart = d.getColumnStop();
                    t.dispose();
                  }
                }

                // decide which cells of the first row are kept
                if (operationType == MathOperationFlag.DIVISION_DUTCH) {
                  // Dutch and Indian styles keep a first-row cell only if it lies strictly between
                  // the two symbols; e.g. with symbols in columns 2 and 5, a cell spanning 3-4 is
                  // kept and the symbol cells themselves are removed.
                  cellToRemove = !(d.getColumnStart() > leftColumnStop && d.getColumnStop() < rightColumnStart);
                }
                else if (operationType == MathOperationFlag.DIVISION_INDIAN) {
                  cellToRemove = !(d.getColumnStart() > leftColumnStop && d.getColumnStop() < rightColumnStart);
                }
                else if (operationType == MathOperationFlag.DIVISION_GERMAN) {
                  // German style drops first-row cells from the colon column rightwards. While the
                  // colon has not been seen, leftColumnStop still holds the column count and
                  // nothing is dropped.
                  cellToRemove = d.getColumnStop() >= leftColumnStop;
                }
                else {
                  throw new AssertionError("unknown division type");
                }
              }
            }
          }

          // Only kept cells widen rightColumnStop and can mark a wide column; the mark uses the
          // cell's last column.
          if (!cellToRemove) {
            if (d.getColumnStop() > rightColumnStop) // rightmost column of the kept cells
              rightColumnStop = d.getColumnStop();
            
            MathRuleNode r = getChildRule(n, "horizontal pair");
            if (r != null) {
              wideColumns[d.getColumnStop()] = true;
              r.dispose();
            }
          }
        }
        else if (n instanceof MathBorderNode) {
          // Borders are stored in child order; the English layout inspects horizontalLines[0] and
          // the French layout reads verticalLines[0].
          MathBorderData d = (MathBorderData)((MathBorderNode)n).getData();
          if (d.getType() == MathBorderType.HORIZONTAL)
            horizontalLines[hlineCount++] = d;
          else
            verticalLines[vlineCount++] = d;
        }
        // Each child fetched by getChildAt is released once classified; only the border data
        // objects are kept.
        n.dispose();
      }
    }
    
    // Plain stacks use <mstack>; divisions wrap the mlongdiv in an mstyle with an empty
    // decimalpoint attribute.
    os.startElement(operationType == null? "<mstack stackalign=\"right\">\n": "<mstyle decimalpoint=\"\">\n");
    if (operationType == MathOperationFlag.DIVISION_ENGLISH) {
      // leftColumnStop is 0 when the parenthesis sits in the first column; no divisor cells remain
      // then, and an empty row takes their place.
      boolean leftCellsPresent = leftColumnStop > 0;
      boolean noTopLine = (hlineCount <= 0 || horizontalLines[0].getPosition() != 0);

      os.startElement("<mlongdiv longdivstyle=\"lefttop\" stackalign=\"right\">\n");
      {
        if (leftCellsPresent)
          formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, noTopLine? 1: 0, noTopLine? 1: 0, 0, leftColumnStop-1, null, false, os);
        else {
          os.startElement("<msrow>\n");
          os.addElement("<none/>\n");
          os.endElement("</msrow>\n");
        }
        
        if (noTopLine)
          formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, 0, tableData.getColumnCount()-1, null, false, os);
        else {
          os.startElement("<msrow>\n");
          os.addElement("<none/>\n");
          os.endElement("</msrow>\n");
        }
        
        // The stack below starts at border index 1, skipping the first collected horizontal
        // border, and covers columns from just right of the parenthesis up to rightColumnStop.
        formatColumnarRegion(table, tableData, childNodeCount, horizontalLines, 1, hlineCount, noTopLine? 1: 0, tableData.getRowCount()-1, leftColumnStop+1, rightColumnStop, wideColumns, false, os);
      }
      os.endElement("</mlongdiv>\n");
    }
    else if (operationType == MathOperationFlag.DIVISION_FRENCH) {
      boolean topLinesPresent = (vlineCount > 0 && verticalLines[0].getPosition() == 0);
      
      // Divisor and quotient come from rows 0 and 1, right of the first vertical border, each
      // padded with an empty row when absent; the dividend stack starts at column 0 and spans
      // every row.
      os.startElement("<mlongdiv longdivstyle=\"stackedrightright\" stackalign=\"right\">\n");
      {
        // the divisor
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, verticalLines[0].getPosition(), tableData.getColumnCount()-1, null, true, os);
        // the quotient
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 1, 1, verticalLines[0].getPosition(), tableData.getColumnCount()-1, null, true, os);
        
        // the dividend
        formatColumnarRegion(table, tableData, childNodeCount, horizontalLines, 1, hlineCount, 0, tableData.getRowCount()-1, 0, topLinesPresent? -1: rightColumnStop, wideColumns, false, os);
      }
      os.endElement("</mlongdiv>\n");
    }
    else if (operationType == MathOperationFlag.DIVISION_DUTCH || operationType == MathOperationFlag.DIVISION_INDIAN) {
      // The Dutch and Indian styles differ only in the longdivstyle attribute. The three first-row
      // regions are the parts left of, right of and between the two symbols, each padded with an
      // empty row when absent.
      os.startElement(
        operationType == MathOperationFlag.DIVISION_DUTCH ?
          "<mlongdiv longdivstyle=\"left/\\right\" stackalign=\"right\">\n" :
          "<mlongdiv longdivstyle=\"left)(right\" stackalign=\"right\">\n"
      );
      {
        // cells at the left of the left division symbol
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, 0, leftColumnStop-1, null, true, os);
        // cells at the right of the right division symbol
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, rightColumnStart+1, tableData.getColumnCount()-1, null, true, os);
        // cells between the two division symbols
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, leftColumnStop+1, rightColumnStart-1, wideColumns, true, os);
        
        // groupPosition shifts the remaining rows left by the slots from the right symbol's column
        // to rightColumnStop, counting wide columns twice; e.g. rightColumnStart 4,
        // rightColumnStop 6 and column 5 wide give -4.
        int groupPosition = 0;
        for(int i=rightColumnStart; i<=rightColumnStop; ++i) {
          if (wideColumns[i])
            --groupPosition;
          --groupPosition;
        }
        // The msgroup holds rows 1 onward, over columns 0 to rightColumnStop, with every
        // horizontal border.
        os.startElement("<msgroup position=\"" + String.valueOf(groupPosition) + "\">\n");
        
        // the remaining rows
        formatColumnarRegion(table, tableData, childNodeCount, horizontalLines, 0, hlineCount, 1, tableData.getRowCount()-1, 0, rightColumnStop, wideColumns, false, os);
        
        os.endElement("</msgroup>\n");
      }
      os.endElement("</mlongdiv>\n");
    }
    else if (operationType == MathOperationFlag.DIVISION_GERMAN) {
      // German style reads divisor, quotient and dividend from the first row: between the colon
      // and the equals sign, right of the equals sign, and left of the colon.
      os.startElement("<mlongdiv longdivstyle=\":right=right\" stackalign=\"right\">\n");
      {
        // the divisor
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, leftColumnStop+1, rightColumnStart-1, null, true, os);
        // the quotient
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, rightColumnStart+1, tableData.getColumnCount()-1, null, true, os);
        // the dividend
        formatColumnarRegion(table, tableData, childNodeCount, null, 0, 0, 0, 0, 0, leftColumnStop-1, wideColumns, true, os);
        
        // Same shift as for the Dutch and Indian styles, but measured from the colon's column;
        // e.g. colon in column 2, rightColumnStop 4 and no wide columns give -3.
        int groupPosition = 0;
        for(int i=leftColumnStop; i<=rightColumnStop; ++i) {
          if (wideColumns[i])
            --groupPosition;
          --groupPosition;
        }
        os.startElement("<msgroup position=\"" + String.valueOf(groupPosition) + "\">\n");
        
        // the remaining rows
        formatColumnarRegion(table, tableData, childNodeCount, horizontalLines, 0, hlineCount, 1, tableData.getRowCount()-1, 0, rightColumnStop, wideColumns, false, os);
        
        os.endElement("</msgroup>\n");
      }
      os.endElement("</mlongdiv>\n");
    }
    else {
      // No division: one region spans every row, every column and every horizontal border.
      formatColumnarRegion(table, tableData, childNodeCount, horizontalLines, 0, hlineCount, 0, tableData.getRowCount()-1, 0, tableData.getColumnCount()-1, wideColumns, false, os);
    }
    
    os.endElement(operationType == null? "</mstack>\n": "</mstyle>\n");
  }
  
  /**
   * Writes one <msline> for a border inside a region. A border spanning exactly startColumn to
   * stopColumn needs no attributes. Otherwise length counts the border's slots and position counts
   * the slots between its right end and stopColumn, with wide columns counted twice when a
   * wideColumns array is given.
   */
  static void addHorizontalLine(MathTableData table, MathBorderData border, int startColumn, int stopColumn, boolean wideColumns[], OutputState os)
  {
    if (border.getStart() == startColumn && border.getStop() == stopColumn) {
      os.addElement("<msline/>\n");
    }
    else {
      int length = 0;
      // E.g. a border over columns 2-3 in a region ending at column 5, with column 4 wide, gives
      // length 2 and position 3: two slots for column 4 and one for column 5.
      for(int i=border.getStart(); i<=border.getStop(); ++i) {
        if (wideColumns != null && wideColumns[i])
          ++length;
        ++length;
      }
      
      int position = 0;
      for(int i=border.getStop()+1; i<=stopColumn; ++i) {
        if (wideColumns != null && wideColumns[i])
          ++position;
        ++position;
      }

      os.addElement("<msline position=\"" + String.valueOf(position) + "\" length=\"" + String.valueOf(length) + "\"/>\n");
    }
  }
  
  /**
   * Writes the cells inside rows rowStart..rowStop and columns colStart..colStop as <msrow>
   * elements, interleaved with the horizontal borders from horizontalLines[line] up to lineCount.
   * A border is written before the row at its grid position, and any still unwritten are written
   * after the last row. The region ends at the first row with no cell in range, which gets an
   * empty <msrow> when emptyRow is set.
   */
  private static final void formatColumnarRegion(MathTableNode table, MathTableData tableData, int childNodeCount, MathBorderData[] horizontalLines, int line, int lineCount, int rowStart, int rowStop, int colStart, int colStop, boolean wideColumns[], boolean emptyRow, OutputState os)
  {
    MathCellNode[] cells = new MathCellNode[tableData.getColumnCount()];
    MathCellData[] cellData = new MathCellData[tableData.getColumnCount()];
    int countCells = 0;
    int index = 0;
    // index is shared across rows and never reset, so each row resumes the child scan where the
    // previous one stopped; the region therefore follows the children's order.
    for(int row=rowStart; row<=rowStop; ++row) {
      boolean foundEndOfRow = false;
      while (index < childNodeCount && !foundEndOfRow) {
        MathNode mn = table.getChildAt(index);
        if (mn instanceof MathCellNode) {
          MathCellNode cell = (MathCellNode)mn;
          MathCellData data = (MathCellData)cell.getData();
          // Cells outside the column range are skipped. Once a row has at least one cell, the next
          // in-range cell of another row ends the row; index is not advanced past it, so that cell
          // is read again for the next row.
          if (data.getColumnStart() >= colStart && data.getColumnStop() <= colStop) {
            if (data.getRowStart() == row) {
              cells[countCells] = (MathCellNode)cell.acquire();
              cellData[countCells] = data;
              ++countCells;
            }
            else
              foundEndOfRow = countCells != 0;
          }
        }
        if (!foundEndOfRow)
          ++index;
        mn.dispose();
      }

      if (countCells != 0) {
        // Collected cells all start at row, so this loop runs once: a border whose position equals
        // this row is written first, then the row itself.
        for(int lineRow=row; lineRow<=cellData[0].getRowStart(); ++lineRow) {
          if (line < lineCount && horizontalLines[line].getPosition() == lineRow)
            addHorizontalLine(tableData, horizontalLines[line++], colStart, colStop, wideColumns, os);
          if (lineRow >= cellData[0].getRowStart()) {
            formatColumnarRow(tableData, cells, cellData, countCells, colStart, colStop, wideColumns, os);
            
            for(int i=0; i<countCells; ++i)
              cells[i].dispose();
            countCells = 0;
            row = lineRow;
            break;
          }
        }
      }
      else {
        // A row with no in-range cell ends the region, because the scan has reached the last child
        // by then.
        if (emptyRow) {
          os.startElement("<msrow>\n");
          os.addElement("<none/>\n");
          os.endElement("</msrow>\n");
        }
        break;
      }
    }
    
    // Borders not yet written, e.g. one below the last row, close the region.
    while (line < lineCount)
      addHorizontalLine(tableData, horizontalLines[line++], colStart, colStop, wideColumns, os);
    
    for(int i=0; i<countCells; ++i)
      cells[i].dispose();
  }
  
  private static final void formatColumnarRow(MathTableData tableData, MathCellNode[] cells, MathCellData[] cellData, int countCells, int colStart, int colStop, boolean wideColumns[], OutputState os)
  {
    CarryLocation[] carryLocation = new CarryLocation[countCells];
    MathNode[] nodes = new MathNode[countCells];
    MathTerminalNode[] wideCells = new MathTerminalNode[countCells];
    ArrayList carries = new ArrayList();
    int[] countCarries = new int[countCells];
    int maxCarries = 0;

    for(int i=0; i<countCells; ++i) {
      carryLocation[i] = CarryLocation.NONE;
      countCarries[i] = 0;
      nodes[i] = null;
      wideCells[i] = null;
      
      // Descends from the cell through selected candidates and identity rules until it reaches a
      // terminal or a rule that stops the descent.
      MathNode mn = (MathNode)cells[i].acquire();
      while (true) {
        MathNode next_mn;
        if (mn instanceof MathTerminalNode) {
          nodes[i] = mn;
          break;
        }
        else if (mn instanceof MathNonTerminalNode) {
          MathNonTerminalNode nt = (MathNonTerminalNode)mn;
          next_mn = nt.getCandidateAt(nt.getSelectedCandidateIndex());
        }
        else if (mn instanceof MathRuleNode) {
          MathRuleNode ra = (MathRuleNode)mn;
          String ruleName = ra.getName();
          if ("identity".equals(ruleName))
            next_mn = ra.getChildAt(0);
          else if ("horizontal pair".equals(ruleName)) {
            // The second child of a horizontal pair is kept for the wide column's extra slot, and
            // the descent continues with the first child.
            wideCells[i] = (MathTerminalNode)ra.getChildAt(1);
            next_mn = ra.getChildAt(0);
          }
          else {
            // Script rules set where the carries sit relative to the base: child 0 is the base,
            // and child 1 holds the carries, possibly several stacked by vertical pairs.
            if ("presuperscript".equals(ruleName))
              carryLocation[i] = CarryLocation.NW;
            else if ("overscript".equals(ruleName))
              carryLocation[i] = CarryLocation.N;
            else if ("superscript".equals(ruleName))
              carryLocation[i] = CarryLocation.NE;
            else if ("subscript".equals(ruleName))
              carryLocation[i] = CarryLocation.SE;
            else if ("underscript".equals(ruleName))
              carryLocation[i] = CarryLocation.S;
            else if ("presubscript".equals(ruleName))
              carryLocation[i] = CarryLocation.SW;
            else {
              // Any other rule is written whole in the row, without carries.
              nodes[i] = (MathNode)mn.acquire();
            }
            
            if (carryLocation[i] != CarryLocation.NONE) {
              nodes[i] = ra.getChildAt(0);
              // The carries of all cells share one list in cell order. countCarries records how
              // many each cell added, and maxCarries holds the largest count, which is the number
              // of <mscarries> rows.
              countCarries[i] = getCarryNodes(ra.getChildAt(1), carries);
              
              if (maxCarries <= countCarries[i])
                maxCarries = countCarries[i];
            }
            
            mn.dispose();
            break;
          }
        }
        else {
          throw new AssertionError("unknown node type");
        }

        mn.dispose();
        mn = next_mn;
      }
    }
    
    
    if (carries.size() != 0) {
      for(int i=0; i<maxCarries; ++i) {
        // The <mscarries> location comes from the first cell that has a location; cells with a
        // different location override it with their own <mscarry>.
        CarryLocation loc = null;
        for(int c=0; c<countCells; c++) {
          loc = carryLocation[c];
          if (loc != CarryLocation.NONE)
            break;
        }
        if (loc == CarryLocation.W)
          os.startElement("<mscarries location=\"w\">\n");
        
        String carriesStart =
          loc == CarryLocation.NW? "<mscarries location=\"nw\">\n":
          loc == CarryLocation.N? "<mscarries>\n":
          loc == CarryLocation.NE? "<mscarries location=\"ne\">\n":
          loc == CarryLocation.E? "<mscarries location=\"e\">\n":
          loc == CarryLocation.SE? "<mscarries location=\"se\">\n":
          loc == CarryLocation.S? "<mscarries location=\"s\">\n":
          loc == CarryLocation.SW? "<mscarries location=\"sw\">\n":
          null;
        if (carriesStart == null)
          throw new AssertionError("unknown carry location");
        os.startElement(carriesStart);
        {
          for(int c=0, carry=0; c<countCells; c++) {
            if (c > 0) {
              for(int s=cellData[c-1].getColumnStop()+1; s<cellData[c].getColumnStart(); ++s) {
                os.addElement("<none/>\n");
                if (wideColumns != null && wideColumns[s])
                  os.addElement("<none/>\n");
              }
            }
            
            if (countCarries[c] >= maxCarries-i) {
              int cell = carry + i - (maxCarries - countCarries[c]);

              if (loc != carryLocation[c]) {
                if (carryLocation[c] == CarryLocation.W)
                  os.startElement("<mscarry location=\"w\">\n");

                String carryStart =
                  carryLocation[c] == CarryLocation.NW? "<mscarry location=\"nw\">\n":
                  carryLocation[c] == CarryLocation.N? "<mscarry location=\"n\">\n":
                  carryLocation[c] == CarryLocation.NE? "<mscarry location=\"ne\">\n":
                  carryLocation[c] == CarryLocation.E? "<mscarry location=\"e\">\n":
                  carryLocation[c] == CarryLocation.SE? "<mscarry location=\"se\">\n":
                  carryLocation[c] == CarryLocation.S? "<mscarry location=\"s\">\n":
                  carryLocation[c] == CarryLocation.SW? "<mscarry location=\"sw\">\n":
                  null;
                if (carryStart == null)
                  throw new AssertionError("unknown carry location");
                os.startElement(carryStart);
              }

              // A carry that is a digit leaves its <mn> open; the following empty addElement
              // closes it before </mscarry> or the next cell is written.
              format_((MathNode)carries.get(cell), os);

              // closes a pending number element
              os.addElement("");

              if (loc != carryLocation[c]) {
                os.endElement("</mscarry>\n");
              }
              
              if (wideColumns != null && wideColumns[cellData[c].getColumnStop()])
                os.addElement("<none/>\n");
            }
            else {
              os.addElement("<none/>\n");
              if (wideColumns != null && wideColumns[cellData[c].getColumnStop()])
                os.addElement("<none/>\n");
            }
            
            // carry is the index of the next cell's first carry in the shared list.
            carry += countCarries[c];
          }
          for(int s=cellData[countCells-1].getColumnStop()+1; s<=colStop; ++s) {
            os.addElement("<none/>\n");
            if (wideColumns != null && wideColumns[s])
              os.addElement("<none/>\n");
          }
        }
        os.endElement("</mscarries>\n");
      }
    }
    
    // The base row uses the same gap and wide-column filling as the carries rows, so bases and
    // carries line up.
    os.startElement("<msrow>\n");
    int col;
    for(col=0; col<countCells; ++col) {
      if (col > 0) {
        for(int s=cellData[col-1].getColumnStop()+1; s<cellData[col].getColumnStart(); ++s) {
          os.addElement("<none/>\n");
          if (wideColumns != null && wideColumns[s])
            os.addElement("<none/>\n");
        }
      }
      
      if (nodes[col] != null)
        format_(nodes[col], os);
      else
        os.addElement("<none/>\n");
      
      if (wideCells[col] != null)
        format_(wideCells[col], os);
      else if (wideColumns != null && wideColumns[cellData[col].getColumnStop()])
        os.addElement("<none/>\n");
    }

    // col equals countCells here, so cellData[col-1] is the last cell; columns after it up to
    // colStop are padded.
    for(int s=cellData[col-1].getColumnStop()+1; s<=colStop; ++s) {
      os.addElement("<none/>\n");
      if (wideColumns != null && wideColumns[s])
        os.addElement("<none/>\n");
    }
    os.endElement("</msrow>\n");
    
    // Base nodes, wide-slot nodes and carries are released after the row is written.
    for(int i=0; i<countCells; ++i) {
      if (nodes[i] != null)
        nodes[i].dispose();
      if (wideCells[i] != null)
        wideCells[i].dispose();
    }
    for(int i=0; i<carries.size(); ++i)
      ((MathNode)carries.get(i)).dispose();
  }
    
  /**
   * Appends the carries under mn to carries, top first, and returns how many it added. Selected
   * candidates and identity rules are followed; a vertical pair contributes its upper child
   * recursively and the descent continues with its lower child. The node where the descent stops
   * is added. E.g. vertical pair(a, vertical pair(b, c)) adds a, b, c and returns 3.
   */
  private static final int getCarryNodes(MathNode mn, ArrayList carries)
  {
    int countCarries = 0;
    mn = (MathNode)mn.acquire();
    while (true) {
      MathNode next_mn;
      if (mn instanceof MathTerminalNode) {
        break;
      }
      else if (mn instanceof MathNonTerminalNode) {
        MathNonTerminalNode nt = (MathNonTerminalNode)mn;
        next_mn = nt.getCandidateAt(nt.getSelectedCandidateIndex());
      }
      else if (mn instanceof MathRuleNode) {
        MathRuleNode ra = (MathRuleNode)mn;
        String ruleName = ra.getName();
        if ("identity".equals(ruleName))
          next_mn = ra.getChildAt(0);
        else if ("vertical pair".equals(ruleName)) {
          MathNode child = ra.getChildAt(0);
          countCarries += getCarryNodes(child, carries);
          child.dispose();
          next_mn = ra.getChildAt(1);
        }
        else {
          break;
        }
      }
      else {
        throw new AssertionError("unknown node type");
      }
      
      mn.dispose();
      mn = next_mn;
    }
    
    // the node reached last is kept as a carry
    carries.add(mn);
    // The added node keeps its reference; formatColumnarRow releases it after writing the row.
    return countCarries + 1;
  }
  
  /**
   * Writes an <mfenced> whose delimiters are the selected labels of children 1 and 2; the content
   * is child 0 inside an <mrow>.
   */
  private static final void formatFenceRule(MathRuleNode fence, OutputState os)
  {
    boolean closingFence;
    boolean openingFence;
    
    MathNode mn = fence.getChildAt(1);
    MathTerminalNode parenthesis = (MathTerminalNode)mn;
    String parenthesisId = parenthesis.getCandidateLabelAt(parenthesis.getSelectedCandidateIndex());
    mn.dispose();
    // mfenced defaults to ( and ), so open and close attributes are written only for other
    // delimiters; openingFence and closingFence are true exactly when an attribute is needed.
    openingFence = !"(".equals(parenthesisId);
    if (openingFence)
      os.startElement("<mfenced open=\"" + parenthesisId + "\"");
    else
      os.startElement("<mfenced");
    
    mn = fence.getChildAt(2);
    parenthesis = (MathTerminalNode)mn;
    parenthesisId = parenthesis.getCandidateLabelAt(parenthesis.getSelectedCandidateIndex());
    mn.dispose();
    closingFence = !")".equals(parenthesisId);
    if (closingFence)
      os.append(" close=\"" + parenthesisId + "\">\n");
    else
      os.append(">\n");
    
    os.startElement("<mrow>\n");
    {
      MathNode content = fence.getChildAt(0);
      // A vertical pair writes bare <mtr> rows, so content that resolves to one is wrapped in an
      // <mtable> here.
      MathRuleNode verticalPair = getChildRule(content, "vertical pair");
      if (verticalPair != null) {
        // a vertical pair inside fences is formatted as a table
        os.startElement("<mtable>\n");
        format_(content, os);
        os.endElement("</mtable>\n");
        verticalPair.dispose();
      }
      else
        format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    
    os.endElement("</mfenced>\n");
  }

  /**
   * Child 1 is the numerator and child 2 the denominator; child 0 is not written.
   */
  private static final void formatFractionRule(MathRuleNode fraction, OutputState os)
  {
    os.startElement("<mfrac>\n");
    os.startElement("<mrow>\n");
    {
      MathNode numerator = fraction.getChildAt(1);
      format_(numerator, os);
      numerator.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode denominator = fraction.getChildAt(2);
      format_(denominator, os);
      denominator.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</mfrac>\n");
  }

  /**
   * Writes both children in order with no wrapper. An open <mn> survives between terminals, so two
   * digit terminals merge; e.g. 1 then 2 become <mn> 12 </mn>.
   */
  private static final void formatHorizontalPairRule(MathRuleNode horizontalPair, OutputState os)
  {
    MathNode a = horizontalPair.getChildAt(0);
    format_(a, os);
    a.dispose();
    
    MathNode b = horizontalPair.getChildAt(1);
    format_(b, os);
    b.dispose();
  }
  
  /**
   * An identity rule adds no markup; its single child is written in place.
   */
  private static final void formatIdentityRule(MathRuleNode identity, OutputState os)
  {
    MathNode child = identity.getChildAt(0);
    format_(child, os);
    child.dispose();
  }
  
  /**
   * Works like formatFenceRule but has only an opening delimiter, from child 1, and an empty close
   * attribute; vertical-pair content becomes a left-aligned <mtable>.
   */
  private static final void formatLeftFenceRule(MathRuleNode leftFence, OutputState os)
  {
    boolean openingFence;
    
    MathNode mn = leftFence.getChildAt(1);
    MathTerminalNode parenthesis = (MathTerminalNode)mn;
    String parenthesisId = parenthesis.getCandidateLabelAt(parenthesis.getSelectedCandidateIndex());
    mn.dispose();
    openingFence = !"(".equals(parenthesisId);
    if (openingFence)
      os.startElement("<mfenced open=\"" + parenthesisId + "\"");
    else
      os.startElement("<mfenced");
    os.append(" close=\"\">\n");
    
    os.startElement("<mrow>\n");
    {
      MathNode content = leftFence.getChildAt(0);
      MathRuleNode verticalPair = getChildRule(content, "vertical pair");
      if (verticalPair != null) {
        os.startElement("<mtable columnalign=\"left\">\n");
        format_(content, os);
        os.endElement("</mtable>\n");
        verticalPair.dispose();
      }
      else
        format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    
    os.endElement("</mfenced>\n");
  }
  
  /**
   * Writes child 0 inside <menclose> and picks the strike notation from the symbol in child 1:
   * backslash, slash, minus, or a multiplication sign or letter X for both diagonals. Any other
   * symbol throws AssertionError.
   */
  private static final void formatOverlapRule(MathRuleNode overlap, OutputState os)
  {
    MathNode symbolNode = overlap.getChildAt(1);
    // The symbol is rendered into its own OutputState, which starts at depth 0, so its text has no
    // indentation and can be compared with fixed strings.
    OutputState ossymbol = new OutputState();
    format_(symbolNode, ossymbol);
    String symbol = ossymbol.toString();
    symbolNode.dispose();
    
    String enclose =
      "<mo> \\ </mo>\n".equals(symbol)? "<menclose notation=\"updiagonalstrike\">\n":
      "<mo> / </mo>\n".equals(symbol)? "<menclose notation=\"downdiagonalstrike\">\n":
      "<mo> - </mo>\n".equals(symbol)? "<menclose notation=\"horizontalstrike\">\n":
      "<mo> &#x00D7;<!--multiplication sign--> </mo>\n".equals(symbol) || "<mi> X </mi>\n".equals(symbol)? "<menclose notation=\"updiagonalstrike downdiagonalstrike\">\n":
      null;
    if (enclose == null)
      throw new AssertionError("unknown symbol");
    os.startElement(enclose);
    MathNode child = overlap.getChildAt(0);
    format_(child, os);
    child.dispose();
    os.endElement("</menclose>\n");
  }
  
  /**
   * Writes an <mover>; a null child 0 leaves an empty base <mrow>. The accent from child 1 is
   * rendered separately so that a minus can be swapped for an overline and a logical and for a
   * circumflex.
   */
  private static final void formatOverscriptRule(MathRuleNode overscript, OutputState os)
  {
    os.startElement("<mover>\n");
    os.startElement("<mrow>\n");
    {
      MathNode child = overscript.getChildAt(0); // could be null
      if (child != null) {
        format_(child, os);
        child.dispose();
      }
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode supElement = overscript.getChildAt(1);
      OutputState ossup = new OutputState();
      format_(supElement, ossup);
      String sup = ossup.toString();
      supElement.dispose();
      
      // append re-indents the rendered text after each newline, so it lines up with the current
      // depth.
      os.append(
        "<mo> - </mo>\n".equals(sup)? "<mo> &#x203E;<!--overline--> </mo>\n":
        "<mo> &#x2227;<!--logical and--> </mo>\n".equals(sup)? "<mo> &#x005E;<!--circumflex accent--> </mo>\n":
        sup
      );
    }
    os.endElement("</mrow>\n");
    os.endElement("</mover>\n");
  }
  
  /**
   * Writes an <mmultiscripts> with prescripts only: the base from child 0, empty postscripts, then
   * child 1 as presubscript and no presuperscript.
   */
  private static final void formatPresubscriptRule(MathRuleNode presubscript, OutputState os)
  {
    presubscript.getChildAt(0);
    os.startElement("<mmultiscripts>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = presubscript.getChildAt(0);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    
    os.addElement("<none/>\n"); // subscript
    os.addElement("<none/>\n"); // supscript
    os.addElement("<mprescripts/>\n");
    
    os.startElement("<mrow>\n");
    {
      MathNode content = presubscript.getChildAt(1);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.addElement("<none/>\n"); // presuperscript
    
    os.endElement("</mmultiscripts>\n");
  }
  
  /**
   * When child 0 resolves to a sqrt rule, child 1 serves as a root index, and an <mroot> is
   * written with the sqrt's radicand (its child 1) as base; e.g. a 3 before a square root becomes
   * a cube root. Otherwise an <mmultiscripts> with child 1 as presuperscript is written.
   */
  private static final void formatPresuperscriptRule(MathRuleNode presuperscript, OutputState os)
  {
    MathNode radicand = presuperscript.getChildAt(0);
    MathRuleNode sqrt = getChildRule(radicand, "sqrt");
    radicand.dispose();
    
    if (sqrt != null) {
      radicand = sqrt.getChildAt(1);
      sqrt.dispose();
      
      os.startElement("<mroot>\n");
      os.startElement("<mrow>\n");
      {
        format_(radicand, os);
        radicand.dispose();
      }
      os.endElement("</mrow>\n");
      os.startElement("<mrow>\n");
      {
        MathNode content = presuperscript.getChildAt(1);
        format_(content, os);
        content.dispose();
      }
      os.endElement("</mrow>\n");
      os.endElement("</mroot>\n");
      sqrt.dispose();
    }
    else {
      os.startElement("<mmultiscripts>\n");
      os.startElement("<mrow>\n");
      {
        MathNode content = presuperscript.getChildAt(0);
        format_(content, os);
        content.dispose();
      }
      os.endElement("</mrow>\n");
      
      os.addElement("<none/>\n"); // subscript
      os.addElement("<none/>\n"); // supscript
      os.addElement("<mprescripts/>\n");
      os.addElement("<none/>\n"); // presubscript
      os.startElement("<mrow>\n");
      {
        MathNode content = presuperscript.getChildAt(1);
        format_(content, os);
        content.dispose();
      }
      os.endElement("</mrow>\n");

      os.endElement("</mmultiscripts>\n");
    }
  }
  
  /**
   * Child 1 is the radicand; child 0 is not written.
   */
  private static final void formatSqrtRule(MathRuleNode sqrt, OutputState os)
  {
    os.startElement("<msqrt>\n");
    MathNode radicand = sqrt.getChildAt(1);
    format_(radicand, os);
    radicand.dispose();
    os.endElement("</msqrt>\n");
  }
  
  /**
   * Child 0 is the base and child 1 the subscript, each in its own <mrow> so that a part with
   * several tokens stays one argument of <msub>.
   */
  private static final void formatSubscriptRule(MathRuleNode subscript, OutputState os)
  {
    os.startElement("<msub>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = subscript.getChildAt(0);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = subscript.getChildAt(1);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</msub>\n");
  }
  
  /**
   * Children 0, 1 and 2 map to base, subscript and superscript, the argument order <msubsup>
   * expects.
   */
  private static final void formatSubsuperscriptRule(MathRuleNode subsuperscript, OutputState os)
  {
    os.startElement("<msubsup>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = subsuperscript.getChildAt(0);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = subsuperscript.getChildAt(1);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = subsuperscript.getChildAt(2);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</msubsup>\n");
  }
  
  /**
   * Child 0 is the base and child 1 the superscript, each wrapped in an <mrow>.
   */
  private static final void formatSuperscriptRule(MathRuleNode superscript, OutputState os)
  {
    os.startElement("<msup>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = superscript.getChildAt(0);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = superscript.getChildAt(1);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</msup>\n");
  }

  /**
   * Children 1 and 2 go below and above the base, matching the underscript-then-overscript order
   * of <munderover>.
   */
  private static final void formatUnderoverscriptRule(MathRuleNode scriptpair, OutputState os)
  {
    os.startElement("<munderover>\n");
    
    os.startElement("<mrow>\n");
    {
      MathNode content = scriptpair.getChildAt(0);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode down = scriptpair.getChildAt(1);
      format_(down, os);
      down.dispose();
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode up = scriptpair.getChildAt(2);
      format_(up, os);
      up.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</munderover>\n");
  }
  
  /**
   * A null child 0 gives an empty base <mrow>; child 1 is the underscript.
   */
  private static final void formatUnderscriptRule(MathRuleNode underscript, OutputState os)
  {
    os.startElement("<munder>\n");
    
    os.startElement("<mrow>\n");
    {
      MathNode child = underscript.getChildAt(0); // could be null
      if (child != null) {
        format_(child, os);
        child.dispose();
      }
    }
    os.endElement("</mrow>\n");
    os.startElement("<mrow>\n");
    {
      MathNode content = underscript.getChildAt(1);
      format_(content, os);
      content.dispose();
    }
    os.endElement("</mrow>\n");
    os.endElement("</munder>\n");
  }
  
  /**
   * Each child becomes its own row and cell of a left-aligned <mtable>.
   */
  private static final void formatVerticalListRule(MathRuleNode verticalList, OutputState os)
  {
    int countNodes = verticalList.getChildCount();
    
    os.startElement("<mtable columnalign=\"left\">\n");
    for(int i=0; i<countNodes; ++i) {
      MathNode child = verticalList.getChildAt(i);
      os.startElement("<mtr>\n");
      os.startElement("<mtd>\n");
      format_(child, os);
      os.endElement("</mtd>\n");
      os.endElement("</mtr>\n");
      child.dispose();
    }
    os.endElement("</mtable>\n");
  }
  
  /**
   * Writes <mtr> rows without an enclosing <mtable>, which the fence formatters supply. A child
   * that is itself a vertical pair is written directly, so nested pairs flatten into one list of
   * rows; e.g. pair(a, pair(b, c)) gives three rows.
   */
  private static final void formatVerticalPairRule(MathRuleNode verticalPair, OutputState os)
  {
    {
      MathNode above = verticalPair.getChildAt(0);
      if (getChildRule(above, "vertical pair") != null)
        format_(above, os);
      else {
        os.startElement("<mtr>\n");
        os.startElement("<mtd>\n");
        format_(above, os);
        os.endElement("</mtd>\n");
        os.endElement("</mtr>\n");
      }
      above.dispose();
    }
    {
      MathNode below = verticalPair.getChildAt(1);
      if (getChildRule(below, "vertical pair") != null)
        format_(below, os);
      else {
        os.startElement("<mtr>\n");
        os.startElement("<mtd>\n");
        format_(below, os);
        os.endElement("</mtd>\n");
        os.endElement("</mtr>\n");
      }
      below.dispose();
    }
  }
  
  private static final int INDENT_SPACES = 2;
  /**
   * A true constant, so format always writes displaystyle on the outer mstyle.
   */
  private static final boolean DISPLAY_STYLE = true;
  
  /**
   * Dispatches on the node's runtime type; any other node type throws AssertionError.
   */
  private static final void format_(MathNode node, OutputState os)
  {
    if (node instanceof MathTerminalNode)
      format_((MathTerminalNode)node, os);
    else if (node instanceof MathNonTerminalNode)
      format_((MathNonTerminalNode)node, os);
    else if (node instanceof MathRuleNode)
      format_((MathRuleNode)node, os);
    else
      throw new AssertionError("unknown node type");
  }
  
  /**
   * A nonterminal is written as its selected candidate; other candidates are ignored.
   */
  private static final void format_(MathNonTerminalNode nt, OutputState os)
  {
    MathNode mn = nt.getCandidateAt(nt.getSelectedCandidateIndex());
    format_(mn, os);
    mn.dispose();
  }
  
  private static final void format_(MathRuleNode rule, OutputState os)
  {
    final String ruleName = rule.getName();
    // Exact rule names are checked first, and only after them do names containing columnar or
    // vertical list match; columnar rules are cast to MathTableNode. Unknown names throw
    // AssertionError.
    if ("identity".equals(ruleName))
      formatIdentityRule(rule, os);
    else if ("horizontal pair".equals(ruleName))
      formatHorizontalPairRule(rule, os);
    else if ("fence".equals(ruleName))
      formatFenceRule(rule, os);
    else if ("fraction".equals(ruleName))
      formatFractionRule(rule, os);
    else if ("sqrt".equals(ruleName))
      formatSqrtRule(rule, os);
    else if ("subscript".equals(ruleName))
      formatSubscriptRule(rule, os);
    else if ("superscript".equals(ruleName))
      formatSuperscriptRule(rule, os);
    else if ("subsuperscript".equals(ruleName))
      formatSubsuperscriptRule(rule, os);
    else if ("underscript".equals(ruleName))
      formatUnderscriptRule(rule, os);
    else if ("overscript".equals(ruleName))
      formatOverscriptRule(rule, os);
    else if ("underoverscript".equals(ruleName))
      formatUnderoverscriptRule(rule, os);
    else if ("presuperscript".equals(ruleName))
      formatPresuperscriptRule(rule, os);
    else if ("vertical pair".equals(ruleName))
      formatVerticalPairRule(rule, os);
    else if ("left fence".equals(ruleName))
      formatLeftFenceRule(rule, os);
    else if ("presubscript".equals(ruleName))
      formatPresubscriptRule(rule, os);
    else if ("overlap".equals(ruleName))
      formatOverlapRule(rule, os);
    else if (ruleName.contains("columnar"))
      formatColumnarOperationRule((MathTableNode)rule, ruleName, os);
    else if (ruleName.contains("vertical list"))
      formatVerticalListRule(rule, os);
    else {
      throw new AssertionError("unknown rule");
    }
  }
  
  /**
   * Fetches the selected candidate's label as UTF-32 bytes and reads them as ints in native byte
   * order, one code point per int, for toMathML.
   */
  private static final void format_(MathTerminalNode tm, OutputState os)
  {
    Charset charset = Charset.create(tm.getEngine(), "UTF-32");
    byte[] u32 = tm.getCandidateLabelAt(tm.getSelectedCandidateIndex(), charset);
    IntBuffer ints = ByteBuffer.wrap(u32).order(ByteOrder.nativeOrder()).asIntBuffer();
    // The int count is the byte length divided by four.
    int[] text = new int[ints.capacity()];
    ints.get(text);
    os.toMathML(text);
    
    // The charset created for this call is released once the label has been read.
    charset.dispose();
  }
  
  /**
   * Constants compared by identity that say where a carry sits around its base; NONE marks a cell
   * without carries.
   */
  private static final class CarryLocation extends TypeSafeEnum
  {
    private static final long serialVersionUID = 1L;
    public static final CarryLocation NONE = new CarryLocation();
    public static final CarryLocation W = new CarryLocation();
    public static final CarryLocation NW = new CarryLocation();
    public static final CarryLocation N = new CarryLocation();
    public static final CarryLocation NE = new CarryLocation();
    public static final CarryLocation E = new CarryLocation();
    public static final CarryLocation SE = new CarryLocation();
    public static final CarryLocation S = new CarryLocation();
    public static final CarryLocation SW = new CarryLocation();
  }
  
  /**
   * Looks through selected candidates and identity rules for the first other rule. That rule is
   * returned with an extra reference when its name equals ruleName, or when ruleName is null;
   * otherwise, or when a terminal comes first, the result is null. The caller releases a non-null
   * result.
   */
  private static final MathRuleNode getChildRule(MathNode mn, String ruleName)
  {
    if (mn instanceof MathTerminalNode)
      return null;
    if (mn instanceof MathNonTerminalNode) {
      MathNonTerminalNode nt = (MathNonTerminalNode)mn;
      MathNode child = nt.getCandidateAt(nt.getSelectedCandidateIndex());
      MathRuleNode r = getChildRule(child, ruleName);
      child.dispose();
      return r;
    }
    if (mn instanceof MathRuleNode) {
      MathRuleNode rn = (MathRuleNode)mn;
      if (! rn.getName().equals("identity"))
        return (ruleName == null || rn.getName().equals(ruleName))? (MathRuleNode)rn.acquire(): null;
      MathNode child = rn.getChildAt(0);
      MathRuleNode r = getChildRule(child, ruleName);
      child.dispose();
      return r;
    }
    return null;
  }
  
  /**
   * Works like getChildRule but for terminals: any non-identity rule ends the search with null,
   * and a terminal is returned with a reference only when its name matches or terminalName is
   * null.
   */
  private static final MathTerminalNode getChildTerminal(MathNode mn, String terminalName)
  {
    if (mn instanceof MathTerminalNode) {
      MathTerminalNode tn = (MathTerminalNode)mn;
      return (terminalName == null || tn.getName().equals(terminalName))? (MathTerminalNode)tn.acquire(): null;
    }
    if (mn instanceof MathNonTerminalNode) {
      MathNonTerminalNode nt = (MathNonTerminalNode)mn;
      MathNode child = nt.getCandidateAt(nt.getSelectedCandidateIndex());
      MathTerminalNode t = getChildTerminal(child, terminalName);
      child.dispose();
      return t;
    }
    if (mn instanceof MathRuleNode) {
      MathRuleNode rn = (MathRuleNode)mn;
      if (! rn.getName().equals("identity"))
        return null;
      MathNode child = rn.getChildAt(0);
      MathTerminalNode t = getChildTerminal(child, terminalName);
      child.dispose();
      return t;
    }
    
    return null;
  }
  
    /**
     * Set during class initialization to this class itself.
     */
    static Class ownClass;

    /**
     * Returns a class for a given class name.
     *
     * @param className the name of the class.
     * @return a class for the given class name.
     * @throws NoClassDefFoundError if the class was not found.
     */
    static Class loadClass(String className) {
        // Turns ClassNotFoundException into NoClassDefFoundError with the original as cause, so
        // callers need no checked exception.
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            NoClassDefFoundError error = new NoClassDefFoundError();
            error.initCause(e);
            throw error;
        }
    }

static { 
    // ownClass has no initializer, so it is null when this block runs and the lookup happens once,
    // at class initialization.
    if (ownClass == null) { 
        ownClass = loadClass("com.evtatec.edk.java.math.ParseTreeToMathML"); 
    }
}

}
