/*
 * Checks a pidget's name against its group, its size and its id, and returns the text of the first
 * problem it finds, or null when all checks pass. In order, it checks the group-name rule for a
 * single-pidget group, then any size tag in the name against the width and height, then three
 * fixed ids. Last, for ids of type 1, it checks the name's prefix, keywords taken from the id's
 * bits, a square shape and a standard size tag.
 */
package com.milador.patterncore.pad.util;

import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadPidget;
import com.milador.patterncore.pad.PadPidgetGroup;

import java.util.Iterator;

public class PidgetNameChecker {

  private PidgetNameChecker() {}

  /**
   * Checks the name of a pidget.
   * @param pidget the pidget to check
   * @param group the group containing the pidget
   * @return a description of the problem, or null if the name is valid
   */
  public static String checkName(PadPidget pidget, PadPidgetGroup group) {
    int id = pidget.getId();
    String name = pidget.getName();
    // The lowercased copy is used for size tags, so "(4X4 MM)" also matches.
    String nameLowerCase = name.toLowerCase();
    
    // A group with a single pidget should have the same name as that pidget,
    // unless it is a "Buzz_" group.
    Iterator iterator = group.getPidgets();
    // Assumes the group contains at least one pidget. If nothing follows the first element, the
    // group has a single pidget, and its name must equal that pidget's name exactly unless it
    // starts with "Buzz_".
    iterator.next();
    if (!iterator.hasNext()) {
      if (!(group.getName().equals(pidget.getName()) ||
            group.getName().startsWith("Buzz_")))
      {
        return "The name of the pidget group '" + group.getName() + "' and its single pidget does not match";
      }
    }
    
    int size = 0;
    // A size tag fixes both dimensions; for example "(6x6 mm)" requires 20 by 20. A name without a
    // tag skips this check.
    if (contains(nameLowerCase, "(4x4 mm)")) {
      size = 14;
    }
    else if (contains(nameLowerCase, "(6x6 mm)")) {
      size = 20;
    }
    else if (contains(nameLowerCase, "(8x8 mm)")) {
      size = 27;
    }
    else if (contains(nameLowerCase, "(10x10 mm)")) {
      size = 34;
    }
    else if (contains(nameLowerCase, "(20x20 mm)")) {
      size = 67;
    }
    if (size != 0) {
      if ((pidget.getWidth() != size) || (pidget.getHeight() != size)) {
        return "Pidget size does not match the size specified in the pidget name";
      }
    }
    // new logical page pidget
    if (id == 1288) {
      // These three fixed ids require a name prefix, or for 1378 an exact name ignoring case. The
      // type check below is a separate if, so it still runs afterwards.
      if (!name.startsWith("New logical page")) {
        return "Name should start with 'New logical page'";
      }
    }
    // new logical book pidget
    else if (id == 1289) {
      if (!name.startsWith("New logical book")) {
        return "Name should start with 'New logical book'";
      }
    }
    // pairing pidget
    else if (id == 1378) {
      if (!name.equalsIgnoreCase("Pairing mode")) {
        return "Name should be 'Pairing mode'";
      }
    }
    // send/store pidgets
    if (Pidget.getType(id) == 1) {
      // Ids that Pidget.getType reports as type 1 must start with "Send" or "Store", and the match
      // is case-sensitive.
      if (!(name.startsWith("Send") || (name.startsWith("Store")))) {
        return "Name should start with 'Send'";
      }
      // Uses the low four bits: 4 needs "page", 5 needs "book", and 8 needs both "page" and
      // "verify ICRs"; for example, id 0x0024 gives 4. These keyword checks are case-sensitive.
      int x = id & 0x000f;
      if (x == 4) {
        if (!contains(name, "page")) {
          return "Name should contain 'page'";
        }
      }
      else if (x == 5) {
        if (!contains(name, "book")) {
          return "Name should contain 'book'";
        }
      }
      if (x == 8) {
        if (!contains(name, "page") || !contains(name, "verify ICRs")) {
          return "Name should contain 'page' and 'verify ICRs'";
        }
      }
      // Uses bits 4–7: id 0x0104 gives 0, so its name must contain "select device".
      x = id & 0x00f0;
      if (x == 0) {
        if (!contains(name, "select device")) {
          return "Name should contain 'select device'";
        }
      }
      else if (x == 1) {
        if (!contains(name, "via phone")) {
          return "Name should contain 'via phone'";
        }
      }
      else if (x == 10) {
        if (!contains(name, "via PC")) {
          return "Name should contain 'via PC'";
        }
      }
      // This is the reverse of the earlier size check: a type-1 pidget must be square, have one of
      // the five standard widths, and carry the matching tag, so width 27 needs "(8x8 mm)".
      if (pidget.getWidth() != pidget.getHeight()) {
        return "Pidget is not square";
      }
      String sizeAsText = null;
      switch (pidget.getWidth()) {
      case 14: sizeAsText = "(4x4 mm)"; break;
      case 20: sizeAsText = "(6x6 mm)"; break;
      case 27: sizeAsText = "(8x8 mm)"; break;
      case 34: sizeAsText = "(10x10 mm)"; break;
      case 67: sizeAsText = "(20x20 mm)"; break;
      }
      if (sizeAsText == null) {
        return "Non-standard size";
      }
      if (!contains(name.toLowerCase(), sizeAsText)) {
        return "Name should contain '" + sizeAsText + "'";
      }
    }
    return null;
  }
  
  /**
   * Plain substring test; it is case-sensitive unless the caller passes lowercased text.
   */
  private static boolean contains(String s1, String s2) {
    return s1.indexOf(s2) != -1;
  }
}
