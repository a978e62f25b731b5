/*
 * Holds one state or province: its name, its code and its list of City objects; the name and code
 * stay null when the source tag had no attributes.
 */
package com.welrafen.globalarea;

import java.io.Serializable;
import java.util.ArrayList;

public final class State implements Serializable
{
	public State()
	{
		code = null;
		name = null;
		cities = null;
	}
	
	public final String getCode()
	{
		return code;
	}
	
	public final void setCities(ArrayList cities)
	{
		this.cities = cities;
	}
	
	public final void setCode(String code)
	{
		this.code = code;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}

	public final ArrayList getCities()
	{
		return cities;
	}
	
	private String code = null;
	private String name = null;
	
	/**
	 * Null until setCities is called; the state click listener calls size() on it.
	 */
	private ArrayList cities = null;
}
