package com.sylerix.diy;

final class RegisterRefreshRunnable implements Runnable {
	final OSLWRegister owner;

	RegisterRefreshRunnable(OSLWRegister register) {
		this.owner = register;
	}

	public final void run() {
		owner.signup();
	}
}
