/*
 * Wraps one printed page: its descriptor, the strokes captured on it, and field objects built from
 * the descriptor's field descriptors. Strokes passed to a constructor are only stored. Strokes
 * added one at a time through addPenStroke or addNeoStroke are also offered to the fields, so that
 * a field can claim them. Form creates blank pages with the descriptor-only constructor and fills
 * them stroke by stroke, while App uses the wrapping constructors to carry raw page data.
 */
package com.dalnenex.router.milador;

import android.util.Log;

import com.milador.javame.Page;
import com.milador.javame.PenStroke;
import com.milador.javame.StrokeIterator;
import com.dalnenex.router.milador.fields.AttachPhotoTickBox;
import com.dalnenex.router.milador.fields.Field;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.fields.ISOField;
import com.dalnenex.router.milador.fields.ISOFieldFormatted;
import com.dalnenex.router.milador.mad.AttachPhotoTickBoxDescriptor;
import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.milador.mad.ISOFieldDescriptor;
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.neopen.NeoPage;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class CustomPage {
    private PageDescriptor pageDesc;
    //Collection of PenStrokes for this page
    private List<CustomPenStroke> penStrokes;
    /**
     * Stays null for pages built from a Page, so getNeoStrokes then returns null.
     */
    private List<NeoStroke> neoStrokes;
    //List of fields for this page.
    private List<FieldBase> fields;
    private boolean neoType = false;
    /**
     * Set only through setPageAddressLong; getPageAddress reads the descriptor instead.
     */
    private long pageAddress;
    private NeoPage neoPage = null;
    private Page page;
    private List<Long> pidgetStrokeTimes;


    public CustomPage(Page page, PageDescriptor pageDesc) {
        this.pageDesc = pageDesc;
        this.page = page;
        // Set before initializeFields, which passes this flag to every field it builds.
        neoType = false;
        this.initializeFields(pageDesc);
        penStrokes = new ArrayList<CustomPenStroke>();
        StrokeIterator strokeIterator = page.getStrokeIterator();
        // Every stroke of the source page is wrapped in iterator order without being offered to
        // the fields.
        while (strokeIterator.hasMoreStrokes()) {
            PenStroke penStroke = strokeIterator.nextStroke();
            CustomPenStroke customPenStroke = new CustomPenStroke(penStroke);
            this.penStrokes.add(customPenStroke);
        }

    }

    public CustomPage(PageDescriptor pageDesc, boolean neoType) {
        this.pageDesc = pageDesc;
        this.neoType = neoType;
        this.initializeFields(pageDesc);
        penStrokes = new ArrayList<CustomPenStroke>();
        neoStrokes = new ArrayList<NeoStroke>();
    }

    public CustomPage(NeoPage neoPage, PageDescriptor pageDesc) {
        this.pageDesc = pageDesc;
        this.neoPage = neoPage;
        // Must be true before initializeFields so the fields are built for Neo strokes.
        this.neoType = true;
        this.initializeFields(pageDesc);
        penStrokes = new ArrayList<CustomPenStroke>();
        neoStrokes = new ArrayList<NeoStroke>();
        // Strokes are copied into this page's own list, so later additions here leave the
        // collection returned by the NeoPage unchanged.
        Iterator<NeoStroke> iterator = this.neoPage.getStrokes().iterator();
        while (iterator.hasNext()) {
            NeoStroke stroke = iterator.next();
            this.neoStrokes.add(stroke);
        }
    }

    public List<NeoStroke> getNeoStrokes() {
        return this.neoStrokes;
    }

    void initializeFields(PageDescriptor pageDesc) {
        this.fields = new ArrayList<FieldBase>();
        List<FieldDescriptor> fieldDescriptorList = pageDesc.getFieldDescriptors();
        // The instanceof tests run in order and the first match picks the field class; any other
        // descriptor becomes a plain Field, giving one field per descriptor in descriptor order.
        for (FieldDescriptor desc : fieldDescriptorList) {
            Field field;
            if (desc instanceof AttachPhotoTickBoxDescriptor) {
                field = new AttachPhotoTickBox((AttachPhotoTickBoxDescriptor) desc, this.neoType);
            } else if (desc instanceof ISOFieldDescriptor) {
                field = new ISOField((ISOFieldDescriptor) desc, this.neoType);
            } else if (desc instanceof ISOFieldFormattedDescriptor) {
                field = new ISOFieldFormatted((ISOFieldFormattedDescriptor) desc, this.neoType);
            } else {
                field = new Field(desc, this.neoType);
            }
            this.fields.add(field);
        }

    }

    public void setPageAddressLong(long pageAddress) {
        this.pageAddress = pageAddress;
    }

    public long getPageAddressLong() {
        return this.pageAddress;
    }

    public void addAttachPhoto(AttachPhotoTickBoxDescriptor apDesc) {
        // Built without the neoType flag, unlike the fields made by initializeFields.
        AttachPhotoTickBox apField = new AttachPhotoTickBox(apDesc);
        this.fields.add(apField);
    }


    public PageDescriptor getPageDesc() {
        return this.pageDesc;
    }

    public String getPageAddress() {
        return this.pageDesc.getPageAddress();
    }

    public List<CustomPenStroke> getPenStrokes() {
        return this.penStrokes;
    }

    public void addPenStrokes(List<CustomPenStroke> customPenStrokes) {
        // Replaces the stroke list rather than appending, and the new strokes are not offered to
        // the fields.
        this.penStrokes = customPenStrokes;
    }

    public void addNeoStroke(NeoStroke neoStroke) {
        this.neoStrokes.add(neoStroke);
        // Fields are tried in list order and the first one that accepts the stroke keeps it; the
        // stroke stays in neoStrokes either way.
        for (FieldBase field : this.fields) {
            if (field.checkAndAssignNeoStroke(neoStroke)) {
                return;
            }
        }
    }

    public void addPenStroke(CustomPenStroke penStroke) {
        this.penStrokes.add(penStroke);
        // Same first-match rule as addNeoStroke; a stroke that no field accepts is only logged.
        for (FieldBase field : this.fields) {
            if (field.checkAndAssignPenStroke(penStroke)) {
                return;
            }
        }
        Log.d(CustomPage.class.getName(), "unassigned pen stroke");
    }

    public List<FieldBase> getFields() {
        return this.fields;
    }

    public Page getPage() {
        return this.page;
    }

}
