/*
 * Turns pen-tablet touch events into strokes on the open HandWrite window, into simulated mouse
 * clicks on its button row and, outside the window, into page-turn operations. Callbacks for the
 * Windows and the other listener interfaces hand each TouchEvent to a single-thread executor, so
 * touch handles one event at a time in arrival order. touch keeps static pen state across calls
 * (press flag, last point, press start time, swipe start point) and reaches the window only
 * through PubUtil.handWrite. write draws each segment on the panel graphics and records it in
 * hwLines. save redraws hwLines into a PNG at the HwInfo image path, and returnImgBase64 reads
 * that file back and sends it over PubUtil.webSocket.
 */
package com.synotix.ws.dialog;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.callback.IButtonEventListener;
import com.synotix.ws.callback.IButtonEventListenerWin;
import com.synotix.ws.callback.ITouchEventListener;
import com.synotix.ws.callback.ITouchEventListenerWin;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.entity.HwLine;
import com.synotix.ws.entity.TouchEvent;
import com.synotix.ws.util.PubUtil;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

/**
 * 手写的功能业务
 */
public class HwService {
    private static final Log log = LogFactory.get();
    /**
     * Last pen point in screen coordinates. When x is -1 or 0, the next write call only records a
     * starting point.
     */
    private static int x,y;
    /**
     * True from a press above minPressure until the next event at or below it.
     */
    private static boolean isPress=false;
    /**
     * Created on first use by initRobot and reused afterwards; it stays null if the Robot
     * constructor throws AWTException.
     */
    private static Robot robot=null;
    /**
     * Set on the first pressed event and compared at release to tell a tap from a stroke.
     */
    private static long startTouchTime = 0;
    /** 触摸事件按到达顺序逐个处理 */
    private static final ExecutorService touchThread = Executors.newSingleThreadExecutor();

    /**
     * windows触摸事件回调
     */
    public static ITouchEventListenerWin touchEventListenerWin = (touchEvent, userData) -> touchThread.execute(() -> touch(touchEvent));

    /**
     * windows按钮事件回调
     */
    public static IButtonEventListenerWin buttonEventListenerWin = (buttonEvent, userData) -> log.info(buttonEvent.toString());

    /**
     * 触摸事件回调
     */
    public static ITouchEventListener touchEventListener = (touchEvent, userData) -> touchThread.execute(() -> touch(touchEvent));

    /**
     * 按钮事件回调
     */
    public static IButtonEventListener buttonEventListener = (buttonEvent, userData) -> log.info(buttonEvent.toString());

    /**
     * 初始化鼠标
     */
    private static void initRobot(){
        // Only the first successful call creates the Robot.
        if(robot==null){
            try {
                robot = new Robot();
            } catch (AWTException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Drag tracking for swipes outside the window. A value of 0 means unset, and all of these
     * fields go back to 0 when pressure reads 0.
     */
    private static int n_nXStart=0;
    private static int n_nYStart=0;
    private static int n_nCurX=0;
    private static int n_nCurY=0;
    private static int n_nCurZ=0;
    /**
     * Set to 1 on a release inside the window. A later in-window, non-button event clears it and
     * sends penTouchUp, but the first pressed event returns before reaching that check.
     */
    private static int penHangFlag=0;
    /**
     * Pressure at or below this value counts as the pen being up.
     */
    private static int minPressure = 0;
    /**
     * 触摸事件触发
     * @param touch 触摸对象
     */
    private static synchronized void touch(TouchEvent touch){
        // Events are ignored while no handwriting window is open.
        if(PubUtil.handWrite==null || PubUtil.handWrite.hwInfo==null)return;
        HwInfo r = PubUtil.handWrite.hwInfo;
        // 触摸坐标存在偏移，减去修正
        touch.x = touch.x - PubUtil.writeOffset;
        touch.y = touch.y - PubUtil.writeOffset;
        // Both edges are included. For example, x 600 and width 600 accept pen x from 600 through
        // 1200, and y spans the window height plus titleH.
        if(touch.x >= r.getX() && touch.x <= r.getX()+r.getWidth() &&
                touch.y >= r.getY() && touch.y <= r.getY()+r.getHeight()+r.getTitleH()){ //坐标范围内才判断清零
            Dimension imagesize = PubUtil.handWrite.writePanel.getSize();//确签名区间高度
            // The button row begins below the title and the laid-out writing panel. For example, y
            // 300, titleH 55 and a panel height of 320 make every y above 675 a button-row point.
            boolean isButtonReg = touch.y > (r.getY() + r.getTitleH() + imagesize.getHeight());//判断是否处于按钮区
            //第一次按压并且按压值大于基础压力值，记录时间
            if(!isPress && touch.pressure > minPressure){
                x = -1;
                startTouchTime = System.currentTimeMillis();
                isPress = true;
                return;
            }
            //最后一次断开
            if(isPress && touch.pressure <= minPressure){
                x = -1;
                isPress = false;
                long nowTime = System.currentTimeMillis();
                //如果是按钮区,并且时间差小于300毫秒视为点击
                if((nowTime - startTouchTime) < 300 && isButtonReg){
                    click(touch);
                }
                penHangFlag=1;
                return;
            }
            //第二次及之后按压，如果不是按钮区，进行写操作
            if(!isButtonReg && isPress){
                write(touch);
            }
            //落笔后抬笔事件
            if(!isButtonReg && penHangFlag==1){
                penHangFlag=0;
                HwService.returnOperate("penTouchUp");
            }

        }else {
            // Leaving the window ends any press without a click and breaks the current stroke.
            isPress = false;
            x = -1;
            //记录一个初始点，当作触点直线比较判断
            n_nCurX = touch.x;
            n_nCurY = touch.y;
            n_nCurZ = touch.pressure;
            // Outside the window, a pressed pen tracks a drag. Each move of 30 pixels or more from
            // the start point along an axis sends one page operation and moves that axis's start
            // to the current point. For example, a drag from x 100 to 131 sends rightMove and the
            // new start is 131.
            if (n_nCurZ != 0) {
                // If either start coordinate is 0, both restart from the current point.
                if (n_nXStart == 0 || n_nYStart == 0) {
                    n_nXStart = n_nCurX;
                    n_nYStart = n_nCurY;
                }
                if (n_nCurX != 0 && n_nXStart != 0) {
                    if ((n_nCurX - n_nXStart) >= 30) {
                        //向右侧翻页
                        HwService.returnOperate("rightMove");
                        n_nXStart = n_nCurX;
                    } else if ((n_nXStart - n_nCurX) >= 30) {
                        //向左侧翻页
                        HwService.returnOperate("leftMove");
                        n_nXStart = n_nCurX;
                    }
                }
                if (n_nCurY != 0 && n_nYStart != 0) {
                    if ((n_nCurY - n_nYStart) >= 30) {
                        //向下翻页
                        HwService.returnOperate("pageDn");
                        n_nYStart = n_nCurY;
                    } else if ((n_nYStart - n_nCurY) >= 30) {
                        //向上翻页
                        HwService.returnOperate("pageUp");
                        n_nYStart = n_nCurY;
                    }
                }

            } else {
                // A zero-pressure event outside the window ends the drag, so the next press starts
                // a fresh swipe.
                n_nCurX = 0;
                n_nCurY = 0;
                n_nCurZ = 0;
                n_nXStart = 0;
                n_nYStart = 0;
            }
        }
    }

    /**
     * 模拟鼠标事件进行点击
     * @param touch 触摸对象
     */
    private static void click(TouchEvent touch){
        // The Robot moves the pointer, clicks, then puts the pointer back, so the user's cursor
        // ends where it was.
        initRobot();
        //记录最后一次鼠标位置
        Point point = MouseInfo.getPointerInfo().getLocation();
        //will move the mouse to (x,y)
        robot.mouseMove(touch.x, touch.y);
        //Presses the left mouse button down  //按下左鼠标按钮
        robot.mousePress(InputEvent.BUTTON1_MASK);
        //release it
        robot.mouseRelease(InputEvent.BUTTON1_MASK);
        //换回最后一次的鼠标位置
        robot.mouseMove(point.x, point.y);
    }

    /**
     * Largest per-axis jump in pixels that write joins and save redraws. For example, going from x
     * 100 to 151 exceeds it and is not drawn.
     */
    private static int errLength = 50;

    /**
     * 写字动作
     * @param touch 触摸对象
     */
    private static void write(TouchEvent touch){
        //确定线段头尾点
        if(x<=0){
            // The first point of a stroke is only recorded. x is -1 after a reset and 0 before any
            // stroke.
            x = touch.x;
            y = touch.y;
            return;
        }
        // A repeated identical point adds no segment.
        if(x == touch.x && y == touch.y){
            return;
        }
        //确保坐标合法性，跳跃过大的点不画线
        if(Math.abs(x - touch.x)>errLength || Math.abs(y - touch.y)>errLength){
            // A jump beyond errLength starts a new stroke at the far point instead of drawing a
            // line across the gap.
            x = touch.x;
            y = touch.y;
            return;
        }
        //画线
        HwInfo r = PubUtil.handWrite.hwInfo;
        Graphics2D g2d = (Graphics2D) PubUtil.handWrite.g;
        //抗锯齿
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(r.getColor());
        //线粗根据压力值进行调整
        int weight = r.getWeight(touch.pressure);
        g2d.setStroke(new BasicStroke(weight));
        // Screen coordinates become panel coordinates by subtracting the window x and clientY. For
        // example, a window x of 600, a clientY of 355 and a pen at (650, 400) give (50, 45).
        g2d.drawLine(x-r.getX(), y-r.getClientY(), touch.x-r.getX(), touch.y-r.getClientY()); 
        //记录线段，用于保存图片
        PubUtil.handWrite.hwLines.add(new HwLine(x-r.getX(), y-r.getClientY(), touch.x-r.getX(), touch.y-r.getClientY(), r.getColor(), weight));
        
        // The end point becomes the start of the next segment.
        x = touch.x;
        y = touch.y;
    }

    /**
     * 重新书写界面
     */
    public static void repaint(){
        // Clears the panel with repaint, saves hwLines to the image path, and paints that file
        // back scaled to the panel's current size.
        HwInfo r = PubUtil.handWrite.hwInfo;
        PubUtil.handWrite.repaint(0, 0, r.getWidth(), r.getHeight());

        JPanel p = PubUtil.handWrite.writePanel;
        // save comes before the read so that the file holds the current strokes.
        HwService.save(r.getImgPath());
        Graphics2D g2d = (Graphics2D) PubUtil.handWrite.g;
        Image image = ImgUtil.read(r.getImgPath());
        g2d.drawImage(image, 0, 0, p.getWidth(), p.getHeight(), p);
    }

    private static long lastTime = 0;

    /**
     * 同步图片base64到后台
     */
    public static synchronized void synchrImgBase64(boolean needWait){
        // With needWait set, any call within 500 ms of the last accepted call is dropped, and only
        // accepted calls update lastTime. For example, calls at 0, 300 and 600 ms save at 0 and
        // 600.
        if(needWait && (System.currentTimeMillis()-lastTime) < 500)return;
        lastTime = System.currentTimeMillis();
        //保存图片
        HwInfo r = PubUtil.handWrite.hwInfo;
        save(r.getImgPath());

        returnImgBase64();
    }

    /**
     * 同步图片base64到后台
     */
    public static synchronized void returnImgBase64(){
        //读取图片转base64
        HwInfo r = PubUtil.handWrite.hwInfo;
        // Sends whatever the last save left at this path.
        Image image = ImgUtil.read(r.getImgPath());
        String base64 = ImgUtil.toBase64(image, "png");
        
        JSONObject message = new JSONObject();
        // hwStart picks both the key names and the value: true sends functionName
        // ZCOutputImageBase64AB with Base64, and false sends command GetBase64Signature with
        // signBase64.
        message.put(PubUtil.hwStart?"functionName":"command", PubUtil.hwStart?"ZCOutputImageBase64AB":"GetBase64Signature");
        message.put(PubUtil.hwStart?"Base64":"signBase64", base64);
        PubUtil.webSocket.send(message.toString());
    }

    /**
     * 标题按钮功能接口
     * @param operateName 操作标签
     */
    public static synchronized void returnOperate(String operateName){
        // In zcMode 1, no operate message is sent at all.
        if(PubUtil.zcMode==1){
            return;
        }
        JSONObject message = new JSONObject();
        // Only the key name depends on hwStart; the value is always Operate.
        message.put(PubUtil.hwStart?"functionName":"command", "Operate");
        message.put("operateName", operateName);
        PubUtil.webSocket.send(message.toString());
    }

    /**
     * 同步空白图片base64到后台
     */
    public static synchronized void returnEmptyImgBase64(){
        // Builds a transparent image at the panel's laid-out size and sends it in the same message
        // shape as returnImgBase64, without touching the file.
        Dimension imagesize = PubUtil.handWrite.writePanel.getSize();
        BufferedImage image = new BufferedImage(imagesize.width,imagesize.height, BufferedImage.TYPE_4BYTE_ABGR);

        String base64 = ImgUtil.toBase64(image, "png");
        
        JSONObject message = new JSONObject();
        message.put(PubUtil.hwStart?"functionName":"command", PubUtil.hwStart?"ZCOutputImageBase64AB":"GetBase64Signature");
        message.put(PubUtil.hwStart?"Base64":"signBase64", base64);
        PubUtil.webSocket.send(message.toString());
        
    }

    /**
     * 保存图片
     * @param path 图片路径
     * @return 是否保存成功
     */
    public static synchronized boolean save(String path){
        // The canvas takes the panel's laid-out size, not the HwInfo width and height.
        Dimension imagesize = PubUtil.handWrite.writePanel.getSize();
        BufferedImage image = new BufferedImage(imagesize.width,imagesize.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D g2d = image.createGraphics();
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);

        for(int i=0;i<PubUtil.handWrite.hwLines.size();i++){
            HwLine l = PubUtil.handWrite.hwLines.get(i);
            // The same errLength filter that write applies is used again when redrawing.
            if(Math.abs(l.getX1() - l.getX2())>errLength || Math.abs(l.getY1() - l.getY2())>errLength){
                continue;
            }
            g2d.setColor(l.getColor());
            g2d.setStroke(new BasicStroke(l.getWeight()));
            g2d.drawLine(l.getX1(), l.getY1(), l.getX2(), l.getY2());
        }

        // If a fingerprint image is set, it is drawn at 89×125 with its top-left at half the
        // window width and a quarter of the window height. For example, 600×400 places it at (300,
        // 100), measured against the panel-sized canvas.
        if(PubUtil.fImg!=null){
            HwInfo r = PubUtil.handWrite.hwInfo;
            g2d.drawImage(PubUtil.fImg, r.getWidth()/2, r.getHeight()/4, 89, 125, PubUtil.handWrite);
        }

        //保存图片
        try {
            // A failed write removes the file at path, so a later read fails instead of seeing an
            // older image.
            FileUtil.mkParentDirs(path);  //防止父路径不存在
            // The return value tells callers whether the file at path now holds the current image;
            // the callers here ignore it.
            ImageIO.write(image,"png",new File(path));
            return true;
        } catch (Exception e) {
            log.error("保存图片失败：" + e.getMessage(), e);
            new File(path).delete();
            return false;
        }
    }

}
