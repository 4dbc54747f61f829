/*
 * A chainable map on a raw HashMap, used as a loose JSON-like record. Setters return the same
 * instance, and typed getters cast the stored values. fromJson, fromObject, fromJsonArray and
 * fromJsonObject turn fastjson output into nested Kv instances and lists, so callers can read
 * sub-objects with getAsKv and getAsKvList. by(Kv) and setIfJson go through the same conversion.
 */
package com.garreza.peach.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.garreza.peach.utils.CommonUtils;
import com.blankj.utilcode.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Kv extends HashMap {

    public Kv() {//保留默认空构造函数
    }

    public static Kv by(Object key, Object value) {
        return new Kv().set(key, value);
    }

    /**
     * Copies by serialising to JSON and reparsing through fromJson, so nested objects in the copy
     * are fresh Kv instances rather than references into the source.
     */
    public static Kv by(Kv kv) {
        return fromJson(kv.toJson());
    }

    public static Kv create() {
        return new Kv();
    }


    public Kv set(Object key, Object value) {
        super.put(key, value);
        return this;
    }

    /**
     * StringUtils.isSpace treats null and whitespace-only strings as blank, so such values leave
     * any existing entry untouched instead of overwriting it.
     */
    public Kv setIfNotBlank(Object key, String value) {
        if (!StringUtils.isSpace(value)) {
            set(key, value);
        }
        return this;
    }

    public Kv setIfNotNull(Object key, Object value) {
        if (value != null) {
            set(key, value);
        }
        return this;
    }

    public Kv set(Map map) {
        super.putAll(map);
        return this;
    }

    public Kv set(Kv kv) {
        super.putAll(kv);
        return this;
    }

    public Kv delete(Object key) {
        super.remove(key);
        return this;
    }

    public <T> T getAs(Object key) {
        return (T) get(key);
    }

    public String getStr(Object key) {
        Object s = get(key);
        return s != null ? s.toString() : null;
    }

    public String getStr(Object key, String defaultValue) {
        Object s = get(key);
        return s != null ? s.toString() : defaultValue;
    }

    public String getStrOrEmpty(Object key) {
        Object s = get(key);
        return s != null ? s.toString() : "";
    }


    /**
     * These numeric getters cast the stored value to Number, so a numeric string such as "5"
     * throws ClassCastException; getToInt below accepts strings.
     */
    public Integer getInt(Object key) {
        Number n = (Number) get(key);
        return n != null ? n.intValue() : null;
    }

    public Long getLong(Object key) {
        Number n = (Number) get(key);
        return n != null ? n.longValue() : null;
    }

    public Double getDouble(Object key) {
        Number n = (Number) get(key);
        return n != null ? n.doubleValue() : null;
    }

    public Float getFloat(Object key) {
        Number n = (Number) get(key);
        return n != null ? n.floatValue() : null;
    }

    public Number getNumber(Object key) {
        return (Number) get(key);
    }

    public Boolean getBoolean(Object key) {
        return (Boolean) get(key);
    }

    /**
     * A key that is present but mapped to null returns null, not defaultValue, because only key
     * presence is checked.
     */
    public Boolean getBoolean(Object key, boolean defaultValue) {
        if (containsKey(key)) {
            return getBoolean(key);
        }
        return defaultValue;
    }


    public boolean notNull(Object key) {
        return get(key) != null;
    }

    public boolean isNull(Object key) {
        return get(key) == null;
    }

    /**
     * Both checks return false for absent keys and for non-Boolean values such as the string
     * "true", so isTrue and isFalse can both be false for the same key.
     */
    public boolean isTrue(Object key) {
        Object val = get(key);
        return (val instanceof Boolean && ((Boolean) val == true));
    }

    public boolean isFalse(Object key) {
        Object val = get(key);
        return (val instanceof Boolean && ((Boolean) val == false));
    }

    public String toJson() {
        return JSON.toJSONString(this);
    }


    /**
     * Strings go through CommonUtils.String2Int with 0 as its fallback; Number values are
     * converted with getInt and replace defaultValue; any other type, including null, yields
     * defaultValue.
     */
    public Integer getToInt(String key, int defaultValue) {
        Object obj = get(key);
        if (obj instanceof String) {
            return CommonUtils.String2Int((String) obj, 0);
        } else if (obj instanceof Number) {
            Integer recordCount = getInt(key);
            if (recordCount != null) {
                defaultValue = recordCount;
            }
        }
        return defaultValue;
    }


    /**
     * 自动把子对象类型构造为 Kv
     */
    public static Kv fromJson(String json) {
        // Empty input gives an empty Kv. Input with a leading brace is parsed as an object whose
        // entries go through fromObject. A leading bracket stores the converted elements under
        // "list", and anything else is kept verbatim under "rawData". For example [1,{"a":2}]
        // yields {list=[1, {a=2}]}, with the inner map as a Kv. A parse failure is printed, and
        // whatever was filled so far is returned.
        Kv kv = Kv.create();
        try {
            if (StringUtils.isEmpty(json)) {
                return kv;
            } else if (json.startsWith("{")) {//判断对象
                Map<Object, Object> data = JSON.parseObject(json,
                        new TypeReference<Map<Object, Object>>() {
                        });
                Iterator it = data.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry me = (Map.Entry) it.next();
                    kv.fromObject(me.getKey(), me.getValue());
                }
            } else if (json.startsWith("[")) {//判断为集合,手动转换key,value
                List<Object> data = JSON.parseObject(json, new TypeReference<List<Object>>() {
                });
                List<Object> res = new ArrayList<>();
                for (Object obj : data) {
                    if (obj instanceof JSONObject) {
                        Kv param = Kv.create().fromJsonObject((JSONObject) obj);
                        res.add(param);
                    } else {
                        res.add(obj);
                    }
                }
                kv.set("list", res);
            } else {
                kv.set("rawData", json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kv;
    }


    public List<Kv> getAsKvList(String key) {
        return getAs(key);
    }

    public List<String> getAsStringList(String key) {
        return getAs(key);
    }

    public Kv getAsKv(String key) {
        return getAs(key);
    }

    /**
     * Arrays expand through fromJsonArray under the same key, objects become a nested Kv, and
     * scalars are stored as they are.
     */
    public void fromObject(Object key, Object value) {
        if (value instanceof JSONArray) {
            fromJsonArray(key, (JSONArray) value);
        } else if (value instanceof JSONObject) {
            set(key, Kv.create().fromJsonObject((JSONObject) value));
        } else {
            set(key, value);
        }
    }


    /**
     * 将 jsonArray 转换为Kv 处理
     * @param key     key
     * @param jsonArr json数组
     */
    public Kv fromJsonArray(Object key, JSONArray jsonArr) {
        // Each element is converted on its own, so object elements become Kv; the resulting list
        // replaces any existing value under key.
        List<Object> res = new ArrayList<>();
        for (int i = 0; i < jsonArr.size(); i++) {
            Object obj = jsonArr.get(i);
            if (obj instanceof JSONObject) {
                Kv param = Kv.create().fromJsonObject((JSONObject) obj);
                res.add(param);
            } else if (obj instanceof JSONArray) {
                List<Kv> objectList = Kv.create().fromJsonArray(key, (JSONArray) obj)
                        .getAsKvList((String) key);
                res.add(objectList);
            } else {
                res.add(obj);
            }
        }
        set(key, res);
        return this;
    }


    /**
     * 将 fastjson oject 手动转为Kv
     * @param jsonObj 输入的 Jsonobject
     */
    public Kv fromJsonObject(JSONObject jsonObj) {
        // Entries are written into this instance, so calling it on a non-empty Kv merges over
        // existing keys; nested objects and arrays are converted recursively.
        for (Iterator<Map.Entry<String, Object>> it = jsonObj.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            if (entry.getValue() instanceof JSONArray) {
                fromJsonArray(entry.getKey(), (JSONArray) entry.getValue());
            } else if (entry.getValue() instanceof JSONObject) {
                Kv param = Kv.create().fromJsonObject((JSONObject) entry.getValue());
                set(entry.getKey(), param);
            } else {
                set(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }


    public Kv(JSONObject jsonObj) {
        fromJsonObject(jsonObj);
    }

    /**
     * Only non-empty strings starting with { or [ are replaced by the Kv from fromJson; other
     * values are stored unchanged.
     */
    public Kv setIfJson(String key, Object value) {
        try {
            if (value instanceof String) {
                String strValue = (String) value;
                if (!StringUtils.isEmpty(strValue)
                        && (strValue.startsWith("{") || strValue.startsWith("["))) {
                    value = fromJson(strValue);
                }
            }
            set(key, value);
        } catch (Exception e) {
        }

        return this;
    }

    public boolean ifNotEmptyList(String key) {
        // The value under key must be a List; a key mapped to null makes size() throw.
        return this.containsKey(key) && getAsKvList(key).size() > 0;
    }


    @Override
    public boolean equals(Object kv) {
        // Equality is limited to other Kv instances, so a plain HashMap with the same entries is
        // not equal to a Kv, although HashMap's own equals would accept it.
        return kv instanceof Kv && super.equals(kv);
    }

}
