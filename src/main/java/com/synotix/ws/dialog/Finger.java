/*
 * Shows an undecorated 400×300 fingerprint window with a white 96×135 image panel above a row of
 * cancel, re-press and submit buttons. The main entry builds the window, publishes it in
 * PubUtil.finger, sets FService.getFinger and then runs FService.startGetFinger; because run is
 * called directly rather than start, capture happens on the calling thread. Re-press clears the
 * window and sets FService.getFinger again. Submit sends PubUtil.fImg as PNG base64 over
 * PubUtil.webSocket. Submit and cancel both clear PubUtil.finger and call FService.close.
 */
package com.synotix.ws.dialog;

import cn.hutool.core.img.ImgUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.synotix.ws.util.PubUtil;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * 指纹采集界面
 */
public class Finger extends JFrame { 
    private static final Log log = LogFactory.get();
	private static final long serialVersionUID = -7872306324046313620L;
    public JPanel fingerPanel;
    public JButton reWriteBtn;
    public JButton confirmBtn;
    /**
     * Taken from fingerPanel in showUI, after setVisible, and stays null until then.
     */
    public Graphics g;

    public static void main(String[] args) throws Exception {
        Finger finger = new Finger();
        finger.showUI();

        // Assigned only after showUI returns, so fingerPanel, g and the buttons already exist when
        // PubUtil.finger is read.
        PubUtil.finger = finger;
        FService.getFinger = true;
        //指纹采集（在当前线程中执行）
        new Thread(FService.startGetFinger).run();
    }

    /**
     * 显示UI界面
     */
    public void showUI() {	
    	int width = 400;
    	int height = 300;
        this.setTitle("指纹采集");
        this.setSize(width, height);
        this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        this.setLocationRelativeTo(null);
        FlowLayout layout = new FlowLayout(FlowLayout.CENTER,0,0);
        this.setLayout(layout);
        this.setResizable(false);
        this.setUndecorated(true);

        JPanel fullPanel = new JPanel();
        // Height is 300 - 45 = 255, which leaves room for the 40-pixel button row; the FlowLayout
        // gaps are zero.
        fullPanel.setPreferredSize(new Dimension(width,height-45));
        JPanel tempPanel = new JPanel();
        // This empty 50-pixel strip only pushes fingerPanel down inside fullPanel.
        tempPanel.setPreferredSize(new Dimension(width, 50));
        fullPanel.add(tempPanel);

        fingerPanel = new JPanel();
        fingerPanel.setPreferredSize(new Dimension(96, 135));
        fingerPanel.setBackground(Color.WHITE);
        fullPanel.add(fingerPanel);
        this.add(fullPanel);
        
        // With one row fixed, GridLayout adds a column per button, so all three share the row with
        // 10-pixel gaps.
        JPanel btnPanel = new JPanel(new GridLayout(1,1,10,0));
        btnPanel.setPreferredSize(new Dimension(width-20,40));
        
        btnPanel.add(newButton("取 消", this.cancel));
        reWriteBtn = newButton("重 按", this.reWrite);
        btnPanel.add(reWriteBtn);
        confirmBtn = newButton("提 交", this.confirm);
        // Submit starts disabled, and this class never enables the public confirmBtn.
        confirmBtn.setEnabled(false);
        btnPanel.add(confirmBtn);
        this.add(btnPanel);
        
        this.setVisible(true);
        // getGraphics is read after setVisible because a component that is not yet displayable
        // returns null.
        g = fingerPanel.getGraphics();
        this.repaint(0, 0,this.getWidth(),this.getHeight());
    }

    /**
     * 重按指纹按钮
     */
    private ActionListener reWrite = active -> {
    	log.info("触发按钮：" + active.getActionCommand());
		//重绘界面
		this.repaint(0, 0,this.getWidth(),this.getHeight());
		//继续采集
		FService.getFinger = true;
    };

    /**
     * 提交按钮
     */
    private ActionListener confirm = active -> {
    	log.info("触发按钮：" + active.getActionCommand()); 
        // Encodes whatever image PubUtil.fImg holds at the moment submit is pressed, and sends it
        // under the FPImgBase64 key.
        String base64 = ImgUtil.toBase64(PubUtil.fImg, "png");

        JSONObject message = new JSONObject();
        message.put("FPImgBase64", base64);
        PubUtil.webSocket.send(message.toString());

        // The frame is hidden, not disposed, so EXIT_ON_CLOSE does not end the process here.
        PubUtil.finger = null;
        FService.close();
		this.setVisible(false);
    };

    /**
     * 取消按钮
     */
    private ActionListener cancel = active -> {
    	log.info("触发按钮：" + active.getActionCommand()); 
		// Cancel sends no message; it only hides the frame and releases the capture.
		this.setVisible(false);
        PubUtil.finger = null;
        FService.close();
    };

    /**
     * 创建新按钮
     * @param name 按钮名称
     * @param listener 监听
     */
    private JButton newButton(String name, ActionListener listener){
        Font btnFont = new Font("宋体", Font.BOLD, 22);
        JButton btn = new JButton(name);
        btn.setFont(btnFont);
        btn.addActionListener(listener);
        return btn;
    } 
}
