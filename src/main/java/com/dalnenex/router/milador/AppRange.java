/*
 * Holds the pages captured for one address range, grouped by form number, and splits them into
 * Form objects using the times of strokes that touch a pidget. Pages arrive through addPage or by
 * direct writes to formHashMap. splitByTime first scans every page for strokes that hit a pidget
 * on the same page number and sorts their start times. Those times act as boundaries: each stroke
 * goes to the form of the first boundary at or after its own time. With no boundaries, each form
 * number simply becomes one Form.
 */
package com.dalnenex.router.milador;

import android.util.Log;

import com.milador.javame.PenSample;
import com.milador.javame.SampleIterator;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.PidgetDescriptor;
import com.dalnenex.router.neopen.NeoPoint;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class AppRange {
    /**
     * Chooses between NeoStroke data and CustomPenStroke sample data throughout splitByTime.
     */
    private boolean neoType = false;
    /**
     * Result of the latest splitByTime call; replaced on every call.
     */
    private List<Form> formList;
    private long pageRangeStart;
    private long pageRangeEnd;
    //The File pages that belong to this AppRange. This is a HashMap where Key = formNo and Value = List of pages belonging to this form
    public LinkedHashMap<Integer, List<CustomPage>> formHashMap;
    /**
     * Read by splitByTime only when no pidget stroke is found, to add an empty Form for each key
     * not already in formHashMap.
     */
    public LinkedHashMap<Integer, List<PageDescriptor>> blankPages;

    public AppRange(long pageRangeStart, long pageRangeEnd, boolean neoType) {
        this.pageRangeStart = pageRangeStart;
        this.neoType = neoType;
        this.pageRangeEnd = pageRangeEnd;
        // Insertion-ordered, so forms come out in the order their form numbers were first added.
        this.formHashMap = new LinkedHashMap<Integer, List<CustomPage>>();
        blankPages = new LinkedHashMap<>();
    }


    public long getPageRangeStart() {
        return this.pageRangeStart;
    }

    public long getPageRangeEnd() {
        return this.pageRangeEnd;
    }

    /**
     * Appends to the form's page list, creating it on first use; the same page added twice appears
     * twice.
     */
    public void addPage(int formNo, CustomPage cPage) {
        if (this.formHashMap.containsKey(formNo)) {
            this.formHashMap.get(formNo).add(cPage);
        } else {
            List<CustomPage> pages = new ArrayList<CustomPage>();
            pages.add(cPage);
            this.formHashMap.put(formNo, pages);
        }
        Log.d(AppRange.class.getName(), "addPage - formHashMap.size(): " + this.formHashMap.size());
    }

    public List<Form> splitByTime(List<PidgetDescriptor> pidgetDescList, FormDescriptor formDescriptor) {
        // One entry per stroke per pidget it touches, so a stroke crossing two pidgets on its page
        // is counted twice.
        List<Long> pidgetStrokeTimeList = new ArrayList<Long>();
        Collection<List<CustomPage>> values = this.formHashMap.values();
        Iterator<List<CustomPage>> valuesIterator = values.iterator();
        while (valuesIterator.hasNext()) {
            List<CustomPage> pageList = valuesIterator.next();
            for (CustomPage cPage : pageList) {
                PageDescriptor pageDescriptor = cPage.getPageDesc();
                int pageNo = pageDescriptor.getPageNumber();
                if (this.neoType) {
                    List<NeoStroke> neoStrokes = cPage.getNeoStrokes();
                    // Only pidgets whose page number matches this page's descriptor are tested.
                    for (PidgetDescriptor pidgetDesc : pidgetDescList) {
                        if (pageNo == pidgetDesc.getPageNo()) {
                            //The Page on which the pidget is present
                            for (NeoStroke neoStroke : neoStrokes) {
                                List<NeoPoint> dots = neoStroke.getDots();
                                for (NeoPoint point : dots) {
                                    // Neo coordinates are truncated to int before the hit test;
                                    // the first point inside the pidget records the stroke's start
                                    // time and ends the scan of that stroke.
                                    if (pidgetDesc.contains((int) point.getMiladorX(), (int) point.getMiladorY())) {
                                        pidgetStrokeTimeList.add(neoStroke.getStarttime());
                                        break;
                                    }
                                }

                            }
                        }
                    }
                } else {
                    List<CustomPenStroke> pages = cPage.getPenStrokes();


                    for (PidgetDescriptor pidgetDesc : pidgetDescList) {
                        if (pageNo == pidgetDesc.getPageNo()) {
                            //The Page on which the pidget is present
                            for (CustomPenStroke penStroke : pages) {
                                // The first sample inside the pidget records the stroke's cached
                                // time, which is that of its first sample, and stops the walk.
                                SampleIterator sampleIterator = penStroke.getSelectedSample();

                                while (sampleIterator.hasMoreSamples()) {
                                    PenSample penSample = sampleIterator.nextSample();

                                    if (pidgetDesc.contains(penSample.getX(), penSample.getY())) {
                                        pidgetStrokeTimeList.add(penStroke.getTime());
                                        break;
                                    }

                                }
                            }
                        }
                    }
                }

            }
        }

        // Sorted ascending so the boundaries can be walked forward with a single counter.
        Collections.sort(pidgetStrokeTimeList);
        int pidgetStrokeTimeListSize = pidgetStrokeTimeList.size();
        Log.d(AppRange.class.getName(), "splitByTime - pidgetStrokeTimeListSize: " + pidgetStrokeTimeListSize);
        // No pidget hit: each form number yields exactly one Form holding all its strokes, routed
        // by page number, and a form number with an empty page list yields an empty Form.
        if (pidgetStrokeTimeListSize == 0) {
            this.formList = new ArrayList<Form>();
            for (List<CustomPage> customPages : values) {
                Form form = new Form(formDescriptor, this.neoType);
                this.formList.add(form);
                for (CustomPage p : customPages) {
                    PageDescriptor pageDescriptor = p.getPageDesc();
                    int pageNo = pageDescriptor.getPageNumber();
                    if (this.neoType) {
                        List<NeoStroke> strokes = p.getNeoStrokes();
                        for (NeoStroke stroke : strokes) {
                            form.addNeoStroke(stroke, pageNo);
                        }
                    } else {
                        List<CustomPenStroke> strokes = p.getPenStrokes();
                        for (CustomPenStroke stroke : strokes) {
                            form.addPenStroke(stroke, pageNo);
                        }

                    }
                }
            }
            // Blank-page keys already in formHashMap were handled above, so only the others get an
            // extra empty Form.
            for (Integer formNo : this.blankPages.keySet()) {
                if (this.formHashMap.containsKey(formNo)) {
                    continue;
                }
                Form form = new Form(formDescriptor, this.neoType);
                this.formList.add(form);
            }
            return this.formList;
        }
        this.formList = new ArrayList<Form>();
        for (List<CustomPage> customPages : values) {
            Log.d(AppRange.class.getName(), "splitByTime - pageList.size(): " + customPages.size());
            // Forms for one form number, keyed by boundary time; pages of the same form number
            // that share a boundary feed the same Form, but different form numbers never share
            // one.
            LinkedHashMap<Long, Form> forms = new LinkedHashMap<Long, Form>();
            for (CustomPage page : customPages) {
                //This is a Long, but used in Time comparisons
                int timeStampsCounter = 0;
                long nextAppEntryTimeStamp = pidgetStrokeTimeList.get(timeStampsCounter);
                PageDescriptor pageDescriptor = page.getPageDesc();
                int pageNo = pageDescriptor.getPageNumber();
                if (this.neoType) {
                    List<NeoStroke> strokes = page.getNeoStrokes();
                    neoStrokeLoop:
                    for (NeoStroke stroke : strokes) {

                        // Advances to the first boundary not earlier than the stroke. With
                        // boundaries 100 and 250, strokes at 50 and 100 go to 100 and 180 goes to
                        // 250, while 300 runs past the last boundary and ends this page, so that
                        // stroke and any later ones on the page join no form. A pidget stroke's
                        // own time equals its boundary, so it lands in the form it closes.
                        while (stroke.getStarttime() > nextAppEntryTimeStamp) {
                            //go to the next App
                            timeStampsCounter++;
                            if (timeStampsCounter == pidgetStrokeTimeListSize) {
                                break neoStrokeLoop;//goto next page
                            }
                            nextAppEntryTimeStamp = pidgetStrokeTimeList.get(timeStampsCounter);
                        }
                        Long timeStamp = new Long(nextAppEntryTimeStamp);
                        if (forms.containsKey(timeStamp)) {
                            forms.get(timeStamp).addNeoStroke(stroke, pageNo);
                        } else {
                            Form f = new Form(formDescriptor, this.neoType);
                            f.addNeoStroke(stroke, pageNo);
                            forms.put(timeStamp, f);
                        }

                    }

                } else {
                    List<CustomPenStroke> strokes = page.getPenStrokes();
                    penStrokeLoop:
                    for (CustomPenStroke stroke : strokes) {

                        // Same walk as the Neo branch, using the time of the stroke's first
                        // sample.
                        while (stroke.getTime() > nextAppEntryTimeStamp) {
                            //go to the next App
                            timeStampsCounter++;
                            if (timeStampsCounter == pidgetStrokeTimeListSize) {
                                break penStrokeLoop;//goto next page
                            }
                            nextAppEntryTimeStamp = pidgetStrokeTimeList.get(timeStampsCounter);
                        }
                        Long timeStamp = new Long(nextAppEntryTimeStamp);
                        if (forms.containsKey(timeStamp)) {
                            forms.get(timeStamp).addPenStroke(stroke, pageNo);
                        } else {
                            Form f = new Form(formDescriptor, this.neoType);
                            f.addPenStroke(stroke, pageNo);
                            forms.put(timeStamp, f);
                        }

                    }

                }
            }

            // Only forms that received at least one stroke exist here; blankPages is not consulted
            // on this path.
            this.formList.addAll(forms.values());
        }

        Log.d(AppRange.class.getName(), "addPage - formList.size(): " + this.formList.size());
        return this.formList;
    }
}
