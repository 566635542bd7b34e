/*
 * Holds one conduct entry's id, name and float star rating, each with a plain getter and setter;
 * Activity_Details2 fills lists of it from JSON with Gson.
 */
package com.cn.landerix;

import java.io.Serializable;

public class Bean_Star implements Serializable{
	
	/**
	 * A default Gson fills these fields by their names, so the JSON keys must be conductName, star
	 * and conductId or the fields stay null or 0.
	 */
	private String conductName;
	
	private float star;
	
	private String conductId;

	public String getConductId() {
		return conductId;
	}

	public void setConductId(String conductId) {
		this.conductId = conductId;
	}

	public String getConductName() {
		return conductName;
	}

	public void setConductName(String conductName) {
		this.conductName = conductName;
	}

	public float getStar() {
		return star;
	}

	public void setStar(float star) {
		this.star = star;
	}

}
