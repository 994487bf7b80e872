package com.synotix.ws.util;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;
import cn.hutool.setting.Setting;

import com.synotix.ws.dialog.Finger;
import com.synotix.ws.dialog.HandWrite;
import com.synotix.ws.dll.HandWriteDll;
import com.synotix.ws.entity.DeviceInfo;
import com.synotix.ws.entity.ListenerGroup;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

import org.java_websocket.WebSocket;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.Point;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.DesiredCapabilities;

/**
 * 提供管理手写生命周期方法
 *
 */
public class PubUtil {
    
    private static final Log log = LogFactory.get();
    
    /** 用于手写组件触发console手写事件，作为单例手写组件 */
    public static HandWrite handWrite = null;
    /** 用于手写组件触发console指纹事件，作为单例指纹组件 */
    public static Finger finger = null;
    /** 指纹独立显示标识 */
    public static boolean fAlone = false;
    /** 指纹独立显示图形图片信息 */
    public static Image fImg = null;
    /** 缓存当前websocket链接 */
    public static WebSocket webSocket = null;
    /** 手写操作标识 */
    public static boolean hwStart = false;
    /** 压感值偏移量 */
    public static int writeOffset = 2;
    /** 压感模式 */
    public static int penMult = 5;
    /** 模式注册标识 */
    public static int penModeReg = 2;
    
    private static Boolean isWindows = null;
    private static WebDriver driver = null;
    private static int CheckDeviceFlag = 0;  //首次设备标识
    public static int CompatibleFlag = 0;
    //中正模式还是当前接口模式
    public static int zcMode = 0;
    /**
     * @description ：初始化IE driver
     **/
    private static void initIeDriver() {
        if(driver != null){
            driver.quit();
        }
        // IE-driver配置运行时添加至环境变量，也可在调用.exe时直接添加参数-Dxxx
        System.setProperty("webdriver.ie.driver", "IEDriverServer.exe");

        DesiredCapabilities ieCapabilities = DesiredCapabilities.internetExplorer();

        // 由于操作系统UAC引起的start安全模式
        ieCapabilities.setCapability("ignoreProtectedModeSettings", true);

        // 启动浏览器
        driver = new InternetExplorerDriver(ieCapabilities);

    }

    /****
     * @explain 添加手写及指纹事件委托，合并接口库事件注册
     * @return
     */
    public static int RegisterEvents() {
        if(!isDevConn()){
            return 0;
        }
        return HandWriteDll.instanceDll.RegisterEvents(ListenerGroup.getInst());
    }
    
    /****
     * @explain 取消手写及指纹事件委托，合并接口库取消事件注册
     * @return
     */
    public static int UnregisterEvents() {
        if(!isDevConn()){
            return 0;
        }
        return HandWriteDll.instanceDll.UnregisterEvents(ListenerGroup.getInst());
    }
    
    /***
     * @explain 判断当前系统是否为windows
     */
    public static boolean isWin(){
        if(isWindows == null){
            Setting setting = new Setting("config.properties");
            isWindows = setting.getBool("isWindows");
            log.info("读配置文件config.properties获取当前系统为windows："+isWindows);
        }
        
        return isWindows;
    }

    /**
     * @description ：初始化 Chrome driver
     **/
    private static void initChromeDriver() {
        if(driver != null){
            driver.quit();
        }
        System.setProperty("webdriver.chrome.driver", "chromedriver");
        driver =  new ChromeDriver();
    }

    public static boolean isDevConn(){
        int nRet = 0;
        if (isWin()) {
            if (CheckDeviceFlag == 0) {
                if (1 != HandWriteDll.instanceDll.GetDeviceStatus()) {
                    log.info("设备未连接...");
                    return false;
                }else {
                    CheckDeviceFlag = 1;
                    DeviceInfo.ByReference deviceInfo = new DeviceInfo.ByReference();
                    deviceInfo.DeviceType = 0xFAAAF3;
                    nRet = HandWriteDll.instanceDll.GetDeviceInfo(deviceInfo);
                    deviceInfo.clear();
                    if (0x55 != nRet) {
                        CompatibleFlag = 0;
                        log.info("接口库不兼容...");
                        return false;
                    } else {
                        CompatibleFlag = 1;
                        if (1 == HandWriteDll.instanceDll.GetDeviceStatus()) {
                            return true;
                        }else {
                            return false;
                        }
                    }
                }
            }else {
                if(CompatibleFlag == 0){
                    return false;
                }else{
                    if (1 == HandWriteDll.instanceDll.GetDeviceStatus()) {
                        return true;
                    }else {
                        return false;
                    }
                }
            }
        }else {
            if(1 == HandWriteDll.instanceDll.GetDeviceStatus()) {
                return true;
            }else {
                return false;
            }
        }
    }

    /**
     * @description ：根据url打开html，并最大化浏览器
     * @param url ：要打开html页面的url
     * @param openX : 打开html页面距屏幕左侧距离(像素)
     **/
    public static void showHtml(String url, double openX) {
        //初始化windows或Linux系统浏览器驱动
        if(isWin()) {
            initIeDriver();
        }else {
            initChromeDriver();
        }
        
        /*****位置****/
        // 设置页面左上位置
        driver.manage().window().setPosition(new Point((int) openX, 0));
        // 得到页面当前尺寸
        Dimension webSize = driver.manage().window().getSize();
        // 得到屏幕设备尺寸
        java.awt.Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        if (webSize.getHeight() != screenSize.getHeight() || webSize.getWidth() != screenSize.getWidth()) {
            //设置页面最大化
            driver.manage().window().maximize();
        }

        //设置访问的页面
        driver.get(url);
    }

    /**
     * @description ：关闭页面
     **/
    public static void closeHtml() {
        //关闭
        driver.close();
    }

    /***
     * @explain 添加托盘图标
     */
    public static void addTray() {
        // 添加托盘图标
        // 获取图片路径
        Image img = null;
        if (isWin()) {
            img = Toolkit.getDefaultToolkit().getImage("./icon/senspng16.png");
        } else {
            img = Toolkit.getDefaultToolkit().getImage("/opt/apps/org.hm1032f.jyy/files/icon/sensicon16.png");
        }
        TrayIcon trayIcon = new TrayIcon(img);

        // 系统托盘
        SystemTray tray = null;

        // 设置托盘的各个属性
        trayIcon.setToolTip("SensSign");
        trayIcon.setImageAutoSize(true);

        // 弹出式菜单组件
        PopupMenu pmenu = new PopupMenu();
        // 关闭程序按钮
        MenuItem exit = new MenuItem("      Exit      ");

        // 添加事件
        exit.addActionListener(e -> System.exit(0));

        // 添加到托盘
        pmenu.add(exit);
        trayIcon.setPopupMenu(pmenu);

        try {
            tray = SystemTray.getSystemTray();
            tray.add(trayIcon);
        } catch (AWTException e1) {
            e1.printStackTrace();
        }

    }
}
