package com.sap.mobile.lib.parser;

/**
 * This is one icon element: its width and height attributes are read as int, and its element text
 * is the icon URL.
 */
public interface IODataIcon extends IParserDocument {
    public static final String ELEMENT_ICON = "icon";
    public static final String ATTRIBUTE_WIDTH = "width";
    public static final String ATTRIBUTE_HEIGHT = "height";

    /**
     * 
     * @return the value of *width* attribute of the *icon* element
     */
    public int getWidth();

    /**
     * 
     * @return the value of *height* attribute of the *icon* element
     */
    public int getHeight();

    /**
     * 
     * @return the text value of the *icon* element
     */
    public String getUrl();

}
