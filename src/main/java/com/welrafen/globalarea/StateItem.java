/*
 * A serializable state record: code and name are the first two attributes of a State tag, both
 * null for a tag without attributes, and cities holds the CityItem list gathered inside it.
 */
package com.welrafen.globalarea;

import java.io.Serializable;
import java.util.ArrayList;

public final class StateItem implements Serializable
{
	private String name=null;
	private String code=null;
	private ArrayList cities=null;
	
	public String getName()
	{
		return this.name;
	}
	
	public void setCities(ArrayList cities)
	{
		this.cities=cities;
	}
	
	public void setName(String name)
	{
		this.name=name;
	}
	
	public String getCode()
	{
		return this.code;
	}
	
	public void setCode(String code)
	{
		this.code=code;
	}
	
	public ArrayList getCities()
	{
		return this.cities;
	}
}
