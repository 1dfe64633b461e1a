// Stand-in for the XX report bus's settings (com.zennolio.reportbus.BusDriver), whose core is not in
// the repo.
package com.zennolio.reportbus;

import com.zennolio.reportbus.util.UrlConfig;

public class BusDriver {
    private final boolean debug;
    private final boolean skipSession;
    private final UrlConfig urlConfig;

    private BusDriver(Builder builder) {
        debug = builder.debug;
        skipSession = builder.skipSession;
        urlConfig = builder.urlConfig;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isSkipSession() {
        return skipSession;
    }

    public UrlConfig getUrlConfig() {
        return urlConfig;
    }

    public static class Builder {
        private boolean debug;
        private boolean skipSession;
        private UrlConfig urlConfig;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        /**
         * This stand-in keeps no memory cache of events, so there is nothing to skip.
         */
        public Builder skipMemoryCache(boolean skip) {
            return this;
        }

        public Builder setSkipSession(boolean skipSession) {
            this.skipSession = skipSession;
            return this;
        }

        public Builder setUrlConfig(UrlConfig urlConfig) {
            this.urlConfig = urlConfig;
            return this;
        }

        public BusDriver build() {
            return new BusDriver(this);
        }
    }
}
