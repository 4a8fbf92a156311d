/*
 * Plain holder with three string fields and no defaults. Getters return null until the matching
 * setter is called, and nothing is stored in the inherited values array.
 */
package com.pelmerex.shengdacar.bean;

public class CitiyAreaInfo extends PelmerexBean {
    private String cityName ;//城市名称

    private String city_id ;//子节点id

    private String CityPyszm ;//拼音首字母

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityPyszm() {
        return CityPyszm;
    }

    public void setCityPyszm(String cityPyszm) {
        CityPyszm = cityPyszm;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }
}
