/*
 * Holds the settings of one signing window: title, screen position and size, pen colour and width,
 * and the path of its PNG. The JSON constructor builds these from a page request and names the
 * file inside getImgDir. getWeight(int) turns a pen pressure into a stroke width through the
 * shared PubUtil.penModeReg and penMult. getWeight() returns the plain width.
 */
package com.synotix.ws.entity;

import cn.hutool.json.JSONObject;

import com.synotix.ws.util.PubUtil;

import java.awt.Color;
import java.io.File;

/**
 * 手写窗口信息：标题、位置、大小、笔色、笔宽及签名图片路径
 */
public class HwInfo {
    /** 标题栏高度 */
    private static final int TITLE_H = 30;

    private String title;
    private int x, y, width, height;
    /** 书写区顶部的屏幕纵坐标 */
    private int clientY;
    /**
     * The pen starts black and 2 px wide until a request changes them.
     */
    private Color color = Color.BLACK;
    private int weight = 2;
    private String imgPath;

    public HwInfo(String title, int x, int y, int width, int height, String imgPath) {
        this.title = title;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.imgPath = imgPath;
    }

    /**
     * 按前端请求创建，签名图片存放在指纹图片同一目录下
     */
    public HwInfo(JSONObject req) {
        // The file is "h" followed by the current milliseconds plus ".png", placed in the image
        // folder.
        this(req.getStr("title"), req.getInt("x"), req.getInt("y"), req.getInt("width"), req.getInt("height"),
                getImgDir() + File.separator + "h" + System.currentTimeMillis() + ".png");
    }

    /** 图片目录 */
    public static String getImgDir() {
        // On Windows this gives "D:/ws/img". Elsewhere it gives the app files directory with "img"
        // after a separator.
        return (PubUtil.isWin() ? "D:/ws/" : "/opt/apps/org.hm1032f.jyy/files" + File.separator) + "img";
    }

    /**
     * 按压感模式计算线宽：模式0固定为设置的线宽，模式2、4按压力值缩放，最小为1
     * @param pressure 压力值
     */
    public int getWeight(int pressure) {
        if (PubUtil.penModeReg == 0) {
            return weight;
        }
        // Any mode other than 0 scales the width. With weight 3, mode 2 and penMult 5, pressure
        // 1000 gives 3 x 1000 x 2 / 500 = 12. Pressure 10 gives 0.12, which rounds to 0 and is
        // raised to 1. The float cast keeps fractions until rounding, so 4.8 becomes 5.
        return Math.max(1, Math.round((float) weight * pressure * PubUtil.penModeReg / (PubUtil.penMult * 100)));
    }

    /** 设置的线宽（鼠标书写无压感） */
    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getTitle() {
        return title;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getTitleH() {
        return TITLE_H;
    }

    public int getClientY() {
        return clientY;
    }

    public void setClientY(int clientY) {
        this.clientY = clientY;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }
}
