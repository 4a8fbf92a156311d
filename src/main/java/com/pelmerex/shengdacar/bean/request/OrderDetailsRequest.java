/*
 * Wraps a single order id and returns it URL-encoded under the key orderId as the whole parameter
 * map.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailsRequest extends PelmerexRequest{

    private String orderId = "";

    public OrderDetailsRequest() {
    }

    public String getOrderId() {
        // Null and empty both come back as "", so the map always holds an orderId entry.
        if(orderId == null || orderId.length() == 0){
            return "";
        }
        return orderId;
    }

    public void setOrderId(String orderId) {
        
        this.orderId = orderId;
    }
    
     
    
    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("orderId", DataBuffer.urlEncodeString(getOrderId()));
        
        return map;
    }
}
