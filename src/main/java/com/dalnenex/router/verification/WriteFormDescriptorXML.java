/*
 * Turns a FormDescriptor into an app XML string and hands it to FileTools.updateAppXML to be
 * stored under the "desc" target directory. writeXML first gathers every page's field descriptors
 * into one list. It then writes an app element carrying the key and photo-attach value, a fields
 * element with one self-closing field per descriptor, and a pidgets element with one pidget per
 * pidget descriptor. Any exception while building or writing is logged and reported as false.
 */
package com.dalnenex.router.verification;

import android.content.Context;

import com.dalnenex.router.milador.mad.AttachPhotoTickBoxDescriptor;
import com.dalnenex.router.milador.mad.FieldDescriptor;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.ISOFieldDescriptor;
import com.dalnenex.router.milador.mad.ISOFieldFormattedDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.PidgetDescriptor;
import com.dalnenex.router.utilities.BaseLogger;
import com.dalnenex.router.utilities.FileTools;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Will write an XML file from a FormDescriptor object. The XML file can be used to create
 * a verifiable form.
 */
public class WriteFormDescriptorXML {

    private static final String TAG = WriteFormDescriptorXML.class.getName();
    private Context context;

    public WriteFormDescriptorXML(Context context) {
        this.context = context;
    }

    /**
     * Returns whatever updateAppXML returns for the built string, or false if any step throws.
     */
    public boolean writeXML(FormDescriptor desc, int appKey) {

        try {
            List<PageDescriptor> pageDescs = desc.getPageDescList();
            // Fields are written in page-list order, and within a page in the order its
            // descriptors are returned.
            List<FieldDescriptor> allFieldDescs = new ArrayList<FieldDescriptor>();
            for (PageDescriptor pageDesc : pageDescs) {
                List<FieldDescriptor> fieldDescs = pageDesc.getFieldDescriptors();
                allFieldDescs.addAll(fieldDescs);
            }

            StringBuilder xml = new StringBuilder();

            xml.append("<app key=\"");
            xml.append(appKey);
            xml.append("\" action=\"u\" photoattach=\"");
            xml.append(desc.getPhotoAttach());
            xml.append("\">");
            // The pagecount comes from getPageCount, not from the size of the page descriptor
            // list.
            xml.append("\n  <fields pagecount=\"");
            xml.append(desc.getPageCount());
            xml.append("\">");
            for (FieldDescriptor field : allFieldDescs) {
                // Each append of an attribute name begins with the quote that closes the previous
                // value, and the final "/> closes the last one. For example, page 1, name A, x 10,
                // y 20, width 30, height 40 with no extras gives <field page="1" name="A" x="10"
                // y="20" width="30" height="40"/>.
                xml.append("\n    <field page=\"");
                xml.append(field.getPageNo());
                xml.append("\" name=\"");
                xml.append(field.getFieldName());
                xml.append("\" x=\"");
                xml.append(field.getLeft());
                xml.append("\" y=\"");
                xml.append(field.getTop());
                xml.append("\" width=\"");
                xml.append(field.getWidth());
                xml.append("\" height=\"");
                xml.append(field.getHeight());
                // The mandatory attribute is left out when the field is not mandatory.
                if (field.isMandatory()) {
                    xml.append("\" mandatory=\"true");
                }

                // At most one branch of this chain adds attributes. A descriptor that matches none
                // of the three types keeps only the common attributes.
                if (field instanceof ISOFieldDescriptor) {
                    // ISO field
                    ISOFieldDescriptor isoField = (ISOFieldDescriptor) field;
                    xml.append("\" charcount=\"");
                    xml.append(isoField.getCharCount());
                    xml.append("\" fieldtype=\"");
                    xml.append(field.getFieldType());
                    int lookupKey = isoField.getLookupKey();
                    // A lookup key of -1 means none, so the attribute is left out.
                    if (lookupKey != -1) {
                        xml.append("\" lookupkey=\"");
                        xml.append(lookupKey);
                    }
                    int customFDT = isoField.getCustomFDT();
                    // A custom value of -1 is likewise left out.
                    if (customFDT != -1) {
                        xml.append("\" customfdt=\"");
                        xml.append(customFDT);
                    }
                } else if (field instanceof ISOFieldFormattedDescriptor) {
                    // ISO formatted field
                    ISOFieldFormattedDescriptor isoField = (ISOFieldFormattedDescriptor) field;
                    xml.append("\" charcount=\"");
                    // For formatted fields, charcount holds the string form of the split counts
                    // rather than a single number.
                    xml.append(isoField.getSplitCharCountsIntAsString());
                    xml.append("\" fieldtype=\"");
                    xml.append(isoField.getFieldTypeWithFormat());
                    xml.append("\" sepchar=\"");
                    xml.append(isoField.getSeparatorChar());
                } else if (field instanceof AttachPhotoTickBoxDescriptor) {
                    // ISO header tick check box field
                    AttachPhotoTickBoxDescriptor tickBoxField = (AttachPhotoTickBoxDescriptor) field;
                    xml.append("\" fieldtype=\"");
                    xml.append(tickBoxField.getFieldType());
                    // Tick-box fields always carry photoattach="true", whatever the app-level
                    // value is.
                    xml.append("\" photoattach=\"true");
                }
                xml.append("\"/>");
            }
            xml.append("\n  </fields>");
            xml.append("\n  <pidgets>");
            // The pidgets element is written even when there are no pidget descriptors, which
            // leaves it empty.
            List<PidgetDescriptor> pidgetDescs = desc.getPidgetDescriptors();
            for (PidgetDescriptor pidgetDesc : pidgetDescs) {
                xml.append("\n    <pidget page=\"");
                xml.append(pidgetDesc.getPageNo());
                xml.append("\" x=\"");
                xml.append(pidgetDesc.getLeft());
                xml.append("\" y=\"");
                xml.append(pidgetDesc.getTop());
                xml.append("\" width=\"");
                xml.append(pidgetDesc.getWidth());
                xml.append("\" height=\"");
                xml.append(pidgetDesc.getHeight());
                xml.append("\"/>");
            }
            xml.append("\n  </pidgets>");
            xml.append("\n</app>");

            File directory = FileTools.getDirTarget(context, "desc");


            return FileTools.updateAppXML(directory, appKey, xml.toString(), true);

        } catch (Exception ex) {
            // Failures here include null page, field or pidget lists, which throw during the
            // loops.
            BaseLogger.INSTANCE.logError(TAG, "Exception writing app xml: " + ex.toString());
            return false;
        }
    }
}
