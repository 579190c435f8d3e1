/*
 * Plain holder of public string fields for one personal record, including a key and timestamp.
 */
package com.my.peiyinapp.bl.bizinterface.model;

public class PersonalInfo{
	public String  key;
	public String  collectNum;
	public String objective;
	public String scene;
	public String look;
	public String time;
	public String content;
	public String timestamp;
}
