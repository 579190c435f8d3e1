// Stand-in for QiYu's ConsultSource (com.qiyukf, not served by the registry): where a consultation was opened from.
package com.qiyukf.unicorn.api;

public class ConsultSource {

    /**
     * The three values are dropped here, while QiYu's ConsultSource keeps them.
     */
    public ConsultSource(String uri, String title, String custom) {
    }
}
