package com.milador.api.core;

import com.milador.api.core.log.ICRLog;
import com.milador.api.core.log.StrokesLogMap;
import com.milador.api.rendering.StrokeRenderer;
import com.milador.infra.core.protocol.ProtocolPage;
import com.milador.infra.core.protocol.Value;
import com.milador.infra.core.protocol.ValueNotFoundException;
import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;
import com.milador.patterncore.pad.PadAbstractArea;
import com.milador.patterncore.pad.PadDrawingArea;
import com.milador.patterncore.pad.PadLayout;
import com.milador.patterncore.pad.PadPage;
import com.milador.patterncore.pad.PadPageTemplate;
import com.milador.patterncore.pad.PadParser;
import com.milador.patterncore.pad.PadPidgetGroup;
import com.milador.patterncore.pad.PadPosition;
import com.milador.patterncore.pad.PadSegment;
import com.milador.patterncore.pad.PadSpaceDefinition;
import com.milador.patterncore.pad.PadUserArea;
import com.milador.util.Log;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A page backed by one protocol page and its pad description. Areas are built when it is
 * initiated, and strokes are decoded and mapped lazily on first use.
 */
class PageImpl implements Page, Renderable {
	/**
	 * image format
	 */
	static final int BMP=1;
	/**
	 * image format
	 */
	static final int PNG=2;
	
    private static ICRLog ICRLog;
    public final int DRAWING_AREA_PIDGET_ID = 1;
    private PageAddress pageAddress = null;
    private boolean areasInitiated;
    private long strokeTransactionId;
    private long strokePenId;
    private long strokeTimeDiff;

    private ArrayList areas;
    private ArrayList drawingAreas;
    private ArrayList pidgetAreas;
    private ArrayList pidgetGroups;
    private ArrayList userAreas;

    private PadPage padPage;
    private ProtocolPage protocolPage;
    private PadParserPage padParserPage;
    private PadParser padParser;
    private PadLayout padLayout = null;
    private PenStrokes penStrokes = null;
    private PenStrokes attachmentPenStrokes;
    private PenStrokes logicalStrokes = null;
    private PenStrokes styleStrokes;
    private StrokeFormatFactory strokeFormatFactory = null;

    private Pen pen;

    private boolean hasDrawingAreaPidget = false;
    private boolean hasCheckedPushDataPageAddress = false;
    private boolean pageInitiated = false;
    private PageAddress pushDataPageAddress;
    boolean pureLogicalPage = false;

    /**
     * A page made this way is not a pure logical page, so logical strokes given later get their
     * attachments split out.
     */
    PageImpl() {
        this(false);
    }

    PageImpl(boolean isLogicalPage) {
        pureLogicalPage = isLogicalPage;
    }

    /**
     * Returns all attributes, or only the page attributes if findDefaultValue is false.
     */
    private Map getAttributes(boolean findDefaultValue) {
        // True gives the full attribute map of the pad parser page; false gives only the page's
        // own attributes.
        if (findDefaultValue) {
            return padParserPage.getAttributeMap();
        }
        return padParserPage.getPageAttributes();
    }

    /**
     * Returns the drawing areas together with the drawing area pidget.
     */
    private Iterator getDrawingAreasPlusDrawingAreaPidget() {
        // Only the first pidget with the drawing-area id is appended, after all plain drawing
        // areas.
        ArrayList result = new ArrayList(drawingAreas);

        // search for drawing area pidget
        Iterator pidgetAreaIterator = getPidgetAreas();
        while (pidgetAreaIterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea) pidgetAreaIterator.next();
            if (pidgetArea.getId() == DRAWING_AREA_PIDGET_ID) {
                result.add(pidgetArea);
                break;
            }
        }
        return result.iterator();
    }

    /**
     * Splits the strokes of this page into logical pages at the given delimiters.
     */
    private Iterator getLogicalPages(DelimiterSet delimiterSet) throws
    PageException {
        // An empty delimiter set gives null, not an empty iterator, as the public overloads
        // document.
        if (delimiterSet.size() == 0) {
            return null;
        }
        // The split runs on normal and attachment strokes together, so each logical page can
        // separate its attachments again in initiatePage.
        return new EmptyPageFilteringIterator(new PageImplClosure(this,
                delimiterSet.split(getPenStrokesAndAttachmentStrokes())));
    }

    /**
     * used to retrieve the areas that have a drawing element (ie drawing areas and
     * user areas)
     */
    private Iterator getPadAreas() {
        Log.trace(this, "Entering getPadAreas");
        ArrayList al = new ArrayList();
        Iterator ita = padPage.getDrawingAreas();
        while (ita.hasNext()) {
            PadDrawingArea da = (PadDrawingArea)ita.next();
            al.add(da);
            Log.trace(this,
                      "PageImpl.getPadAreas: adding drawing area with name " +
                      da.getName());
            Iterator itb = da.getUserAreas();
            while (itb.hasNext()) {
                PadUserArea ua = (PadUserArea)itb.next();
                al.add(ua);
                Log.trace(this,
                          "PageImpl.getPadAreas: adding user area with name " +
                          ua.getName());
            }
        }
        Log.trace(this, "Leaving getPadAreas");
        return al.iterator();
    }

    /**
     * Returns the pidget area with the given id, or null if there is none.
     */
    private PidgetArea getPidget(short pidgetID) {
        try {
            // Looks up through TYPE_PIDGET, so when the page has a drawing-area pidget that pidget
            // is never returned here.
            Iterator iter = getPageAreas(PageArea.TYPE_PIDGET);
            while (iter.hasNext()) {
                PidgetArea pidgetArea = (PidgetArea) iter.next();
                if (pidgetArea.getId() == pidgetID) {
                    return pidgetArea;
                }
            }
            return null;
        } catch (IllegalValueException e) {
            // The TYPE_PIDGET branch of getPageAreas never throws, so this wrap only covers a
            // changed switch.
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the pidget areas without the drawing area pidget.
     */
    private Iterator getPidgetAreasMinusDrawingAreaPidget() {
        // The copy keeps the order of pidgetAreas, so the 1-based position counted below maps to
        // index position - 1 in it.
        ArrayList result = new ArrayList(pidgetAreas);

        // search for drawing area pidget
        boolean didFindDrawingAreaPidget = false;
        int position = 0;
        Iterator pidgetAreaIterator = getPidgetAreas();
        while (pidgetAreaIterator.hasNext()) {
            PidgetArea pidgetArea = (PidgetArea) pidgetAreaIterator.next();
            position++;
            if (pidgetArea.getId() == DRAWING_AREA_PIDGET_ID) {
                didFindDrawingAreaPidget = true;
                break;
            }
        }

        // remove drawing area pidget from result
        if (didFindDrawingAreaPidget) {
            // Removes by index, not by object, and only the first pidget with the drawing-area id.
            // For example, if that pidget is the third one scanned, position is 3 and index 2 is
            // removed.
            result.remove(position - 1);
        }

        // return result
        return result.iterator();
    }

    /**
     * Returns the pen's push data page address if it lies in the same book as this page.
     */
    private PageAddress getPushDataPageAddress() {

        // The lookup runs once per page. An APIException, or an address in another section,
        // segment, shelf or book, leaves the cached value null for the life of the page.
        if (!hasCheckedPushDataPageAddress) {
            // try fetch push data page address
            try {
                PageAddress pushDataPageAddress = ((PenImpl)pen).
                                                  getPushDataPageAddress();

                if (pushDataPageAddress.getSection() == pageAddress.getSection() &&
                    pushDataPageAddress.getSegment() == pageAddress.getSegment() &&
                    pushDataPageAddress.getShelf() == pageAddress.getShelf() &&
                    pushDataPageAddress.getBook() == pageAddress.getBook()) {
                    this.pushDataPageAddress = pushDataPageAddress;
                }
            } catch (APIException e) {}

            // only check once
            hasCheckedPushDataPageAddress = true;
        }
        return pushDataPageAddress;
    }

    /**
     * initiates the page. Validates the input, stores the page data and
     * creates the page areas.
     * @param pen
     * @param pp
     * @param padPage
     * @param padParserPage
     * @param padParser
     * @param logicalStrokes
     * @param strokeTransactionId
     * @param strokePenId
     * @param strokeTimeDiff
     * @throws IllegalValueException
     * @throws PageException
     */
    private void initiate(Pen pen, ProtocolPage pp, PadPage padPage,
                          PadParserPage padParserPage, PadParser padParser,
                          PenStrokes logicalStrokes, long strokeTransactionId,
                          long strokePenId, long strokeTimeDiff)
        throws IllegalValueException, PageException {
        // Only the protocol page, the pad page, the pad parser page and the pad parser are
        // checked, in that order. The pen and the logical strokes may be null.
        Log.trace(this, "Entering initiate");

        // validate input
        if (pp == null) {
            throw new IllegalValueException(
                "PageImpl.<init>: protocolPage == null");
        } else if (padPage == null) {
            throw new IllegalValueException(
                "PageImpl.<init>: padPage == null");
        } else if (padParserPage == null) {
            throw new IllegalValueException(
                "PageImpl.<init>: padParserPage == null");
        } else if (padParser == null) {
            throw new IllegalValueException(
                "PageImpl.<init>: padParser == null");
        }

        // A null value marks a physical page whose strokes are decoded from the protocol page. A
        // non-null value marks a logical page built from those strokes.
        this.logicalStrokes = logicalStrokes;

        // connect pen to page
        this.pen = pen;
        protocolPage = pp;
        pageAddress = protocolPage.getPageAddress();

        // set pad internal representation
        this.padPage = padPage;
        this.padParserPage = padParserPage;
        this.padParser = padParser;
        padLayout = padPage.getLayout();
        this.strokeTransactionId = strokeTransactionId;
        this.strokePenId = strokePenId;
        this.strokeTimeDiff = strokeTimeDiff;

        // Areas are built now, but strokes are only decoded and assigned on the first initiatePage
        // call.
        initiateAreas();

        Log.trace(this, "Leaving constructor");
    }

    /**
     * Creates the page areas from the pad parser page.
     */
    private void initiateAreas() {
        Log.trace(this, "Entering initiateAreas");
        this.areas = new ArrayList();
        this.pidgetAreas = new ArrayList();
        this.pidgetGroups = new ArrayList();
        this.drawingAreas = new ArrayList();
        this.userAreas = new ArrayList();

        Iterator pidgetAreaIterator = padParserPage.getPidgets();
        while (pidgetAreaIterator.hasNext()) {
            PadParserArea padArea = (PadParserArea) pidgetAreaIterator.next();
            PidgetAreaImpl area = new PidgetAreaImpl(this, padArea);
            // The flag is set by area type, not by id, and decides how getPageAreas splits pidgets
            // from drawing areas.
            if (area.getType() == PageArea.TYPE_DRAWINGAREA) {
                hasDrawingAreaPidget = true;
            }
            this.pidgetAreas.add(area);
        }

        Iterator pidgetGroupIterator = padParserPage.getPidgetGroups();
        while (pidgetGroupIterator.hasNext()) {
            PadParserArea padArea = (PadParserArea) pidgetGroupIterator.next();
            PageArea area = new PageAreaImpl(this, padArea, PageArea.TYPE_PIDGETGROUP);
            this.pidgetGroups.add(area);
        }

        Iterator drawingAreaIterator = padParserPage.getDrawingAreas();
        while (drawingAreaIterator.hasNext()) {
            PadParserArea padArea = (PadParserArea) drawingAreaIterator.next();
            PageArea area = new PageAreaImpl(this, padArea, PageArea.TYPE_DRAWINGAREA);
            this.drawingAreas.add(area);
        }

        Iterator userAreaIterator = padParserPage.getUserAreas();
        while (userAreaIterator.hasNext()) {
            PadParserArea padArea = (PadParserArea) userAreaIterator.next();
            PageArea area = new PageAreaImpl(this, padArea, PageArea.TYPE_USERAREA);
            this.userAreas.add(area);
        }

        // Pidgets come first, then pidget groups, drawing areas and user areas. getPageArea and
        // hasPageArea return the first name match in this order.
        areas.addAll(pidgetAreas);
        areas.addAll(pidgetGroups);
        areas.addAll(drawingAreas);
        areas.addAll(userAreas);
    }

    /**
     * Returns true iff pidget is an ICR field
     */
    private static boolean isICRPidget(int pid) {
        // Keeps only the high byte of the id and compares it with 768, that is 0x0300. For
        // example, 0x0312 masks to 0x0300 and matches, while 0x0412 does not.
        return (pid & 0xff00) == 768;
    }

    private void logPenStrokes(ByteArrayInputStream bais) {
        Log.trace(this, "logPenStrokes() entered");
        com.milador.api.core.log.StrokesLog slm;
        try {
            // Checks that the stroke log is on the system class path; without it the raw strokes
            // are not logged and no error is raised.
            ClassLoader.getSystemClassLoader().loadClass("com.milador.api.core.log.StrokesLogMap");
            slm = StrokesLogMap.find(pen.getPenData().getPenId());
            slm.writeInputStreamToFile(bais);
        } catch (ClassNotFoundException e) {
            Log.trace(this, "PageImpl.log(): com.milador.api.core.StrokesLogMap not available");
        } catch (Exception e) {
            Log.logError(" PageImpl.logPenStrokes caught exception " + e.toString());
        }
    }

    /**
     * Maps the strokes onto the layout coordinates, skipping samples in dead zones
     * or outside all pad areas. Attachment strokes are collected separately.
     * Returns null if no stroke remains.
     */
    private PenStrokes mapPenStrokes(PenStrokes unmappedPenStrokes) throws
        IllegalValueException {
        Log.trace(this, "PageImpl.mapPenStrokes(): entering");
        Iterator strokeIterator = unmappedPenStrokes.getIterator();
        PenStrokes mappedPenStrokes = PenStrokesFactory.create();
        mappedPenStrokes.setNonDefaultColor( unmappedPenStrokes.isNonDefaultColor());
        mappedPenStrokes.setMultiWidth(unmappedPenStrokes.isMultiWidth());
        mappedPenStrokes.setStrokeTransactionId(unmappedPenStrokes.
                                               getStrokeTransactionId());
        mappedPenStrokes.setStrokePenId(unmappedPenStrokes.getStrokePenId());
        mappedPenStrokes.setStrokeTimeDiff(unmappedPenStrokes.getStrokeTimeDiff());
        // The last matching area is kept across strokes as well as samples. A run of samples in
        // one area skips the full area search, but the result is the same as searching, because a
        // sample is only reused when that area contains it.
        PadParserArea previousArea = null;
        boolean pageIsEmpty = true;
        while (strokeIterator.hasNext()) {
            PenStroke unmappedPenStroke = (PenStroke) strokeIterator.next();
            // Attachment strokes are recognised by their first sample alone. They are copied whole
            // and unmapped into the attachment set and never reach the mapped strokes or the page
            // areas.
            if(AttachmentFactory.isAttachmentSample(unmappedPenStroke.getFirstSampleXInt(),unmappedPenStroke.getFirstSampleYInt())){
                if(attachmentPenStrokes==null){
                    attachmentPenStrokes = PenStrokesFactory.create();
                }
                attachmentPenStrokes.addPenStroke(PenStrokeFactory.copy(unmappedPenStroke));
                continue;
            }
            PenStroke mappedPenStroke = PenStrokeFactory.create();
            mappedPenStroke.setCapCounter(unmappedPenStroke.getCapCounter());
            mappedPenStroke.setColor(unmappedPenStroke.getColor());
            mappedPenStroke.setLineWidth(unmappedPenStroke.getLineWidth());
            mappedPenStroke.setTransactionId(unmappedPenStroke.getTransactionId());
            mappedPenStroke.setPenId(unmappedPenStroke.getPenId());
            mappedPenStroke.setTimeDiff(unmappedPenStroke.getTimeDiff());

            SampleIterator sampleIterator = unmappedPenStroke.
                                            getSampleIterator(false);
            boolean strokeIsEmpty = true;
            samples:
            while (sampleIterator.hasNext()) {
                sampleIterator.next();
                int penStrokeX = sampleIterator.getXInt();
                int penStrokeY = sampleIterator.getYInt();

                // Dead zones are checked before any area, so a sample in a dead zone is dropped
                // even when it also lies inside a pad area.
                if (sampleInDeadZone(penStrokeX, penStrokeY)) {
                    continue samples;
                }
                int mappedX;
                int mappedY;
                if (previousArea != null &&
                    previousArea.getBounds().contains(penStrokeX, penStrokeY)) {
                    // If the previous area contains this sample, reuse the mapping
                    PadPosition position = previousArea.getPadPosition();
                    PadAbstractArea offsetArea = previousArea.getOffsetArea();
                    byte xFraction = sampleIterator.getXFraction();
                    byte yFraction = sampleIterator.getYFraction();
                    byte force = sampleIterator.getForce();
                    long time = sampleIterator.getTimestamp();

                    // Maps the pen x into layout space by moving it from the offset area's origin
                    // to the position's left edge, less the position's x offset. For example, x
                    // 1200, offset-area left 1000, position left 50 and x offset 10 give 1200 -
                    // 1000 + 50 - 10 = 240.
                    mappedX = penStrokeX -
                              offsetArea.getLeft() + position.getLeft() -
                              position.getXOffset();
                    // Only the offset area's top is taken off here; the position's top is added
                    // when the sample is stored. For example, y 520, offset-area top 500 and
                    // position top 30 store y 50.
                    mappedY = penStrokeY - offsetArea.getTop();
                    mappedPenStroke.addSample(mappedX, xFraction,
                                              position.getTop() + mappedY,
                                              yFraction, force, time);
                } else {
                    // The first pad parser area whose bounds contain the sample wins, so with
                    // overlapping areas the iteration order of getPadParserAreas decides the
                    // mapping.
                    Iterator areaIterator = padParserPage.getPadParserAreas();
                    boolean areaFound = false;
                    while (areaIterator.hasNext()) {
                        PadParserArea currentArea = (PadParserArea) areaIterator.
                            next();
                        if (currentArea.getBounds().contains(penStrokeX,
                                penStrokeY)) {
                            PadPosition position = currentArea.getPadPosition();
                            PadAbstractArea offsetArea = currentArea.
                                getOffsetArea();
                            byte xFraction = sampleIterator.getXFraction();
                            byte yFraction = sampleIterator.getYFraction();
                            byte force = sampleIterator.getForce();
                            long time = sampleIterator.getTimestamp();

                            // Same mapping as the cached branch. The two must stay identical, or
                            // samples would shift depending on whether their area was cached or
                            // searched.
                            mappedX = penStrokeX -
                                      offsetArea.getLeft() + position.getLeft() -
                                      position.getXOffset();
                            mappedY = penStrokeY - offsetArea.getTop();
                            mappedPenStroke.addSample(mappedX, xFraction,
                                position.getTop() + mappedY,
                                yFraction, force, time);
                            previousArea = currentArea;
                            strokeIsEmpty = false;
                            areaFound = true;
                            break;
                        }
                    }
                    if (!areaFound) {
                        // Outside any pad area, the sample is ignored
                        continue samples;
                    }
                }
                // Reached only after a sample was added, either from the cached area or from the
                // search. Samples that were skipped leave the stroke marked empty.
                strokeIsEmpty = false;
            }
            // A stroke whose samples all fell in dead zones or outside every area is dropped, not
            // kept as an empty stroke.
            if( !strokeIsEmpty ) {
                mappedPenStrokes.addPenStroke(mappedPenStroke);
                pageIsEmpty = false;
            }
        }
        Log.trace(this, "PageImpl.mapPenStrokes(): exiting");
        // Returns null, not an empty set, when nothing was mapped. penStrokes then stays null, and
        // hasPenStrokes, render and assignPenStrokesToAreas all read that as a page without
        // strokes.
        if (pageIsEmpty) {
            return null;
        } else {
            return mappedPenStrokes;
        }
    }

    public void assignPenStrokeToAreas(PenStroke ps) throws PageAreaException {
        boolean strokeAdded = false;

        // The order of priority is fixed: the first matching pidget takes the stroke alone.
        // Failing that, every matching pidget group gets it. Failing that, every matching user
        // area and drawing area gets it, so one stroke can land in several of these.
        Iterator iter = getPidgetAreas();
        while (iter.hasNext()) {
            // Iterates all pidget areas, including the drawing-area pidget that getPageAreas may
            // hide.
            PidgetAreaImpl pga = (PidgetAreaImpl)iter.next();
            if (pga.penStrokeInArea(ps)) {
                pga.addPenStroke(ps);
                strokeAdded = true;
                break;
            }
        }
        if (strokeAdded) {
            return;
        }

        Iterator iterx = getPidgetGroups();
        while( iterx.hasNext() ) {
            PageAreaImpl pga = (PageAreaImpl) iterx.next();
            if (pga.penStrokeInArea(ps)) {
                pga.addPenStroke(ps);
                strokeAdded = true;
            }
        }
        if (strokeAdded) {
            return;
        }

        // No early return between user areas and drawing areas, so a stroke in both gets added to
        // both.
        Iterator iterh = getUserAreas();
        while( iterh.hasNext() ) {
            PageAreaImpl pga = (PageAreaImpl) iterh.next();
            if (pga.penStrokeInArea(ps)) {
                pga.addPenStroke(ps);
            }
        }
        iterh = getDrawingAreas();
        while( iterh.hasNext() ) {
            PageAreaImpl pga = (PageAreaImpl) iterh.next();
            if(pga.penStrokeInArea(ps)) {
                pga.addPenStroke(ps);
            }
        }
    }

    public void assignPenStrokesToAreas() throws PageAreaException {
        // With no strokes, the areas never get strokesSet(true).
        if (penStrokes == null) {
            return;
        } // allows for pages with no pidgets on them

        // populate pageareas with their corresponding strokes
        Iterator penStrokeIterator = penStrokes.getIterator();
        while (penStrokeIterator.hasNext()) {
            PenStroke ps = (PenStroke) penStrokeIterator.next();
            assignPenStrokeToAreas(ps);
        }

        // notify that all strokes have been added
        Iterator pageAreaIterator = getPageAreas();
        while (pageAreaIterator.hasNext()) {
            PageAreaImpl impl = (PageAreaImpl) pageAreaIterator.next();

            impl.strokesSet(true);
        }
    }

    public Page createLogicalPage(PenStrokes ps) throws
        IllegalValueException, PageException {
        return createLogicalPage(ps, true);
    }

    /**
     * The new page shares the pen, the protocol data, the pad data and the stroke ids with this
     * page, but builds its own areas. True here means the given strokes are used exactly as
     * passed.
     */
    public Page createLogicalPage(PenStrokes ps, boolean execludePush) throws
        IllegalValueException, PageException {
        PageImpl logicalPage = new PageImpl(execludePush);
        logicalPage.initiate(pen, protocolPage, padPage, padParserPage, padParser, ps,
                             strokeTransactionId, strokePenId, strokeTimeDiff);
        return logicalPage;
    }

    PadDrawingArea findPadDrawingArea(float xAbsolute, float yAbsolute,
                                      PadPage padPage) {
        Iterator padAreaIterator = padPage.getDrawingAreas();
        while (padAreaIterator.hasNext()) {
            PadDrawingArea area = (PadDrawingArea) padAreaIterator.next();
            // Bounds are built from the right and bottom edges, left + width and top + height.
            Bounds bounds = BoundsFactory.create(area.getLeft(), area.getTop(),
                                                 area.getLeft() + area.getWidth(),
                                                 area.getTop() +
                                                 area.getHeight());
            if (bounds.contains(xAbsolute, yAbsolute)) {
                return area;
            }
        }
        return null;
    }

    PadPosition findPadPosition(PadAbstractArea padArea) {
        // Areas are matched to layout positions by name only.
        Iterator padPositionIterator = padLayout.getPositions();
        String name = padArea.getName();
        while (padPositionIterator.hasNext()) {
            PadPosition position = (PadPosition) padPositionIterator.next();
            // The first layout position with the same name wins.
            if (position.getName().equals(name)) {
                return position;
            }
        }
        // area was probably embedded, lets see if it was embedded in a drawing area present in the layout
            Iterator padAreaIterator = padPage.getDrawingAreas();
            while (padAreaIterator.hasNext()) {
                PadDrawingArea potentialParentArea = (PadDrawingArea)
                        padAreaIterator.next();
                Bounds pidgetBounds = BoundsFactory.create(potentialParentArea.
                        getLeft(),
                        potentialParentArea.
                        getTop(),
                        potentialParentArea.
                        getLeft() +
                        potentialParentArea.
                        getWidth(),
                        potentialParentArea.
                        getTop() +
                        potentialParentArea.
                        getHeight());
                // Reaching this point with an area that is not a PadPidgetGroup throws
                // ClassCastException, because only names missing from the layout fall through to
                // here.
                PadPidgetGroup pidgetGroup = (PadPidgetGroup) padArea;
                Bounds pidgetGroupBounds = BoundsFactory.create(
                        pidgetGroup.getLeft(),
                        pidgetGroup.getTop(),
                        pidgetGroup.getWidth(),
                        pidgetGroup.getHeight());
                // The first drawing area that contains or overlaps the group lends its own layout
                // position, found by calling this method again with it.
                if (pidgetBounds.contains(pidgetGroupBounds) ||
                    pidgetBounds.intersects(pidgetGroupBounds)) {
                    return findPadPosition(potentialParentArea);
                }
            }
            return null;
    }

    public BufferedImage generateBackgroundImage(Bounds area) {
        int x = (int) area.getX();
        int y = (int) area.getY();
        int width = (int) area.getWidth();
        int height = (int) area.getHeight();
        // Margins are a tenth of the size, truncated. For example, a 250 by 95 area gives deltaX
        // 25 and deltaY 9.
        int deltaX = width / 10;
        int deltaY = height / 10;
        PenStrokes ps = PenStrokesFactory.create();
        PenStroke bs = PenStrokeFactory.create();
        bs.addSample(y - deltaX, x - deltaY);
        bs.addSample(y + height + deltaX, x - deltaY);
        bs.addSample(y + height + deltaX, x + width + deltaY);
        bs.addSample(y-deltaX, x + width + deltaY);
            bs.setColor(Color.red);
            ps.addPenStroke(bs);

            return (BufferedImage) ps.render();
        }

        public Iterator getAttachments() {
            // Attachment strokes exist only after initiation, so before it this is always empty.
            if(attachmentPenStrokes==null){
                return Collections.EMPTY_LIST.iterator();
            }
            ArrayList res = new ArrayList();
            Iterator it = attachmentPenStrokes.getIterator();
            while (it.hasNext()) {
                PenStroke ps = (PenStroke)it.next();
                try {
                    // A stroke that cannot become an attachment is logged and skipped, so there
                    // may be fewer attachments than attachment strokes.
                    res.add(AttachmentFactory.create( ps));
                } catch (IllegalValueException ex) {
                    Log.logError("Illegal value in attachment",ex);
                }
            }
            return res.iterator();
        }
    /**
     * Gets the attribute value from the page matching the attributeName specified.
     * @param attributeName The name of the attribute.
     * @return The value of the attribute or <i><b>null</b></i> if no such attribute exists.
     */
    public String getAttribute(String attributeName) {
        return padParserPage.getAttribute(attributeName);
    }

    /**
     * Gets all attributes set for this page.
     * @return A Map of attributes set for this page.
     */
    public Map getAttributes() {
        return getAttributes(true);
    }

    /**
     * Gets the current book number.
     * @return The current book number.
     */
    public int getBook() {
        return pageAddress.getBook();
    }

    /**
     * return subsection of image's coordinate system that this Renderable
     * occupies, in the form of an immutable bounding rectangle in which
     * the range <em>x<sub>min</sub> &lt; x &lt;= x<sub>max</sub></em> and
     * <em>y<sub>min</sub> &lt; y &lt;= y<sub>max</sub></em> define the
     * bounds of the renderable within the coordinate system
     *
     * @return the bounds of the Renderable
     */
    public Bounds getBounds() {
        // The origin is always 0,0, so getOffsetX and getOffsetY always return 0.
        return new BoundsImpl(0, 0, getLayoutWidth(), getLayoutHeight());
    }

    /**
     * A Renderable can propose a rendering height given no other
     * constraints.
     *
     * @return the preferred rendered image height
     */
    public int getDefaultRenderingHeight() {
        return (int) getBounds().getHeight();
    }

    /**
     * A Renderable can propose a rendering width given no other
     * constraints.
     *
     * @return the preferred rendered image width
     */
    public int getDefaultRenderingWidth() {
        return (int) getBounds().getWidth();
    }

    /**
     * Returns an Iterator which iterates over all PageAreas of type DrawingArea in this page.
     * @return An Iterator which iterates over all PageAreas of type DrawingArea in this page.
     */
    public Iterator getDrawingAreas() {
        return drawingAreas.iterator();
    }

    /**
     * Gets the String value that the Pidget maps to.
     * @param pidgetId The id of the ICR pidget.
     * @return The String value mapped to by the Pidget with the given id, or an empty
     * String if the pidget exists but has no value.
     * @throws com.milador.api.core.NoSuchPidgetException If no such Pidget exists for this Page.
     * @throws com.milador.api.core.WrongTypeException If the Pidget is not an ICR pidget.
     */
    public String getICRText(short pidgetId) throws NoSuchPidgetException,
        WrongTypeException {
        // Only pidgets whose type is 3 are accepted; any other type throws before the data file is
        // read.
        if (Pidget.getType(pidgetId) != 3) {
            throw new WrongTypeException("#" + Integer.toHexString(pidgetId) +
                                         " is not an icr pidget");
        }
        Value v = null;
        try {
            // A missing value is split into two cases: the pidget is known to the pad file but
            // unfilled, so the result is empty text, or it is unknown, so NoSuchPidgetException is
            // thrown.
            v = protocolPage.getPidget(pidgetId);
        } catch (ValueNotFoundException e) {
            // value not found on data file
            if (getPidget(pidgetId) == null) {
                throw new NoSuchPidgetException("#" +
                                                Integer.toHexString(pidgetId));
            } else {
                // pidget exists in pad file
                return ""; // no value
            }
        }

        try {
            return v.unicodeValue();
        } catch (com.milador.infra.core.protocol.WrongTypeException e) {
            throw new WrongTypeException("pidget " + pidgetId + " on " +
                                         pageAddress + " not an icr");
        }
    }

    /**
     * Returns the image of the layout.
     */
    public String getImage() {
        return getLayout().getImage();
    }

    /**
     * @return an layout object
     */
    Layout getLayout() {
        return new Layout(this);
    }

    /**
     * Returns the height of the layout in pixels, this value is used to determine the proportions of the layout. When rendering the layout, this may be used to set the vertical scale.
     * @return the height of the layout.
     */
    public int getLayoutHeight() {
        return getPadLayout().getHeight();
    }

    /**
     * Returns the image of the pad layout.
     */
    public String getLayoutImage() {
        return getPadLayout().getImage();
    }

    /**
     * Returns the width of the layout in pixels, this value is used to determine the proportions of the layout. When rendering the layout, this may be used to set the horizontal scale.
     * @return the width of the layout.
     */
    public int getLayoutWidth() {
        return getPadLayout().getWidth();
    }

    /**
     * Creates an Iterator that iterates over all logical pages on this page.
     * Each logical page will have the delimiting strokes removed from their PenStroke sets.
     * @return An Iterator which iterates over all LogicalPages having the delimiting strokes
     * removed from their PenStroke sets. Returns <begin><b>null</b></i></end> if no delimiters
     * could be found.
     * @throws IllegalValueException If an illegal value was encountered.
     * @throws PageException If any of the LogicalPages could not be instanciated.
     */
    public Iterator getLogicalPages() throws PageException,
        PageAreaException, IllegalValueException {
        // Uses a single fixed pidget type as the default delimiter.
        return this.getLogicalPages(new int[] {1288});
    }

    /**
     * Creates an Iterator that iterates over all logical pages on this page.
     * Each logical page will have the delimiting strokes removed from their PenStroke sets.
     * @param pidgetType The pidget type which should delimit the sub pages.
     * @return An Iterator which iterates over all LogicalPages having delimiting strokes of the given pidget
     * type removed from their PenStroke sets. Returns <begin><b>null</b></i></end> if no delimiters
     * could be found.
     * @throws IllegalValueException If an illegal value was encountered.
     * @throws PageException If any of the LogicalPages could not be instanciated.
     */
    public Iterator getLogicalPages(int pidgetType) throws PageException,
        PageAreaException, IllegalValueException {
        return getLogicalPages(new DelimiterSet().add(this, pidgetType));
    }


    /**
     * Creates an Iterator that iterates over all logical pages on this page.
     * Each logical page will have the delimiting strokes removed from their PenStroke sets.
     * @param delimiterId The id of the pidget to be used as delimiter.
     * @return An Iterator which iterates over all LogicalPages having delimiting strokes of the given pidget
     * removed from their PenStroke sets. Returns <begin><b>null</b></i></end> if no delimiters
     * could be found.
     * @throws PageException If any of the LogicalPages could not be instanciated.
     */
    public Iterator getLogicalPages(String delimiterId) throws PageException,
        PageAreaException, NoSuchAreaException {
        return getLogicalPages(new DelimiterSet().add(this, delimiterId));
    }

    /**
     * Creates an Iterator that iterates over all logical pages on this page.
     * Each logical page will have the delimiting strokes removed from their PenStroke sets.
     * @param pidgetTypes An array of pidgets which should delimit the sub pages.
     * @return An Iterator which iterates over all LogicalPages having delimiting strokes that
     * match the given set of pidgettypes removed from their PenStroke sets. Returns <code>null</code>
     * if no delimiters could be found.
     * @throws PageException If any of the LogicalPages could not be instanciated.
     */
    public Iterator getLogicalPages(int[] pidgetTypes) throws PageException,
        PageAreaException {
        return getLogicalPages(new DelimiterSet().add(this, pidgetTypes));
    }

    /**
     * Returns the x-offset of the top-left corner of the bounding box of this page.
     * The top-left corner of the bounding box is always set to be <i>x=0</i> and <i>y=0</i>.
     * @return The x-offset of this page.
     */
    public int getOffsetX() {
        return (int) getBounds().getX();
    }

    /**
     * Returns the y-offset of the top-left corner of the bounding box of this page.
     * The top-left corner of the bounding box is always set to be <i>x=0</i> and <i>y=0</i>.
     * @return The y-offset of this page.
     */
    public int getOffsetY() {
        return (int) getBounds().getY();
    }

    /**
     * Returns the pad layout of this page.
     * @return the pad layout
     */
    public PadLayout getPadLayout() {
        return padLayout;
    }

    /**
     * Returns the PageAddress of this page.
     * @return The current page address of this page.
     */
    public String getPageAddress() {
        return pageAddress.toString();
    }

    /**
     * Returns the PageArea matching the given name if it exists on this page.
     * If no such PageArea is found, a NoSuchAreaException is thrown.
     * @param name The name of the PageArea to search for.
     * @return The PageArea matching the given name.
     * @throws NoSuchAreaException If no PageArea matching the given name could be found.
     */
    public PageArea getPageArea(String name) throws NoSuchAreaException {
        Log.trace(this, "Entering getPageArea");
        Iterator iter = areas.iterator();
        while (iter.hasNext()) {
            PageArea area = (PageArea) iter.next();
            if (area.getName().equals(name)) {
                return area;
            }
        }
        throw new NoSuchAreaException("PageImpl.getPageArea(): area " + name +
                                      " not found");
    }

    /**
     * Returns an Iterator which iterates over all PageAreas on this page.
     * @return An Iterator which iterates over all PageAreas on this page.
     */
    public Iterator getPageAreas() {
        return areas.iterator();
    }

    /**
     * Returns the PageAreas matching the given type by returning an Iterator that can iterate over them.
     * @param type The type of PageAreas to search for.
     * @return An Iterator that can iterate over the PageAreas matching the given type.
     * @throws IllegalValueException If the type is not a valid page area type.
     */
    public Iterator getPageAreas(int type) throws IllegalValueException {
        switch (type) {
        case PageArea.TYPE_PIDGETGROUP:
            return getPidgetGroups();
        case PageArea.TYPE_PIDGET:
            // The drawing-area pidget is moved between the pidget and drawing-area lists only when
            // initiateAreas found a pidget of drawing-area type.
            if (!hasDrawingAreaPidget) {
                return getPidgetAreas();
            } else {
                return getPidgetAreasMinusDrawingAreaPidget();
            }
        case PageArea.TYPE_DRAWINGAREA:
            if (!hasDrawingAreaPidget) {
                return getDrawingAreas();
            } else {
                return getDrawingAreasPlusDrawingAreaPidget();
            }
        case PageArea.TYPE_USERAREA:
            return getUserAreas();
        // Numeric pidget types filter all pidget areas by exact type. Unlike TYPE_PIDGET, the
        // drawing-area pidget is not removed here.
        case 1:
        case 2:
        case 3:
        case 5:
        case 7:
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
            ArrayList result = new ArrayList();
            Iterator iter = getPidgetAreas();
            while (iter.hasNext()) {
                PidgetArea area = (PidgetArea) iter.next();
                if (area.getType() == type) {
                    result.add(area);
                }
            }
            return result.iterator();
        // Any type not listed above throws instead of returning an empty iterator.
        default:
            throw new IllegalValueException(
                "PageImpl.getPageAreas: Illegal PageAreaType: " + type);
        }
    }

    /**
     * Returns the name of this page.
     * @return The name of the current page.
     */
    public String getPageName() {
        return padPage.getName();
    }

    /**
     * Gets the page number of this page.
     * @return The current page number.
     */
    public int getPageNumber() {
        PageAddress pushDataPageAddress = getPushDataPageAddress();
        if (pushDataPageAddress != null) {
            // Page numbers are counted from the push data page when one applies. For example, page
            // 12 with push data page 10 gives 2.
            return pageAddress.getPage() - pushDataPageAddress.getPage();
        } else {
            return pageAddress.getPage();
        }
    }

    /**
     * Same as {@link #getAttributes} except that only the current data is retrieved from the attributes.
     * @return A Map of attributes with no default values set.
     */
    public Map getPagesAttributes() {
        return padParserPage.getPagesAttributes();
    }

    /**
     * Gets all the PenStrokes for this page.
     * @return The current PenStrokes for this page.
     * @throws PageException If the page could not be initiated.
     */
    public PenStrokes getPenStrokes() throws PageException {
        // initiatePage returns at once after the first success, so repeat calls cost little. The
        // result is null for a page without mapped strokes.
        initiatePage();
        return penStrokes;
    }


    /**
     * Returns a modified PenStrokes including attachments as PenStrokes
     * instead of attachment objects.
     * @return The PenStrokes including attachment pen strokes.
     * @throws PageException
     */
    public PenStrokes getPenStrokesAndAttachmentStrokes() throws PageException {
        initiatePage();
        // Always a new, non-null set with the normal strokes first and attachment strokes after;
        // it is empty when neither exists.
        PenStrokes strokes = PenStrokesFactory.create();
        if(penStrokes!=null) {
            strokes.addPenStrokes(penStrokes);
        }
        if (attachmentPenStrokes != null) {
            strokes.addPenStrokes(attachmentPenStrokes);
        }
        return strokes;
    }

    /**
     * Returns the pen strokes of all layout areas.
     */
    public PenStrokes getPenStrokesAsLayout() {
        Layout l = getLayout();
        return l.getPenStrokes();
    }

    /**
     * Returns the pen strokes of the layout areas not named in ids.
     */
    public PenStrokes getPenStrokesAsLayout(String[] ids) throws
        IllegalValueException {
        Layout l = getLayout();
        int idsLength = ids != null ? ids.length : 0;

        // Null and empty ids are skipped. Any other id must name an included layout object, or
        // IllegalValueException ends the call.
        for (int idsI = 0; idsI < idsLength; idsI++) { // execlude elements given in ids
            String id = ids[idsI];
            if (id != null && !id.equals("")) {
                l.excludeLayoutObject(id);
            }
        }
        return l.getPenStrokes();
    }

    /**
     * Returns an Iterator which iterates over all PidgetAreas on this page.
     * @return An Iterator which iterates over all PidgetAreas on this page.
     */
    public Iterator getPidgetAreas() {
        return pidgetAreas.iterator();
    }

    /**
     * Returns an Iterator which iterates over all PidgetGroups on this page.
     * @return An Iterator which iterates over all PidgetGroups on this page.
     */
    public Iterator getPidgetGroups() {
        return pidgetGroups.iterator();
    }

    /**
     * Returns the current segment number.
     * @return The current segment number.
     */
    public int getSegment() {
        return pageAddress.getSegment();
    }

    /**
     * Returns the current shelf number.
     * @return The current shelf number.
     */
    public int getShelf() {
        return pageAddress.getShelf();
    }

    /**
     * Returns an Iterator which iterates over all PageAreas of type UserArea in this page.
     * @return An Iterator which iterates over all PageAreas of type UserArea in this page.
     */
    public Iterator getUserAreas() {
        return userAreas.iterator();
    }

    /**
     * Gets the current data that a Pidget maps to.
     * @param pidgetId The ID of the pidget to get the data from.
     * @return The current data of the given pidget, or an empty String if the pidget
     *         exists but has no value.
     * @throws com.milador.api.core.NoSuchPidgetException If no such Pidget exists for this Page.
     * @throws com.milador.api.core.WrongTypeException If the Pidget is not a value-bearing pidget.
     */
    public String getValue(short pidgetId) throws NoSuchPidgetException,
        WrongTypeException {
        // Accepts ids 8704 to 8959 inclusive, that is 0x2200 to 0x22FF, 256 ids, and only those of
        // type 3.
        if (pidgetId >= 8704 &&
            pidgetId <= 8959 &&
            Pidget.getType(pidgetId) == 3) {
            // find pidget among protocol pages pidgets
            Value v = null;
            try {
                v = protocolPage.getPidget(pidgetId);
            } catch (ValueNotFoundException e) {
                // value not found on data file
                if (getPidget(pidgetId) == null) {
                    throw new NoSuchPidgetException("#" +
                        Integer.toHexString(pidgetId));
                }
            }
            // v stays null only when the value was missing but the pidget exists, which gives
            // empty text.
            return v != null ? v.toString() : "";
        } else {
            throw new WrongTypeException(
                new StringBuffer().append('#').
                append(Integer.toHexString(pidgetId)).
                append(" is not a value-bearing pidget").toString());
        }
    }

    /**
     * Returns true if the page may contain attachments.
     * @return true if page may contain
     */
    public boolean hasAttachments() {
        // Becomes true only while initiating or mapping, and stays true once set.
        return attachmentPenStrokes!=null;
    }

    /**
     * Used for checking for existence of a PageArea.
     * @param name The PageArea to check for.
     * @return <i><b>true</b></i> if a PageArea matching the given name exists, <i><b>false</b></i> otherwise.
     */
    public boolean hasPageArea(String name) {
        Log.trace(this, "Entering hasPageArea");
        Iterator iter = areas.iterator();
        while (iter.hasNext()) {
            PageArea area = (PageArea) iter.next();
            if (area.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean hasPenStrokes() throws PageException {
        initiatePage();
        return penStrokes != null;
    }

    /**
     * Used to instatiate the page object
     * @param pen
     * @param protocolPage
     * @param padPage
     * @param padParserPage
     * @param padParser
     * @param strokeTransactionId
     * @param strokePenId
     * @param strokeTimeDiff
     * @throws IllegalValueException
     * @throws PageException
     */
    void initiate(Pen pen, ProtocolPage protocolPage, PadPage padPage,
                  PadParserPage padParserPage, PadParser padParser,
                  long strokeTransactionId, long strokePenId, long strokeTimeDiff) throws
        IllegalValueException, PageException {
        initiate(pen, protocolPage, padPage, padParserPage, padParser, null,
                 strokeTransactionId, strokePenId, strokeTimeDiff);
    }

    /**
     * Decodes the strokes of the page on first use and assigns them to the page areas.
     * @throws PageException If the page could not be initiated.
     */
    void initiatePage() throws PageException {
        try {
            if (pageInitiated) {
                Log.trace(this, "Exiting ");
                return;
            }

            // create strokeformat decoder
            ByteArrayInputStream bais = new ByteArrayInputStream(protocolPage.
                getStrokesData());
            // The same stream is shared by the stroke logger, the version reader and, for physical
            // pages, the decoder. Any read advances its position for the next reader, so these
            // steps must keep their order.
            if(logicalStrokes==null){ // don't log logical strokes
                logPenStrokes(bais);
            }

                  // get correct stroke format factory for this page
             StrokeFormatFactory factory = StrokeFormatFactoryFinder.
                                          findStrokeFormatFactory(new StrokeFormatVersion(bais));
             // A factory is required even for logical pages that never decode, because log() takes
             // its encoder from strokeFormatFactory.
             if (factory != null) {
                     strokeFormatFactory = factory;
             } else {
                 throw new IllegalValueException(
                     "PageImpl.initiatePage(): StrokeFormatFactory == null");
             }

             // A logical page reuses strokes that came from its parent's already mapped strokes
             // plus attachments. It skips logging, style and mapping so they are not applied
             // twice.
             if (logicalStrokes != null) { // logical page
                 // A pure logical page keeps its strokes as given, attachments included. Otherwise
                 // attachment strokes are split out again by their first sample, so getAttachments
                 // and hasAttachments work on the logical page.
                 if (!pureLogicalPage) {
                     // separate attachment strokes from the other strokes
                     penStrokes = PenStrokesFactory.create();
                     Iterator it = logicalStrokes.getIterator();
                     while (it.hasNext()) {
                         PenStroke ps = (PenStroke) it.next();
                         PenStrokes strokes = penStrokes;
                         if (AttachmentFactory.isAttachmentSample(ps.
                             getFirstSampleXInt(), ps.getFirstSampleYInt())) {
                             if (attachmentPenStrokes == null) {
                                 attachmentPenStrokes = PenStrokesFactory.
                                     create();
                             }
                             strokes = attachmentPenStrokes;
                         }
                         strokes.addPenStroke(ps);
                     }
                 }
                 else {
                     // use the logical strokes as they are
                     penStrokes = logicalStrokes;
                 }

             } else {
                 // create stroke format decoder and decode penstrokes
                  PenStrokes penStrokes1 = factory.getStrokeFormatDecoder().decode(bais);
                  penStrokes1.setStrokeTransactionId(strokeTransactionId);
                  penStrokes1.setStrokePenId(strokePenId);
                  penStrokes1.setStrokeTimeDiff(strokeTimeDiff);

                  if (penStrokes1 == null) {
                      Log.logWarning("PageImpl.initiatePage(): no strokes in page");
                  }

                  // apply the pen's style map if it has one, otherwise the default style
                  if (((PenImpl) pen).hasStyleMap()) {
                      ( ((PenImpl) pen).getStyleMap()).applyStylesToStrokes(
                          penStrokes1);
                  }
                  else {
                      // Styles are applied before mapping, so the mapped copies take their colour
                      // and line width from the styled strokes.
                      StyleMap.applyDefaultStyle(penStrokes1);
                  }
                  penStrokes = mapPenStrokes(penStrokes1);
              }

              // Strokes are assigned only after penStrokes holds the final mapped or logical set.
              // The areas therefore never see unmapped coordinates.
              assignPenStrokesToAreas();
              // Set only after decoding and assignment succeed. If an exception is thrown before
              // this line, the next call decodes again.
              pageInitiated = true;
              // ICR logging runs after the flag is set, so a logging failure never fails or
              // repeats page initiation.
              try {
                  log();
              } catch (Exception e) {
                 Log.logError("PageImpl.InitiatePage could not log ICR data. Exception \""+
                                 e.toString()+"\" caught.");
              }
          }
          catch (Exception e) {
              e.printStackTrace();
              // Every failure during initiation, including a missing stroke format factory,
              // reaches the caller as a PageException.
              throw new PageException("Could not initiate page", e);
          }
        Log.trace(this, "Exiting ");
    }

    /**
     * The first pidget with this name decides. Strokes are only present after initiatePage, which
     * this method does not call.
     */
    public boolean isChecked(String id) throws NoSuchPidgetException {
        Iterator iter = pidgetAreas.iterator();
        while (iter.hasNext()) {
            PidgetArea pidget = (PidgetArea) iter.next();
            if (pidget.getName().equals(id)) {
                return pidget.hasPenStrokes();
            }
        }
        throw new NoSuchPidgetException("pidget " + id + " not present on " +
                                        pageAddress);
    }

    /**
     * All pidgets with this id are checked. Any one with strokes gives true, if some exist but
     * none have strokes the result is false, and if none exist it throws.
     */
    public boolean isChecked(short pidgetIndex) throws NoSuchPidgetException {
        boolean pidgetFound = false;
        Iterator iter = pidgetAreas.iterator();
        while (iter.hasNext()) {
            PidgetArea pidget = (PidgetArea) iter.next();
            if (pidget.getId() == pidgetIndex) {
                if (pidget.hasPenStrokes()) {
                    return true;
                } else {
                    pidgetFound = true;
                }
            }
        }
        if (!pidgetFound) {
            throw new NoSuchPidgetException("pidget " + pidgetIndex +
                                            " not present on " + pageAddress);
        } else {
            return false;
        }
    }

    public boolean isEmpty() {
        // A page object is never reported empty.
        return false;
    }

    boolean isInitiated() {
        return pageInitiated;
    }

    /**
     * Logs the ICR data of this page if an ICRLog is available and enabled.
     * @throws FileNotFoundException
     * @throws NoSuchPidgetException
     * @throws IOException
     * @throws WrongTypeException
     * @throws IllegalValueException
     */
    public void log() throws FileNotFoundException,
        NoSuchPidgetException, IOException,
        WrongTypeException, IllegalValueException  {
        // Pen id 0 is logged when the pen or its data cannot be read.
        long penId=0;
        try {
            penId=this.pen.getPenData().getPenId();
        }
        catch(Exception e) {

        }
        Log.trace(this,"PageImpl.log() entered");

        // check if ICRLog exists
        try {
            // The ICR logger is optional and loaded by name from the system class loader on every
            // call. If the class is absent, logging is skipped with only a trace; other load
            // failures are reported and also skip.
            ICRLog=(ICRLog)ClassLoader.getSystemClassLoader().loadClass("com.milador.api.core.log.ICRLog").newInstance();
        }
        catch (IllegalAccessException iex) {
            Log.logError("PageImpl.log: could not access ICRLog. Info: "+iex.toString());
            return;
        }
        catch (InstantiationException iex) {
            Log.logError("PageImpl.log: could not instantiate ICRLog. Info: "+iex.toString());
            return;
        }
        catch (ClassNotFoundException cex) {
            Log.trace(this,"PageImpl.log(): com.milador.api.core.ICRLog not available");
            return;
        }
        catch (Exception cex) {
            Log.logError("PageImpl.log(): could not create ICRLog instance. Info: "+cex.toString());
            return;
        }

        // if logging is enabled, log ICR content
        if (ICRLog.enabled()) {
            // Requires strokeFormatFactory, which initiatePage sets, so this only works on an
            // initiated page.
            StrokeFormatEncoder sfe = strokeFormatFactory.getStrokeFormatEncoder();

            // for all pidgetInfoAreas
            if(pidgetAreas!=null) {
                Log.trace(this, "pidgetAreas != null");
                Iterator pidgetAreaIter = pidgetAreas.iterator();

                while(pidgetAreaIter.hasNext()) {
                    Log.trace(this, "pidgetAreaIterator.hasNext()");

                    PidgetArea pidgetInfoArea=(PidgetArea)pidgetAreaIter.next();
                    if(pidgetInfoArea!=null) {
                        Log.trace(this, "pidgetArea != null");

                        // if ICR and contains pen strokes, then log data for ICR
                        short pid=pidgetInfoArea.getId();
                        if(isICRPidget(pid)&&pidgetInfoArea.hasPenStrokes()) {
                            Log.trace(this, "pidgetArea.hasPenStrokes()");
                            PenStrokes psIn=null;
                            try {
                                psIn=pidgetInfoArea.getPenStrokes(false);
                            } catch(Exception e) {

                            }
                            // getICRText can throw here. That ends the loop for the remaining
                            // pidgets and propagates to the caller.
                            ICRLog.log(pageAddress.toString(),
                                       penId,
                                       pid,
                                       getICRText((short)pid),
                                       psIn,
                                       sfe);
                        }
                    }
                }
            }
        }
        Log.trace(this, "closing icrLog");
        if(ICRLog==null) {
            Log.trace(this, "ICRLog == null");

        }
        else {
            // The logger is closed whether or not it was enabled.
            ICRLog.close();
        }
        Log.trace(this, "PageImpl.log() exiting");

    }

    public boolean mayBePersistedOnCommit() {
         try {
             // Element 1 of the page address is taken as the segment number. A value of 0 always
             // gives false.
             int segmentNumber = pageAddress.getElementValue(1);
             if (segmentNumber != 0) {
                 PadSpaceDefinition spaceDefinition = padParser.
                         getPadSpaceDefinition();
                 Iterator segmentIterator = spaceDefinition.getSegments();
                 while (segmentIterator.hasNext()) {
                     PadSegment segment = (PadSegment) segmentIterator.next();
                     if (segment.getAddress() == segmentNumber) {
                         // found appropriate section
                         String pageTemplateName = segment.getTemplate();
                         Iterator pageTemplateIterator = spaceDefinition.
                                 getPageTemplates();
                         while (pageTemplateIterator.hasNext()) {
                             PadPageTemplate pageTemplate = (PadPageTemplate)
                                     pageTemplateIterator.next();
                             String n = pageTemplate.getName();
                             // The first template with the segment's template name decides. Only
                             // the exact lowercase value "yes" allows persisting.
                             if (n.equals(pageTemplateName)) {
                                 return pageTemplate.getCanPersistOnCommit().
                                         equals("yes");
                             }
                         }
                     }
                 }
             }
         }
         catch (Exception ex) {
         }
         // Any exception, no matching segment or no matching template gives false.
         return false;
     }


    /**
     * The width and height of the returned Image remains consistent with the coordinate system
     * of the Renderable.
     *
     * @return Image
     */
    public Image render() throws Exception {
        // A page without strokes gives no image, not a blank one.
        if(getPenStrokes()==null) {

            return null;
        }
        // The layout size is used when there is a layout, so strokes keep their place on the page.
        // The size of the strokes' bounds is used only without one.
        int width = (padLayout != null) ?
                    getLayoutWidth() : (int) getPenStrokes().getBounds().
                    getWidth();
        int height = (padLayout != null) ?
                     getLayoutHeight() : (int) getPenStrokes().getBounds().
                     getHeight();

        PenStrokes penStrokes = getPenStrokes();
        StrokeRenderer sr = StrokeRenderer.createStrokeRenderer(width, height,
            Color.white, penStrokes.isNonDefaultColor());

        sr.drawStrokes(getPenStrokes());
        return sr.getImage();
    }

    /**
     * Renders the layout with its pen strokes.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout() throws IllegalValueException {
        return renderAsLayout((String[])null,(Image)null);
    }

    /**
     * Renders the layout with its pen strokes.
     * @param image A ready made background image, to wich the pen strokes are added.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout(Image image) throws IllegalValueException {
        return renderAsLayout((String[])null,image);
    }

    /**
     * Renders the layout with its pen strokes.
     * @param image A ready made background image, to wich the pen strokes are added.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout(BufferedImage image) throws IllegalValueException {
        return renderAsLayout((String[])null,image);
    }

    /**
     * Renders the layout with its pen strokes.
     * @param ids The id:s of the parts in the layout to be removed.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout(String[] ids) throws IllegalValueException {
        return renderAsLayout(ids,(Image)null);
    }

    /**
     * Renders the layout with its pen strokes.
     * @param ids The id:s of the parts in the layout to be removed.
     * @param image A ready made background image, to wich the pen strokes are added.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout(String[] ids, Image image) throws IllegalValueException {
        Layout l=getLayout();
        int idslength=ids!=null?ids.length:0;

        // Ids are excluded before rendering, so the image shows only the areas still included.
        for (int idsi=0; idsi<idslength;idsi++){ // execlude elements given in ids
            String id=ids[idsi];
            if(id!=null&&!id.equals("")){
                l.excludeLayoutObject(id);
            }
        }

        return l.render(image);
    }

    public Image renderAsLayout(String[] ids, Image image,int type) throws IllegalValueException {
        Layout l=getLayout();
        int idslength=ids!=null?ids.length:0;

        for (int idsi=0; idsi<idslength;idsi++){ // execlude elements given in ids
            String id=ids[idsi];
            if(id!=null&&!id.equals("")){
                l.excludeLayoutObject(id);
            }
        }
        return l.render(image,type);
    }


    /**
     * Renders the layout with its pen strokes.
     * @param ids The id:s of the parts in the layout to be removed.
     * @param image A ready made background image, to wich the pen strokes are added.
     * @return An image matching the exact size as defined in the size property of the corresponding layout element.
     * This means returning an Image with the same dimensions as were set when printed.
     * @throws IllegalValueException If an illegal value was encountered.
     */
    public Image renderAsLayout(String[] ids, BufferedImage image) throws IllegalValueException {
        Layout l=getLayout();
        int idslength=ids!=null?ids.length:0;

        for (int idsi=0; idsi<idslength;idsi++){ // execlude elements given in ids
            String id=ids[idsi];
            if(id!=null&&!id.equals("")){
                l.excludeLayoutObject(id);
            }
        }
        return l.render(image);
    }

    /**
     * Dead zones of the pad parser page are tested in order; the first one containing the point
     * ends the search.
     */
    boolean sampleInDeadZone(int x, int y) {
        Iterator i = padParserPage.getDeadZones();
        while (i.hasNext()) {
            if (((AreaFrame)i.next()).contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Layout is a class that helps in rendering the layout of a page. It
     * helps in removing objects from the rendered layout, prior to
     * drawing.
     */
    private class Layout {
        /**
         * Each layout object name sits in exactly one of these maps. Names are the keys, so two
         * areas with the same name keep only the one added last.
         */
        private HashMap includedAreas = new HashMap();
        private HashMap excludedAreas = new HashMap();
        private PageImpl page;
        private PadLayout padLayout;
        private PenStrokes originalPenStrokes;

        private void drawStrokes(Graphics2D g,PenStrokes ps){
            if(ps==null){
                return;
            }
            Iterator iter = ps.getIterator();
            for (; iter.hasNext(); ) {
                PenStroke stroke = (PenStroke)iter.next();

                g.setColor(stroke.getColor());
                float lineWidth=stroke.getLineWidth();
                StrokeShape s=stroke.asStrokeShape();
                // The pen width is scaled by the shape weight. For example, width 2 with weight
                // 1.5 draws 3.0 pixels wide, with round caps and joins.
                g.setStroke(new BasicStroke(lineWidth*s.getWeight(),BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g.draw(s);
            }
        }

        /**
         * Initiates the Layout
         * @param page The page being parsed.
         */
        public Layout(PageImpl page) {
            Log.trace(this, "LayoutImpl.<init>: entering");
            this.page = page;
            padLayout = page.getPadLayout();

            // Only pidgets, pidget groups and drawing areas can be shown or excluded. User areas
            // are not added, so their strokes appear only where another included area also holds
            // them.
            Iterator iter = page.getPidgetAreas();
            while (iter.hasNext()) {
                PidgetAreaImpl area = (PidgetAreaImpl)iter.next();
                includedAreas.put(area.getName(), area);
            }
            iter = page.getPidgetGroups();
            while (iter.hasNext()) {
                PageAreaImpl area = (PageAreaImpl)iter.next();
                includedAreas.put(area.getName(), area);
            }
            iter = page.getDrawingAreas();
            while (iter.hasNext()) {
                PageAreaImpl area = (PageAreaImpl)iter.next();
                includedAreas.put(area.getName(), area);
            }
            Log.trace(this, "LayoutImpl.<init>: exiting");

        }

        /**
         * Removes the PenStrokes for the object named in <code>name</code>
         * @param name The name of the object.
         * @throws IllegalValueException If an illegal value was encountered.
         */
        public void excludeLayoutObject(String name) throws
            IllegalValueException {
            // Excluding an unknown name or a name already excluded throws IllegalValueException.
            // Callers passing id lists get that for bad ids.
            if (includedAreas.containsKey(name) &&
                !excludedAreas.containsKey(name)) {
                Log.trace(this,
                    "Object named " + name + " removed from layout");
                Object area = includedAreas.remove(name);
                excludedAreas.put(name, area);
            } else {
                throw new IllegalValueException(
                    "LayoutImpl.removeLayoutObject: element named \"" +
                    name + "\" can not be removed");
            }
        }

        /**
         * Gets the background image for the layout.
         * @return The image of the pad layout.
         */
        public String getImage() {
            return padLayout.getImage();
        }

        /**
         * Gets the complete set of PenStrokes for the layout.
         * This should normally match the image which is defined in the layout.
         * @return The complete set of PenStrokes for the layout.
         */
        public PenStrokes getPenStrokes() {
            try {
                PenStrokes resultPenStrokes = PenStrokesFactory.create();
                // Strokes are gathered in HashMap order, not page order, so a stroke held by two
                // included areas is added twice.
                Iterator iter = includedAreas.values().iterator();
                while (iter.hasNext()) {
                    AreaImpl area = (AreaImpl)iter.next();
                    PenStrokes currentPenStrokes = area.getPenStrokes(false);
                    if (currentPenStrokes != null) {

                        resultPenStrokes.addPenStrokes(currentPenStrokes);
                    }

                }
                return resultPenStrokes;
            } catch (Exception e) {
                Log.logError("LayoutImpl.getPenStrokes(): Exception \"" +
                          e.toString() + "\" caught");

                e.printStackTrace();
                return PenStrokesFactory.create();
            }
        }

        /**
         * Adds the PenStrokes for the object named <code>name</code> if it has been removed earlier.
         * @param name The name of the object.
         * @throws IllegalValueException If the object has not been removed earlier.
         */
        public void includeLayoutObject(String name) throws
            IllegalValueException {
            // The reverse of excludeLayoutObject, with the same rule: only a name that is
            // currently excluded can come back.
            if (excludedAreas.containsKey(name) &&
                !includedAreas.containsKey(name)) {
                Log.trace(this,
                    "Object named " + name + " included in layout");
                Object area = excludedAreas.remove(name);
                includedAreas.put(name, area);
            } else {
                throw new IllegalValueException("element named \"" + name +
                    "\" can not be added");
            }
        }

        /**
         * Used for checking if a layout object exists.
         * @param name The name of the object to check for.
         * @return <begin><b>true</b></i></end> if the object exists, <begin><b>false</b></i></end> otherwise.
         * @throws IllegalValueException if an illegal value was encountered.
         */
        public boolean isAvailableLayoutObject(String name) throws
            IllegalValueException {
            return includedAreas.containsKey(name) ||
                excludedAreas.containsKey(name);
        }

        /**
         * Checks if the object with the given name has been excluded earlier.
         * @param name The name of the object to check for.
         * @return <begin><b>true</b></i></end> if the object has been excluded, <begin><b>false</b></i></end> otherwise.
         * @throws IllegalValueException If an illegal value was encountered.
         */
        public boolean isExcludedLayoutObject(String name) throws
            IllegalValueException {
            return excludedAreas.containsKey(name);
        }

        /**
         * Checks if the object with the given name has previously been included  (or not
         * previously excluded).
         * @param name The name of the object to check for.
         * @return <begin><b>true</b></i></end> if the object has been included, <begin><b>false</b></i></end> otherwise.
         * @throws IllegalValueException If an illegal value was encountered.
         */
        public boolean isIncludedLayoutObject(String name) throws
        IllegalValueException {
            return includedAreas.containsKey(name);
    }


        public Image render() {
            // With no background image the output is the indexed BMP type; with an image it is
            // RGB.
            return render(null,PageImpl.BMP);
        }


        public Image render(Image image) {
            return render(image,PageImpl.PNG);
        }
        public Image render(Image image,int type) {
             BufferedImage res=null;
             switch (type) {
                 case BMP:
                     res=new BufferedImage(padLayout.getWidth(),padLayout.getHeight(), BufferedImage.TYPE_BYTE_INDEXED);
                     break;
                 case PNG:
               res=new BufferedImage(padLayout.getWidth(),padLayout.getHeight(), BufferedImage.TYPE_INT_RGB);
             }
            java.awt.Graphics2D g=res.createGraphics();
            //also make sure it is white
            g.setBackground(Color.white);
            // Cleared to white first, so a background image with transparency shows white beneath,
            // and the strokes are drawn last, on top.
            g.clearRect(0,0,res.getWidth(),res.getHeight());
            //and make sure it's antialiased
            g.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON));

            if(image!=null) {
                g.drawImage(image,0,0,null);
            }
            drawStrokes(g,getPenStrokes());
            return res;
        }

        public Image render(BufferedImage image) {
                  // Without an image a white RGB canvas of layout size is made. With one, strokes
                  // are drawn straight onto the caller's image and that same object is returned.
                  if(image==null){
                      image=new BufferedImage(padLayout.getWidth(),padLayout.getHeight(), BufferedImage.TYPE_INT_RGB);
                      java.awt.Graphics2D bg=image.createGraphics();
                      bg.setBackground(Color.white);
                      bg.clearRect(0,0,image.getWidth(),image.getHeight());
                      bg.dispose();
                  }
                 java.awt.Graphics2D g=image.createGraphics();
                 // Only sets the colour for later clears; the given image's content is kept under
                 // the strokes.
                 g.setBackground(Color.white);
                 g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

                 drawStrokes(g,getPenStrokes());
                 return image;

        }

    }



}
