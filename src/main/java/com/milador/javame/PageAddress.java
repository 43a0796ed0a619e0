package com.milador.javame;

import java.util.Vector;

/**
 * A Page address object holds the hierarchical structure associated to a printed paper page.
 * 
 * <pre> 
 * A page address is packed into a long and contains five levels:
 * 
 *   Section = bits 52-63
 *   Segment = bits 40-51
 *   Shelf   = bits 24-39
 *   Book    = bits 12-23
 *   Page    = bits 0-11
 *         
 * A level with all bits set is a wildcard ("*").
 * </pre>
 * 
 */
public class PageAddress {
  private static final long ZERO_MASK = 0x0L;

  private static final long LONG_MASK = 0xFFFFFFFFFFFFFFFFL;

  public static final int ALL = -1;

  public static final int SECTION = 0;

  public static final int SEGMENT = 1;

  public static final int SHELF = 2;

  public static final int BOOK = 3;

  public static final int PAGE = 4;

  public static final String DELIMITER = ".";

  private static final String[] levels = new String[] { "section", "segment", "shelf", "book", "page" };

  private static final int[] MASK_BITS = new int[] { 52, 40, 24, 12, 0 };

  /**
   * Value widths per level: 12 bits, except shelf, which has 16. The all-ones value of each width
   * is reserved for the wildcard.
   */
  private static final long[] MASKS = new long[] { 0x0000000000000FFFL,0x0000000000000FFFL,0x000000000000FFFFL, 0x0000000000000FFFL,0x0000000000000FFFL };

  /**
   * Each level's bits in place, matching the shifts in MASK_BITS. A level whose bits are all set
   * reads as a wildcard.
   */
  private static final long[] ALL_MASKS = new long[] {0xFFF0000000000000L,0xFFF0000000000L,0x000FFFF000000L,0x0000000FFF000L,0x0000000000FFFL };

  private static final String ALL_QUANTIFIER = "*";

  private long pageAddress = 0;

  public void setElementValue(int level, int value) throws PageAddressException {
    // -1 (ALL) sets every bit of the level, which makes it a wildcard.
    if (value == -1) {
      pageAddress |= ALL_MASKS[level];
    } else {
      // Rejects the all-ones value, so the highest storable value is 4094, or 65534 for shelf.
      if (value >= MASKS[level])
        throw new PageAddressException(this, "Tried to set element '" + levels[level] + "' to " + value
            + ". It may only have values less than " + (MASKS[level] - 1) + ".");

      // Clears the level first, so bits left by an earlier value or wildcard don't merge with the
      // new one.
      pageAddress &= ~ALL_MASKS[level];
      pageAddress |= (long) value << MASK_BITS[level];
    }
  }

  /**
   * Matches the delimiter literally and skips one character past it, so it expects a one-character
   * delimiter. Empty tokens are kept: "1..2" gives {"1", "", "2"}.
   */
  private static String[] tokenize(String orgString, String delim) {
    Vector tempVector = new Vector();

    int startIndex = -1;
    startIndex = orgString.indexOf(delim);

    // Find delim groups
    while (startIndex >= 0) {
      // Store out the tokenized group
      tempVector.addElement(orgString.substring(0, startIndex));

      // Reduce the original String
      orgString = orgString.substring(startIndex + 1);

      startIndex = orgString.indexOf(delim);
    }

    // Add the last token to valid string subgroup
    tempVector.addElement(orgString);

    // Store the result in a String[]
    String[] out = new String[tempVector.size()];
    for (int i = 0; i < out.length; i++)
      out[i] = (String) tempVector.elementAt(i);

    return out;
  }

  /**
   * All levels are set before validation, because validateAddress reads the whole packed value.
   */
  private void initAddress(int section, int segment, int shelf, int book, int page) throws PageAddressException {
    setElementValue(SECTION, section);
    setElementValue(SEGMENT, segment);
    setElementValue(SHELF, shelf);
    setElementValue(BOOK, book);
    setElementValue(PAGE, page);
    validateAddress();
  }

  /**
   * Creates a pen-encoded page address.
   * 
   * @param segmentID
   *          the segment ID
   * @param shelfID
   *          the shelf ID, goes from 0 to 65534
   * @param bookID
   *          the book ID, goes from 0 to 4094
   * @param pageID
   *          the page ID
   * @throws PageAddressException
   *           if the parameters does not form a valid page address
   */
  public PageAddress(int segmentID, int shelfID, int bookID, int pageID) throws PageAddressException {
    // Section is always 0.
    initAddress(0, segmentID, shelfID, bookID, pageID);
  }

  /**
   * Creates a pen-encoded page address.
   * 
   * @param address
   *          the pen encoded address to store.
   */
  public PageAddress(long address) {
    // Stores the value unchecked. Wildcard ordering is not validated here.
    this.pageAddress = address;
  }

  /**
   * Creates a pen-encoded page address.
   * 
   * @param str
   *          the address to parse, in the format 'segment.shelf.book.page'; missing trailing elements become wildcards.
   * @throws PageAddressException
   *           if the given string could not be parsed or does not form a valid page address
   */
  public PageAddress(String str) throws PageAddressException {
    // Four slots: segment, shelf, book and page. Section is not parsed from the string.
    int[] elements = new int[PageAddress.levels.length - 1];

    String[] array = tokenize(str, PageAddress.DELIMITER);

    if (array.length > PageAddress.levels.length - 1)
      throw new PageAddressException(this, "Too many position");

    for (int i = 0; i < array.length; i++) {
      String s = array[i];
      // An empty token fails Integer.parseInt and is reported as PageAddressException, so "" and
      // "1..2" are rejected.
      if (s.equals(PageAddress.ALL_QUANTIFIER)) {
        elements[i] = -1;
      } else {
        try {
          elements[i] = Integer.parseInt(s);
        } catch (NumberFormatException e) {
          throw new PageAddressException(this, e.toString());

        }
      }
    }

    // Missing trailing levels become wildcards, so "5.12" is stored as "5.12.*.*".
    for (int i = array.length; i < elements.length; i++)
      elements[i] = -1;

    initAddress(0, elements[0], elements[1], elements[2], elements[3]);

  }

  /**
   * Gets the long value that this PageAddress object represents
   * 
   * @return the long value that this PageAddress object represents
   */
  public long longValue() {
    return pageAddress;
  }

  public boolean equals(Object obj) {
    if (!(obj instanceof PageAddress))
      return false;
    return ((PageAddress) obj).pageAddress == this.pageAddress;
  }

  public int hashCode() {
    // Hashes the same packed long that equals compares, which keeps the two consistent.
    return new Long(this.pageAddress).hashCode();
  }

  /**
   * Returns the index of the deepest level that is not a wildcard (0 if all are wildcards).
   */
  public int getMagnitude() {
    // Walks up from PAGE past wildcard levels. For "5.12.*.*" it returns 2 (SHELF).
    int i = PageAddress.PAGE;

    long mask = getElementValue(i);
    while (isAll(i) && i > 0)
      mask = getElementValue(--i);

    return i;
  }

  /**
   * Gets an element from the PageAddress object.
   * 
   * @param level
   *          the element to retrieve.
   * @return an element from the PageAddress object, or -1 for a wildcard.
   */
  public int getElementValue(int level) {
    if (isAll(level))
      return -1;
    else {
      long mask = ZERO_MASK;
      mask |= pageAddress;
      // A signed shift drags in sign bits for the section level. The mask on the next line trims
      // them back to the level's width.
      mask >>= MASK_BITS[level];
      mask &= MASKS[level];
      return (int) mask;
    }
  }

  private void validateAddress() throws PageAddressException {
    int magnitude = getMagnitude();
    // Any wildcard above the deepest concrete level is rejected. "5.*.3.1" fails because shelf is
    // a wildcard while page is set.
    for (int i = SEGMENT; i < PAGE; i++) {
      if (isAll(i) && i < magnitude)
        throw new PageAddressException(this, "Wildcards can only be followed by other wildcards.");
    }
  }

  private boolean isAll(int level) {
    return (pageAddress & ALL_MASKS[level]) == ALL_MASKS[level];
  }

  /**
   * Gets the value of the <code>segment</code> property in this PageAddress object.
   * 
   * @return the value of the <code>segment</code> property in this PageAddress object.
   */
  public int getSegment() {
    return (int) getElementValue(PageAddress.SEGMENT);
  }

  /**
   * Gets the value of the <code>section</code> property, which is always reported as 0.
   * 
   * @return 0.
   */
  public int getSection() {
    // Reports 0 whatever bits 52-63 hold, including for addresses built from a raw long.
    return 0;
  }

  /**
   * Gets the value of the <code>shelf</code> property in this PageAddress object.
   * 
   * @return the value of the <code>shelf</code> property in this PageAddress object.
   */
  public int getShelf() {
    return (int) getElementValue(PageAddress.SHELF);
  }

  /**
   * Gets the value of the <code>book</code> property in this PageAddress object.
   * 
   * @return the value of the <code>book</code> property in this PageAddress object.
   */
  public int getBook() {
    return (int) getElementValue(PageAddress.BOOK);
  }

  /**
   * Gets the value of the <code>page</code> property in this PageAddress object.
   * 
   * @return the value of the <code>page</code> property in this PageAddress object.
   */
  public int getPage() {
    return (int) getElementValue(PageAddress.PAGE);
  }

  private String elementToString(int level) {

    if (isAll(level))
      return PageAddress.ALL_QUANTIFIER;
    else
      return Integer.toString(getElementValue(level));

  }

  public String toString() {
    // Omits section and uses the same segment.shelf.book.page form that the String constructor
    // parses.
    return elementToString(PageAddress.SEGMENT) + PageAddress.DELIMITER + elementToString(PageAddress.SHELF)
        + PageAddress.DELIMITER + elementToString(PageAddress.BOOK) + PageAddress.DELIMITER
        + elementToString(PageAddress.PAGE);
  }

  public static class PageAddressException extends Exception {
    private final PageAddress address;

    PageAddressException(PageAddress address, String s) {
      super(s);
      this.address = address;
    }

  }

}
