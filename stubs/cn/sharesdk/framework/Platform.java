// Stand-in for ShareSDK's Platform: share() shares nothing, so it tells the listener onError.
package cn.sharesdk.framework;

public class Platform {
	public static final int SHARE_TEXT = 1;
	private static final int ACTION_SHARE = 1;
	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		// Fails at once on the calling thread, where ShareSDK would share in the background and
		// call back later.
		if (listener != null) {
			listener.onError(this, ACTION_SHARE, new Throwable("nothing shared to " + name
					+ ": no sharing service here (" + params.title + ": " + params.text + ")"));
		}
	}

	@Override
	public String toString() {
		return name;
	}

	public static class ShareParams {
		public String text;
		public String title;
		public String titleUrl;
		private String site, siteUrl;
		private int shareType;

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
