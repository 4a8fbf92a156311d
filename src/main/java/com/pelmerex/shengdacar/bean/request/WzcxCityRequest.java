/*
 * Wraps one city id and returns it URL-encoded under the key cityId as the whole parameter map.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class WzcxCityRequest extends PelmerexRequest{
    
    private String cityId = "";
    
    public WzcxCityRequest(){}
    
    public String getCityId() {
        // Null and empty both come back as "", so the cityId entry is always present.
        if(cityId == null || cityId.length() == 0){
            return "";
        }
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityId", DataBuffer.urlEncodeString(getCityId()));
        return map;
    }
    
    
}
