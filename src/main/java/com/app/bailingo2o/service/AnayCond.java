/*
 * Constant string keys; AppPostHttp reads CODE, CMD, DIS and DATANUM as response headers.
 */
package com.app.bailingo2o.service;

public class AnayCond {

	public static final String CODE = "CODE";
	public static final String CMD = "CMD";
	public static final String DIS= "DIS";
	public static final String DATA =  "DATA";
	public static final String DATANUM = "DATANUM";
	
}
