/*
 * One drawn segment from (x1, y1) to (x2, y2), with the colour and width it was painted in. The
 * mouse listener adds one per drag so the signature can be redrawn when saved.
 */
package com.synotix.ws.entity;

import java.awt.Color;

/**
 * 手写线段，用于保存图片
 */
public class HwLine {
    private int x1, y1, x2, y2;
    private Color color;
    private int weight;

    public HwLine(int x1, int y1, int x2, int y2, Color color, int weight) {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.color = color;
        this.weight = weight;
    }

    public int getX1() {
        return x1;
    }

    public int getY1() {
        return y1;
    }

    public int getX2() {
        return x2;
    }

    public int getY2() {
        return y2;
    }

    public Color getColor() {
        return color;
    }

    public int getWeight() {
        return weight;
    }
}
