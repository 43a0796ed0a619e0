/*
 * A key-bearing bean that can persist itself, reporting success from isSaved.
 */
package com.dalnenex.router.database.beans;

public interface SQLBean extends PrimaryKeyBean {

    public boolean isSaved();

}
