/*
 * Login request whose getBean builds the form parameters. The user name is URL-encoded through
 * DataBuffer, and the password is replaced by MD5.encodeString of its UTF-8 form. Both fields
 * default to empty strings, so both keys are always present.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.MD5;

import java.util.HashMap;
import java.util.Map;

public class LoginRequest extends PelmerexRequest {

    private String clientUserName = "";
    private String clientPassword = "";

    public LoginRequest() {
    }

    public void setClientUserName(String clientUserName) {
        this.clientUserName = clientUserName;
    }

    public void setClientPassword(String clientPassword) {
        this.clientPassword = clientPassword;
    }

    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", DataBuffer.urlEncodeString(clientUserName));
        map.put("password", MD5.encodeString(clientPassword, "UTF-8"));
        return map;
    }
}
