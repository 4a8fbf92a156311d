/*
 * Holds a city code, a province code, a merchant id and an expiry-month value, and getBean turns
 * them into a four-entry parameter map with each value URL-encoded through DataBuffer.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class CityCodeRequest extends PelmerexRequest{
    
    private String cityCode = "";
    private String provinceCode = "";
    /**
     * merchantId and expireMonth start with non-empty defaults, so getBean sends "1" and "10000"
     * unless a setter replaces them. Setting either to null or "" makes its getter return an empty
     * string instead of the default.
     */
    private String merchantId = "1";
    private String expireMonth = "10000";

    public CityCodeRequest() {
    }

    public String getCityCode() {
        if(cityCode == null || cityCode.length() == 0){
            return "";
        }
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getProvinceCode() {
        if(provinceCode == null || provinceCode.length() == 0){
            return "";
        }
        return provinceCode;
    }
    
    public String getMerchantId() {
        if(merchantId == null || merchantId.length() == 0){
            return "";
        }
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getExpireMonth() {
        if(expireMonth == null || expireMonth.length() == 0){
            return "";
        }
        return expireMonth;
    }

    public void setExpireMonth(String expireMonth) {
        this.expireMonth = expireMonth;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    @Override
    public Map<String, String> getBean() {
        // Map keys match the field names one to one, and every value comes from a getter, so a
        // null field reaches the encoder as "".
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityCode", DataBuffer.urlEncodeString(getCityCode()));
        map.put("provinceCode", DataBuffer.urlEncodeString(getProvinceCode()));
        map.put("merchantId", DataBuffer.urlEncodeString(getMerchantId()));
        map.put("expireMonth", DataBuffer.urlEncodeString(getExpireMonth()));
        return map;
    }

}
