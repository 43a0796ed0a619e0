/*
 * Represents one filled-in instance of a form: a page list built from the form descriptor, with
 * one blank CustomPage per descriptor, into which strokes are routed by page number or page
 * address. AppRange creates Forms and feeds them strokes. Callers then read the pages and their
 * fields, such as the photo tick boxes or the full list of fields to verify.
 */
package com.dalnenex.router.milador;

import com.dalnenex.router.milador.fields.AttachPhotoTickBox;
import com.dalnenex.router.milador.fields.FieldBase;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.neopen.NeoStroke;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Form {
    private String name;
    private String penID;
    private FormDescriptor formDesc;
    /**
     * Page count taken from getTotalPages at construction; setNO_OF_PAGES changes only this value,
     * not pageList.
     */
    private int NO_OF_PAGES;
    private List<CustomPage> pageList;
    private boolean neoType = false;

    public Form(FormDescriptor formDesc, boolean neoType) {
        this.formDesc = formDesc;
        this.neoType = neoType;
        this.NO_OF_PAGES = this.formDesc.getTotalPages();
        this.pageList = new ArrayList<CustomPage>(this.NO_OF_PAGES);
        this.name = formDesc.getFormName();
        List<PageDescriptor> pageDescList = this.formDesc.getPageDescList();
        // Takes the first NO_OF_PAGES descriptors in list order, so the list must hold at least
        // that many.
        for (int pageNo = 0; pageNo < this.NO_OF_PAGES; pageNo++) {
            this.pageList.add(new CustomPage(pageDescList.get(pageNo), this.neoType));
        }

    }

    public FormDescriptor getFormDesc() {
        return this.formDesc;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getNO_OF_PAGES() {
        return NO_OF_PAGES;
    }

    public void setNO_OF_PAGES(int number_of_pages) {
        this.NO_OF_PAGES = number_of_pages;
    }

    public CustomPage getPage(String pageAddress) {
        // Under a shelf or unique page book licence, every address maps to the first page.
        if (this.formDesc.isShelfLicence()) return this.pageList.get(0);
        if (this.formDesc.isUniquePageBookLicence()) return this.pageList.get(0);
        Iterator<CustomPage> iterator = this.pageList.iterator();
        while (iterator.hasNext()) {
            CustomPage p = iterator.next();
            String pAddress = p.getPageAddress();
            if (pAddress.equals(pageAddress)) {
                return p;
            }

        }

        return null;

    }

    public void addNeoStroke(NeoStroke neoStroke, int pageNo) {

        Iterator<CustomPage> iterator = this.pageList.iterator();
        CustomPage goodPage = null;
        // Stops at the first page with that number; a stroke whose number matches no page is
        // dropped without notice.
        while (iterator.hasNext()) {
            CustomPage p = iterator.next();
            PageDescriptor pDesc = p.getPageDesc();
            if (pDesc.getPageNumber() == pageNo) {
                goodPage = p;
                break;
            }

        }

        if (goodPage != null) {
            goodPage.addNeoStroke(neoStroke);
        }
    }

    public void addPenStroke(CustomPenStroke penStroke, int pageNo) {

        CustomPage goodPage = null;
        // No break here, so with duplicate page numbers the last match wins, whereas addNeoStroke
        // keeps the first.
        for (CustomPage p : this.pageList)
            if (p.getPageDesc().getPageNumber() == pageNo) {
                goodPage = p;
            }
        if (goodPage != null) {
            goodPage.addPenStroke(penStroke);
        }
    }


    public void addNeoStroke(NeoStroke neoStroke, String pageAddress) {
        Iterator<CustomPage> iterator = this.pageList.iterator();
        CustomPage goodPage = null;
        while (iterator.hasNext()) {
            CustomPage p = iterator.next();
            PageDescriptor pDesc = p.getPageDesc();
            // First address match wins, as in the page-number Neo overload.
            if (pDesc.getPageAddress().equals(pageAddress)) {
                goodPage = p;
                break;
            }
        }
        if (goodPage != null) {
            goodPage.addNeoStroke(neoStroke);
        }
    }

    public void addPenStroke(CustomPenStroke penStroke, String pageAddress) {
        CustomPage goodPage = null;
        Iterator<CustomPage> iterator = this.pageList.iterator();
        // No break, so the last page with this address receives the stroke.
        while (iterator.hasNext()) {
            CustomPage p = iterator.next();
            String pAddress = p.getPageAddress();
            if (pAddress.equals(pageAddress)) {
                goodPage = p;
            }
        }

        if (goodPage != null) {
            goodPage.addPenStroke(penStroke);
        }
    }


    public List<AttachPhotoTickBox> getAllAttachPhotoTickBoxes() {
        List<AttachPhotoTickBox> attachPhotoFields = new ArrayList<AttachPhotoTickBox>();
        for (CustomPage page : this.pageList) {
            List<FieldBase> fields = page.getFields();
            for (FieldBase f : fields) {
                // Fields reporting type "photo" are cast to AttachPhotoTickBox, so any field with
                // that type must be one.
                if (f.getFieldType().equals("photo")) {
                    attachPhotoFields.add((AttachPhotoTickBox) f);
                }
            }
        }
        return attachPhotoFields;

    }

    public List<FieldBase> getAllVerifiableFields() {
        List<FieldBase> fields = new ArrayList<FieldBase>();
        // Neo forms return one set of fields per descriptor, in descriptor order: a page with a
        // matching number supplies its fields, otherwise a new blank Neo page supplies fresh,
        // empty ones.
        if (neoType) {
            List<PageDescriptor> pageDescList = this.formDesc.getPageDescList();
            for (PageDescriptor pageDesc : pageDescList) {
                boolean found = false;
                for (CustomPage page : this.pageList) {
                    if (page.getPageDesc().getPageNumber() == pageDesc.getPageNumber()) {
                        fields.addAll(page.getFields());
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    CustomPage cPage = new CustomPage(pageDesc, true);
                    fields.addAll(cPage.getFields());
                }

            }
        } else {
            // Sample-based forms return the fields of every page, in pageList order.
            for (CustomPage page : this.pageList) {
                fields.addAll(page.getFields());
            }
        }

        return fields;

    }

    /**
     * The index is a 0-based position in pageList, not a descriptor page number.
     */
    public CustomPage getPage(int index) {
        return this.pageList.get(index);
    }

    public List<CustomPage> getPages() {
        return this.pageList;
    }

    public String getPenID() {
        return penID;
    }

    public void setPenID(String penID) {
        this.penID = penID;
    }

}
