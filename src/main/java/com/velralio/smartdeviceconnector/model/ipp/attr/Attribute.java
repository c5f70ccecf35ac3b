/*
 * Pairs an attribute name with its decoded TypedValue; both are final and set once.
 */
package com.velralio.smartdeviceconnector.model.ipp.attr;

public class Attribute
{
	private final String name;
	private final TypedValue value;
	
	public Attribute(String name, TypedValue value)
	{
		this.name = name;
		this.value = value;
	}

	public String getName()
	{
		return name;
	}

	public TypedValue getValue()
	{
		return value;
	}

}
