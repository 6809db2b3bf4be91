/*
 * Shared constants: ten CHAR_ codes and eight CTRL_ codes as char values, word names for the
 * digits 0 to 9 plus two alternates, a block limit and two paper-width values. The codes carry raw
 * values only; their meaning comes from the code that uses them.
 */
package com.evsavex.gcprinter;

public interface PrinterConstants {
    //字符
    char CHAR_A			            = 0x02F7;
    char CHAR_B			            = 0x02F8;
    char CHAR_C			            = 0x02F9;
    char CHAR_D			            = 0x02FA;
    char CHAR_E			            = 0x02FB;
    char CHAR_F			            = 0x02FC;
    char CHAR_G			            = 0x02FD;
    char CHAR_H			            = 0x02FE;
    char CHAR_I			            = 0x02FF;
    char CHAR_J			            = 0x02FF;

    //整数
    int ZERO		  	        = 0;
    int ONE 			        = 1;
    int TWO 			        = 2;
    int THREE			        = 3;
    int FOUR			        = 4;
    int FIVE			        = 5;
    int SIX 			        = 6;
    int SEVEN 			        = 7;
    int EIGHT			        = 8;
    int NINE                    = 9;

    char CTRL_1                 = 0x02EF;
    char CTRL_2                 = 0x02EF;
    char CTRL_3                 = 0x02F0;
    char CTRL_4                 = 0x02F1;
    char CTRL_5                 = 0x02F2;
    char CTRL_6                 = 0x02F3;
    char CTRL_7                 = 0x02F4;
    char CTRL_8                 = 0x02F5;

    int BLOCK_LIMIT             = 129;
    int PAPER_WIDTH_58MM        = 384;
    int PAPER_WIDTH_80MM        = 576;
    int ONE_ALT                 = 1;
    int NINE_ALT                = 9;
}
