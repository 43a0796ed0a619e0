/*
 * Lets a bean expose and set its integer database primary key.
 */
package com.dalnenex.router.database.beans;

public interface PrimaryKeyBean {
    public int getKey();

    public void setKey(int key);
}
