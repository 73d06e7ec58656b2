/*
 * Callback that receives a single integer value to apply.
 */
package com.sylerix.diy;

public interface ValueCallback {
	void apply(int val);
}
