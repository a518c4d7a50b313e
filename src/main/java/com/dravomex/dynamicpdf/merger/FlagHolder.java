package com.dravomex.dynamicpdf.merger;

import com.dravomex.dynamicpdf.Resource;

import java.util.HashMap;

/**
 * Maps the object numbers of a source PDF to the resources created for them.
 */
public class FlagHolder
{
	private HashMap<Integer, Resource> resources = new HashMap<Integer, Resource>();

	public void put(int objectNumber, Resource resource)
	{
		resources.put(Integer.valueOf(objectNumber), resource);
	}
}
