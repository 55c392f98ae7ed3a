/*
 * Declares MD5 in the util package, with no fields or methods.
 */
package com.app.bailingo2o.util;

public class MD5 {
}
