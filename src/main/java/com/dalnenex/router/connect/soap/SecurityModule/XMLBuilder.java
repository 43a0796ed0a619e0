/*
 * Builds the XML transaction document for one pen transaction from its transaction bean, its file
 * beans and its parked field beans, and returns the XML file name together with the XML text.
 * initialiseTransactionXmlString first picks the pgc file bean. It then asks seperatedForms to
 * group the jpg and jpg2 attachments and the parked fields by form index, and writes one formtran
 * element per group, followed by the pgc and gpsloc elements. All timestamps go through one shared
 * static SimpleDateFormat via formatTimeLong and formatTimeStamp. SeparatedForm holds the
 * attachments and fields of one form while the grouping is built.
 */
package com.dalnenex.router.connect.soap.SecurityModule;

import com.dalnenex.router.database.beans.ParkedFieldBean;
import com.dalnenex.router.database.beans.PenTransactionBean;
import com.dalnenex.router.database.beans.TransactionFileBean;
import com.dalnenex.router.utilities.BaseLogger;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class XMLBuilder {

    /**
     * Log tag for the error logged when no pgc file bean is found.
     */
    private static final String TAG = XMLBuilder.class.getSimpleName();

    /**
     * Pattern gives local date and time with a literal T between them, three digits of
     * milliseconds and no zone offset.
     */
    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /**
     * Returns a two-element array of the XML file name and the XML text, or null when no file bean
     * has type pgc. transactionFileBeans is iterated directly, both here and in seperatedForms,
     * while parkedFieldBeans may be null.
     */
    public static String[] initialiseTransactionXmlString(PenTransactionBean penTransactionBean, Vector<TransactionFileBean> transactionFileBeans, Vector<ParkedFieldBean> parkedFieldBeans) {
        StringBuilder kbasXml = new StringBuilder();
        // The root and form elements are opened here and closed by the last append, so every later
        // append lands inside form.
        kbasXml.append("<dtran xmlns=\"http://dalnenex.com/xml/routertrans\">\n  <form>");
        TransactionFileBean penFileBean = null;
        // The type match ignores case and the first pgc bean wins; any later pgc beans are not
        // used for the pgc element or the returned name.
        for (TransactionFileBean transactionFileBean : transactionFileBeans) {
            if (transactionFileBean.getFileType().equalsIgnoreCase("pgc")) {
                penFileBean = transactionFileBean;
                break;
            }
        }
        // Returning here, before any form is built, makes null the only failure result the caller
        // has to handle.
        if (penFileBean == null) {
            BaseLogger.INSTANCE.logError(TAG, "initialiseTransactionXmlString - penFileBean == null");
            return null;
        }
        List<SeparatedForm> separatedForms = seperatedForms(transactionFileBeans, parkedFieldBeans);
        int formCount = separatedForms.size();
        // With no jpg attachments and no parked fields, a single formtran with id 1 and an empty
        // files element is still written.
        if (formCount == 0) {
            kbasXml.append("\n    <formtran id=\"1\">");
            // The notary element appears when the client is a notary client or a notary PIN
            // exists, and notarystrokes is the inverse of isNotaryClient. The completion
            // attributes are added only when a PIN exists, for example a notary client without a
            // PIN gets just notarystrokes="false".
            if (penTransactionBean.isNotaryClient() || penTransactionBean.getNotaryPin() != null) {
                kbasXml.append(String.format("\n      <notary notarystrokes=\"%1$s\" ", penTransactionBean.isNotaryClient() ? "false" : "true"));
                if (penTransactionBean.getNotaryPin() != null) {
                    kbasXml.append(String.format("completed=\"%1$s\" totalnotarized=\"%2$d\" pagesafter=\"%3$d\" filename=\"%4$s\" ", penTransactionBean.isNotaryPackComplete() ? "true" : "false", penTransactionBean.getNotaryPages(), penTransactionBean.getNotaryPagesAfter(), escapeAttribute(penTransactionBean.getNotaryFileName())));
                }
                kbasXml.append("/>");
            }
            kbasXml.append("\n      <files/>\n    </formtran>");
        } else {
            // Ids are 1-based positions in the grouped list, not the form indexes parsed from file
            // names. For example, forms with index 3 and 1 found in that order get ids 1 and 2.
            for (int i = 0; i < formCount; i++) {
                kbasXml.append("\n    <formtran id=\"");
                kbasXml.append(i + 1);
                kbasXml.append("\">");

                // The same notary element, built from transaction-level values, is repeated in
                // every formtran.
                if (penTransactionBean.isNotaryClient() || penTransactionBean.getNotaryPin() != null) {
                    kbasXml.append(String.format("\n      <notary notarystrokes=\"%1$s\" ", penTransactionBean.isNotaryClient() ? "false" : "true"));
                    if (penTransactionBean.getNotaryPin() != null) {
                        kbasXml.append(String.format("completed=\"%1$s\" totalnotarized=\"%2$d\" pagesafter=\"%3$d\" filename=\"%4$s\" ", penTransactionBean.isNotaryPackComplete() ? "true" : "false", penTransactionBean.getNotaryPages(), penTransactionBean.getNotaryPagesAfter(), escapeAttribute(penTransactionBean.getNotaryFileName())));
                    }
                    kbasXml.append("/>");
                }

                SeparatedForm separatedForm = separatedForms.get(i);
                List<TransactionFileBean> attachmentBeans = separatedForm.getAttachmentBeans();
                // The files element is left out entirely when a form has no attachments, so a form
                // made only of parked fields has no files element, unlike the empty branch above.
                if (attachmentBeans.size() != 0) {
                    kbasXml.append("\n      <files>");
                    for (TransactionFileBean transactionFileBean : attachmentBeans) {
                        kbasXml.append("\n        <att filename=\"");
                        kbasXml.append(transactionFileBean.getFileName());
                        kbasXml.append("\" type=\"img\" sendtime=\"");
                        kbasXml.append(formatTimeLong(transactionFileBean.getSendTime().getTime()));
                        kbasXml.append("\" />");
                    }
                    kbasXml.append("\n      </files>");
                }
                Vector<ParkedFieldBean> formParkedFieldBeans = separatedForm.getParkedFieldBeanList();
                if (formParkedFieldBeans.size() != 0) {
                    kbasXml.append("\n      <ver>");
                    for (ParkedFieldBean parkedFieldBean : formParkedFieldBeans) {
                        kbasXml.append("\n        <field name=\"");
                        kbasXml.append(parkedFieldBean.getFieldName());
                        kbasXml.append("\">");
                        // The ampersand is replaced first so the entities added by the later
                        // replacements are not escaped again; for example a<b&c becomes
                        // a&lt;b&amp;c.
                        kbasXml.append(parkedFieldBean.getFieldValue().replace("&", "&amp;")
                                                      .replace("<", "&lt;")
                                                      .replace(">", "&gt;"));
                        kbasXml.append("</field>");
                    }
                    kbasXml.append("\n      </ver>");
                }
                kbasXml.append("\n    </formtran>");
            }
        }
        // The pgc element follows all forms and takes its receive time from the transaction and
        // its send time from the pgc file bean.
        kbasXml.append("\n    <pgc filename=\"");
        kbasXml.append(penFileBean.getFileName());
        kbasXml.append("\" recvtime=\"");
        kbasXml.append(formatTimeLong(penTransactionBean.getReceivedTime().getTime()));
        kbasXml.append("\" sendtime=\"");
        kbasXml.append(formatTimeLong(penFileBean.getSendTime().getTime()));
        kbasXml.append("\" />");

        // The GPS time decides which branch runs. Without it, zero coordinates and the current
        // time are written, so a gpsloc element is present in every document.
        if (penTransactionBean.getGpsTime() != null) {
            kbasXml.append("\n    <gpsloc acc=\"gps\" long=\"");
            kbasXml.append(penTransactionBean.getGpsLong());
            kbasXml.append("\" lat=\"");
            kbasXml.append(penTransactionBean.getGpsLat());
            kbasXml.append("\" alt=\"");
            kbasXml.append(penTransactionBean.getGpsAlt());
            kbasXml.append("\" time=\"");
            kbasXml.append(formatTimeStamp(penTransactionBean.getGpsTime()));
            kbasXml.append("\" />");

        } else {
            kbasXml.append("\n    <gpsloc acc=\"gps\" long=\"0.0\" lat=\"0.0\" alt=\"0.0\" time=\"");
            kbasXml.append(formatTimeStamp(new Timestamp(System.currentTimeMillis())));
            kbasXml.append("\" />");
        }

        kbasXml.append("\n  </form>\n</dtran>");

        // Each extension is replaced wherever it occurs in the name, so pen_1.pgs becomes
        // pen_1.xml; a name with none of these extensions is returned unchanged.
        return new String[] {
            penFileBean.getFileName()
                       .replace(".pgc", ".xml")
                       .replace(".pgs", ".xml")
                       .replace(".stf2", ".xml")
                       .replace(".neo", ".xml"), kbasXml.toString()
        };
    }

    /**
     * The ampersand goes first so the entities produced for quotes and angle brackets keep their
     * own ampersand intact; for example a"b becomes a&quot;b.
     */
    private static String escapeAttribute(String value) {
        return value.replace("&", "&amp;")
                .replace("'", "&apos;")
                .replace("\"", "&quot;")
                .replace("<", "&lt;")
                .replace(">", "&gt;");
    }

    /**
     * The long is boxed, and DateFormat.format(Object) treats a Number as epoch milliseconds.
     */
    private static String formatTimeLong(long time) {
        return simpleDateFormat.format(time);
    }

    /**
     * Timestamp extends Date, so it is formatted like any other date, using the shared pattern.
     */
    private static String formatTimeStamp(Timestamp timestamp) {
        return simpleDateFormat.format(timestamp);
    }

    /**
     * For jpg and jpg2 files, the form index is the text between the last underscore and the first
     * dot after it, so scan_a_3.jpg gives 3. A last part with no dot throws
     * StringIndexOutOfBoundsException, and non-digits throw NumberFormatException. Parked fields
     * use getFormNumber instead. A form is appended the first time its index is seen, so the list
     * follows order of first appearance and holds each index once.
     */
    public static List<SeparatedForm> seperatedForms(Vector<TransactionFileBean> transactionFileBeans, Vector<ParkedFieldBean> parkedFieldBeans) {
        List<SeparatedForm> formList = new ArrayList<SeparatedForm>();
        for (TransactionFileBean transactionFileBean : transactionFileBeans) {
            String fileType = transactionFileBean.getFileType();
            if (fileType.equalsIgnoreCase("jpg") || fileType.equalsIgnoreCase("jpg2")) {
                String[] splitedFileNameParts = transactionFileBean.getFileName()
                                                                   .split("_");
                String fileIndexLast = splitedFileNameParts[splitedFileNameParts.length - 1];
                int formIndex = Integer.parseInt(fileIndexLast.substring(0, fileIndexLast.indexOf(".")));

                SeparatedForm separatedForm = null;
                for (SeparatedForm sf : formList) {
                    if (formIndex == sf.getFormIndex()) {
                        separatedForm = sf;
                        break;
                    }
                }

                if (separatedForm == null) {
                    separatedForm = new SeparatedForm(formIndex);
                    formList.add(separatedForm);
                }

                separatedForm.addAttachmentBean(transactionFileBean);
            }
        }

        // Parked fields may be absent, in which case the forms come from attachments alone.
        if (parkedFieldBeans != null) {
            for (ParkedFieldBean parkedFieldBean : parkedFieldBeans) {
                int formIndex = parkedFieldBean.getFormNumber();

                SeparatedForm separatedForm = null;
                for (SeparatedForm sf : formList) {
                    if (formIndex == sf.getFormIndex()) {
                        separatedForm = sf;
                        break;
                    }
                }

                if (separatedForm == null) {
                    separatedForm = new SeparatedForm(formIndex);
                    formList.add(separatedForm);
                }

                separatedForm.addParkedFieldBean(parkedFieldBean);
            }
        }

        return formList;
    }

    /**
     * Both lists are created empty in the constructor and only ever appended to, so the getters
     * never return null; they hand out the live lists, not copies.
     */
    private static class SeparatedForm {

        private int formIndex;
        private List<TransactionFileBean> attachmentBeans;
        private Vector<ParkedFieldBean> parkedFieldBeanList;

        public SeparatedForm(int formIndex) {
            this.formIndex = formIndex;
            this.attachmentBeans = new ArrayList<TransactionFileBean>();
            this.parkedFieldBeanList = new Vector<ParkedFieldBean>();
        }

        public int getFormIndex() {
            return formIndex;
        }

        public void addAttachmentBean(TransactionFileBean attachmentBean) {
            attachmentBeans.add(attachmentBean);
        }

        public List<TransactionFileBean> getAttachmentBeans() {
            return attachmentBeans;
        }

        public Vector<ParkedFieldBean> getParkedFieldBeanList() {
            return parkedFieldBeanList;
        }

        public void addParkedFieldBean(ParkedFieldBean parkedFieldBean) {
            parkedFieldBeanList.add(parkedFieldBean);
        }
    }

}
