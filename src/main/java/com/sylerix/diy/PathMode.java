/*
 * Enum with two constants, ABSOLUTE and RELATIVE, and no behaviour of its own.
 */
package com.sylerix.diy;

enum PathMode {
	ABSOLUTE, RELATIVE;
}
