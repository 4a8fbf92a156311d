/*
 * Holds eight string fields and builds a parameter map from five of them: city, key, hphm,
 * engineno and classno, each URL-encoded through DataBuffer. dtype, callback and hpzl can be set
 * and read, but getBean does not put them in the map. The class is Serializable, so an instance
 * can travel wherever Java serialization is used.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class WzcxRequest extends PelmerexRequest implements Serializable{
    
    private String dtype = "";
    private String callback = "";
    /**
     * city, hpzl, hphm and engineno have no initializer and start as null. The getters for city
     * and hphm return them unchanged, while getEngineno maps null or empty to "".
     */
    private String city;
    private String hpzl;
    /**
     * The getter returns this default as the value sent under the key parameter until setKey
     * replaces it.
     */
    private String key = "YOUR_API_KEY";
    private String hphm;
    private String engineno;
    private String classno = "";
    
    public WzcxRequest(){}
    
    
    
    public String getDtype() {
        return dtype;
    }

    public void setDtype(String dtype) {
        this.dtype = dtype;
    }

    public String getCallback() {
        if(callback == null || callback.length() == 0){
            return "";
        }
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getHphm() {
        return hphm;
    }

    public void setHphm(String hphm) {
        this.hphm = hphm;
    }

    public String getHpzl() {
        return hpzl;
    }

    public void setHpzl(String hpzl) {
        this.hpzl = hpzl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getEngineno() {
        if(engineno == null || engineno.length() == 0){
            return "";
        }
        return engineno;
    }

    public void setEngineno(String engineno) {
        this.engineno = engineno;
    }

    public String getClassno() {
        if(classno == null || classno.length() == 0){
            return "";
        }
        return classno;
    }

    public void setClassno(String classno) {
        this.classno = classno;
    }

    @Override
    public Map<String, String> getBean() {
        // Map keys equal the field names. For an instance with only city and hphm set, the map
        // still contains key, engineno and classno, the last two as encoded empty strings.
        Map<String, String> map = new HashMap<String, String>();
        
        map.put("city", DataBuffer.urlEncodeString(getCity()));
        map.put("key", DataBuffer.urlEncodeString(getKey()));
        map.put("hphm", DataBuffer.urlEncodeString(getHphm()));
        map.put("engineno", DataBuffer.urlEncodeString(getEngineno()));
        map.put("classno", DataBuffer.urlEncodeString(getClassno()));
        return map;
    }
    
    

}
