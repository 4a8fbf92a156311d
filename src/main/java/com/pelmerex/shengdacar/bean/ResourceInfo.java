/*
 * Plain holder for one activity entry's image path, type name and two prices, all strings that
 * start null. It extends no bean base class and implements no serialization interface.
 */
package com.pelmerex.shengdacar.bean;

/**活动信息
 */
public class ResourceInfo {

    private String imgPath;
    private String activityTypeName;
    /**
     * Prices are text; nothing here parses them or compares price with originlPrice.
     */
    private String price;
    private String originlPrice;

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginlPrice() {
        return originlPrice;
    }

    public void setOriginlPrice(String originlPrice) {
        this.originlPrice = originlPrice;
    }
}
