// Stand-in for China Mobile's GenAuthThemeConfig (com.cmic.gen.sdk, not served by the registry): the look of the
// auth page, which the stand-in never opens.
package com.cmic.gen.sdk.view;

public class GenAuthThemeConfig {

    public static class Builder {

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        /**
         * The listener is dropped, whereas the SDK calls it on login taps.
         */
        public Builder setLogBtnClickListener(GenLoginClickListener listener) {
            return this;
        }

        public GenAuthThemeConfig build() {
            return new GenAuthThemeConfig();
        }
    }
}
