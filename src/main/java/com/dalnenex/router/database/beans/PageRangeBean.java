/*
 * Describes a long-valued start and end page range tied to an application key, and persists itself
 * through the VerificationApplicationDAO singleton rather than a DAO of its own. The key field
 * defaults to 0, which isSaved treats as not yet stored, so update is chosen only for a positive
 * key.
 */
package com.dalnenex.router.database.beans;

import android.content.Context;

import com.dalnenex.router.database.VerificationApplicationDAO;

public class PageRangeBean implements SQLBean {
    private static final String TAG = PageRangeBean.class.getSimpleName();
    private int key;
    private int appKey;
    private long pageRangeStart;
    private long pageRangeEnd;

    private Context context;


    public PageRangeBean(Context context) {
        this.context = context;
    }

    /**
     * Leaves key at 0, so the first isSaved call creates a row.
     */
    public PageRangeBean(Context context, int appKey, long pageRangeStart, long pageRangeEnd) {
        this.context = context;
        this.appKey = appKey;
        this.pageRangeStart = pageRangeStart;
        this.pageRangeEnd = pageRangeEnd;
    }

    public int getAppKey() {
        return appKey;
    }

    public void setAppKey(int appKey) {
        this.appKey = appKey;
    }

    public long getPageRangeStart() {
        return pageRangeStart;
    }

    public void setPageRangeStart(long pageRangeStart) {
        this.pageRangeStart = pageRangeStart;
    }

    public long getPageRangeEnd() {
        return pageRangeEnd;
    }

    public void setPageRangeEnd(long pageRangeEnd) {
        this.pageRangeEnd = pageRangeEnd;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public void setKey(int key) {
        this.key = key;
    }

    @Override
    public boolean isSaved() {
        VerificationApplicationDAO dao = (VerificationApplicationDAO) VerificationApplicationDAO.getInstance();
        if (key > 0) {
            return dao.update(this, context);
        } else {
            dao.create(this, context);
            // Success of a create is read only from the key, which must now be positive; a key of
            // 0 or below counts as failure.
            return getKey() > 0;
        }
    }
}
