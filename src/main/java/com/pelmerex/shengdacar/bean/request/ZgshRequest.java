/*
 * Agent-application request that turns five string fields into form parameters, URL-encoding each
 * value with DataBuffer.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

/**
 * 申请代理人(资格审核)
 */
public class ZgshRequest extends PelmerexRequest {

    /**
     * With these empty defaults, getBean still puts every key even when a setter was never called.
     */
    private String userName = "";
    private String realName = "";
    private String idCard = "";
    private String telephone = "";
    private String certificateNumeber = "";//代理人资格证号

    public ZgshRequest() {
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setCertificateNumeber(String certificateNumeber) {
        this.certificateNumeber = certificateNumeber;
    }

    @Override
    public Map<String, String> getBean() {
        // Each key is the field name, including certificateNumeber as spelled, and each value is
        // URL-encoded on its own.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", DataBuffer.urlEncodeString(userName));
        map.put("realName", DataBuffer.urlEncodeString(realName));
        map.put("idCard", DataBuffer.urlEncodeString(idCard));
        map.put("telephone", DataBuffer.urlEncodeString(telephone));
        map.put("certificateNumeber", DataBuffer.urlEncodeString(certificateNumeber));
        return map;
    }
}
