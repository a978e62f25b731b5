/*
 * A serializable country record from the area XML: code and name come from the first two
 * attributes of a CountryRegion tag, and states is the StateItem list gathered inside it, empty
 * when there are none.
 */
package com.welrafen.globalarea;

import java.io.Serializable;
import java.util.ArrayList;

public final class CountryItem implements Serializable
{
	private String name=null;
	private String code=null;
	private ArrayList states=null;
	
	public String getName()
	{
		return this.name;
	}
	
	public void setStates(ArrayList states)
	{
		this.states=states;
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
	
	public ArrayList getStates()
	{
		return this.states;
	}
}
