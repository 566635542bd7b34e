/*
 * Holds one banner's link type, image address and link target as three strings, each with a plain
 * getter and setter; it implements Serializable so the object can go through Java serialization.
 */
package com.cn.landerix;

import java.io.Serializable;

public class Bean_Banners implements Serializable{

	// 链接类型
	private String linkType;
	// 图片地址
	private String imgSrc;
	// 链接目标
	private String target;
	
	 
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public String getTarget() {
		return target;
	}
	public void setTarget(String target) {
		this.target = target;
	}	
	
	
	
	
}
