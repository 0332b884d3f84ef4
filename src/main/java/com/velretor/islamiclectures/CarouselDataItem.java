package com.velretor.islamiclectures;

/**
 * One carousel entry: the path of the lecturer's picture and the lecturer's name.
 */
public class CarouselDataItem {

    private final String m_szImgPath;
    private final int m_nId;
    private final String m_szDocText;

    public CarouselDataItem(String imgPath, int id, String docText) {
        m_szImgPath = imgPath;
        m_nId = id;
        m_szDocText = docText;
    }

    public String getImgPath() {
        return m_szImgPath;
    }

    public String getDocText() {
        return m_szDocText;
    }
}
