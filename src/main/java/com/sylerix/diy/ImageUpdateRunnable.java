package com.sylerix.diy;

/**
 * Fills the preview and avatar images, once they're finished loading.
 * Runs on the UI thread.
 */
final class ImageUpdateRunnable implements Runnable {
	final OSLWDetail activity;

	ImageUpdateRunnable(OSLWDetail detail) {
		activity = detail;
	}

	@Override
	public final void run() {
		try {
			if (!activity.destroyed) {
				// avatar image and preview image
				if (activity.avatarBitmap != null) {
					activity.avatarImage.setImageBitmap(activity.avatarBitmap);
				} else {
					activity.avatarImage.setImageResource(R.drawable.avatar);
				}
				if (activity.previewBitmap != null) {
					activity.previewImage.setImageBitmap(activity.previewBitmap);
				} else {
					activity.previewImage.setImageResource(R.drawable.loadprev);
				}
				// user rating if available
				if (activity.ratingInfo != null)
					activity.ratingBar.setRating(Float.parseFloat((String) activity.ratingInfo.get("userrate")));
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {}
	}
}
