/*
 * Serializable type with no fields, so it carries no data.
 */
package com.app.bailingo2o.params;

import java.io.Serializable;

/**
 * 代金卷
 */
public class VoucherModel implements Serializable {
	private static final long serialVersionUID = 1L;
}
