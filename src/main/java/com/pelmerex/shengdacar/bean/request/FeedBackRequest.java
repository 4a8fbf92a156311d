/*
 * Packages a shop id and a free-text suggestion into the parameter map for submitting feedback,
 * URL-encoding both.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class FeedBackRequest extends PelmerexRequest{

    private String shopId = "";
    private String suggestion = "";
    
    public FeedBackRequest(){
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
    
    public String getSuggestion() {
        if(suggestion == null || suggestion.length() == 0){
            return "";
        }
        return suggestion;
    }

    public void setSuggestion(String suggestion) {
        
        this.suggestion = suggestion;
        
    }
    
    
    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        // The shop id is sent under the key user, not shopId. The suggestion text is passed
        // through the same DataBuffer encoding before it goes into the map.
        map.put("user", DataBuffer.urlEncodeString(getShopId()));
        map.put("suggestion", DataBuffer.urlEncodeString(getSuggestion()));
        return map;
    }
   


}
