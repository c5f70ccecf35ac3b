/*
 * Collects attributes under one delimiter tag, kept in the order addAttribute is called. The byte
 * constructor resolves its tag through DelimiterTag.fromCode, and getAttributes returns the live
 * list, not a copy.
 */
package com.velralio.smartdeviceconnector.model.ipp.attr;

import java.util.ArrayList;
import java.util.List;

import com.velralio.smartdeviceconnector.model.ipp.DelimiterTag;

public class AttributeGroup
{
	private final DelimiterTag groupTag;
	private List<Attribute> attributes = new ArrayList<>();
	
	public AttributeGroup(DelimiterTag groupTag)
	{
		this.groupTag = groupTag;
	}
	
	public AttributeGroup(byte tag)
	{
		this.groupTag = DelimiterTag.fromCode(tag);
	}

	public void addAttribute(Attribute attribute)
	{
		this.attributes.add(attribute);
	}
	
	public List<Attribute> getAttributes()
	{
		return attributes;
	}

	public DelimiterTag getGroupTag()
	{
		return groupTag;
	}
}
