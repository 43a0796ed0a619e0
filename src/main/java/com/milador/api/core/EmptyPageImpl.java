/*
 * Stands in for a page with no pen data. Layout, name, attributes and address come from the
 * PadParserPage and PageAddress given at construction, while stroke, logical-page, attachment and
 * rendering methods return null or empty results. The page's areas are built lazily into four
 * name-keyed maps (pidgets, pidget groups, drawing areas and user areas), and each area lookup
 * calls initiateAreas first if the flag is unset. Pidget queries such as getValue and isChecked
 * only validate that the pidget exists, then return fixed empty answers.
 */
package com.milador.api.core;

import com.milador.patterncore.PageAddress;
import com.milador.patterncore.Pidget;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EmptyPageImpl implements Page{
	
	private int pageNumber=0;
	private PageAddress pageAddress=null;
	private PadParserPage padParserPage=null;
	/**
	 * These stay null until initiateAreas runs. They are keyed by area name, so two areas of one
	 * kind with the same name leave only the last one put.
	 */
	private HashMap drawingAreaMap=null,userAreaMap=null,pidgetGroupMap=null,pidgetMap=null;
	private boolean areasInitiated=false;
	
	public EmptyPageImpl(PadParserPage padParserPage,PageAddress pageAddress,int pageNumber){
		this.pageNumber=pageNumber;
		this.padParserPage=padParserPage;
		this.pageAddress=pageAddress;
	}
	
	private boolean containsArea(String areaName){
		if(!areasInitiated)
			initiateAreas();
		// A name present in any of the four maps counts as contained.
		if(pidgetMap.get(areaName)!=null || pidgetGroupMap.get(areaName)!=null || drawingAreaMap.get(areaName)!=null || userAreaMap.get(areaName)!=null)
			return true;
		return false;
	}
	/**
	 * Does a linear scan over the pidget map comparing ids; groups and other areas have id -1 and
	 * are not scanned.
	 */
	private boolean containsPidget(short id){
		if(!areasInitiated)
			initiateAreas();
		for(Iterator it=pidgetMap.values().iterator();it.hasNext();){
			EmptyPidgetImpl pidget=(EmptyPidgetImpl) it.next();
			if(pidget.getId()==id)
				return true;
		}
		return false;
	}
	
	/**
	 * Walks each PadParserPage iterator once, wrapping drawing, user and group areas in
	 * EmptyAreaImpl and pidgets in EmptyPidgetImpl. The flag is set only after all four maps are
	 * filled.
	 */
	private void initiateAreas(){
		drawingAreaMap=new HashMap();
		userAreaMap=new HashMap();
		pidgetGroupMap=new HashMap();
		pidgetMap=new HashMap();
		
		for(Iterator it=padParserPage.getDrawingAreas();it.hasNext();){
			EmptyAreaImpl area=new EmptyAreaImpl((PadParserArea) it.next());
			drawingAreaMap.put(area.getName(), area);
		}
		for(Iterator it=padParserPage.getUserAreas();it.hasNext();){
			EmptyAreaImpl area=new EmptyAreaImpl((PadParserArea) it.next());
			userAreaMap.put(area.getName(), area);
		}
		for(Iterator it=padParserPage.getPidgetGroups();it.hasNext();){
			EmptyAreaImpl area=new EmptyAreaImpl((PadParserArea) it.next());
			pidgetGroupMap.put(area.getName(), area);
		}
		for(Iterator it=padParserPage.getPidgets();it.hasNext();){
			EmptyPidgetImpl pidget=new EmptyPidgetImpl((PadParserArea) it.next());
			pidgetMap.put(pidget.getName(), pidget);
		}
		areasInitiated=true;
	}

	public Page createLogicalPage(PenStrokes logicalPageStrokes)
		throws PageException, IllegalValueException {
		return null;
	}

	public Page createLogicalPage(PenStrokes strokes, boolean allStrokes)
		throws PageException, IllegalValueException {
		return null;
	}

	public Iterator getAttachments() throws PageException {
		// The iterator is always empty, which matches hasAttachments returning false.
		return Collections.EMPTY_LIST.iterator();
	}

	public String getAttribute(String key) {
		return padParserPage.getAttribute(key);
	}

	public Map getAttributes() {
		return padParserPage.getPageAttributes();
	}

	public int getBook() {
		return pageAddress.getBook();
	}

	public Bounds getBounds() {
		// The origin is fixed at 0,0, so getOffsetX and getOffsetY always return 0; width and
		// height come from the layout.
		return new BoundsImpl(0,0,getLayoutWidth(),getLayoutHeight());
	}

	public int getDefaultRenderingHeight() {
		return (int) getBounds().getHeight();
	}

	public int getDefaultRenderingWidth() {
		return (int) getBounds().getWidth();
	}

	public String getICRText(short id)
		throws NoSuchPidgetException, WrongTypeException {
		// Delegates to getValue, so the same type and presence checks apply.
		return getValue(id);
	}

	public String getImage() {
		return padParserPage.getPadPage().getLayout().getImage();
	}

	public int getLayoutHeight() {
		return padParserPage.getPadPage().getLayout().getHeight();
	}

	public int getLayoutWidth() {
		return padParserPage.getPadPage().getLayout().getWidth();
	}

	public Iterator getLogicalPages()
		throws PageException, PageAreaException, IllegalValueException {
		return Collections.EMPTY_LIST.iterator();
	}

	public Iterator getLogicalPages(int type)
		throws PageException, PageAreaException, IllegalValueException {
		return Collections.EMPTY_LIST.iterator();
	}

	public Iterator getLogicalPages(String name)
		throws PageException, PageAreaException, NoSuchAreaException {
		return Collections.EMPTY_LIST.iterator();
	}

	public Iterator getLogicalPages(int[] types)
		throws PageException, PageAreaException, NoSuchAreaException {
		return Collections.EMPTY_LIST.iterator();
	}

	public int getOffsetX() {
		return (int) getBounds().getX();
	}

	public int getOffsetY() {
		return (int) getBounds().getY();
	}

	public String getPageAddress() {
		return pageAddress.toString();
	}

	public PageArea getPageArea(String areaName) throws NoSuchAreaException {
		if(!areasInitiated)
			initiateAreas();
		HashMap map=null;
		// The search order is pidgets, groups, drawing areas, then user areas, so if a name sits
		// in more than one map the earlier map wins. An unknown name throws NoSuchAreaException.
		if (pidgetMap.containsKey(areaName))
			map = pidgetMap;
		else if (pidgetGroupMap.containsKey(areaName))
			map = pidgetGroupMap;
		else if (drawingAreaMap.containsKey(areaName))
			map = drawingAreaMap;
		else if (userAreaMap.containsKey(areaName))
			map = userAreaMap;
		else
			throw new NoSuchAreaException(
				"No area named " + areaName + " in page");
		// The cast holds for pidgets too, since EmptyPidgetImpl extends EmptyAreaImpl.
		return (EmptyAreaImpl) map.get(areaName);
	}

	public Iterator getPageAreas() {
		if(!areasInitiated)
			initiateAreas();
		// A fresh list is built on each call, grouped in the same map order as getPageArea; order
		// within each group follows HashMap iteration and is not fixed.
		ArrayList areas=new ArrayList();
		areas.addAll(pidgetMap.values());
		areas.addAll(pidgetGroupMap.values());
		areas.addAll(drawingAreaMap.values());
		areas.addAll(userAreaMap.values());
		return areas.iterator();
	}

	public Iterator getPageAreas(int type) throws IllegalValueException {
		// Compares against the type codes set by EmptyAreaImpl; for example, 256 returns only user
		// areas.
		Iterator it=getPageAreas();
		ArrayList areas=new ArrayList();
		while(it.hasNext()){
			PageArea pa=(PageArea) it.next();
			if(pa.getType()==type)
				areas.add(pa);
		}
		return areas.iterator();
	}

	public String getPageName() {
		return padParserPage.getPadPage().getName();
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public Map getPagesAttributes() {
		return padParserPage.getPagesAttributes();
	}

	public PenStrokes getPenStrokes() throws PageException {
		return null;
	}

	public PenStrokes getPenStrokesAndAttachmentStrokes() throws PageException {
		// With no attachments, this is the same null as getPenStrokes.
		return getPenStrokes();
	}

	public PenStrokes getPenStrokesAsLayout() {
		return null;
	}

	public PenStrokes getPenStrokesAsLayout(String[] areaNames)
		throws IllegalValueException {
		return null;
	}

	public Iterator getPidgetAreas() {
		if(!areasInitiated)
			initiateAreas();
		return pidgetMap.values().iterator();
	}

	public int getSegment() {
		return pageAddress.getSegment();
	}

	public int getShelf() {
		return pageAddress.getShelf();
	}

	public String getValue(short id)
		throws NoSuchPidgetException, WrongTypeException {
		// The type check runs first, so a non-ICR id throws WrongTypeException even if no such
		// pidget exists. A present ICR pidget yields an empty string.
		if(Pidget.getType(id)!=3)
			throw new WrongTypeException("Area not an ICR Field");
		if(!containsPidget(id))
			throw new NoSuchPidgetException("Area not in Page");
		return "";
	}

	public boolean hasAttachments() throws PageException {
		return false;
	}

	public boolean hasPageArea(String areaName) {
		return containsArea(areaName);
	}

	public boolean hasPenStrokes() throws PageException {
		return false;
	}

	public boolean isChecked(short id) throws NoSuchPidgetException {
		if(!containsPidget(id))
			throw new NoSuchPidgetException("Pidget "+id+" not present on page "+getPageAddress());
		// A present pidget is always reported unchecked on an empty page.
		return false;
	}

	public boolean isEmpty() {
		return true;
	}

	public boolean mayBePersistedOnCommit() {
		return false;
	}

	public Image render() throws Exception {
		return null;
	}

	public Image renderAsLayout() throws IllegalValueException {
		return null;
	}

	public Image renderAsLayout(Image layoutImage)
		throws IllegalValueException {
		return null;
	}

	public Image renderAsLayout(BufferedImage layoutBufferedImage)
		throws IllegalValueException {
		return null;
	}

	public Image renderAsLayout(String[] areaNames)
		throws IllegalValueException {
		return null;
	}

	public Image renderAsLayout(String[] areaNames, Image layoutImage)
		throws IllegalValueException {
		return null;
	}

	public Image renderAsLayout(
		String[] areaNames,
		BufferedImage layoutBufferedImage)
		throws IllegalValueException {
		return null;
	}
	
}
