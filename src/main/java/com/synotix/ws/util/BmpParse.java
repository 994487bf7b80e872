/*
 * Loads an image file, turning read failures into null.
 */
package com.synotix.ws.util;

import java.awt.Image;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * 读取指纹模块生成的BMP图片
 */
public class BmpParse {

    /**
     * @param path BMP文件路径
     * @return 图片，文件无法读取时为null
     */
    public static Image loadbitmap(String path) {
        try {
            // ImageIO.read also returns null when no reader recognises the format.
            return ImageIO.read(new File(path));
        } catch (IOException e) {
            return null;
        }
    }
}
