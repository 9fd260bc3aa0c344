/*
 * Holds a region's name, optional info HTML and optional flag image file, and formats the text
 * that tells about it.
 */
package app.privotro;

import com.zenvotro.svggraphics.Strings;

/**
 * A region of a map set: its name (the class of its shape on the map), its info and its flag.
 */
public class MapRegion {
    public String name;
    private String info;
    private String imageFile;

    public MapRegion(String name, String info, String imageFile) {
        this.name = name;
        this.info = info;
        this.imageFile = imageFile;
    }

    public String getInfoHtml() {
        // The bold name always comes first; info follows after a line break only when it is not
        // empty, e.g. "<b>Lagos</b><br>" and then the info.
        String html = "<b>" + name + "</b>";
        if (!Strings.isEmpty(info)) {
            html += "<br>" + info;
        }
        return html;
    }

    public boolean hasImage() {
        return !Strings.isEmpty(imageFile);
    }

    public String getImageFile() {
        return imageFile;
    }
}
