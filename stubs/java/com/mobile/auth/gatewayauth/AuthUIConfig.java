// Stand-in for Aliyun number authentication's AuthUIConfig (com.mobile.auth.gatewayauth, not served by the
// registry): the look of the auth page, which the stand-in never opens.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {

    /**
     * Every setter here drops its value, and create returns a config that holds nothing; the SDK's
     * builder keeps each setting for the auth page.
     */
    public static class Builder {

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setLogBtnTextColor(int color) {
            return this;
        }

        public Builder setLogoHidden(boolean hidden) {
            return this;
        }

        public Builder setNavColor(int color) {
            return this;
        }

        public Builder setNavText(String text) {
            return this;
        }

        public Builder setNavTextColor(int color) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumberSize(int size) {
            return this;
        }

        public AuthUIConfig create() {
            return new AuthUIConfig();
        }
    }
}
