/*
 * Builds the parameters for changing a password. The shop id is URL-encoded under the key user,
 * and both the current and the new password are sent as MD5 digests of their UTF-8 text.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.MD5;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordRequest extends PelmerexRequest{

    private String shopId = "";
    private String password = "";
    private String newPassword = "";
    
    public ResetPasswordRequest(){
        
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

    public String getNewPassword() {
        if(newPassword == null || newPassword.length() == 0){
            return "";
        }
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }

    public String getPassword() {
        if(password == null || password.length() == 0){
            return "";
        }
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
    
    
    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("user", DataBuffer.urlEncodeString(getShopId()));
        // Unlike RegisterRequest, both digests are always put in the map. An unset password
        // reaches MD5.encodeString as "", because the getters map null to an empty string.
        map.put("password", MD5.encodeString(getPassword(), "UTF-8"));
        map.put("newPassword", MD5.encodeString(getNewPassword(), "UTF-8"));
        return map;
    }

}
