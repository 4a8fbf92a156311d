/*
 * Sends a shop id and an order id, both URL-encoded, as a two-field parameter map. Each getter
 * turns null or empty into an empty string first.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class SureOrderRequest extends PelmerexRequest{

    private String shopId = "";
    private String orderId = "";

    public SureOrderRequest() {
    }

    public String getShopId() {
        if(shopId == null || shopId.length() == 0){
            return "";
        }
        return shopId;
    }

    public void setShopId(String shopId) {
        
        this.shopId = shopId;
    }
    
     
    public String getOrderId() {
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
        // Here the shop id keeps the key shopId, whereas FeedBackRequest, OrderManagerRequest and
        // ResetPasswordRequest send it as user.
        map.put("shopId", DataBuffer.urlEncodeString(getShopId()));
        map.put("orderId", DataBuffer.urlEncodeString(getOrderId()));
        
        return map;
    }
   
}
