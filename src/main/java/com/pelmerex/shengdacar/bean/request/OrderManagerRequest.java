/*
 * Collects a shop id, an order type, a query date and paging values for listing orders, and
 * getBean emits all five as URL-encoded entries.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class OrderManagerRequest extends PelmerexRequest{
    
    private String shopId = "";
    private String orderType = "";
    /**
     * querydate, page and pageSize start as null, but each getter turns null or empty into "". An
     * unset value is still sent as an empty entry rather than being left out of the map.
     */
    private String querydate = null;
    private String page = null;
    private String pageSize = null; 
    
    public OrderManagerRequest(){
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

    public String getOrderType() {
        if(orderType == null || orderType.length() == 0){
            return "";
        }
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getQuerydate() {
        if(querydate == null || querydate.length() == 0){
            return "";
        }
        return querydate;
    }

    public void setQuerydate(String querydate) {
        this.querydate = querydate;
    }

    public String getPage() {
        if(page == null || page.length() == 0){
            return "";
        }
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
        // The shop id is sent under the key user. querydate keeps its lower-case d both as the
        // field name and as the map key.
        map.put("user", DataBuffer.urlEncodeString(getShopId()));
        map.put("orderType", DataBuffer.urlEncodeString(getOrderType()));
        map.put("querydate", DataBuffer.urlEncodeString(getQuerydate()));
        map.put("page", DataBuffer.urlEncodeString(getPage()));
        map.put("pageSize", DataBuffer.urlEncodeString(getPageSize()));
        return map;
    }

}
