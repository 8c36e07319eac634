// Stand-in for the maker's home-page entry bean (com.lf.entry.Entry).
package com.lf.entry;

public class Entry {
    public String name;
    public String image;
    public String uri;

    public String getImage() {
        return image;
    }
}
