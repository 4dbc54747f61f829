/*
 * Holds one ad entry: an integer type, a location string, a status string and a free-form
 * attribute map, with typed readers that look keys up in that map. Every reader dereferences the
 * map directly, so setData must be given a non-null map before any of them is called.
 */
package com.garreza.peach.entity;

import com.garreza.peach.utils.CommonUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class AppAd implements Serializable {
    private int adType;
    private Map<String, Object> data;
    private String locate;
    private String status;

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public AppAd setData(Map<String, Object> data) {
        this.data = data;
        return this;
    }

    public Object get(String key) {
        return this.data.get(key);
    }


    /**
     * Returns null both when the key is absent and when its value is not a List; the element type
     * is never checked, so the cast is unchecked.
     */
    public List<Object> getList(String key) {
        if (this.data.containsKey(key))
            if (this.data.get(key) instanceof List) {
                return (List<Object>) this.data.get(key);
            }
        return null;
    }

    public List<String> getStringList(String key) {
        if (this.data.containsKey(key))
            if (this.data.get(key) instanceof List) {
                return (List<String>) this.data.get(key);
            }
        return null;
    }


    public Integer getInt(String key) {
        return getInt(key, 0);
    }

    /**
     * A present, non-null value must be a String, or the cast throws; it is handed to
     * CommonUtils.createNumber together with defaultValue, while an absent or null entry returns
     * defaultValue directly.
     */
    public Integer getInt(String key, int defaultValue) {
        return this.data.containsKey(key) && this.data.get(key) != null ? CommonUtils.createNumber((String) this.data.get(key), defaultValue).intValue() : defaultValue;
    }

    public String getStr(String key) {
        return (String) this.data.get(key);
    }

    public boolean containsKey(String key) {
        return this.data.containsKey(key);
    }


    public String getLocate() {
        return locate;
    }

    public AppAd setLocate(String locate) {
        this.locate = locate;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public AppAd setStatus(String status) {
        this.status = status;
        return this;
    }


}
