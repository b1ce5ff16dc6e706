// A small replacement of the GUI builder's component library (com.pacist), which cannot be had:
// the images that it ships. Here these are the flags that example_gbl shows, as blank placeholders.
package com.pacist.ewt;

import java.net.URL;

public class JDImages {
    /** The URL of the shipped image of that name, or null where none ships. */
    public static URL getImageURL(String name) {
        return JDImages.class.getResource("images/" + name);
    }
}
