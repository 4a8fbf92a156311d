/*
 * Builds the parameter map for a paged query filtered by an insurance flag and an insurance type.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class EdbRequest extends PelmerexRequest{
    
    private String insuranceFlag = "";
    private String insType = "";
    private String page = "";
    private String pageSize = "";
    
    public EdbRequest(){
        
    }
    
    public String getInsuranceFlag() {
        if(insuranceFlag == null || insuranceFlag.length() == 0){
            return "";
        }
        return insuranceFlag;
    }

    public void setInsuranceFlag(String insuranceFlag) {
        this.insuranceFlag = insuranceFlag;
    }

    public String getInsType() {
        if(insType == null || insType.length() == 0){
            return "";
        }
        return insType;
    }

    public void setInsType(String insType) {
        this.insType = insType;
    }

    /**
     * Unlike the other getters here, this returns the field unchanged, so a null set through
     * setPage is not turned into "".
     */
    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        if(pageSize == null || pageSize.length() == 0){
            return "";
        }
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    
    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        // insuranceFlag goes into the map exactly as its getter returns it, without
        // DataBuffer.urlEncodeString. The other three values are encoded.
        map.put("insuranceFlag", getInsuranceFlag());
        map.put("insType", DataBuffer.urlEncodeString(getInsType()));
        map.put("page", DataBuffer.urlEncodeString(getPage()));
        map.put("pageSize", DataBuffer.urlEncodeString(getPageSize()));
        return map;
    }
    
}
