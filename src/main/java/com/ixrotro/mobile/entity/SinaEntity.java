/*
 * Holds two public string fields, id and idstr, and has no behavior.
 */
package com.ixrotro.mobile.entity;

public class SinaEntity {

	public String id;
	public String idstr;

}
