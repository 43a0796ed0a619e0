/*
 * Groups captured pages into address ranges and forms, then cuts them into Form objects by time.
 * Each addPage call turns a page address into a form number and a 1-based page number within the
 * form, looks up that page's descriptor, and files the wrapped page under the AppRange whose start
 * and end match the caller's range, creating that range when none matches. Call splitByTime after
 * all pages are added: it asks every range to split its pages and collects the resulting forms in
 * appFormList.
 */
package com.dalnenex.router.milador;

import android.util.Log;

import com.milador.javame.Page;
import com.dalnenex.router.milador.mad.FormDescriptor;
import com.dalnenex.router.milador.mad.PageDescriptor;
import com.dalnenex.router.milador.mad.PidgetDescriptor;
import com.dalnenex.router.core.TransactionFileHandler;
import com.dalnenex.router.neopen.NeoPage;

import java.util.ArrayList;
import java.util.List;

public class App {
    /**
     * Copied into every AppRange created here, which then chooses between NeoStroke data and
     * sample-based stroke data.
     */
    private boolean neoType = false;
    private FormDescriptor formDescriptor;
    /**
     * Ranges in creation order; splitByTime walks them in this order, so form order follows the
     * order in which ranges first appeared.
     */
    private List<AppRange> appRangeList;
    /**
     * Filled only by splitByTime, which appends without clearing, so a second call adds every form
     * again.
     */
    private List<Form> appFormList;

    public App(FormDescriptor formDescriptor, boolean neoType) {
        this.formDescriptor = formDescriptor;
        this.neoType = neoType;
        this.appRangeList = new ArrayList<AppRange>();
        this.appFormList = new ArrayList<Form>();
    }

    public FormDescriptor getFormDescriptor() {
        return this.formDescriptor;
    }

    public List<AppRange> getAppRangeList() {
        return this.appRangeList;
    }

    public List<Form> getAppFormList() {
        return this.appFormList;
    }

    public void addPage(NeoPage neoPage, String pageAddress, long pageRangeStart, long pageRangeEnd) {
        int noOfPages = this.formDescriptor.getPageCount();
        // Returns before any parsing when the count is -2; a count of zero would throw
        // ArithmeticException in the division below.
        if (noOfPages == -2) return;
        boolean newRange = true;
        Log.d("App", "pageAddressString = " + pageAddress);
        Log.d("App", "pageAddressString formatted = " + TransactionFileHandler.formatPageAddress(pageAddress));
        // The address is reformatted first and must then parse as a decimal long, otherwise
        // NumberFormatException escapes.
        long pageAddressLong = Long.parseLong(TransactionFileHandler.formatPageAddress(pageAddress));
        pageAddressLong -= pageRangeStart;
        // The offset from the range start splits into form and page: with start 1000, address 1007
        // and 3 pages per form, offset 7 gives formNo 2 and pageNo 7 % 3 + 1 = 2.
        int formNo = (int) (pageAddressLong / (long) noOfPages);
        long pageNoLong = pageAddressLong % (long) noOfPages;
        pageNoLong = pageNoLong + 1;
        PageDescriptor pd = this.formDescriptor.getPageDescriptorForPageNo((int) pageNoLong);
        // With no descriptor for that page number the strokes are dropped, but the form number is
        // still registered with an empty page list, so splitByTime can produce a blank form for
        // it.
        if (pd == null) {
            //page found to print blank
            for (AppRange range : this.appRangeList) {
                if (pageRangeStart == range.getPageRangeStart() && pageRangeEnd == range.getPageRangeEnd()) {
                    if (!range.formHashMap.containsKey(formNo)) {
                        range.formHashMap.put(formNo, new ArrayList<CustomPage>());
                    }
                    newRange = false;
                }

            }
            if (newRange) {
                AppRange range = new AppRange(pageRangeStart, pageRangeEnd, neoType);
                range.formHashMap.put(formNo, new ArrayList<CustomPage>());
                this.appRangeList.add(range);
            }
            return;
        }
        CustomPage cPage = new CustomPage(neoPage, pd);
        // Every range with exactly the same start and end receives the page; no overlap check is
        // made.
        for (AppRange range : this.appRangeList) {
            if (pageRangeStart == range.getPageRangeStart() && pageRangeEnd == range.getPageRangeEnd()) {
                newRange = false;
                range.addPage(formNo, cPage);
            }

        }

        //Range not found so a new range is created.
        if (newRange) {
            AppRange range = new AppRange(pageRangeStart, pageRangeEnd, neoType);
            range.addPage(formNo, cPage);
            this.appRangeList.add(range);
        }
    }

    public void addPage(Page page, String pageAddressString, long pageRangeStart, long pageRangeEnd) {
        int noOfPages = this.formDescriptor.getPageCount();
        if (noOfPages == -2) return;
        boolean newRange = true;
        Log.d(App.class.getName(), "addPage - pageAddressString: " + pageAddressString);
        // Unlike the Neo overload, the address is parsed as given, without formatting.
        long pageAddressLong = Long.parseLong(pageAddressString);
        pageAddressLong -= pageRangeStart;
        int formNo = (int) (pageAddressLong / (long) noOfPages);
        Log.d(App.class.getName(), "addPage - formNo: " + formNo);
        long pageNoLong = pageAddressLong % (long) noOfPages;
        pageNoLong = pageNoLong + 1;
        Log.d(App.class.getName(), "addPage - pageNo: " + pageNoLong);
        PageDescriptor pd = this.formDescriptor.getPageDescriptorForPageNo((int) pageNoLong);
        // Here a missing descriptor drops the page and registers nothing.
        if (pd == null) {
            return;
        }
        CustomPage cPage = new CustomPage(page, pd);
        for (AppRange range : this.appRangeList) {
            if (pageRangeStart == range.getPageRangeStart() && pageRangeEnd == range.getPageRangeEnd()) {
                newRange = false;
                range.addPage(formNo, cPage);
            }

        }
        if (newRange) {
            AppRange range = new AppRange(pageRangeStart, pageRangeEnd, neoType);
            range.addPage(formNo, cPage);
            this.appRangeList.add(range);
        }
    }

    public void addAppRange(AppRange ar) {
        this.appRangeList.add(ar);
    }

    public List<Form> splitByTime() {
        List<PidgetDescriptor> pidgetDescList = this.formDescriptor.getPidgetDescriptors();
        for (AppRange range : this.appRangeList) {
            this.appFormList.addAll(range.splitByTime(pidgetDescList, this.formDescriptor));
        }
        return this.appFormList;
    }
}
