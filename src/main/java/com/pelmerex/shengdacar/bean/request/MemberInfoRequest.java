/*
 * Wraps a single user id and returns it URL-encoded under the key userId as the whole parameter
 * map.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class MemberInfoRequest extends PelmerexRequest{

    private String userId = "";

    public MemberInfoRequest() {
    }

    public String getUserId() {
        // Null and empty both come back as "", so an unset id is still sent as an empty value.
        if(userId == null || userId.length() == 0){
            return "";
        }
        return userId;
    }

    public void setUserId(String userId) {
        
        this.userId = userId;
    }
    
     
    
    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", DataBuffer.urlEncodeString(getUserId()));
        
        return map;
    }
   
}
