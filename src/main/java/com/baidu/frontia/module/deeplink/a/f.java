/*
 * Turns a JSON object mapping each parameter name to a descriptor object into a list of f entries,
 * and b() writes one entry back out as a "name":{...} JSON fragment.
 */
package com.baidu.frontia.module.deeplink.a;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class f {

    private String a = null;

    private String b = null;

    private String c = null;

    private String d = null;

    private boolean e = false;

    f() {

    }
    
    /**
     * 格式如下：
     * {"key":{"type":"string","desc":"...","example":"...","option":1},...}
     */
    public static List a(JSONObject json) {
        // Returns null for a null object; if a value is not a JSON object or 'option' is not an
        // integer, the error is logged and the entries read before it are returned.
        List params = null;
        if (json != null) {
            try {
                params = new ArrayList();
                Iterator<String> keyIter = json.keys();
                String key = null;
                f param = null;
                JSONObject item = null;
                
                while (keyIter.hasNext()) {
                    key = keyIter.next();
                    param = new f();
                    // a keeps the key; fields missing from the descriptor stay null and e stays
                    // false.
                    param.a = key;
                    item = json.getJSONObject(key);
                    
                    if (item != null) {
                        if(item.has("type")) {
                            param.b = item.getString("type");
                        }
                        
                        if(item.has("desc")) {
                            param.c = item.getString("desc");
                        }
                        
                        if(item.has("example")) {
                            param.d = item.getString("example");
                        }
                        
                        if(item.has("option")) {
                            // Only the value 1 sets the flag; 0, 2 or any other integer leaves it
                            // false.
                            param.e = 1 == item.getInt("option") ? true
                                    : false;
                        }
                    }
                    
                    params.add(param);
                }
                
            } catch (JSONException e) {
                // iff json err, won't continue parse params
                Log.e("DLURParams", "error " + e.getMessage());
            }
        }
        
        return params;
    }
    
    public String a() {
        return a;
    }

    public String b() {
        StringBuilder json = new StringBuilder();
        
        // Values go between quotes unchanged and a null field prints as null: key "id" with only
        // type "string" gives "id":{"type":"string","desc":"null","example":"null","option":0}.
        json.append("\"").append(a).append("\":{\"")
        .append("type\":").append("\"").append(b).append("\",\"")
        .append("desc\":").append("\"").append(c).append("\",\"")
        .append("example\":").append("\"").append(d).append("\",\"")
        .append("option\":").append(e ? 1 : 0).append("}");
        
        return json.toString();
    }
    
    
}
