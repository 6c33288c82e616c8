package com.weldelin.tagyou.callback;

/**
 * Each chosen tag arrives as an id, a name and a type name.
 */
public interface OnTagToCallback 
{
	/**
	 * Callback untuk add user tag untuk create card
	 */	
	public void onTagTo(String id_, String name, String type_name);
}
