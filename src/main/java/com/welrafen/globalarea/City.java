/*
 * Holds one parsed city's name; it is serializable so lists of cities can travel inside intent
 * extras.
 */
package com.welrafen.globalarea;

import java.io.Serializable;

public final class City implements Serializable
{
	public City()
	{
		name = null;
	}
	
	public final String getName()
	{
		return name;
	}
	
	public final void setName(String name)
	{
		this.name = name;
	}
	
	// City codes are not kept
	public final void setCode(String code)
	{
	}
	
	private String name = null;
}
