/*
 * Holds one country parsed from the area data: its name, its code and its list of State objects,
 * which stays null until setStates is called.
 */
package com.welrafen.globalarea;

import java.io.Serializable;
import java.util.ArrayList;

public final class Country implements Serializable
{
	public Country()
	{
		code = null;
		name = null;
		states = null;
	}
	
	public final String getCode()
	{
		return code;
	}
	
	public final void setCode(String code)
	{
		this.code = code;
	}
	
	public final void setStates(ArrayList states)
	{
		this.states = states;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	public final ArrayList getStates()
	{
		return states;
	}
	
	private String code = null;
	private String name = null;
	
	/**
	 * Raw list whose elements the country click listener casts to State; it is serialized along
	 * with the country when passed in an intent.
	 */
	private ArrayList states = null;
}
