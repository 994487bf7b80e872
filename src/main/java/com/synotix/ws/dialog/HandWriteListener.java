/*
 * Draws freehand ink on the signing window with the mouse. A press stores the start point in the
 * HandWrite's x and y. Each drag paints one segment on its Graphics, records it as an HwLine and
 * makes its end the next start. A drag calls HwService.synchrImgBase64 with true and a release
 * calls it with false.
 */
package com.synotix.ws.dialog;

import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.entity.HwLine;

import java.awt.BasicStroke;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * 书写区鼠标监听：鼠标（或设为鼠标的笔）书写
 */
public class HandWriteListener extends MouseAdapter {
    /**
     * Set through setHandWrite before any mouse event, since every handler reads it.
     */
    private HandWrite handWrite;

    public void setHandWrite(HandWrite handWrite) {
        this.handWrite = handWrite;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        handWrite.x = e.getX();
        handWrite.y = e.getY();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        HwInfo r = handWrite.hwInfo;
        Graphics2D g2d = (Graphics2D) handWrite.g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(r.getColor());
        g2d.setStroke(new BasicStroke(r.getWeight()));
        g2d.drawLine(handWrite.x, handWrite.y, e.getX(), e.getY());
        // The width is the plain getWeight(), because mouse input has no pressure, so the saved
        // line matches what was painted.
        handWrite.hwLines.add(new HwLine(handWrite.x, handWrite.y, e.getX(), e.getY(), r.getColor(), r.getWeight()));
        // Moving the start to this point makes consecutive drags join into one continuous stroke.
        handWrite.x = e.getX();
        handWrite.y = e.getY();
        HwService.synchrImgBase64(true);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        HwService.synchrImgBase64(false);
    }
}
