/*
 * Pairs a top-level boolean flag with a list of TestBoolean items.
 */
package com.app.bailingo2o.params;

import java.util.List;

public class TestListBoolean {

	public boolean isFatherFlag() {
		return fatherFlag;
	}

	public void setFatherFlag(boolean fatherFlag) {
		this.fatherFlag = fatherFlag;
	}

	/**
	 * The accessor is named after testBoolean while the field is ziListBoo, so bean tools see a
	 * property called testBoolean.
	 */
	public List<TestBoolean> getTestBoolean() {
		return ziListBoo;
	}

	public void setTestBoolean(List<TestBoolean> testBoolean) {
		this.ziListBoo = testBoolean;
	}

	public boolean fatherFlag;
	public List<TestBoolean> ziListBoo;
}
