/*
 * Runnable that only calls signup() on the register screen, on whatever thread runs it.
 */
package com.sylerix.diy;

final class RegisterSignupRunnable implements Runnable {
	final OSLWRegister owner;

	RegisterSignupRunnable(OSLWRegister register) {
		this.owner = register;
	}

	public final void run() {
		owner.signup();
	}
}
