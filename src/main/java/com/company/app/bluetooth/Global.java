package com.company.app.bluetooth;

/**
 * 蓝牙打印用到的常量：工作线程的命令号、发给界面的消息号、Bundle 的键和提示文字
 */
public class Global {

    // WorkService.workThread.handleCmd 的命令：把 bytespara1 从 intpara1 起的 intpara2 个字节写给打印机
    public static final int CMD_WRITE = 100100;
    public static final int CMD_POS_WRITE = 100304;

    // 发给 WorkService.addHandler 注册的 Handler 的消息
    public static final int MSG_ALLTHREAD_READY = 100300;
    public static final int MSG_WORKTHREAD_SEND_CONNECTBTRESULT = 100301; // arg1: 1 连接成功, 0 失败

    // handleCmd 的 Bundle 的键
    public static final String BYTESPARA1 = "bytespara1";
    public static final String INTPARA1 = "intpara1";
    public static final String INTPARA2 = "intpara2";

    public static final String toast_success = "打印机连接成功";
    public static final String toast_fail = "打印机连接失败";
    public static final String toast_notconnect = "请先连接打印机";
}
