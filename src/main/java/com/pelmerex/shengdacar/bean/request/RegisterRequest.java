/*
 * Turns a user name, a password and a user type into registration parameters. The password is
 * hashed with MD5 over its UTF-8 text instead of being URL-encoded.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;
import com.pelmerex.shengdacar.uitls.MD5;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RegisterRequest extends PelmerexRequest implements Serializable {

    private String clientUserName = "";
    private String clientPassword = "";
    private String clientUserType = "2";

  public RegisterRequest() {
  }

    /**
     * These getters have no null-to-empty fallback, unlike most request beans, so they return
     * exactly what was set.
     */
    public String getClientUserName() {
        return clientUserName;
    }

    public String getClientUserType() {
        return clientUserType;
    }

    public void setClientUserType(String clientUserType) {
        this.clientUserType = clientUserType;
    }


    public void setClientUserName(String clientUserName) {
        this.clientUserName = clientUserName;
    }

    public String getClientPassword() {
        return clientPassword;
    }

    public void setClientPassword(String clientPassword) {
        this.clientPassword = clientPassword;
    }



    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();

        map.put("userName", DataBuffer.urlEncodeString(getClientUserName()));

        // The password and the user type are added only when a non-empty password is set. With an
        // empty password the map holds just the encoded userName, and the default user type "2" is
        // not sent.
        if (clientPassword != null && clientPassword.length() > 0) {
            map.put("password", MD5.encodeString(getClientPassword(), "UTF-8"));
            map.put("userType", DataBuffer.urlEncodeString(getClientUserType()));

        }
        return map;
    }
}
