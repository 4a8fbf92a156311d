/*
 * Holds order search filters covering identity, time range, vehicle, city, insurance, status and
 * paging, and getBean flattens them into a thirteen-entry parameter map. Every getter maps null or
 * empty to "", so each key is present in the map whether or not its filter was set. Paging starts
 * at page 1 with 50 rows per page. If either paging value is set to null or "", an empty string is
 * sent rather than the default.
 */
package com.pelmerex.shengdacar.bean.request;

import com.pelmerex.shengdacar.network.DataBuffer;

import java.util.HashMap;
import java.util.Map;

public class OrderQueryRequest extends PelmerexRequest {
    
    /**
     * Filters default to "", so a filter that is never used contributes an empty value instead of
     * a null.
     */
    private String userName = "";
    private String name = "";
    private String orderId = "";
    private String startTime = "";
    private String endTime = "";
    private String carId = "";
    private String source = "";
    private String city = "";
    private String insuranceType = "";
    private String insurantName = "";
    private String status = "";
    private String page = "1";      //显示第几页数据
    private String pageSize = "50"; //默认50条


    public OrderQueryRequest(){
        
    }
    
    /**
     * Each getter in this class follows the same rule: a null or empty field is returned as "",
     * otherwise the stored string.
     */
    public String getOrderId() {
        if(orderId == null || orderId.length() == 0){
            return "";
        }
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUserName() {
        if(userName == null || userName.length() == 0){
            return "";
        }
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getName() {
        if(name == null || name.length() == 0){
            return "";
        }
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * startTime and endTime are handled as plain strings. No format or ordering between them is
     * checked in this class.
     */
    public String getStartTime() {
        if(startTime == null || startTime.length() == 0){
            return "";
        }
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        if(endTime == null || endTime.length() == 0){
            return "";
        }
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCarId() {
        if(carId == null || carId.length() == 0){
            return "";
        }
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getSource() {
        if(source == null || source.length() == 0){
            return "";
        }
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getCity() {
        if(city == null || city.length() == 0){
            return "";
        }
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getInsuranceType() {
        if(insuranceType == null || insuranceType.length() == 0){
            return "";
        }
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getInsurantName() {
        if(insurantName == null || insurantName.length() == 0){
            return "";
        }
        return insurantName;
    }

    public void setInsurantName(String insurantName) {
        this.insurantName = insurantName;
    }

    public String getStatus() {
        if(status == null || status.length() == 0){
            return "";
        }
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Falls back to "" rather than to "1" once page has been cleared. The default of 1 holds only
     * until a setter replaces it.
     */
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
        // The order of the put calls does not matter, because a HashMap keeps no insertion order.
        // For a new instance where only setOrderId("A1") was called, the map holds the encoded
        // forms of A1 under orderId, "1" under page and "50" under pageSize, plus encoded empty
        // strings under the other ten keys.
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", DataBuffer.urlEncodeString(getUserName()));
        map.put("name", DataBuffer.urlEncodeString(getName()));
        map.put("orderId", DataBuffer.urlEncodeString(getOrderId()));
        map.put("startTime", DataBuffer.urlEncodeString(getStartTime()));

        map.put("endTime", DataBuffer.urlEncodeString(getEndTime()));
        map.put("source", DataBuffer.urlEncodeString(getSource()));
        map.put("carId", DataBuffer.urlEncodeString(getCarId()));
        map.put("city", DataBuffer.urlEncodeString(getCity()));

        map.put("insuranceType", DataBuffer.urlEncodeString(getInsuranceType()));
        map.put("insurantName", DataBuffer.urlEncodeString(getInsurantName()));
        map.put("status", DataBuffer.urlEncodeString(getStatus()));
        map.put("page", DataBuffer.urlEncodeString(getPage()));

        map.put("pageSize", DataBuffer.urlEncodeString(getPageSize()));
        return map;
    }
}
