/*
 * Mutable holder for four string values and an input stream; every field is public, so direct
 * field access and the accessors read and write the same state.
 */
package com.app.bailingo2o.params;

import java.io.InputStream;

public class AnalyticalResult {
	public String CODE;
	public String CMD;
	public String DATANUM;
	public String DlS;
	/**
	 * Stored as given; nothing here reads or closes it.
	 */
	public InputStream input;

	public String getCODE() {
		return CODE;
	}

	public void setCODE(String cODE) {
		CODE = cODE;
	}

	public String getCMD() {
		return CMD;
	}

	public void setCMD(String cMD) {
		CMD = cMD;
	}

	public String getDATANUM() {
		return DATANUM;
	}

	public void setDATANUM(String dATANUM) {
		DATANUM = dATANUM;
	}

	public String getDlS() {
		return DlS;
	}

	public void setDlS(String dlS) {
		DlS = dlS;
	}

	public InputStream getInput() {
		return input;
	}

	public void setInput(InputStream input) {
		this.input = input;
	}
	
}
