/*
 * Holds three public strings: state, msg and datas.
 */
package com.ixrotro.mobile.entity;

public class PeopleNumEntry {

	public String state;
	public String msg;
	public String datas;

}
