/*
 * Wraps a native printer driver library, loaded by loadLib, behind instance methods that mostly
 * return 0 instead of calling native code when the library flag or device handle is not set. The
 * library flags are static and shared by every instance, while the handle, saved config, driver
 * level (initState), open mode and port path belong to each object. The expected order is loadLib,
 * then open, then print or query calls, then close. Calls that use GcIoNewCtrl first ask the
 * driver for its level through refreshState and run only when that level is 3 or more.
 */
package com.evsavex.drv;

import android.os.Build;

import com.evsavex.gcprinter.CharArrayUtil;

/**
 * 打印控制类 此打印驱动的开关和写操作在此类中实现
 */
public class print {

    static {
        // Runs once, when the class is initialised, so isEvsavexDev reflects the manufacturer
        // string for the whole process; later changes to instances do not repeat this test.
        String manufacturer = Build.MANUFACTURER;
        // The length check comes first so that s[0] to s[6] are always in range. The test is a
        // case-insensitive match on "evsavex", letter by letter, and a null manufacturer leaves
        // isEvsavexDev false.
        if (manufacturer != null && manufacturer.length() == 7) {
            char[] s = manufacturer.toCharArray();
            // Each of the seven positions must be one fixed letter in either its upper or lower
            // form, so mixed case such as alternating capitals also matches.
            if ((s[0] == 'G' || s[0] == 'g') && (s[1] == 'O' || s[1] == 'o')
                    && (s[2] == 'O' || s[2] == 'o')
                    && (s[3] == 'D' || s[3] == 'd')
                    && (s[4] == 'C' || s[4] == 'c')
                    && (s[5] == 'O' || s[5] == 'o')
                    && (s[6] == 'M' || s[6] == 'm')) {
                // The field declaration further down has no initializer, so this value survives
                // class initialisation; adding "= false" there would run after this block and
                // reset it.
                isEvsavexDev = true;
            }
        }
    }

    /**
     * Sent by sendCommand4 as the isRTLFmt argument of printCodes, so it ends up in the high 16
     * bits of the packed argument as 0x00810000.
     */
    private static final int COMMAND_129 = 129;
    private static final int COMMAND_2 = 2;
    /**
     * Public command code for the printBitmapEx overloads; exchangeString sends the code one below
     * it, 64.
     */
    public static final int SDK_BMP_FILTER_H_COM = 65;
    private static final int COMMAND_3 = 3;
    /**
     * Used both as zero return values and, in the _B forms, as indexes 0 to 3 of the
     * four-character command built in sendCommand4.
     */
    private static final int ARG_ZERO = 0;
    private static final int ARG_ONE = 1;
    private static final int ARG_ZERO_B = 0;
    private static final int ARG_ONE_B = 1;
    private static final int COMMAND_2_B = 2;
    private static final int COMMAND_3_B = 3;
    /**
     * Command codes passed as the first argument of GcIoCtrl or GcIoNewCtrl; what each one means
     * is only visible through the method that sends it.
     */
    private static final int COMMAND_30 = 30;
    private static final int COMMAND_31 = 31;
    private static final int COMMAND_32 = 32;
    private static final int COMMAND_33 = 33;
    private static final int COMMAND_34 = 34;
    private static final int COMMAND_35 = 35;
    private static final int COMMAND_36 = 36;
    private static final int COMMAND_37 = 37;
    private static final int COMMAND_38 = 38;
    private static final int COMMAND_39 = 39;
    private static final int COMMAND_40 = 40;
    private static final int COMMAND_41 = 41;
    private static final int COMMAND_42 = 42;
    private static final int COMMAND_43 = 43;
    private static final int COMMAND_44 = 44;
    private static final int COMMAND_45 = 45;
    private static final int COMMAND_46 = 46;
    private static final int COMMAND_47 = 47;
    private static final int COMMAND_48 = 48;
    private static final int COMMAND_49 = 49;
    private static final int COMMAND_50 = 50;
    private static final int COMMAND_51 = 51;
    private static final int COMMAND_52 = 52;
    private static final int COMMAND_53 = 53;
    private static final int COMMAND_54 = 54;
    private static final int COMMAND_55 = 55;
    private static final int COMMAND_4 = 4;
    private static final int COMMAND_5 = 5;
    private static final int COMMAND_6 = 6;
    private static final int COMMAND_7 = 7;
    private static final int COMMAND_8 = 8;
    private static final int COMMAND_9 = 9;
    private static final int COMMAND_10 = 10;
    private static final int COMMAND_11 = 11;
    private static final int COMMAND_12 = 12;
    private static final int COMMAND_13 = 13;
    private static final int COMMAND_14 = 14;
    private static final int COMMAND_15 = 15;
    private static final int COMMAND_16 = 16;
    private static final int COMMAND_17 = 17;
    private static final int COMMAND_18 = 18;
    private static final int COMMAND_19 = 19;
    private static final int COMMAND_20 = 20;
    private static final int COMMAND_21 = 21;
    private static final int COMMAND_22 = 22;
    private static final int COMMAND_23 = 23;
    private static final int COMMAND_24 = 24;
    private static final int COMMAND_25 = 25;
    private static final int COMMAND_26 = 26;
    private static final int COMMAND_27 = 27;
    private static final int COMMAND_28 = 28;
    private static final int COMMAND_29 = 29;
    private static final int COMMAND_56 = 56;
    private static final int COMMAND_57 = 57;
    private static final int COMMAND_58 = 58;
    private static final int COMMAND_59 = 59;
    private static final int COMMAND_60 = 60;
    private static final int COMMAND_61 = 61;
    private static final int COMMAND_62 = 62;
    private static final int COMMAND_63 = 63;
    private static final int COMMAND_64 = 64;
    /**
     * These methods are bound by the prn2_jni library that loadLib loads; a call made before a
     * successful load throws UnsatisfiedLinkError, which is why each method that reaches one
     * checks isLoadOk first.
     */
    private static native void ClosePrnDev();
    private static native int OpenPrnDev();
    private static native int prnSetPrintDensity(int density, int delay);
    /**
     * Generic control entry: a command code, an input char buffer with a size, an output char
     * buffer, and FlagArgc, which several callers fill with two 16-bit values packed into one int.
     */
    private static native int GcIoCtrl(int dwCmdCode, char[] ibuf, int iSize,
                                       char[] obuf, int FlagArgc, byte[] reserved);
    private static native int PrintBmp(int x, int y, int w, int h, char []pBits);
    private static native int PrintNString(GcRect rect, int xMul, char []pName, int []fontHight,
                                           int []bFontProperty, int defSpace);
    private static native int prnGetStatus(int statusCode);
    private static native int prnSetPrintSpeed(int levelSpeed, int resv);
    private static native int prnSetMinBusyBuf(int minBuf, int resv);
    private static native int prnOpenEcho(int enableFlag);
    private static native int SetPrnPower(int enableFlag);
    private static native int prnWalk8Line();
    private static native int GetPrnTemperature();
    private static native int GetPrnMissPaperStaus();
    private static native int prnFlushToDrv();
    /**
     * Extended control entry with int buffers, two int arguments and a byte buffer; it is only
     * called when initState is 3 or more.
     */
    private static native int GcIoNewCtrl(int dwCmdCode, int[] ibuf,int iSize, int[] iLevel, int FlagArgc,
                             int FlagArgh, byte[] reserved);
    private static native int GetCharWidth(char ch, int nSize);

    // 标志打印库是否加载成功
    public static boolean isLoadOk = false;
    /**
     * Static copy of the outcome of the last loadLib, kept so that restoreLoadOk can undo
     * unloadLib for every instance.
     */
    public static boolean isFirstLoadOk = false;
    // 底层驱动状态句柄
    private int handle = 0;
    // 配置参数(纵放密度 打印速度等配置)
    private int config = 0;
    //某些配置是否需要生效
    private int initState = 0;
    // 打印机模式(1: 通过设备端口打开)
    private int devMode = 0;
    // 打印机端口
    private String devPath = null;
    // 运行的设备是否是GoodcomDevic系列的设备，由静态初始化块检测
    public static boolean isEvsavexDev;

    /**
     * 打开打印机
     * @return 设备句柄
     */
    public int open() {
        // 如果已经检测到句柄
        if (handle > 0) {
            // A positive handle is returned as is without reopening, so repeated open calls are
            // harmless until close sets handle back to 0.
            return handle;
        }

        // A 0 return is what isDeviceOpen treats as closed, so every device call after a failed
        // open also returns 0.
        if(!isLoadOk) {
            return 0;
        }
        // 设备模式为1时，通过writeRaw传入端口路径打开
        if (devMode == 1 && devPath != null) {
            // The handle becomes whatever writeRaw returns: 0 if the library is off, -1 if the
            // driver level stays below 3, otherwise the driver result. getBytes uses the platform
            // default charset.
            handle = writeRaw(devPath.getBytes());
        } else {
            // 打开标准的printer打印机的方式
            handle = OpenPrnDev();
        }

        // A level below 2 is replaced by the handle, e.g. handle 5 gives initState 5, which
        // enables the level-3 paths and the setConfig below; handle 1 leaves initState at 1, so
        // the next level-3 call asks the driver again through refreshState.
        if (initState < 2) {
            initState = handle;
        }
        // 驱动状态支持时应用已保存的配置
        if (initState >= 2) {
            // Sends the config saved by an earlier setConfig, even one made before open or while
            // the library was off; with no earlier call the default 0 sends speed 0 and density 0.
            setConfig(config);
        }

        return handle;
    }

    /**
     * 设置打印机速度
     * @param levelSpeed 速度级别
     * @param arg 附加参数
     * @return 驱动返回值
     */
    public int setPrintSpeed(int levelSpeed, int arg) {
        // Returns 0 when the device is closed, which the caller cannot tell apart from a driver
        // result of 0; the other simple wrappers below follow the same pattern.
        if (isDeviceOpen()) {
            return prnSetPrintSpeed(levelSpeed, arg);
        }
        return 0;
    }

    /**
     * 设置最小忙缓冲
     * @param minTotal 最小缓冲值
     * @param resv 保留
     * @return 驱动返回值
     */
    public int setMinBusyBuf(int minTotal, int resv) {
        if (isDeviceOpen()) {
            return prnSetMinBusyBuf(minTotal, resv);
        }
        return 0;
    }

    /**
     * 查询打印机状态
     * @param statusCode 状态码
     * @return 驱动返回值
     */
    public int getStatus(int statusCode) {
        if (isDeviceOpen()) {
            return prnGetStatus(statusCode);
        }
        return 0;
    }

    /**
     * 打开回显
     * @param enableFlag 开关标志
     * @return 驱动返回值
     */
    public int openEcho(int enableFlag){
        if (isDeviceOpen()) {
            return prnOpenEcho(enableFlag);
        }
        return 0;
    }

    /**
     * Asks the driver for its level with command 60 and stores it in initState, only while the
     * stored value is below 2. A level of 2 or more is therefore cached for the object's lifetime,
     * and a lower answer makes the next call ask again.
     */
    private void refreshState() {
        if (initState < 2 && isLoadOk) {
            initState = GcIoCtrl(COMMAND_60, null, ARG_ZERO, null, ARG_ZERO, null);
        }
    }

    /**
     * Needs only the loaded library, not an open device.
     */
    public int getCharWidth(char ch, int nSize){
        if (isLoadOk) {
            return GetCharWidth(ch, nSize);
        }
        return 0;
    }

    /**
     * 设置打印内容的间距
     * @param lineSpacing 间距
     */
    public void setSpacing(int lineSpacing) {
        // Nothing is sent, and no error is given, when the library is off or the driver level is
        // below 3.
        if(!isLoadOk)
            return;
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // The spacing value travels in the iSize slot; both int buffers and the byte buffer
            // are null.
            GcIoNewCtrl(COMMAND_63, null, lineSpacing, null, ARG_ZERO, ARG_ZERO,null);
        }
    }

    /**
     * @return 首次加载打印库是否成功
     */
    public boolean isFirstLoadOk() {
        // Returns the static flag, so the answer is the same for every instance.
        return isFirstLoadOk;
    }
    /**
     * 将打印库标记为不可用
     */
    public void unloadLib() {
        // Only clears the static flag, which turns every instance off, including open ones; the
        // native library stays loaded, and restoreLoadOk brings back the earlier result.
        isLoadOk = false;
    }

    /**
     * 打印设备是否打开
     * @return 句柄有效且打印库已加载时为true
     */
    private boolean isDeviceOpen() {
        // After unloadLib a positive handle no longer counts as open, so close then skips
        // ClosePrnDev but still clears the handle.
        return handle > 0 && isLoadOk;
    }

    /**
     * 设置打印机电源
     * @param enableFlag 电源开关标志
     * @return 驱动返回值，打印库未加载时为-1
     */
    public int setPower(int enableFlag){
        // Needs only the loaded library; -1 here separates "library not loaded" from the 0 that
        // other wrappers return.
        if(isLoadOk) {
            return SetPrnPower(enableFlag);
        }
        return -1;
    }

    /**
     * 设置印设备配置
     * @param ctrl 配置格式：
     *             bit 0-3设置打印速度
     *             bit 4-7 设置纵放密度
     */
    public void setConfig(int ctrl) {
        // The value is saved before the library check so that open can send it later.
        config = ctrl;
        if(!isLoadOk) {
            return;
        }
        // Splits the two nibbles, e.g. ctrl 0x35 sends speed 5 as iSize and density 3 as FlagArgc;
        // bits above 7 are dropped.
        GcIoCtrl(COMMAND_45, null, ctrl & 0x0F, null, ((ctrl >> 4) & 0x0F), null);
    }

    /**
     * 设置打印密度
     * @param density 密度
     * @param resv 保留
     * @return 驱动返回值
     */
    public int setPrintDensity(int density, int resv) {
        if (isDeviceOpen()) {
            return prnSetPrintDensity(density, resv);
        }
        return ARG_ZERO;
    }

    /**
     * 打印位图
     * @param dx 坐标X
     * @param dy 坐标Y
     * @param w 图像宽
     * @param h 图像高
     * @param bits 位图数据
     * @return 驱动返回值
     */
    public  int printBmp(int dx, int dy, int w, int h, char []bits){
        if (isDeviceOpen()) {
            return PrintBmp(dx, dy, w, h, bits);
        }
        return ARG_ZERO;
    }

    /**
     * 文字打印
     * @param format 放在参数的高16位
     * @param text 文字数据
     * @param opt 放在参数的低16位
     * @param Flag 传给驱动的长度参数
     * @return 驱动返回值
     */
    public int printText(int format, char[] text, int opt, int Flag) {
        // format fills the high half and opt the low half, e.g. format 0x12 and opt 0x34 give
        // 0x00120034; bits of format above 15 and of opt above 15 are lost.
        int arc = ((format << 16)&0xFFFF0000)|(opt&0x0000FFFF);

        if (isLoadOk) {
            // Needs only the loaded library; Flag is sent as the input size of text.
            return GcIoCtrl(COMMAND_47, text, Flag, null, arc, null);
        }
        return ARG_ZERO;
    }

    /**
     * @param curPoint 当前坐标
     * @param fontPro  字体属性
     * @param pName 文字数据
     * @param iSize  pName中的起始偏移，大于0时先复制opt1[0]个字符
     * @param defSpace 间距
     * @return 驱动返回值
     */
    public int printNString(GcRect curPoint, int fontPro, char[] pName,
                             int iSize, int []opt1, int [] opt2, int defSpace) {
        // opt1[0] is the character count and must be at least 1; opt1 is read before the open
        // check, so a null or empty opt1 throws even when the device is closed.
        if (opt1[0] < 1 || !isDeviceOpen())
            return ARG_ZERO;
        if (iSize > 0) {
            // When iSize is positive, opt1[0] characters starting at offset iSize are copied into
            // a new buffer, so the driver sees that run from index 0, e.g. iSize 3 and count 4
            // send pName[3] to pName[6].
            char[] tempBuffer = new char[opt1[0]];
            CharArrayUtil.copyChars(tempBuffer, 0, pName, iSize, opt1[0]);
            return PrintNString(curPoint, fontPro, tempBuffer, opt1,opt2,defSpace);
        }
        // fontPro goes to the native xMul argument, opt1 to fontHight and opt2 to bFontProperty.
        return PrintNString(curPoint, fontPro, pName, opt1,opt2,defSpace);
    }

    /**
     * 写裸数据
     * @param data 数据
     * @return 驱动返回值，驱动不支持时为-1
     */
    public int writeRaw(byte[] data) {

        // Returns 0 when the library is off but -1 when the driver level is below 3, so open can
        // receive either value as its handle.
        if(!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if (initState >= 3) {
            // The raw bytes travel in the byte buffer with size 0; no int buffers are sent.
            return GcIoNewCtrl(COMMAND_53, null, ARG_ZERO, null, 0, 0, data);
        }
        return -1;
    }

    /**
     * 发送数据并接收返回数据
     * @param cmd 输入指令
     * @param iSize 指令长度
     * @param ret 返回数据缓冲
     * @return 驱动返回值
     */
    public int transmitChars(char[] cmd, int iSize, char[] ret) {
        // The driver writes its reply into ret, so the caller must size that array.
        if (isLoadOk) {
            return GcIoCtrl(COMMAND_46, cmd, iSize, ret, ARG_ZERO,null);
        }
        return ARG_ZERO;
    }

    /**
     * 发送指令码
     * @param cmd 输入的指令buf
     * @param retCode 返回数据缓冲
     * @param Size 输入的指令长度
     * @param opt  参数的低16位
     * @param isRTLFmt 参数的高16位
     * @return  驱动返回值
     */
    public int printCodes(char[] cmd, char[] retCode, int Size, int opt, int isRTLFmt) {
        if (isLoadOk) {
            // isRTLFmt fills the high 16 bits and opt the low 16, the same packing as printText.
            return GcIoCtrl(COMMAND_11, cmd, Size, retCode, ((isRTLFmt << 16)&0xFFFF0000)|(opt&0x0000FFFF), null);
        }
        return ARG_ZERO;
    }

    /**
     * 打印位图
     * @param   opts 参数数组
     * @param   data 图片缓存
     * @param  offsetByte 偏移
     * @param  Flag 标志
     * @param  arg 附加参数
     * @return 驱动返回值
     */
    public int printBitmap(int[] opts, byte[] data, int offsetByte, int Flag,int arg) {
        // The three overloads differ only in how the last int argument is built; each one asks for
        // the driver level first and returns 0 below level 3.
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            return GcIoNewCtrl(COMMAND_62,opts, offsetByte, null, Flag,arg, data);
        }
        return ARG_ZERO;
    }


    public int printBitmap(int[] opts, byte[] data, int offsetByte, int Flag,int borderA, int borderB) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // borderA fills bits 0 to 7 and borderB bits 16 to 23, e.g. 8 and 4 give 0x00040008;
            // the masks do not overlap, so the sum equals a bitwise or.
            return GcIoNewCtrl(COMMAND_62,opts, offsetByte, null, Flag, ((borderB<<16)&0x00FF0000)+(borderA&0x000000FF), data);
        }

        return ARG_ZERO;
    }

    public int printBitmap(int[] opts, byte[] data, int offsetByte, int Flag,
                            int bl, int bt, int br,int bb) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // Four borders packed one per byte: left in bits 0 to 7, bottom 8 to 15, top 16 to 23,
            // right 24 to 31, e.g. 1, 2, 3, 4 for left, top, right, bottom give 0x03020401; a
            // right border of 128 or more makes the int negative.
            return GcIoNewCtrl(COMMAND_62,opts, offsetByte, null, Flag,
                    ((bt<<16)&0x00FF0000)+(bl&0x000000FF)+((bb&0xFF)<<8)+((br&0xFF)<<24), data);
        }
        return ARG_ZERO;
    }

    /**
     * 打印位图(附加参数数组)
     * @param opts 参数
     * @param data 图片缓存
     * @return 驱动返回值
     */
    public int printBitmapEx(int[] opts, byte[] data, int []opt1, int offsetByte, int Flag,int arg) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // Same as printBitmap but with command 65 and opt1 sent as the extra int buffer.
            return GcIoNewCtrl(SDK_BMP_FILTER_H_COM,opts, offsetByte, opt1, Flag, arg, data);
        }
        return ARG_ZERO;
    }

    public int printBitmapEx(int[] opts, byte[] data, int []opt1, int offsetByte, int Flag,int borderA, int borderB) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            return GcIoNewCtrl(SDK_BMP_FILTER_H_COM,opts, offsetByte, opt1, Flag, ((borderB<<16)&0x00FF0000)+(borderA&0x000000FF), data);
        }

        return ARG_ZERO;
    }

    public int printBitmapEx(int[] opts, byte[] data, int []opt1, int offsetByte, int Flag,
                            int bl, int bt, int br,int bb) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            return GcIoNewCtrl(SDK_BMP_FILTER_H_COM,opts, offsetByte, opt1, Flag,
                    ((bt<<16)&0x00FF0000)+(bl&0x000000FF)+((bb&0xFF)<<8)+((br&0xFF)<<24), data);
        }
        return ARG_ZERO;
    }

    /**
     * 打印图片
     * @param opts 参数
     * @param reSize 尺寸参数
     * @return  驱动返回值
     */
    public int printImage(int[] opts, int[] reSize, int offsetByte, int Flag,int arg) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // reSize is sent as the extra int buffer and no byte data is passed; the overloads
            // pack borders as in printBitmap.
            return GcIoNewCtrl(COMMAND_61,opts, offsetByte,reSize, Flag, arg, null);
        }
        return ARG_ZERO;
    }

    public int printImage(int[] opts, int[] reSize, int offsetByte, int Flag,int borderA, int borderB) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            return GcIoNewCtrl(COMMAND_61,opts, offsetByte,reSize, Flag, ((borderB<<16)&0x00FF0000)+(borderA&0x000000FF), null);
        }
        return ARG_ZERO;
    }

    public int printImage(int[] opts, int[] reSize, int offsetByte, int Flag,
                             int bl, int bt, int br,int bb) {
        if (!isLoadOk) {
            return ARG_ZERO;
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            return GcIoNewCtrl(COMMAND_61,opts, offsetByte,reSize, Flag,
                    ((bt<<16)&0x00FF0000)+(bl&0x000000FF)+((bb&0xFF)<<8)+((br&0xFF)<<24), null);
        }
        return ARG_ZERO;
    }


    /**
     * 将三个字符串交给驱动处理，并返回驱动写回的字符串
     * @param A 输入数据A
     * @param B 输入数据B
     * @param C 输入数据C，同时作为结果缓冲
     * @param D 未使用
     * @param E 放在参数的低16位
     * @param Flag 附加参数
     * @return 驱动写回的字符串
     */
    public String exchangeString(String A, String B, String C, int D, int E, int Flag) {
        // Returns "" both when the library is off and when the driver level is below 3, so an
        // empty result does not show which case applied.
        if(!isLoadOk) {
            return "";
        }
        if (initState < 2) {
            refreshState();
        }
        if(initState >= 3) {
            // These defaults, two zeroed ints and 64 zeroed bytes, are what the driver receives
            // when an input is null or empty, while the packed lengths report 0.
            int[] tempA = new int[2];
            int[] tempB = new int[2];
            byte[] tempC = new byte[64];
            int i;
            char[] temp;
            int tempLenA, tempLenB, tempLenC, opt1, opt3;
            if (A != null && A.length() > 0) {
                temp = A.toCharArray();
                tempLenA = temp.length;
                tempA = new int[tempLenA];
                for (i = 0; i < tempLenA; i++) {
                    // Each char is widened to int, keeping all 16 bits.
                    tempA[i] = temp[i];
                }

            } else {
                tempLenA = 0;
            }
            if (B != null && B.length() > 0) {
                temp = B.toCharArray();
                tempLenB = temp.length;
                tempB = new int[tempLenB];
                for (i = 0; i < tempLenB; i++) {
                    tempB[i] = temp[i];
                }
            } else {
                tempLenB = 0;
            }

            if (C != null && C.length() > 0) {
                temp = C.toCharArray();
                tempLenC = temp.length;
                // The result buffer is at least 64 bytes so the driver has room to write its
                // reply; a longer C sets the buffer to C's length.
                if (tempLenC < 64) {
                    tempLenC = 64;
                }
                tempC = new byte[tempLenC];
                for (i = 0; i < temp.length; i++) {
                    // Only the low 8 bits of each char are kept; bytes after C's text stay zero.
                    tempC[i] = (byte) (temp[i] & 0XFF);
                }
            } else {
                // With C empty the reported length is 0, but the 64-byte default buffer is still
                // passed and read back.
                tempLenC = 0;
            }
            // Lengths of A and B share one int, e.g. 3 and 5 give 0x00030005; lengths above 65535
            // lose their high bits.
            opt1 = ((tempLenA << 16) & 0xFFFF0000) | (tempLenB & 0x0000FFFF);
            // E is added rather than masked, so an E of 65536 or more, or a negative E, changes
            // the length half; e.g. length 64 and E 2 give 0x00400002.
            opt3 = ((tempLenC << 16) & 0xFFFF0000) + E;
            // The return value is not used; the result is read only from the bytes the driver
            // leaves in tempC.
            GcIoNewCtrl(SDK_BMP_FILTER_H_COM - 1, tempA, opt1, tempB, opt3, Flag, tempC);

            // 寻找第一个结束符的位置
            for (i = 0; i < tempC.length; i++) {
                // i ends at the first zero byte, or at tempC.length when there is none, and
                // becomes the result length.
                if (tempC[i] == '\0') {
                    break;
                }
            }
            // Casting a byte to char sign-extends it, so a byte of 0xE9 becomes the char U+FFE9,
            // not U+00E9.
            char[] ret = new char[i];
            for (i = 0; i < ret.length; i++) {
                ret[i] = (char) tempC[i];
            }
            return String.valueOf(ret);
        }
        return "";
    }

    public void sendCommand4(int isEscape, int command1, int command2, int command3) {
        // Builds a four-char command with the last value incremented by one, e.g. (27, 1, 2, 5)
        // sends {27, 1, 2, 6}; the reply buffer is discarded.
        char []result = new char[4];
        char[] cmd = new char[4];
        cmd[ARG_ZERO_B] = (char) isEscape;
        cmd[ARG_ONE_B] = (char) command1;
        cmd[COMMAND_2_B] = (char) command2;
        cmd[COMMAND_3_B] = (char) (command3 + 1);
        // The size argument is 0, and the packed argument is 0x00810000 from COMMAND_129 in the
        // high half.
        printCodes(cmd, result, ARG_ZERO, ARG_ZERO, COMMAND_129);
    }

    /**
     * 加载定制设备相关的打印库
     */
    public void loadLib(boolean isEvsavexDev) {

        // 仅在Goodcom设备或调用方要求时加载打印库
        if(this.isEvsavexDev || isEvsavexDev) {
            // GT81H 机型通过串口设备打开打印机
            char[] modelChars = android.os.Build.MODEL.toCharArray();
            // The parameter shadows the static flag, so the condition accepts either the detected
            // manufacturer or the caller's request. This model test is exact and case-sensitive,
            // unlike the manufacturer test.
            if (modelChars.length == 5
                    && modelChars[0] == 'G' && modelChars[1] == 'T' && modelChars[2] == '8'
                    && modelChars[3] == '1' && modelChars[4] == 'H') {
                // Mode 1 with a path makes open send the path bytes through writeRaw instead of
                // calling OpenPrnDev.
                this.devMode = 1;
                this.devPath = "/dev/ttyHS1";
            }

            try {
                // Catching Throwable also covers UnsatisfiedLinkError when the library cannot be
                // found, which leaves the flag false.
                System.loadLibrary("prn2_jni");
                isLoadOk = true;
            }catch (Throwable e){
                isLoadOk = false;
            }
        }
        // When neither condition holds, isLoadOk keeps its earlier value, possibly true from a
        // previous call, and isFirstLoadOk copies that value.
        isFirstLoadOk = isLoadOk;
    }

    public void close() {
        if (isDeviceOpen()) {
            // The handle is cleared even when ClosePrnDev is skipped, but initState is kept, so a
            // cached driver level of 2 or more survives a later open.
            ClosePrnDev();
        }
        handle = 0;
    }

    public void restoreLoadOk() {
        // Undoes unloadLib for every instance by copying back the result of the last loadLib.
        isLoadOk = isFirstLoadOk;
    }

    public boolean isDensityNormal(){
        // Tests bit 1 of the density nibble (bit 5 of config), e.g. 0x25 has density 2 and gives
        // false, while 0x15 has density 1 and gives true.
        return ((config >> 4) & 0x02) <= 0;
    }
    public int getSpeedLevel() {
        // The low nibble, the same value setConfig sends as the speed.
        return config & 0x0F;
    }

    public char[] readStatusBuffer() {
        char[] buffer = new char[64];
        if (isLoadOk) {
            // Needs only the loaded library; command 58 fills up to 64 chars and returns how many.
            int size = GcIoCtrl(COMMAND_58, null, ARG_ZERO, buffer, buffer.length, null);
            // The driver's return value becomes the array length; a negative value or one larger
            // than the buffer returns null.
            if (size < 0 || size > buffer.length) {
                return null;
            }
            // Copying gives an array whose length equals the reported size; a size of 0 gives an
            // empty array rather than null.
            char[] tempBuffer = new char[size];
            CharArrayUtil.copyChars(tempBuffer, buffer, size);
            return tempBuffer;
        }
        return null;
    }
    /**
     * Same as readStatusBuffer but with command 59, and it requires an open device.
     */
    public char[] readDeviceBuffer() {
        char[] buffer = new char[64];
        if (isDeviceOpen()) {
            int size = GcIoCtrl(COMMAND_59, null, ARG_ZERO, buffer, buffer.length, null);
            if (size < 0 || size > buffer.length) {
                return null;
            }
            char[] tempBuffer = new char[size];
            CharArrayUtil.copyChars(tempBuffer, buffer, size);
            return tempBuffer;
        }
        return null;
    }

    public int flushToDrv(){
        // Like the other device wrappers, returns 0 when closed, the same as a driver result of 0.
        if (isDeviceOpen()) {
            return prnFlushToDrv();
        }
        return 0;
    }

    public int walk8Line(){
        if (isDeviceOpen()) {
            return prnWalk8Line();
        }
        return 0;
    }

    public int getTemperature() {
        if (isDeviceOpen()) {
            return GetPrnTemperature();
        }
        return 0;
    }

    public int getMissPaperStatus(){
        if (isDeviceOpen()) {
            return GetPrnMissPaperStaus();
        }
        return 0;
    }

    /**
     * Position and font of a text run: x is the current dot column, font_h holds the line height
     * in its high 16 bits and the font number in the low 16, font_w the character width in its high
     * 16 bits.
     */
    public static class GcRect {
        public int x;
        /**
         * All fields are plain public ints passed to PrintNString as set by the caller; this class
         * never reads or writes them.
         */
        public int y;
        public int width;
        public int height;
        public int right;
        public int bottom;
        public int font_w;
        public int font_h;
    }
}
