/*
 * Recolors one fixed PNG offline: the image is copied into an ABGR buffer, then every pixel is
 * either cleared to fully transparent (near-white or pure black) or tinted red with green and blue
 * darkened, and the result is saved as a second PNG. It applies the same rule as
 * FService.changeColor, but with fixed thresholds.
 */
package com.synotix.ws.dialog;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class ColorTest {

    public static void main(String[] args) throws Exception {
        changeImg();
    }

    public static void changeImg() throws Exception {
        String filePath = "D:\\ws\\f123_3.png";
        Image image = ImageIO.read(new File(filePath));
        BufferedImage bi = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g = bi.createGraphics();
        // Drawing onto the ABGR buffer gives the pixel loop an alpha channel, so writing 0 later
        // means a fully transparent pixel.
        g.drawImage(image, null, null);

        int width = bi.getWidth();
        int height = bi.getHeight();
        int minx = bi.getMinX();
        int miny = bi.getMinY();
        int[] rgb = new int[3];

        int maxRgb = 200;
        int addRgb = 15;

        for (int i = minx; i < width; i++) {
            for (int j = miny; j < height; j++) {
                int pixel = bi.getRGB(i, j); // 下面三行代码将一个数字转换为RGB数字
                rgb[0] = (pixel & 0xff0000) >> 16;
                rgb[1] = (pixel & 0xff00) >> 8;
                rgb[2] = (pixel & 0xff);

                // All three channels must exceed 200; e.g. (210,230,205) becomes 0.
                if (rgb[0] < 256 && rgb[0] > maxRgb && rgb[1] < 256 && rgb[1] > maxRgb && rgb[2] < 256 && rgb[2] > maxRgb) {
                    bi.setRGB(i, j, 0);
                } else if (rgb[0] == 0 && rgb[1] == 0 && rgb[2] == 0){
                    bi.setRGB(i, j, 0);
                } else {
                    // 各通道减去addRgb，红色通道固定为250
                    rgb[0] = rgb[0] > addRgb ? rgb[0] - addRgb : 0;
                    rgb[1] = rgb[1] > addRgb ? rgb[1] - addRgb : 0;
                    rgb[2] = rgb[2] > addRgb ? rgb[2] - addRgb : 0;
                    // Overwriting red discards its subtraction, so (100,120,140) ends as
                    // (250,105,125).
                    rgb[0] = 250;
                    Color color = new Color(rgb[0], rgb[1], rgb[2]);
                    bi.setRGB(i, j, color.getRGB());
                }
            }
        }
        ImageIO.write(bi, "png", new File("D:\\ws\\f123_3_1.png"));
    }
}
