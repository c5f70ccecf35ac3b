/*
 * Holds a decoded IPP value together with the Class its value tag declares; both fields are final.
 */
package com.velralio.smartdeviceconnector.model.ipp.attr;

public class TypedValue
{
	
	private final Class type;
	private final Object value;
	
	
	public TypedValue(Class type, Object value)
	{
		this.type = type;
		this.value = value;
	}
	
	public Class getType()
	{
		return type;
	}

	public Object getValue()
	{
		return value;
	}
}
