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
		// Errors such as a missing or unparsable userrate are swallowed, so the rating stays as it
		// was.
		try {
			// Skipped while paused. A missing bitmap falls back to a placeholder image.
			if (!activity.paused) {
				// avatar image and preview image
				if (activity.avatarBitmap != null) {
					activity.avatarView.setImageBitmap(activity.avatarBitmap);
				} else {
					activity.avatarView.setImageResource(R.drawable.avatar);
				}
				if (activity.previewBitmap != null) {
					activity.previewView.setImageBitmap(activity.previewBitmap);
				} else {
					activity.previewView.setImageResource(R.drawable.loadprev);
				}
				// user rating if available
				if (activity.userRate != null)
					activity.ratingBar.setRating(Float.parseFloat((String) activity.userRate.get("userrate")));
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {}
	}
}
