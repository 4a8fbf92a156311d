/*
 * Supplies version, source and phone-type parameters, and puts them into the map as plain strings
 * without URL encoding.
 */
package com.pelmerex.shengdacar.bean.request;

import java.util.HashMap;
import java.util.Map;

public class UpdateRequest extends PelmerexRequest{

    private String version = "";
    private String source = "CLIENT";
    private int phone_type = 1;
    
    public UpdateRequest(){
        
    }
    
    public String getVersion() {
        if(version == null || version.length() == 0){
            return "";
        }
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getPhoneType() {
        // Negative values fall back to 1, while zero and positive values pass through. For
        // example, setPhoneType(-3) sends "1" and setPhoneType(0) sends "0".
        if(phone_type < 0 ){
            return 1;
        }
        return phone_type;
    }

    public void setPhoneType(int phone_type) {
        this.phone_type = phone_type;
    }
    
    public String getSource() {
        // Source starts as "CLIENT" and switches to the fixed alternate value only when it is set
        // to null or empty.
        if(source == null || source.length() == 0){
            return "FLCP_YUHONG_SH";
        }
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("version", getVersion());
        map.put("source", getSource());
        // Concatenating with "" turns the int into its decimal text, so phoneType is sent as a
        // string.
        map.put("phoneType", getPhoneType() + "");
        return map;
    }

}
