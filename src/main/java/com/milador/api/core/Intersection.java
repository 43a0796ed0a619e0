/*
 * Clips straight pen-stroke segments against a rectangular bounds, and separately tests whether a
 * segment touches a rectangle, with console helpers and a self-test. The clipping methods build a
 * new PenStroke from the points where a segment enters and leaves the bounds, and interpolate
 * force and timestamp linearly from the segment's end samples. getPos sorts an outside point into
 * one of eight regions so the diagonal branches can pick the edge that point faces.
 * strokeIntersectsBounds instead packs both end points into an 8-bit region code, looks it up in
 * sir_lookup, and settles corner cases with cross-product sign tests. runTests drives the clippers
 * through fixed cases and prints results via displayEndPoints and displayStroke.
 */
package com.milador.api.core;

public class Intersection
{
  /**
   * All members are static, and the private constructor blocks instances.
   */
  private Intersection()
  {
  }

  /**
   * Every expected value here equals NO_EXPECT, so after the optional header this prints "No
   * expected values!".
   */
  public static void displayEndPoints(PenStroke ps)
  {
    displayEndPoints(ps, NO_EXPECT, NO_EXPECT, NO_EXPECT, NO_EXPECT, "");
  }

  /**
   * Reads the stroke once through its iterator: the first sample is the start and the last sample
   * seen is the end. With a single sample the loop never runs and the end stays (0,0). Matching
   * uses exact float equality, and each diff is printed as expected minus actual. Expectations
   * count as given as soon as any one of the four differs from NO_EXPECT.
   */
  public static void displayEndPoints(PenStroke ps, float at_xStart, float at_yStart, float at_xEnd, float at_yEnd, String description)
  {
    StringBuffer sb = new StringBuffer();
    SampleIterator si = ps.getSampleIterator();
    
    // next() must come before getX/getY, because the iterator only sits on a sample after it has
    // advanced.
    si.next();
    float xstart = si.getX();
    float ystart = si.getY();
    float xend = 0.0f;
    float yend = 0.0f;

    while (si.hasNext())
    {
        si.next();
        xend = si.getX();
        yend = si.getY();
    }

    // An empty description prints no header line.
    if (!description.equalsIgnoreCase(""))
    {
        System.out.println(description);
    }
    
    if (NO_EXPECT != at_xStart || NO_EXPECT != at_yStart || NO_EXPECT != at_xEnd || NO_EXPECT != at_yEnd)
    {
        // Any single mismatch prints all four diffs. For example, Test 3 expects (90,0)-(100,10)
        // and the clip yields exactly that, so it prints OK.
        if (xstart != at_xStart || ystart != at_yStart || xend != at_xEnd || yend != at_yEnd)
        {
            System.out.println("xStart diff == " + Float.toString(at_xStart - xstart));
            System.out.println("yStart diff == " + Float.toString(at_yStart - ystart));
            System.out.println("xEnd diff ==   " + Float.toString(at_xEnd - xend));
            System.out.println("yEnd diff == " + Float.toString(at_yEnd - yend));
        }
        else
        {
            System.out.println("OK");
        }
    }
    else
    {
        System.out.println("No expected values!");
    }
  }

  /**
   * Widens int expectations to float; Test 1 calls this with 0, 50, 100, 50.
   */
  public static void displayEndPoints(PenStroke ps, int at_xStart, int at_yStart, int at_xEnd, int at_yEnd, String description)
  {
    displayEndPoints(ps, (float)at_xStart, (float)at_yStart, (float)at_xEnd, (float)at_yEnd, description);
  }

  public static void displayStroke(PenStroke ps)
  {
    displayStroke(ps, 0.0f, 0.0f, "");
  }

  /**
   * Prints a tag with the pen metadata as attributes, then all samples on one line. With a zero
   * offset the pairs print raw as "(x,y);". With any non-zero offset they print shifted as
   * "[x+ox,y+oy];", so the bracket style marks shifted output. The name attribute is left out when
   * the name is empty.
   */
  public static void displayStroke(PenStroke ps, float offset_x, float offset_y, String name)
  {
    System.out.print("<stroke");
    if (!name.equals("")) System.out.print(" name=\"" + name + "\"");
    System.out.print(" transactionId=\"" + ps.getTransactionId() + "\"");
    System.out.print(" penId=\"" + ps.getPenId() + "\"");
    System.out.print(" capCounter=\"" + ps.getCapCounter() + "\"");
    System.out.print(" color=\"" + ps.getColor() + "\"");
    System.out.print(" linewidth=\"" + ps.getLineWidth() + "\"");
    System.out.println(">");
    
    SampleIterator si = ps.getSampleIterator();

    while (si.hasNext())
    {
      si.next();

      // Both offsets must be exactly zero for the raw form; an offset of (0,5) prints sample
      // (50,50) as [50.0,55.0];.
      if (offset_x == 0.0f && offset_y == 0.0f)
      {
        System.out.print("(" + si.getX() + "," + si.getY() + ");");
      }
      else
      {
        System.out.print("[" + (si.getX() + offset_x) + "," + (si.getY() + offset_y) + "];");
      }
    }

    System.out.println();
    System.out.println("</stroke>");
  }

  public static void displayStroke(PenStroke ps, int offset_x, int offset_y)
  {
      displayStroke(ps, (float)offset_x, (float)offset_y, "");
  }

  public static void displayStroke(PenStroke ps, int offset_x, int offset_y, String name)
  {
      displayStroke(ps, (float)offset_x, (float)offset_y, name);
  }

  public static void displayStroke(PenStroke ps, String name)
  {
      displayStroke(ps, 0.0f, 0.0f, name);
  }

  /**
   * Classifies (tx,ty) against the rectangle with y growing downward, so NORTH means at or above
   * the top edge. The tests are inclusive and the four side regions are checked first, so a corner
   * region is returned only when the point lies strictly outside both spans. With bounds
   * 0,0,100,100: (0,-10) passes the first test and gives NORTH, (-50,50) gives WEST, and (-40,-20)
   * reaches the third test and gives NORTHWEST. A point strictly inside matches no test and
   * returns 0.
   */
  static byte getPos(float minX, float minY, float width, float height, float tx, float ty){
    if (tx >= minX && tx <= (minX + width)){
      if (ty <= minY)        return NORTH;
      else if (ty >= (minY + height)) return SOUTH;
    }
    if (ty >= minY && ty <= (minY + height)){
      if (tx <= minX)        return WEST;
      else if (tx >= (minX + width))  return EAST;
    }
    if (tx <= minX){
      if (ty <= minY)        return NORTHWEST;
      else if (ty >= (minY + height)) return SOUTHWEST;
    }
    if (tx >= (minX + width)){
      if (ty <= minY)        return NORTHEAST;
      else if (ty >= (minY + height)) return SOUTHEAST;
    }
    return 0;
  }

  /**
   * Supplies fixed forces 10/20 and times 100/200, so the geometry tests still exercise
   * interpolation.
   */
  private static PenStroke intersectStroke(Bounds inpBounds, float x0, float y0, float x1, float y1){
    return intersectStroke(inpBounds, x0, y0, x1, y1, (byte)10, (byte)20, (long)100, (long)200);
  }

  /**
   * Returns a stroke with exactly two samples, the entry and exit points, and treats both end
   * points as lying beyond the edges they are clipped to. Force and time are interpolated by the
   * fraction of the segment covered along y when it is near vertical, and along x otherwise. The
   * casts to byte and long truncate toward zero.
   */
  static PenStroke intersectStroke(Bounds inpBounds, float startX, float startY, float endX, float endY, byte curForce0, byte curForce1, long curTime0, long curTime1){
    PenStroke intersectStroke = PenStrokeFactory.create();
    float bX = inpBounds.getX(), bY = inpBounds.getY(), bW = inpBounds.getWidth(), bH = inpBounds.getHeight();

    float dX = endX - startX, dY = endY - startY;
    long  dT = curTime1 - curTime0;
    int   dF = curForce1 - curForce0;

    float intersection0X = 0.0f, intersection0Y = 0.0f, intersection1X = 0.0f, intersection1Y = 0.0f; 
    // A segment counts as near vertical when |dY| > 20·|dX|. For example dX=1, dY=30 gives 20 <
    // 30, so it is vertical.
    final int vertSlope = 20;

    // x is kept as startX and endX rather than interpolated, because the drift is under one
    // twentieth of the y travel.
    if (Math.abs(vertSlope*dX) < Math.abs(dY)) { // nearly vertical segment: keep x, clip y
      // Direction decides the entry edge: a segment moving down (startY < endY) enters at the top,
      // bY, and leaves at the bottom.
      if (startY < endY) { intersection0Y = bY; intersection1Y = bY + bH;}
      else         { intersection0Y = bY + bH; intersection1Y = bY;}
      // normDistance runs from the start to the entry edge and normDistance1 from the exit edge to
      // the end; each is divided by dY to give a fraction. Test 2, (50,-50)→(50,150): both are 50
      // with dY 200, so time0 = 100+50·100/200 = 125 and time1 = 200−50·100/200 = 175.
      float normDistance  = (intersection0Y - startY);
      float normDistance1 = (endY - intersection1Y);

      float tF_ = (float)dF, tT_ = (float)dT;
      // Exit values are measured back from the end sample rather than forward from the start.
      long  interTime1 = (long)(curTime1 - tT_*normDistance1/dY);
      byte  interForce1 = (byte)(curForce1 - normDistance1*tF_/dY);

      intersectStroke.addSample(startX, intersection0Y, (byte)(curForce0 + normDistance*tF_/dY), (long)(curTime0 + normDistance*tT_/dY));
      intersectStroke.addSample(endX, intersection1Y, interForce1, interTime1);
    }
    else if (Math.abs(vertSlope*dY) < Math.abs(dX)) { // nearly horizontal segment: keep y, clip x
      if (startX < endX) { intersection0X = bX; intersection1X = bX + bW;} else {intersection0X = bX + bW; intersection1X = bX;}
      float normDistance0 = (intersection0X - startX);
      float normDistance1 = (endX - intersection1X);
      
      float tF_ = (float)dF, tT_ = (float)dT;
      long interTime1 = (long)(curTime1 - tT_*normDistance1/dX);
      byte interForce1 = (byte)(curForce1 - normDistance1*tF_/dX);

      intersectStroke.addSample(intersection0X, startY, (byte)(curForce0 + normDistance0*tF_/dX), (long)(curTime0 + normDistance0*tT_/dX));
      intersectStroke.addSample(intersection1X, endY, interForce1, interTime1);
    }
    else{ // diagonal segment: clip against the side facing each end point
      // Each end point is clipped on its own, against the edge or corner region it lies in.
      byte  interForce1, interForce0, pos0 = getPos(bX, bY, bW, bH, startX, startY), pos1 = getPos(bX, bY, bW, bH, endX, endY);
      long interTime0, interTime1;
      float slopeRatio, yDistance, xDistance, xDistLocal, yDistLocal, localSlope;

      switch (pos0){
        case NORTH:
          // Test 3, (80,-10)→(110,20): the start is NORTH, so x = 80+(10/30)·30 = 90 at y = 0.
          intersection0X = startX + ((bY - startY)/dY)*dX;
          intersection0Y = bY;
          break;
        case SOUTH:
          intersection0Y = bY + bH;
          intersection0X = startX + ((intersection0Y - startY)/dY)*dX;
          break;
        case EAST:
          intersection0X = bX + bW;
          xDistance = intersection0X - startX;
          intersection0Y = startY + (xDistance/dX)*dY;
          break;
        case WEST:
          xDistance = bX - startX;
          intersection0Y = startY + (xDistance/dX)*dY;
          intersection0X = bX;
          break;
        // The segment slope dX/dY is compared with the slope toward the top-left corner; when it
        // is at least as large, the line meets the top edge, otherwise the left edge. Test 9,
        // (-40,-20)→(110,130): slope 1 is less than 40/20 = 2, so the left edge gives y =
        // -20+(40/150)·150 = 20, the point (0,20).
        case NORTHWEST:
          slopeRatio = dX / dY;
          xDistance = bX - startX;
          yDistance = bY - startY;
          if ((slopeRatio) >= (xDistance/yDistance)){
            intersection0X = startX + (yDistance/dY)*dX;
            intersection0Y = bY;
          }
          else {
            intersection0Y = startY + (xDistance/dX)*dY;
            intersection0X = bX;
          }
          break;
        case NORTHEAST:
          // x is preset to the right edge, so the else branch only needs to set y.
          intersection0X = bX + bW;
          xDistLocal = intersection0X - startX;
          yDistLocal = bY - startY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersection0X = startX + (yDistLocal/dY)*dX;
            intersection0Y = bY;
          }
          else {
            intersection0Y = startY + (xDistLocal/dX)*dY;
          }
          break;
        // y is preset to the bottom edge, so the if branch only needs to set x.
        case SOUTHWEST:
          xDistLocal = bX - startX;
          intersection0Y = bY + bH;
          yDistLocal = intersection0Y - startY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersection0X = startX + (yDistLocal/dY)*dX;
          }
          else {
            intersection0Y = startY + (xDistLocal/dX)*dY;
            intersection0X = bX;
          }
          break;
        // Both coordinates are preset to the bottom-right corner, and each branch replaces one of
        // them.
        case SOUTHEAST:
          intersection0X = bX + bW;
          xDistLocal = intersection0X - startX;
          intersection0Y = bY + bH;
          yDistLocal = intersection0Y - startY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersection0X = startX + (yDistLocal/dY)*dX;
          }
          else {
            intersection0Y = startY + (xDistLocal/dX)*dY;
          }
          break;
      } // switch
      // Mirrors the start-side switch but measures from endX/endY. This switch has a default that
      // zeroes the point; the start-side switch has none, so an unmatched pos0 keeps the zero
      // initial values.
      switch (pos1){
        case NORTH:
          intersection1X = endX + ((bY - endY)/dY)*dX;
          intersection1Y = bY;
          break;
        case SOUTH:
          intersection1Y = bY + bH;
          intersection1X = endX + ((intersection1Y - endY)/dY)*dX;
          break;
        // Test 3's end (110,20) is EAST, so y = 20+(-10/30)·30 = 10, the point (100,10).
        case EAST:
          intersection1X = bX + bW;
          xDistLocal = intersection1X - endX;
          intersection1Y = endY +  (xDistLocal/dX)*dY;
          break;
        case WEST:
          xDistLocal = bX - endX;
          intersection1Y = endY +  (xDistLocal/dX)*dY;
          intersection1X = bX;
          break;
        case NORTHWEST:
          xDistLocal = bX - endX;
          yDistLocal = bY - endY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersection1X = endX + (yDistLocal/dY)*dX;
            intersection1Y = bY;
          }
          else {
            intersection1Y = endY + (xDistLocal/dX)*dY;
            intersection1X = bX;
          }
          break;
        case NORTHEAST:
          intersection1X = bX + bW;
          xDistLocal = intersection1X - endX;
          yDistLocal = bY - endY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersection1X = endX + (yDistLocal/dY)*dX;
            intersection1Y = bY;
          }
          else {
            intersection1Y = endY + (xDistLocal/dX)*dY;
          }
          break;
        case SOUTHWEST:
          xDistLocal = bX - endX;
          intersection1Y = bY + bH;
          yDistLocal = intersection1Y - endY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersection1X = endX + (yDistLocal/dY)*dX;
          }
          else {
            intersection1Y = endY + (xDistLocal/dX)*dY;
            intersection1X = bX;
          }
          break;
        // Test 9's end (110,130): the corner slope is -10/-30 ≈ 0.33 and 1 ≥ 0.33, so the bottom
        // edge gives x = 110+(-30/150)·150 = 80, the point (80,100).
        case SOUTHEAST:
          intersection1X = bX + bW;
          xDistLocal = intersection1X - endX;
          intersection1Y = bY + bH;
          yDistLocal = intersection1Y - endY;
          slopeRatio = dX / dY;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersection1X = endX + (yDistLocal/dY)*dX;
          }
          else {
            intersection1Y = endY + (xDistLocal/dX)*dY;
          }
          break;
        default:
          intersection1X = 0.0f;
          intersection1Y = 0.0f;
          break;
      }
      // Both ends interpolate by their x fraction. A segment with dX = 0 and dY ≠ 0 is always
      // taken by the vertical branch, so it never reaches this division.
      float   tF_ = (float)dF, tT_ = (float)dT;
      interForce0 = (byte)(curForce0 + (intersection0X - startX)*tF_/dX);
      interTime0  = (long)(curTime0  + (intersection0X - startX)*tT_/dX);            
      interForce1 = (byte)(curForce1 - (endX - intersection1X)*tF_/dX);
      interTime1  = (long)(curTime1  - (endX - intersection1X)*tT_/dX);
     
      intersectStroke.addSample(intersection0X, intersection0Y, interForce0, interTime0);
      intersectStroke.addSample(intersection1X, intersection1Y, interForce1, interTime1);
    }
    return intersectStroke;
  }

  /**
   * int literals in runTests resolve to this overload, which widens them and uses the default
   * forces and times.
   */
  private static PenStroke intersectStroke(Bounds inpBounds, int x0, int y0, int x1, int y1){
    return intersectStroke(inpBounds, (float)x0, (float)y0, (float)x1, (float)y1);  
  }

  /**
   * Clips both the head and the tail.
   */
  static PenStroke intersectStroke(Bounds inpBounds, PenStroke curStrokeSamples, float p0x, float p0y, float p1x, float p1y, byte force0, byte force1, long time0, long time1){
    return intersectStroke(inpBounds, curStrokeSamples, p0x, p0y, p1x, p1y, force0, force1, time0, time1, ADD_BOTH);
  }

  /**
   * The first sample of curStrokeSamples is the in-bounds point; p0 is the previous point outside
   * and p1 the next point outside. The output holds, in order, an optional head clip point on
   * p0→current, the current sample, and an optional tail clip point on current→p1. The pen
   * metadata is copied first so the result stays tied to the source stroke.
   */
  static PenStroke intersectStroke(Bounds inpBounds, PenStroke curStrokeSamples, float p0x, float p0y, float p1x, float p1y, byte curForce0, byte curForce1, long curTime0, long curTime1, byte addMode){
    PenStroke intersectStroke = PenStrokeFactory.create();
    intersectStroke.setPenId(curStrokeSamples.getPenId());
    intersectStroke.setTransactionId(curStrokeSamples.getTransactionId());
    intersectStroke.setColor(curStrokeSamples.getColor());
    intersectStroke.setLineWidth(curStrokeSamples.getLineWidth());
    intersectStroke.setCapCounter(curStrokeSamples.getCapCounter());

    float   bX = inpBounds.getX(), bY = inpBounds.getY(), bW = inpBounds.getWidth(), bH = inpBounds.getHeight();
    float   intersectX0 = 0.0f, intersectX1 = 0.0f, intersectY0 = 0.0f, intersectY1 = 0.0f;
    float   xDistance, yDistance, xDistLocal, yDistLocal, slopeRatio, localSlope;

    SampleIterator sI = curStrokeSamples.getSampleIterator();
    // Only the first sample is read; any later samples are ignored.
    sI.next();
    float   pcx = sI.getX(), pcy = sI.getY();
    // The head's deltas are current minus p0, and the tail's are p1 minus current; force and time
    // deltas follow the same order.
    long    ct1 = sI.getTimestamp(), ct0 = curTime0;
    byte    cF1 = sI.getForce(),     cF0 = curForce0;
    float   dX0 = pcx - p0x;               float dY0 = pcy - p0y;
    float   dX1 = p1x - pcx;               float dY1 = p1y - pcy;
    long    dT0 = ct1 - ct0;               long  dT1 = curTime1 - ct1;
    int     dF0 = cF1 - cF0;               int   dF1 = curForce1 - cF1;

    // A skipped head gets zero values, and those are never added because the final addSample
    // checks use the same addMode test.
    if (addMode != ADD_HEAD && addMode != ADD_BOTH) {
      intersectY0 = 0.0f;
      intersectX0 = 0.0f;
      curForce0 = 0;
      curTime0 = 0;
    }
    else if (Math.abs(20*dX0) < Math.abs(dY0)) { // nearly vertical head: keep x, clip y
      // p0 above current (p0y < pcy) means the stroke enters through the top edge.
      if (p0y < pcy) { intersectY0 = bY;}
      else         { intersectY0 = bY + bH;}
      float normDistance  = (intersectY0 - p0y);      
      float tF_ = (float)dF0, tT_ = (float)dT0;
      intersectX0 = p0x;
      // mid4, p0 (50,-20) at time 500 and force 0, current (50,50,10,1000): dY0 = 70 and
      // normDistance = 20, so time = 500+500·20/70 ≈ 642 and force = 20·10/70 ≈ 2, giving the
      // sample (50,0,2,642).
      curTime0  = (long)(ct0 + tT_*normDistance/dY0);
      curForce0 = (byte)(cF0 + normDistance*tF_/dY0);
    }
    else if (Math.abs(20*dY0) < Math.abs(dX0)) { // nearly horizontal head: keep y, clip x
      if (p0x < pcx) { intersectX0 = bX;} else {intersectX0 = bX + bW;}
      float normDistance0 = (intersectX0 - p0x);      
      float tF_ = (float)dF0, tT_ = (float)dT0;
      intersectY0 = p0y;
      curTime0 = (long)(ct0 + tT_*normDistance0/dX0);
      curForce0 = (byte)(cF0 + normDistance0*tF_/dX0);
    }
    else { // diagonal head: clip against the side facing the start point
      // Only p0's region matters here, because the head segment leaves the bounds on p0's side.
      byte pos0 = getPos(bX, bY, bW, bH, p0x, p0y);
      switch (pos0){
        case NORTH:
          intersectX0 = p0x + ((bY - p0y)/dY0)*dX0;
          intersectY0 = bY;
          break;
        case SOUTH:
          intersectY0 = bY + bH;
          intersectX0 = p0x + ((intersectY0 - p0y)/dY0)*dX0;
          break;
        case EAST:
          intersectX0 = bX + bW;
          xDistance = intersectX0 - p0x;
          intersectY0 = p0y + (xDistance/dX0)*dY0;
          break;
        case WEST:
          xDistance = bX - p0x;
          intersectY0 = p0y + (xDistance/dX0)*dY0;
          intersectX0 = bX;
          break;
        case NORTHWEST:
          slopeRatio = dX0 / dY0;
          xDistance = bX - p0x;
          yDistance = bY - p0y;
          if ((slopeRatio) >= (xDistance/yDistance)){
            intersectX0 = p0x + (yDistance/dY0)*dX0;
            intersectY0 = bY;
          }
          else {
            intersectY0 = p0y + (xDistance/dX0)*dY0;
            intersectX0 = bX;
          }
          break;
        case NORTHEAST:
          intersectX0 = bX + bW;
          xDistLocal = intersectX0 - p0x;
          yDistLocal = bY - p0y;
          slopeRatio = dX0 / dY0;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersectX0 = p0x + (yDistLocal/dY0)*dX0;
            intersectY0 = bY;
          }
          else {
            intersectY0 = p0y + (xDistLocal/dX0)*dY0;
          }
          break;
        case SOUTHWEST:
          xDistLocal = bX - p0x;
          intersectY0 = bY + bH;
          yDistLocal = intersectY0 - p0y;
          slopeRatio = dX0 / dY0;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersectX0 = p0x + (yDistLocal/dY0)*dX0;
          }
          else {
            intersectY0 = p0y + (xDistLocal/dX0)*dY0;
            intersectX0 = bX;
          }
          break;
        case SOUTHEAST:
          intersectX0 = bX + bW;
          xDistLocal = intersectX0 - p0x;
          intersectY0 = bY + bH;
          yDistLocal = intersectY0 - p0y;
          slopeRatio = dX0 / dY0;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersectX0 = p0x + (yDistLocal/dY0)*dX0;
          }
          else {
            intersectY0 = p0y + (xDistLocal/dX0)*dY0;
          }
          break;
        default:
          intersectX0 = 0.0f;
          intersectY0 = 0.0f;
          break;
      } // switch
// Starting point force and time computation
      float tF_ = (float)dF0, tT_ = (float)dT0;
      curForce0 = (byte)(cF0 + (intersectX0 - p0x)*tF_/dX0);
      curTime0  = (long)(ct0  + tT_*(intersectX0 - p0x)/dX0);
    }
    // The tail is zeroed unless its bit is set in addMode.
    if (addMode != ADD_TAIL && addMode != ADD_BOTH) {
      intersectY1 = 0.0f;
      intersectX1 = 0.0f;
      curForce1 = 0;
      curTime1 = 0;
    }
    else if (Math.abs(20*dX1) < Math.abs(dY1)) { // nearly vertical tail: keep x, clip y
      // p1 above current means the stroke leaves through the top edge.
      if (p1y < pcy) { intersectY1 = bY;}
      else         { intersectY1 = bY + bH;}
      // mid1, p1 (-20,50) at time 1500 and force 0: the horizontal branch clips x to 0,
      // normDistance1 = -20 and dX1 = -70, so time = 1500−500·(-20)/(-70) ≈ 1357 and force ≈
      // 2.857, truncated to 2, giving (0,50,2,1357).
      float normDistance1 = (p1y - intersectY1);
      float tF_ = (float)dF1, tT_ = (float)dT1;
      intersectX1 = p1x;
      curTime1  = (long)(curTime1 - tT_*normDistance1/dY1);
      curForce1 = (byte)(curForce1 - normDistance1*tF_/dY1);
    }
    else if (Math.abs(20*dY1) < Math.abs(dX1)) { // nearly horizontal tail: keep y, clip x
      if (p1x < pcx) { intersectX1 = bX;} else {intersectX1 = bX + bW;}
      float normDistance1 = (p1x - intersectX1);
      float tF_ = (float)dF1, tT_ = (float)dT1;
      intersectY1 = p1y;
      curTime1 = (long)(curTime1 - tT_*normDistance1/dX1);
      curForce1 = (byte)(curForce1 - normDistance1*tF_/dX1);
    }
    else { // diagonal tail: clip against the side facing the end point
      byte pos1 = getPos(bX, bY, bW, bH, p1x, p1y);
      switch (pos1){
        case NORTH:
          intersectX1 = p1x + ((bY - p1y)/dY1)*dX1;
          intersectY1 = bY;
          break;
        case SOUTH:
          intersectY1 = bY + bH;
          intersectX1 = p1x + ((intersectY1 - p1y)/dY1)*dX1;
          break;
        case EAST:
          intersectX1 = bX + bW;
          xDistLocal = intersectX1 - p1x;
          intersectY1 = p1y +  (xDistLocal/dX1)*dY1;
          break;
        case WEST:
          xDistLocal = bX - p1x;
          intersectY1 = p1y +  (xDistLocal/dX1)*dY1;
          intersectX1 = bX;
          break;
        case NORTHWEST:
          xDistLocal = bX - p1x;
          yDistLocal = bY - p1y;
          slopeRatio = dX1 / dY1;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersectX1 = p1x + (yDistLocal/dY1)*dX1;
            intersectY1 = bY;
          }
          else {
            intersectY1 = p1y + (xDistLocal/dX1)*dY1;
            intersectX1 = bX;
          }
          break;
        case NORTHEAST:
          intersectX1 = bX + bW;
          xDistLocal = intersectX1 - p1x;
          yDistLocal = bY - p1y;
          slopeRatio = dX1 / dY1;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersectX1 = p1x + (yDistLocal/dY1)*dX1;
            intersectY1 = bY;
          }
          else {
            intersectY1 = p1y + (xDistLocal/dX1)*dY1;
          }
          break;
        case SOUTHWEST:
          xDistLocal = bX - p1x;
          intersectY1 = bY + bH;
          yDistLocal = intersectY1 - p1y;
          slopeRatio = dX1 / dY1;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio <= localSlope){
            intersectX1 = p1x + (yDistLocal/dY1)*dX1;
          }
          else {
            intersectY1 = p1y + (xDistLocal/dX1)*dY1;
            intersectX1 = bX;
          }
          break;
        case SOUTHEAST:
          intersectX1 = bX + bW;
          xDistLocal = intersectX1 - p1x;
          intersectY1 = bY + bH;
          yDistLocal = intersectY1 - p1y;
          slopeRatio = dX1 / dY1;
          localSlope = xDistLocal/yDistLocal;
          if (slopeRatio >= localSlope){
            intersectX1 = p1x + (yDistLocal/dY1)*dX1;
          }
          else {
            intersectY1 = p1y + (xDistLocal/dX1)*dY1;
          }
          break;
        default:
          intersectX1 = 0.0f;
          intersectY1 = 0.0f;
          break;
      }
      float   tF_ = (float)dF1, tT_ = (float)dT1;
      curForce1 = (byte)(curForce1 - (p1x - intersectX1)*tF_/dX1);
      curTime1  = (long)(curTime1  - tT_*(p1x - intersectX1)/dX1);            
    }
    // Samples are added head, current, tail, so the timestamps stay in order.
    if (addMode == ADD_HEAD || addMode == ADD_BOTH)
      intersectStroke.addSample(intersectX0, intersectY0, curForce0, curTime0);
    intersectStroke.addSample(pcx, pcy, cF1, ct1);
    if (addMode == ADD_TAIL || addMode == ADD_BOTH)
      intersectStroke.addSample(intersectX1, intersectY1, curForce1, curTime1);
    return intersectStroke;
  }

  /**
   * Clips only the head; the zeroed p1 and tail values are discarded because ADD_HEAD leaves the
   * tail unset.
   */
  static PenStroke intersectStrokeAddHead(Bounds inpBounds, PenStroke curStrokeSamples, float p0x, float p0y, byte force0, long time0){
    return intersectStroke(inpBounds, curStrokeSamples, p0x, p0y, 0.0f, 0.0f, force0, (byte)0, time0, (long)0, ADD_HEAD);
  }

  /**
   * Clips only the tail; the zeroed p0 and head values are discarded in the same way.
   */
  static PenStroke intersectStrokeAddTail(Bounds inpBounds, PenStroke curStrokeSamples, float p1x, float p1y, byte force1, long time1){
    return intersectStroke(inpBounds, curStrokeSamples, 0.0f, 0.0f, p1x, p1y, (byte)0, force1, (long)0, time1, ADD_TAIL);
  }

  /**
   * Any code other than SIR_EXTERNAL counts as intersecting, including SIR_IMPOSSIBLE.
   */
  private static boolean intersects(short code) {
      return code != SIR_EXTERNAL;
  }

  public static void main(String args[])
  {
      runTests();
  }

  /**
   * Tests 1–12 use bounds 0,0,100,100; Tests 20–21 use a bounds with a negative origin to check
   * the offset arithmetic. Each result is printed, not asserted.
   */
  public static void runTests()
  {
    Bounds bounds = BoundsFactory.create(0, 0, 100, 100);

    PenStroke infinitePathSW = Intersection.intersectStroke(bounds, -50, 50, 150, 50);
    displayEndPoints(infinitePathSW, 0, 50, 100, 50, "Test 1");

    PenStroke infinitePathSN = Intersection.intersectStroke(bounds, 50, -50, 50, 150);
    displayEndPoints(infinitePathSN, 50, 0, 50, 100, "Test 2");
    
    PenStroke clipPathSNE = Intersection.intersectStroke(bounds, 80, -10, 110, 20);
    displayEndPoints(clipPathSNE, 90, 0, 100, 10, "Test 3");    

    PenStroke clipPathSEN = Intersection.intersectStroke(bounds, 110, 20, 80, -10);
    displayEndPoints(clipPathSEN, 100, 10, 90, 0, "Test 4");

    PenStroke clipPathSSW1 = Intersection.intersectStroke(bounds, 20, 150, 130, 40);
    displayEndPoints(clipPathSSW1, 70, 100, 100, 70, "Test 5");

    PenStroke clipPathSWS = Intersection.intersectStroke(bounds, 130, 40, 20, 150);
    displayEndPoints(clipPathSWS, 100, 70, 70, 100, "Test 6");
    
    PenStroke clipPathSWE = Intersection.intersectStroke(bounds, 70, -10, -50, 10);
    displayEndPoints(clipPathSWE, 10, 0, 0, 208/128f, "Test 7");

    PenStroke clipPathSES = Intersection.intersectStroke(bounds, -50, 10, 70, -10);
    displayEndPoints(clipPathSES, 0, 208/128f, 10, 0, "Test 8");

    PenStroke clipPathSSW = Intersection.intersectStroke(bounds, -40, -20, 110, 130);
    displayEndPoints(clipPathSSW, 0, 20, 80, 100, "Test 9");

    PenStroke clipPathSWS2 = Intersection.intersectStroke(bounds, 110, 130, -40, -20);
    displayEndPoints(clipPathSWS2, 80, 100, 0, 20, "Test 10");   
    
    PenStroke clipPathSWSW = Intersection.intersectStroke(bounds, -20, 130, 130, -20);
    displayEndPoints(clipPathSWSW, 10, 100, 100, 10, "Test 11");
    
    PenStroke clipPathSES2 = Intersection.intersectStroke(bounds, 130, -20, -20, 130);
    displayEndPoints(clipPathSES2, 100, 10, 10, 100, "Test 12");

    // bounds with a non-zero origin
    Bounds testbounds1 = BoundsFactory.create(-10, -10, 60, 40);

    PenStroke clipPathSNS = Intersection.intersectStroke(testbounds1, 0, -110, 0, 110);
    displayEndPoints(clipPathSNS, 0, -10, 0, 30, "Test 20");
    
    PenStroke clipPathSEW = Intersection.intersectStroke(testbounds1, -25, -20, 65, 40);
    displayEndPoints(clipPathSEW, -10, -10, 50, 30, "Test 21");

    // Mid Stroke tests
    testMidStroke(bounds, -20, 50, ADD_TAIL, "mid1");
    // A one-sample stroke at (50,50) is clipped toward a single outside point from each side.
    testMidStroke(bounds, -20, 50, ADD_HEAD, "mid2");

    testMidStroke(bounds, 50, -20, ADD_TAIL, "mid3");
    testMidStroke(bounds, 50, -20, ADD_HEAD, "mid4");

    testMidStroke(bounds, -20, -20, ADD_TAIL, "mid5");
    testMidStroke(bounds, -20, -20, ADD_HEAD, "mid6");

    // The int overload routes through the ADD_BOTH path, so head, current and tail are all
    // printed.
    testMidStroke(bounds, -20, -20, 120, 120, "mid7");
    testMidStroke(bounds, 120, 120, -20, -20, "mid8");

  }


  //***********************************************************************************

  // Marks "no expected value" in displayEndPoints
  private static float NO_EXPECT = -10000.0f;
  /**
   * These are the region codes returned by getPos; the only other value it returns is 0.
   */
  private static final byte NORTH              = 0;
  private static final byte WEST               = 1;
  private static final byte EAST               = 2;
  private static final byte SOUTH              = 3;
  private static final byte NORTHWEST          = 4;
  private static final byte NORTHEAST          = 5;
  private static final byte SOUTHWEST          = 6;
  private static final byte SOUTHEAST          = 7;

      // Clip outcome indexed by the combined region code of both end points
      private static short[] sir_lookup;

      /**
       * SIR_EXTERNAL has no initializer, so it holds the Java default 0. Codes 0–3 are outcomes,
       * and 8 marks a region code that an ordered rectangle cannot produce.
       */
      private static short SIR_EXTERNAL;
      private static short SIR_INTERNAL         = 1;
      private static short SIR_CLIP             = 2;
      private static short SIR_POSSIBLE_CLIP    = 3;
      private static short SIR_IMPOSSIBLE       = 8; 


  /**
   * Truncates the bounds to int and takes right = x+width and bottom = y+height. Because the
   * left/top tests use >= and the right/bottom tests use >, a point exactly on any edge counts as
   * inside.
   */
  public static boolean strokeIntersectsBounds(int startX, int startY, int endX, int endY, Bounds bounds)
  {
    int boundsX = (int)bounds.getX();
    int boundsY = (int)bounds.getY();
    return intersects(strokeIntersectsRectangle(boundsX, boundsY, (int)(boundsX + bounds.getWidth()), (int)(boundsY + bounds.getHeight()), startX, startY, endX, endY));
  }

  /**
   * Static initialisers run in source order, so this block sees the SIR_* values already set.
   * Moved above their declarations, it would fill the table with zeros.
   */
  static 
  {
    // 256 entries in 16 blocks of 16: the block number is the end point's nibble (code >> 4) and
    // the position within it is the start point's nibble. Entry 0x55, both points inside, is
    // SIR_INTERNAL.
    sir_lookup = new short[] {
    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_EXTERNAL, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_EXTERNAL, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,

    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_POSSIBLE_CLIP, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,

    SIR_EXTERNAL, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_EXTERNAL, SIR_CLIP, SIR_IMPOSSIBLE, SIR_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_EXTERNAL, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,

    SIR_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_CLIP,
    SIR_CLIP, SIR_INTERNAL, SIR_IMPOSSIBLE, SIR_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_CLIP,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_POSSIBLE_CLIP, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_POSSIBLE_CLIP, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_EXTERNAL, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_EXTERNAL, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL,

    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_POSSIBLE_CLIP,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL,

    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,

    SIR_POSSIBLE_CLIP, SIR_POSSIBLE_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_POSSIBLE_CLIP, SIR_CLIP, SIR_IMPOSSIBLE, SIR_EXTERNAL,
    SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE, SIR_IMPOSSIBLE,
    SIR_EXTERNAL, SIR_EXTERNAL, SIR_IMPOSSIBLE, SIR_EXTERNAL
    };
  }

    /**
     * Returns one SIR_* outcome for the segment against the inclusive rectangle, from the table or
     * from a cross-product test.
     */
    static private short strokeIntersectsRectangle(int xleft, int ytop, int xright, int ybottom, int startx, int starty, int endx, int endy)
    {

        short code = 0;
        // Each axis uses two bits: 00 before the span, 01 within it (edges inclusive), 11 beyond
        // it. 10 needs right < left, and those table entries are SIR_IMPOSSIBLE.
        if (startx >= xleft) code |= 0x1;
        if (startx >  xright) code |= 0x2;
        if (starty >= ytop) code |= 0x4;
        if (starty >  ybottom) code |= 0x8;
        if (endx   >= xleft) code |= 0x10;
        if (endx   >  xright) code |= 0x20;
        if (endy   >= ytop) code |= 0x40;
        if (endy   >  ybottom) code |= 0x80;

        // Region codes alone cannot settle these cases, so the segment direction is tested. The
        // products are int arithmetic, so coordinate differences must stay small enough for them
        // to fit in an int.
        if (sir_lookup[code] == SIR_POSSIBLE_CLIP) {
            int dx = endx - startx;
            int dy = endy - starty;
            // Each case takes the two corners that bound the rectangle as seen from the start's
            // region, and checks that (dx,dy) lies between the rays to them using cross-product
            // signs. A zero counts as a hit, so grazing a corner is SIR_CLIP.
            switch (code & 0xF) {
            case 0x0:
                if (   (xright - startx)*dy - (ytop   - starty)*dx >= 0 &&
                       (xleft  - startx)*dy - (ybottom- starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;

            case 0x1:
            {
                int yd2 = (ytop- starty)*dx;
                if (   (xright - startx)*dy - yd2 >= 0 &&
                       (xleft  - startx)*dy - yd2 <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;
            }
            case 0x3:
                if (   (xright - startx)*dy - (ybottom- starty)*dx >= 0 &&
                       (xleft  - startx)*dy - (ytop   - starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;

            // The start is left of the rectangle and within its vertical span. For example,
            // (-10,10)→(30,-10) on 0..100 gives code 0x14, which is POSSIBLE_CLIP. With dx = 40
            // and dy = -20, xd2 = -200; -200+400 ≥ 0 and -200−3600 ≤ 0, so the result is CLIP.
            case 0x4:
            {
                int xd2 = (xleft - startx)*dy;
                if (xd2 - (ytop   - starty)*dx >= 0 &&
                    xd2 - (ybottom- starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;
            }
            case 0x7:
            {
                int xd2 = (xright - startx)*dy;
                if (xd2 - (ybottom- starty)*dx >= 0 &&
                    xd2 - (ytop   - starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;
            }
            case 0xc:
                if ((xleft  - startx)*dy - (ytop   - starty)*dx >= 0 &&
                    (xright - startx)*dy - (ybottom- starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;

            case 0xd:
            {
                int yd2 = (ybottom- starty)*dx;
                if ((xleft  - startx)*dy - yd2 >= 0 &&
                    (xright - startx)*dy - yd2 <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;
            }
            case 0xf:
                if ((xleft  - startx)*dy - (ybottom- starty)*dx >= 0 &&
                    (xright - startx)*dy - (ytop   - starty)*dx <= 0) return SIR_CLIP;
                return SIR_EXTERNAL;

            // Start nibbles outside the listed cases return SIR_IMPOSSIBLE.
            default:
                return SIR_IMPOSSIBLE;
            }
        }
        // Codes that are not POSSIBLE_CLIP use the table value directly.
        return sir_lookup[code];
    }

    /**
     * These are bit flags: ADD_TAIL is 1, ADD_HEAD is 2, and ADD_BOTH combines them into 3.
     */
    public static byte ADD_TAIL = (byte)1;
    public static byte ADD_HEAD = (byte)2;
    public static byte ADD_BOTH = (byte)(ADD_HEAD | ADD_TAIL);


/**
 * Builds a single-sample stroke at (50,50) with force 10 and time 1000; the outside point is given
 * time 500 as a head or 1500 as a tail, with force 0. Only ADD_HEAD and ADD_TAIL produce a result.
 */
static    void testMidStroke(Bounds aoi, float tx, float ty, byte addMode, String name){
        PenStroke curStrokeSamples1 = PenStrokeFactory.create();
        curStrokeSamples1.addSample((int)50, (int)50, (byte)10, (long)1000);
        PenStroke result;
        if (addMode == ADD_HEAD)
            result = Intersection.intersectStrokeAddHead(aoi, curStrokeSamples1, (float)tx, (float)ty, (byte)0, (long)500);
        else if (addMode == ADD_TAIL)
            result = Intersection.intersectStrokeAddTail(aoi, curStrokeSamples1, (float)tx, (float)ty, (byte)0, (long)1500);
        else
            result = null;
        displayStroke(result, name);
}
/**
 * Clips both sides with outside times 500 and 1500 and outside forces 0.
 */
static    void testMidStroke(Bounds aoi, float tx0, float ty0, float tx1, float ty1, String name){
    PenStroke curStrokeSamples1 = PenStrokeFactory.create();
    curStrokeSamples1.addSample((int)50, (int)50, (byte)10, (long)1000);
    displayStroke(Intersection.intersectStroke(aoi, curStrokeSamples1, (float)tx0, (float)ty0, (float)tx1, (float)ty1, (byte)0, (byte)0, (long)500, (long)1500), name);
}
/**
 * Widens int coordinates to float.
 */
static    void testMidStroke(Bounds aoi, int x, int y, byte addMode, String name){
        testMidStroke(aoi, (float)x, (float)y, addMode, name);
    }
/**
 * Widens int coordinates to float for the two-sided test.
 */
static    void testMidStroke(Bounds aoi, int tx0, int ty0, int tx1, int ty1, String name){
        testMidStroke(aoi, (float)tx0, (float)ty0, (float)tx1, (float)ty1, name);
}

}
