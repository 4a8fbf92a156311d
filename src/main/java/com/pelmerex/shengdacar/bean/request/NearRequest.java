/*
 * Describes a paged lookup by city and area code, and getBean emits the four values URL-encoded
 * under cityId, areaId, page and pageSize.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class NearRequest extends PelmerexRequest {

    private String cityCode = "";
    private String areaCode = "";
    /**
     * page and pageSize start as null, and their getters return them unchanged, so they have no
     * empty-string fallback like cityCode and areaCode.
     */
    private String page = null;
    private String pageSize = null;

    public NearRequest() {

    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getCityCode() {
        if (cityCode == null || cityCode.length() == 0) {
            return "";
        }
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getAreaCode() {
        if (areaCode == null || areaCode.length() == 0) {
            return "";
        }
        return areaCode;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    @Override
    public Map<String, String> getBean() {
        Map<String, String> map = new HashMap<String, String>();
        // Field names and map keys differ here: cityCode goes out as cityId and areaCode as
        // areaId.
        map.put("cityId", DataBuffer.urlEncodeString(getCityCode()));
        map.put("areaId", DataBuffer.urlEncodeString(getAreaCode()));
        map.put("page", DataBuffer.urlEncodeString(getPage()));
        map.put("pageSize", DataBuffer.urlEncodeString(getPageSize()));
        return map;
    }

}
