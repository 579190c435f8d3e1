// Stand-in for CountdownView's DynamicConfig (cn.iwgang.countdownview, not served by the registry): which time
// fields the countdown shows.
package cn.iwgang.countdownview;

public class DynamicConfig {

    final boolean showDay;
    final boolean showHour;
    final boolean showMinute;
    final boolean showSecond;
    final boolean showMillisecond;

    DynamicConfig(Builder builder) {
        showDay = builder.showDay;
        showHour = builder.showHour;
        showMinute = builder.showMinute;
        showSecond = builder.showSecond;
        showMillisecond = builder.showMillisecond;
    }

    public static class Builder {
        private boolean showDay;
        /**
         * Unset fields take fixed defaults here and dynamicShow replaces the whole config, whereas
         * the library's builder leaves them null and the view keeps their current setting.
         */
        private boolean showHour = true;
        private boolean showMinute = true;
        private boolean showSecond = true;
        private boolean showMillisecond;

        public Builder setShowDay(Boolean show) {
            showDay = show;
            return this;
        }

        public Builder setShowHour(Boolean show) {
            showHour = show;
            return this;
        }

        public Builder setShowMinute(Boolean show) {
            showMinute = show;
            return this;
        }

        public Builder setShowSecond(Boolean show) {
            showSecond = show;
            return this;
        }

        public Builder setShowMillisecond(Boolean show) {
            showMillisecond = show;
            return this;
        }

        public DynamicConfig build() {
            return new DynamicConfig(this);
        }
    }
}
