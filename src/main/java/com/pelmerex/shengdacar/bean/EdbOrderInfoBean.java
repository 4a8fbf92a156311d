/*
 * Holds one policy-list entry as eight plain string fields, each null until its setter runs, with
 * no logic beyond getting and setting. It implements Serializable directly instead of extending
 * PelmerexBean, so it has no key array, JSON constructor or Parcel support.
 */
package com.pelmerex.shengdacar.bean;

import java.io.Serializable;

/**我的保单列表
 */
public class EdbOrderInfoBean implements Serializable {

    /**
     * This class is Serializable, not a PelmerexBean, and declares no serialVersionUID, so Java
     * derives one from the class shape. Adding, removing or retyping a field makes previously
     * serialised instances fail to load.
     */
    private String carId;

    private String insurantName;

    private String insurantNumber;

    private String insuranceType;

    /**
     * No uniqueness is enforced on orderId; two instances may carry the same value.
     */
    private String orderId;

    /**
     * orderTime is kept exactly as given, with no format check.
     */
    private String orderTime;

    /**
     * payAmount is text that nothing here parses, so any arithmetic needs a conversion first, and
     * "" or null pass through unchanged.
     */
    private String payAmount;

    private String source;

    public String getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(String payAmount) {
        this.payAmount = payAmount;
    }

    public String getCarId() {
        return carId;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getInsurantName() {
        return insurantName;
    }

    public void setInsurantName(String insurantName) {
        this.insurantName = insurantName;
    }

    public String getInsurantNumber() {
        return insurantNumber;
    }

    public void setInsurantNumber(String insurantNumber) {
        this.insurantNumber = insurantNumber;
    }

    public String getInsuranceType() {
        return insuranceType;
    }

    public void setInsuranceType(String insuranceType) {
        this.insuranceType = insuranceType;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
