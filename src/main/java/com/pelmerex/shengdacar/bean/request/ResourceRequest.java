/*
 * Wraps a single shop id and returns it URL-encoded under the key shopId as the whole parameter
 * map.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class ResourceRequest extends PelmerexRequest {

    private String shopId = "";

    public ResourceRequest() {
    }

    /**
     * @return the shopId
     */
    public String getShopId() {

        // Null and empty both yield "", so getBean never encodes a null.
        if(shopId == null || shopId.length() == 0){
            return "";
        }
        return shopId;
    }

    /**
     * @param shopId
     *            the shopId to set
     */
    public void setShopId(String shopId) {
        
        this.shopId = shopId;
    }

    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("shopId", DataBuffer.urlEncodeString(getShopId()));
        return map;
    }
}
