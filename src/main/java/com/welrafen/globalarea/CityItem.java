/*
 * A serializable city record that holds only a name; setLabel accepts a value but keeps nothing.
 */
package com.welrafen.globalarea;

import java.io.Serializable;

public final class CityItem implements Serializable
{
	public void setLabel(String label)
	{
		
	}
	private String name=null;
	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name=name;
	}
}
