/*
 * Carries one vehicle's detail fields as strings, each starting as "". Setters store whatever they
 * receive, null included, while every getter turns null or empty into "", so callers reading
 * through getters never see null. getThisJson bypasses the getters, reads the fields directly and
 * builds the JSON text, passing it to L.d before returning it.
 */
package com.pelmerex.shengdacar.bean;

import com.pelmerex.shengdacar.uitls.L;

import org.json.JSONObject;

/**
 * Vehicle details are kept in plain fields rather than in the inherited values array, so getValue,
 * getMapValue, toString and writeToParcel from PelmerexBean do not carry them. getThisJson is what
 * turns them into text.
 */
public class AutoDetail extends PelmerexBean {
	/**
	 * Every field starts as "" rather than null, so a bean that is never filled still gives a
	 * getThisJson object where each key maps to an empty string.
	 */
	private String engineId = "";
	private String vin = "";
	private String ppxh = "";
	private String zwCount = "";
	private String hdzzl = "";
	private String zbzl = "";
	private String firstRegisteTime = "";
	private String fazTime = "";
	private String qbTime = "";
	private String isHy = "";
	/**
	 * The fields from here to autoUserHyPic follow the same rules as the text fields above, and
	 * nothing in this class checks what form their values take.
	 */
	private String autoHgPic = "";
	private String autoGcFpPic = "";
	private String autoXszPic = "";
	private String autoZqPic = "";
	private String autoQz45Pic = "";
	private String autoQy45Pic = "";
	private String autoZhPic = "";
	private String autoHz45Pic = "";
	private String autoHy45Pic = "";
	private String autoPaperCjXsPic = "";
	private String autoUserHyPic = "";
	/**
	 * isGh comes last both here and in getThisJson. The other keys there are sorted by name, so
	 * isGh sits after zwCount rather than just before isHy.
	 */
	private String isGh = "";
	
	public String getIsGh() {
		// The check makes null and "" give the same result, "", while any other value, even "  ",
		// is returned unchanged.
		return (isGh!=null && isGh.length()!=0)?isGh:"";
	}
	public void setIsGh(String isGh) {
		// No validation or trimming happens on set, and a null stored here reads back as ""
		// through getIsGh.
		this.isGh = isGh;
	}
	public String getEngineId() {
		return (engineId!=null && engineId.length()!=0)?engineId:"";
	}
	public void setEngineId(String engineId) {
		this.engineId = engineId;
	}
	public String getVin() {
		return (vin!=null && vin.length()!=0)?vin:"";
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public String getPpxh() {
		return (ppxh!=null && ppxh.length()!=0)?ppxh:"";
	}
	public void setPpxh(String ppxh) {
		this.ppxh = ppxh;
	}
	/**
	 * Values such as zwCount are kept as strings with no number parsing, so "abc" is accepted and
	 * returned as is.
	 */
	public String getZwCount() {
		return (zwCount!=null && zwCount.length()!=0)?zwCount:"";
	}
	public void setZwCount(String zwCount) {
		this.zwCount = zwCount;
	}
	public String getHdzzl() {
		return (hdzzl!=null && hdzzl.length()!=0)?hdzzl:"";
	}
	public void setHdzzl(String hdzzl) {
		this.hdzzl = hdzzl;
	}
	public String getZbzl() {
		return (zbzl!=null && zbzl.length()!=0)?zbzl:"";
	}
	public void setZbzl(String zbzl) {
		this.zbzl = zbzl;
	}
	/**
	 * Returned exactly as stored; this class does no date parsing or format checking on any of its
	 * time fields.
	 */
	public String getFirstRegisteTime() {
		return (firstRegisteTime!=null && firstRegisteTime.length()!=0)?firstRegisteTime:"";
	}
	public void setFirstRegisteTime(String firstRegisteTime) {
		this.firstRegisteTime = firstRegisteTime;
	}
	public String getFazTime() {
		return (fazTime!=null && fazTime.length()!=0)?fazTime:"";
	}
	public void setFazTime(String fazTime) {
		this.fazTime = fazTime;
	}
	public String getQbTime() {
		return (qbTime!=null && qbTime.length()!=0)?qbTime:"";
	}
	public void setQbTime(String qbTime) {
		this.qbTime = qbTime;
	}
	public String getIsHy() {
		return (isHy!=null && isHy.length()!=0)?isHy:"";
	}
	public void setIsHy(String isHy) {
		this.isHy = isHy;
	}
	/**
	 * Each getter below applies the same null-or-empty-to-"" rule, field by field.
	 */
	public String getAutoHgPic() {
		return (autoHgPic!=null && autoHgPic.length()!=0)?autoHgPic:"";
	}
	public void setAutoHgPic(String autoHgPic) {
		this.autoHgPic = autoHgPic;
	}
	public String getAutoGcFpPic() {
		return (autoGcFpPic!=null && autoGcFpPic.length()!=0)?autoGcFpPic:"";
	}
	public void setAutoGcFpPic(String autoGcFpPic) {
		this.autoGcFpPic = autoGcFpPic;
	}
	public String getAutoXszPic() {
		return (autoXszPic!=null && autoXszPic.length()!=0)?autoXszPic:"";
	}
	public void setAutoXszPic(String autoXszPic) {
		this.autoXszPic = autoXszPic;
	}
	public String getAutoZqPic() {
		return (autoZqPic!=null && autoZqPic.length()!=0)?autoZqPic:"";
	}
	public void setAutoZqPic(String autoZqPic) {
		this.autoZqPic = autoZqPic;
	}
	public String getAutoQz45Pic() {
		return (autoQz45Pic!=null && autoQz45Pic.length()!=0)?autoQz45Pic:"";
	}
	public void setAutoQz45Pic(String autoQz45Pic) {
		this.autoQz45Pic = autoQz45Pic;
	}
	public String getAutoQy45Pic() {
		return (autoQy45Pic!=null && autoQy45Pic.length()!=0)?autoQy45Pic:"";
	}
	public void setAutoQy45Pic(String autoQy45Pic) {
		this.autoQy45Pic = autoQy45Pic;
	}
	public String getAutoZhPic() {
		return (autoZhPic!=null && autoZhPic.length()!=0)?autoZhPic:"";
	}
	public void setAutoZhPic(String autoZhPic) {
		this.autoZhPic = autoZhPic;
	}
	public String getAutoHz45Pic() {
		return (autoHz45Pic!=null && autoHz45Pic.length()!=0)?autoHz45Pic:"";
	}
	public void setAutoHz45Pic(String autoHz45Pic) {
		this.autoHz45Pic = autoHz45Pic;
	}
	public String getAutoHy45Pic() {
		return (autoHy45Pic!=null && autoHy45Pic.length()!=0)?autoHy45Pic:"";
	}
	public void setAutoHy45Pic(String autoHy45Pic) {
		this.autoHy45Pic = autoHy45Pic;
	}
	public String getAutoPaperCjXsPic() {
		return (autoPaperCjXsPic!=null && autoPaperCjXsPic.length()!=0)?autoPaperCjXsPic:"";
	}
	public void setAutoPaperCjXsPic(String autoPaperCjXsPic) {
		this.autoPaperCjXsPic = autoPaperCjXsPic;
	}
	public String getAutoUserHyPic() {
		return (autoUserHyPic!=null && autoUserHyPic.length()!=0)?autoUserHyPic:"";
	}
	public void setAutoUserHyPic(String autoUserHyPic) {
		this.autoUserHyPic = autoUserHyPic;
	}

	/**
	 * Builds the JSON object text by hand in a fixed key order, with isGh last. It reads the
	 * fields directly rather than through the getters, and quotes each as a JSON string, so a
	 * field set to null comes out as an empty string.
	 */
	public String getThisJson(){
	    // JSONObject.quote supplies the surrounding quotes and escapes characters such as quote
	    // and backslash, so a vin of a"b becomes "a\"b" and the output stays valid JSON.
	    String data = "{\"autoGcFpPic\":" + JSONObject.quote(autoGcFpPic) + ",\"autoHgPic\":" + JSONObject.quote(autoHgPic) + ",\"autoHy45Pic\":" + JSONObject.quote(autoHy45Pic) 
	    + ",\"autoHz45Pic\":" + JSONObject.quote(autoHz45Pic) + ",\"autoPaperCjXsPic\":" + JSONObject.quote(autoPaperCjXsPic) + ",\"autoQy45Pic\":" + JSONObject.quote(autoQy45Pic) 
	    + ",\"autoQz45Pic\":" + JSONObject.quote(autoQz45Pic) + ",\"autoUserHyPic\":" + JSONObject.quote(autoUserHyPic) + ",\"autoXszPic\":" + JSONObject.quote(autoXszPic) 
	    + ",\"autoZhPic\":" + JSONObject.quote(autoZhPic) + ",\"autoZqPic\":" + JSONObject.quote(autoZqPic) + ",\"engineId\":" + JSONObject.quote(engineId) 
	    + ",\"fazTime\":" + JSONObject.quote(fazTime) + ",\"firstRegisteTime\":" + JSONObject.quote(firstRegisteTime) + ",\"hdzzl\":" + JSONObject.quote(hdzzl) 
	    + ",\"isHy\":" + JSONObject.quote(isHy) + ",\"ppxh\":" + JSONObject.quote(ppxh) + ",\"qbTime\":" + JSONObject.quote(qbTime) + ",\"vin\":" + JSONObject.quote(vin) 
	    + ",\"zbzl\":" + JSONObject.quote(zbzl) + ",\"zwCount\":" + JSONObject.quote(zwCount) + ",\"isGh\":" + JSONObject.quote(isGh) + "}";
		L.d(data);
		// The string is rebuilt on each call and nothing is cached, so a later setter call shows
		// up the next time this runs.
		return data;
	}
}
