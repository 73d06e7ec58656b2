package com.sylerix.diy;

final class MagnetTask implements Runnable {
	final MagnetStartClickListener listener;
	
	MagnetTask(final MagnetStartClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		OSLWDetail.loadDetail(listener.detail);
	}
}
