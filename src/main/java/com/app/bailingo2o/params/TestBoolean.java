/*
 * Holds one public boolean flag that can also be read and written through an is/set pair.
 */
package com.app.bailingo2o.params;

public class TestBoolean {
	public boolean isForT() {
		return isForT;
	}

	public void setForT(boolean isForT) {
		this.isForT = isForT;
	}

	public boolean isForT;
}
