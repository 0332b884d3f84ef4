/*
 * Holds one lecturer's picture path and name; both fields are final, so an item never changes
 * after it is built.
 */
package com.velretor.islamiclectures;

/**
 * One carousel entry: the path of the lecturer's picture and the lecturer's name. The carousel
 * reads no id, so the constructor's id is not kept.
 */
public class CarouselDataItem {

    private final String m_szImgPath;
    private final String m_szDocText;

    public CarouselDataItem(String imgPath, int id, String docText) {
        m_szImgPath = imgPath;
        m_szDocText = docText;
    }

    public String getImgPath() {
        return m_szImgPath;
    }

    public String getDocText() {
        return m_szDocText;
    }
}
