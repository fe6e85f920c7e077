// Stand-in for Tencent cloud storage's CosXmlServiceConfig (not served here): the region uploads go to.
package com.tencent.cos.xml;

public class CosXmlServiceConfig {
	final String region;

	CosXmlServiceConfig(Builder builder) {
		region = builder.region;
	}

	public static class Builder {
		private String region;

		public Builder setAppidAndRegion(String appid, String region) {
			this.region = region;
			return this;
		}

		/**
		 * Ignored; the real builder turns on logging with it.
		 */
		public Builder setDebuggable(boolean debuggable) {
			return this;
		}

		public CosXmlServiceConfig builder() {
			return new CosXmlServiceConfig(this);
		}
	}
}
