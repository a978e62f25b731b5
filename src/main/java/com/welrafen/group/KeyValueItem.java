/*
 * Serializable key and value pair, so dictionary menu entries can travel in an ArrayList intent
 * extra.
 */
package com.welrafen.group;

import java.io.Serializable;

// 字典的Java对象
public final class KeyValueItem implements Serializable
{
    private String key = null;
    private String value = null;


    public final String getKey()
    {
        return this.key;
    }


    public final void setKey(String key)
    {
        this.key = key;
    }


    public final String getValue()
    {
        return this.value;
    }


    public final void setValue(String value)
    {
        this.value = value;
    }
}
