/*
 * Opens an undecorated signature window at the screen rectangle given by an HwInfo, with a title
 * strip, a writing panel and three buttons. showUI stores the HwInfo, starts an empty stroke list,
 * records the screen y of the panel's top edge and attaches a HandWriteListener to the panel.
 * HwService then draws pen strokes through g and appends them to hwLines. Each button has
 * HwService save the strokes to the HwInfo image path, send an image and an operate name over the
 * web socket, and delete that file. Confirm and cancel also hide the window, clear
 * PubUtil.handWrite and, unless PubUtil.hwStart is set, unregister the ListenerGroup instance from
 * HandWriteDll.
 */
package com.synotix.ws.dialog;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.entity.HwInfo;
import com.synotix.ws.entity.HwLine;
import com.synotix.ws.entity.ListenerGroup;
import com.synotix.ws.util.PubUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

/**
 * 手写界面
 */
public class HandWrite extends JFrame {
    private static final Log log = LogFactory.get();
	private static final long serialVersionUID = -7872306324046313620L;
    public HwInfo hwInfo;
    /**
     * Holds the strokes in panel coordinates; HwService.write appends to it and HwService.save
     * redraws it. Replacing the list is how re-sign and cancel wipe the signature.
     */
    public List<HwLine> hwLines;
    /**
     * Swing does not keep drawing done through this object, so a repaint erases it; hwLines is
     * what survives.
     */
    public Graphics g;
    public JPanel writePanel;
    public int x,y;

    public static void main(String[] args) {
        HandWrite handWrite = new HandWrite();
        handWrite.showUI(new HwInfo("签名11",600,300,600,400,"D:\\test.png"));
    }

    /**
     * 显示手写界面
     * @param hwInfo 手写信息
     */
    public void showUI(HwInfo hwInfo) {
        this.hwInfo = hwInfo;
        this.hwLines = new ArrayList<>();

        this.setUndecorated(true);
        // HwService.touch tests pen coordinates against this same screen rectangle, widened
        // downward by the title height.
        this.setBounds(hwInfo.getX(), hwInfo.getY(), hwInfo.getWidth(), hwInfo.getHeight());
        this.setTitle(hwInfo.getTitle());

        //覆盖掉默认关闭事件
        this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

        Toolkit tk = Toolkit.getDefaultToolkit();
        Image image;
        // The icon path depends on the platform: a relative path on Windows and an absolute
        // install path elsewhere.
        if(PubUtil.isWin()){
            image = tk.createImage("./icon/sensicon16.png");
        }else{
            image = tk.createImage("/opt/apps/org.hm1032f.jyy/files/icon/sensicon16.png");
        }
        this.setIconImage(image);
        
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER,0,0);
        this.setLayout(layout);
        this.setResizable(false);

        JPanel labPanel = new JPanel(new GridLayout(1,1,0,0));
        JLabel labText = new JLabel(hwInfo.getTitle(),JLabel.CENTER);
        Font fnt = new Font("Serief", Font.BOLD, 28);
        labText.setFont(fnt);
        labText.setForeground(Color.RED);
        labPanel.add(labText);
        // The title strip is as wide as the window, and its height is HwInfo's titleH.
        labPanel.setPreferredSize(new Dimension(hwInfo.getWidth(),hwInfo.getTitleH()));
        labPanel.setBackground(Color.ORANGE);
        this.add(labPanel);

        writePanel = new JPanel();
        // The writing area is the window height minus 25 and 55; for example, 400 gives 320.
        // HwService.touch uses this panel's laid-out height to find where the button row begins.
        writePanel.setPreferredSize(new Dimension(hwInfo.getWidth(),hwInfo.getHeight()-25-55));
        this.add(writePanel);

        // With one row fixed, GridLayout puts the three buttons in three columns with 80-pixel
        // gaps.
        JPanel btnPanel = new JPanel(new GridLayout(1,1,80,0));
        btnPanel.setPreferredSize(new Dimension(hwInfo.getWidth()-10,45));
        btnPanel.add(newButton("重签", this.reWrite));
        btnPanel.add(newButton("确认", this.confirm));
        btnPanel.add(newButton("取消", this.cancel));
        this.add(btnPanel);
        
        this.setVisible(true);
        // clientY is the screen y of the writing panel's top edge. For example, y 300 plus titleH
        // 55 gives 355, so a pen at screen y 400 draws at panel y 45 in HwService.write.
        hwInfo.setClientY(hwInfo.getY() + hwInfo.getTitleH());
        // g is taken after setVisible, because getGraphics returns null before the panel is
        // displayable.
        g = writePanel.getGraphics();
        this.repaint(0, 0, hwInfo.getWidth(), hwInfo.getHeight());
        // One listener handles both clicks and motion on the writing panel, and it is bound to
        // this frame through setHandWrite.
        HandWriteListener dl = new HandWriteListener();
        writePanel.addMouseListener(dl);
        writePanel.addMouseMotionListener(dl);
        dl.setHandWrite(this);
    }

    /**
     * 重签按钮
     */
    private ActionListener reWrite = active -> {
		log.info("触发按钮：" + active.getActionCommand());

		// The repaint erases the ink on screen. The new empty list and the cleared fImg make the
		// following save produce a blank image.
		this.repaint(0, 0, hwInfo.getWidth(), hwInfo.getHeight());
		this.hwLines = new ArrayList<>();
		PubUtil.fImg = null;

        //创建空白image给网页刷新界面使用
        HwService.save(hwInfo.getImgPath());
		// Sends a blank image at the panel's size rather than reading back the file just saved.
		HwService.returnEmptyImgBase64();

        // After the blank image, the web page also receives the reWrite operate name, unless
        // zcMode suppresses it.
        HwService.returnOperate("reWrite");

		//删除临时文件
		File file = new File(hwInfo.getImgPath());
        // The saved image is only an intermediate; once the handler has sent its result, the file
        // is removed.
        if (file.exists()) {
            file.delete();
        }
    };

    /**
     * 确认按钮
     */
    private ActionListener confirm = active -> {
    	log.info("触发按钮：" + active.getActionCommand());
    	
    	// save must run first, because returnImgBase64 reads the PNG back from this same path.
    	HwService.save(hwInfo.getImgPath());
    	HwService.returnImgBase64();

		this.setVisible(false);
        // Once PubUtil.handWrite is null, HwService.touch drops further pen events at its first
        // check.
        PubUtil.handWrite = null;
        //未处于hwStart时反注册事件
        if(!PubUtil.hwStart){
            // While hwStart is true, the device events stay registered after the window closes.
            HandWriteDll.instanceDll.UnregisterEvents(ListenerGroup.getInst());
        }

    	HwService.returnOperate("confirm");

		//删除临时文件
		File file = new File(hwInfo.getImgPath());
        if (file.exists()) {
            file.delete();
        }
    };

    /**
     * 取消按钮
     */
    private ActionListener cancel = active -> {
    	log.info("触发按钮：" + active.getActionCommand());
        // Because the list is emptied before saving, the image sent holds no strokes. It holds
        // only fImg if one is still set, since fImg is cleared after the save.
        this.hwLines = new ArrayList<>();
    	HwService.save(hwInfo.getImgPath());
        HwService.returnImgBase64();
    
        this.setVisible(false);
        PubUtil.handWrite = null;
        PubUtil.fImg = null;
        //未处于hwStart时反注册事件
        if(!PubUtil.hwStart){
            HandWriteDll.instanceDll.UnregisterEvents(ListenerGroup.getInst());
        }

    	HwService.returnOperate("cancel");

        //删除临时文件
        File file = new File(hwInfo.getImgPath());
        if (file.exists()) {
            file.delete();
        }
    };

    /**
     * 新建按钮
     * @param name 按钮名称
     * @param listener 监听
     */
    private JButton newButton(String name, ActionListener listener){
        // Button font as in Finger, but at size 25 instead of 22.
        Font btnFont = new Font("宋体", Font.BOLD, 25);
        JButton btn = new JButton(name);
        btn.setFont(btnFont);
        btn.addActionListener(listener);
        return btn;
    }     
}
