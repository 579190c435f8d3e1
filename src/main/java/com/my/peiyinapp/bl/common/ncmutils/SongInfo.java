/*
 * Holds song metadata and joins its artists into one display string.
 */
package com.my.peiyinapp.bl.common.ncmutils;

public class SongInfo {
    public String title;
    @SuppressWarnings("unused")
    public String album;
    public String format;
    public String[][] artists;

    public String getArtistNames() {
        StringBuilder names = new StringBuilder();
        // Takes the first entry of each artist row, so {{"A","1"},{"B","2"}} yields "A, B". The
        // artists array must be non-null and each row must be non-empty.
        for (int i = 0; i < artists.length; i++) {
            if (names.length() > 0) {
                names.append(", ");
            }
            names.append(artists[i][0]);
        }
        return names.toString();
    }
}
