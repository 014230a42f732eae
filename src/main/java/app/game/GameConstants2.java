/*
 * Gathers the game's shared constants in one interface that extends GameConstants and declares no
 * methods, so any class that implements it reads every value by simple name. Interface fields are
 * implicitly public, static and final. The int and byte literals are compile-time constants that
 * the compiler copies into the code that reads them. The arrays are built once, when the interface
 * is first initialized, and their elements stay writable. Tables cover fonts, unit hit points and
 * damage, integer script streams grouped by kind, per-level role lists, role lookups, skill rows
 * of eight values, and a 25-row 16.16 cosine/sine table in 15-degree steps whose last row repeats
 * the first.
 */
package app.game;

import javax.microedition.lcdui.Font;

/**
 * Declares no methods, so implementing it brings in only constants. A field declared here hides
 * any same-named field from GameConstants, and the simple name then refers to this one.
 */
public interface GameConstants2 extends GameConstants {

    /**
     * Indexed by a direction code: 0 adds nothing, 1 adds one and 2 subtracts one, so a coordinate
     * of 5 becomes 5, 6 or 4. Only these three codes are in range, and code 3 or a negative code
     * throws ArrayIndexOutOfBoundsException. The array is shared by every implementor, so storing
     * into it changes the step for all of them.
     */
    byte[] DIRECTION_DELTAS = new byte[]{0, 1, -1};

    /**
     * INDEX_NONE and INDEX_DEFAULT share the value 0. A stored 0 cannot show which of the two was
     * meant, and a comparison with either name matches both.
     */
    int INDEX_NONE = 0;
    int INDEX_DEFAULT = 0;

    /*-- keys --*/
    int KEY_NUM0 = 48;   /* '0' = 0x30 */
    /**
     * The digit keys KEY_NUM0 (48) to KEY_NUM9 (57) are consecutive and equal the character codes
     * of '0' to '9'. These are also the values of the matching Canvas key constants in the lcdui
     * package. Subtracting KEY_NUM0 turns a key into its digit, so KEY_NUM7 gives 55 - 48 = 7.
     */
    int KEY_NUM1 = 49;
    int KEY_NUM2 = 50;
    int KEY_NUM3 = 51;
    int KEY_NUM4 = 52;
    int KEY_NUM5 = 53;
    int KEY_NUM6 = 54;
    int KEY_NUM7 = 55;
    int KEY_NUM8 = 56;
    int KEY_NUM9 = 57;
    /**
     * KEY_POUND (35) and KEY_STAR (42) lie below KEY_NUM0, so a range test from KEY_NUM0 to
     * KEY_NUM9 rejects them and they need their own checks.
     */
    int KEY_POUND = 35;  /* '#' = 0x23 */
    int KEY_STAR = 42;  /* '*' = 0x2a */

    /*-- state codes --*/
    int STATE_NONE = -1;  /* 0xffffffff */
    /**
     * The state codes count down one at a time from STATE_NONE (-1) to STATE_EXIT (-4), and
     * STATE_MENU (-5) is declared further down. All of them are negative, so none equals a
     * zero-or-positive value such as a MODE_ or LEVEL_ constant.
     */
    int STATE_BACK = -2;  /* 0xfffffffe */
    int STATE_CANCEL = -3;  /* 0xfffffffd */
    int STATE_EXIT = -4;  /* 0xfffffffc */

    /*-- additional result codes --*/
    int RESULT_MINUS_21 = -21;
    /**
     * RESULT_MINUS_22 is one below RESULT_MINUS_21. Both sit well below the state range of -1 to
     * -5, so neither equals any STATE_ value.
     */
    int RESULT_MINUS_22 = -22;
    /**
     * Continues the STATE_ run one below STATE_EXIT, even though it is declared among the result
     * codes. Declaration order has no effect on a constant's value.
     */
    int STATE_MENU = -5;

    /*-- special values --*/
    int VALUE_SPECIAL = -99998;
    /**
     * Lies between the result codes (-21, -22) and the state codes (-1 to -5) and equals none of
     * them.
     */
    int VALUE_MINUS_11 = -11;
    /**
     * VALUE_NONE (-99999) is one below VALUE_SPECIAL (-99998). Both are far outside the ranges of
     * the other codes here, but as plain ints they can still equal a computed value of the same
     * size.
     */
    int VALUE_NONE = -99999;

    /* Mode indices */
    int MODE_0 = 0x00;  /* 0 */
    int MODE_1 = 0x01;  /* 1 */
    int MODE_2 = 0x02;  /* 2 */
    int MODE_3 = 0x03;  /* 3 */
    int MODE_4 = 0x04;  /* 4 */
    int MODE_5 = 0x05;  /* 5 */
    int MODE_6 = 0x06;  /* 6 */
    int MODE_7 = 0x07;  /* 7 */
    int MODE_8 = 0x08;  /* 8 */
    /**
     * No MODE_9 is declared: the sequence goes from 8 straight to 10, so a mode value of 9 has no
     * name here.
     */
    int MODE_10 = 0x0A;  /* 10 */
    int MODE_11 = 0x0B;  /* 11 */
    int MODE_12 = 0x0C;  /* 12 */
    int MODE_13 = 0x0D;  /* 13 */
    int MODE_14 = 0x0E;  /* 14 */
    int MODE_15 = 0x0F;  /* 15 */
    /**
     * MODE_16 is 0x10, that is 16, the largest mode value.
     */
    int MODE_16 = 0x10;

    /**
     * 0xf0 is 240 and 0x140 is 320. Each _ALT name holds the same number as its partner, so either
     * spelling can be used, and a comparison against one also matches the other.
     */
    int SCREEN_WIDTH_240 = 0xf0;
    int SCREEN_WIDTH_240_ALT = 0xf0;
    int SCREEN_WIDTH_320 = 0x140;
    int SCREEN_WIDTH_320_ALT = 0x140;
    /**
     * 0x20 is 32; like the widths, this height is given twice with equal values.
     */
    int SCREEN_HEIGHT_32 = 0x20;
    int SCREEN_HEIGHT_32_ALT = 0x20;

    /**
     * LEVEL_0 to LEVEL_2 are 0, 1 and 2, the same numbers as MODE_0 to MODE_2, so a stored level
     * cannot be told from a mode by its value alone.
     */
    int LEVEL_0 = 0x00;
    int LEVEL_1 = 0x01;
    int LEVEL_2 = 0x02;

    /**
     * Across the CODE_ groups, the numeric suffix names the decimal value of the hex literal:
     * CODE_18 is 0x12 = 18 and CODE_24 is 0x18 = 24. Missing suffixes, such as CODE_03 or CODE_05,
     * mean that value has no name in that group.
     */
    byte CODE_00 = 0x00;
    byte CODE_01 = 0x01;
    byte CODE_02 = 0x02;

    byte CODE_04 = 0x04;

    byte CODE_07 = 0x07;
    byte CODE_08 = 0x08;

    /**
     * CODE_10 through CODE_18 form the longest unbroken run in this first group, covering every
     * value from 10 to 18.
     */
    byte CODE_10 = 0x0a;
    byte CODE_11 = 0x0b;
    byte CODE_12 = 0x0c;
    byte CODE_13 = 0x0d;
    byte CODE_14 = 0x0e;
    byte CODE_15 = 0x0f;
    byte CODE_16 = 0x10;
    byte CODE_17 = 0x11;
    byte CODE_18 = 0x12;

    byte CODE_21 = 0x15;
    byte CODE_22 = 0x16;

    byte CODE_24 = 0x18;

    /**
     * The only negative byte code. Widening a byte to int keeps the sign, so this reads as -1,
     * while masking with 0xff gives 255; code that moves it into a larger type gets one reading or
     * the other depending on which it does.
     */
    byte CODE_MINUS_1 = -1;
    /**
     * Each group restarts its count at 0, so the same number recurs in many groups: CODE_00,
     * CODE_B_00, CODE_C_00 and others are all 0, and CODE_B_05 equals CODE_C_05. A value alone
     * therefore does not tell which group it came from.
     */
    byte CODE_B_00 = 0x00;
    byte CODE_B_01 = 0x01;
    byte CODE_B_02 = 0x02;
    byte CODE_B_03 = 0x03;
    byte CODE_B_04 = 0x04;
    byte CODE_B_05 = 0x05;
    byte CODE_B_06 = 0x06;
    byte CODE_B_07 = 0x07;
    byte CODE_B_08 = 0x08;
    byte CODE_B_09 = 0x09;
    byte CODE_B_10 = 0x0a;
    byte CODE_B_11 = 0x0b;
    byte CODE_B_12 = 0x0c;
    byte CODE_B_13 = 0x0d;
    byte CODE_B_14 = 0x0e;
    byte CODE_B_15 = 0x0f;

    /**
     * CODE_B_16 and CODE_B_17 are not declared, so the B group jumps from 15 to 18.
     */
    byte CODE_B_18 = 0x12;
    byte CODE_B_19 = 0x13;
    byte CODE_B_20 = 0x14;
    byte CODE_B_21 = 0x15;
    byte CODE_B_22 = 0x16;
    /**
     * Holds the same 0x16 as CODE_B_22, so the two names are interchangeable in comparisons.
     */
    byte CODE_B_22_ALT = 0x16;
    byte CODE_B_24 = 0x18;
    byte CODE_B_25 = 0x19;
    byte CODE_B_26 = 0x1a;
    byte CODE_B_27 = 0x1b;
    byte CODE_B_28 = 0x1c;


    /**
     * After CODE_B_28 the group skips to 50, 51 and 52 (0x32 to 0x34), so the values 29 to 49 have
     * no B name.
     */
    byte CODE_B_50 = 0x32;
    byte CODE_B_51 = 0x33;
    byte CODE_B_52 = 0x34;

    /**
     * The C group covers 0 to 14 without gaps. It then resumes in short runs: 20 to 21, 25 to 31,
     * 33 to 37 and 39 to 41.
     */
    byte CODE_C_00 = 0x00;
    byte CODE_C_01 = 0x01;
    byte CODE_C_02 = 0x02;
    byte CODE_C_03 = 0x03;
    byte CODE_C_04 = 0x04;
    byte CODE_C_05 = 0x05;
    byte CODE_C_06 = 0x06;
    byte CODE_C_07 = 0x07;
    byte CODE_C_08 = 0x08;
    byte CODE_C_09 = 0x09;
    byte CODE_C_10 = 0x0a;
    byte CODE_C_11 = 0x0b;
    byte CODE_C_12 = 0x0c;
    byte CODE_C_13 = 0x0d;
    byte CODE_C_14 = 0x0e;

    byte CODE_C_20 = 0x14;
    byte CODE_C_21 = 0x15;

    byte CODE_C_25 = 0x19;
    byte CODE_C_26 = 0x1a;
    byte CODE_C_27 = 0x1b;
    byte CODE_C_28 = 0x1c;
    byte CODE_C_29 = 0x1d;
    byte CODE_C_30 = 0x1e;
    byte CODE_C_31 = 0x1f;


    /**
     * Declared ahead of CODE_C_33 to CODE_C_37, but each value stands alone, so the order of these
     * lines does not matter.
     */
    byte CODE_C_39 = 0x27;
    byte CODE_C_40 = 0x28;
    byte CODE_C_41 = 0x29;

    byte CODE_C_33 = 0x21;
    byte CODE_C_34 = 0x22;
    byte CODE_C_35 = 0x23;
    byte CODE_C_36 = 0x24;
    byte CODE_C_37 = 0x25;


    /**
     * Same value as CODE_C_26 (0x1a = 26), so either name matches the other in a comparison.
     */
    byte CODE_C_26_ALT = 0x1a;

    /**
     * The E group runs from 0 to 41 in steps of one, then adds 44, 45 and 46; 42 and 43 have no E
     * name.
     */
    byte CODE_E_00 = 0x00;
    byte CODE_E_01 = 0x01;
    byte CODE_E_02 = 0x02;
    byte CODE_E_03 = 0x03;
    byte CODE_E_04 = 0x04;
    byte CODE_E_05 = 0x05;
    byte CODE_E_06 = 0x06;
    byte CODE_E_07 = 0x07;
    byte CODE_E_08 = 0x08;
    byte CODE_E_09 = 0x09;
    byte CODE_E_10 = 0x0a;
    byte CODE_E_11 = 0x0b;
    byte CODE_E_12 = 0x0c;
    byte CODE_E_13 = 0x0d;
    byte CODE_E_14 = 0x0e;
    byte CODE_E_15 = 0x0f;
    byte CODE_E_16 = 0x10;
    byte CODE_E_17 = 0x11;
    byte CODE_E_18 = 0x12;
    byte CODE_E_19 = 0x13;
    byte CODE_E_20 = 0x14;
    byte CODE_E_21 = 0x15;
    byte CODE_E_22 = 0x16;
    byte CODE_E_23 = 0x17;
    byte CODE_E_24 = 0x18;
    byte CODE_E_25 = 0x19;
    byte CODE_E_26 = 0x1a;
    byte CODE_E_27 = 0x1b;
    byte CODE_E_28 = 0x1c;
    byte CODE_E_29 = 0x1d;
    byte CODE_E_30 = 0x1e;
    byte CODE_E_31 = 0x1f;
    byte CODE_E_32 = 0x20;
    byte CODE_E_33 = 0x21;
    byte CODE_E_34 = 0x22;
    byte CODE_E_35 = 0x23;
    byte CODE_E_36 = 0x24;
    byte CODE_E_37 = 0x25;
    byte CODE_E_38 = 0x26;
    byte CODE_E_39 = 0x27;
    byte CODE_E_40 = 0x28;
    byte CODE_E_41 = 0x29;
    byte CODE_E_44 = 0x2c;
    byte CODE_E_45 = 0x2d;
    byte CODE_E_46 = 0x2e;

    /**
     * The F group leaves gaps at 1, 5, 8, 11 and 18 to 23, so only the values declared below have
     * F names.
     */
    byte CODE_F_00 = 0x00;

    byte CODE_F_02 = 0x02;
    byte CODE_F_03 = 0x03;
    byte CODE_F_04 = 0x04;

    byte CODE_F_06 = 0x06;
    byte CODE_F_07 = 0x07;

    byte CODE_F_09 = 0x09;
    byte CODE_F_10 = 0x0a;

    byte CODE_F_12 = 0x0c;
    byte CODE_F_13 = 0x0d;
    byte CODE_F_14 = 0x0e;
    byte CODE_F_15 = 0x0f;
    byte CODE_F_16 = 0x10;
    byte CODE_F_17 = 0x11;

    byte CODE_F_24 = 0x18;
    byte CODE_F_25 = 0x19;

    /**
     * The G group is the largest and names every value from 0 to 107 in order.
     */
    byte CODE_G_00 = 0x00;
    byte CODE_G_01 = 0x01;
    byte CODE_G_02 = 0x02;
    byte CODE_G_03 = 0x03;
    byte CODE_G_04 = 0x04;
    byte CODE_G_05 = 0x05;
    byte CODE_G_06 = 0x06;
    byte CODE_G_07 = 0x07;
    byte CODE_G_08 = 0x08;
    byte CODE_G_09 = 0x09;
    byte CODE_G_10 = 0x0a;
    byte CODE_G_11 = 0x0b;
    byte CODE_G_12 = 0x0c;
    byte CODE_G_13 = 0x0d;
    byte CODE_G_14 = 0x0e;
    byte CODE_G_15 = 0x0f;
    byte CODE_G_16 = 0x10;
    byte CODE_G_17 = 0x11;
    byte CODE_G_18 = 0x12;
    byte CODE_G_19 = 0x13;
    byte CODE_G_20 = 0x14;
    byte CODE_G_21 = 0x15;
    byte CODE_G_22 = 0x16;
    byte CODE_G_23 = 0x17;
    byte CODE_G_24 = 0x18;
    byte CODE_G_25 = 0x19;
    byte CODE_G_26 = 0x1a;
    byte CODE_G_27 = 0x1b;
    byte CODE_G_28 = 0x1c;
    byte CODE_G_29 = 0x1d;
    byte CODE_G_30 = 0x1e;
    byte CODE_G_31 = 0x1f;
    byte CODE_G_32 = 0x20;
    byte CODE_G_33 = 0x21;
    byte CODE_G_34 = 0x22;
    byte CODE_G_35 = 0x23;
    byte CODE_G_36 = 0x24;
    byte CODE_G_37 = 0x25;
    byte CODE_G_38 = 0x26;
    byte CODE_G_39 = 0x27;
    byte CODE_G_40 = 0x28;
    byte CODE_G_41 = 0x29;
    byte CODE_G_42 = 0x2a;
    byte CODE_G_43 = 0x2b;
    byte CODE_G_44 = 0x2c;
    byte CODE_G_45 = 0x2d;
    byte CODE_G_46 = 0x2e;
    byte CODE_G_47 = 0x2f;
    byte CODE_G_48 = 0x30;
    byte CODE_G_49 = 0x31;
    byte CODE_G_50 = 0x32;
    byte CODE_G_51 = 0x33;
    byte CODE_G_52 = 0x34;
    byte CODE_G_53 = 0x35;
    byte CODE_G_54 = 0x36;
    byte CODE_G_55 = 0x37;
    byte CODE_G_56 = 0x38;
    byte CODE_G_57 = 0x39;
    byte CODE_G_58 = 0x3a;
    byte CODE_G_59 = 0x3b;
    byte CODE_G_60 = 0x3c;
    byte CODE_G_61 = 0x3d;
    byte CODE_G_62 = 0x3e;
    byte CODE_G_63 = 0x3f;
    byte CODE_G_64 = 0x40;
    byte CODE_G_65 = 0x41;
    byte CODE_G_66 = 0x42;
    byte CODE_G_67 = 0x43;
    byte CODE_G_68 = 0x44;
    byte CODE_G_69 = 0x45;
    byte CODE_G_70 = 0x46;
    byte CODE_G_71 = 0x47;
    byte CODE_G_72 = 0x48;
    byte CODE_G_73 = 0x49;
    byte CODE_G_74 = 0x4a;
    byte CODE_G_75 = 0x4b;
    byte CODE_G_76 = 0x4c;
    byte CODE_G_77 = 0x4d;
    byte CODE_G_78 = 0x4e;
    byte CODE_G_79 = 0x4f;
    byte CODE_G_80 = 0x50;
    byte CODE_G_81 = 0x51;
    byte CODE_G_82 = 0x52;
    byte CODE_G_83 = 0x53;
    byte CODE_G_84 = 0x54;
    byte CODE_G_85 = 0x55;
    byte CODE_G_86 = 0x56;
    byte CODE_G_87 = 0x57;
    byte CODE_G_88 = 0x58;
    byte CODE_G_89 = 0x59;
    byte CODE_G_90 = 0x5a;
    byte CODE_G_91 = 0x5b;
    byte CODE_G_92 = 0x5c;
    byte CODE_G_93 = 0x5d;
    byte CODE_G_94 = 0x5e;
    byte CODE_G_95 = 0x5f;
    byte CODE_G_96 = 0x60;
    byte CODE_G_97 = 0x61;
    byte CODE_G_98 = 0x62;
    byte CODE_G_99 = 0x63;
    byte CODE_G_100 = 0x64;
    byte CODE_G_101 = 0x65;
    byte CODE_G_102 = 0x66;
    byte CODE_G_103 = 0x67;
    byte CODE_G_104 = 0x68;
    byte CODE_G_105 = 0x69;
    byte CODE_G_106 = 0x6a;
    /**
     * CODE_G_107 is 0x6b = 107, below the signed byte limit of 127. A new entry of 128 (0x80) or
     * more would not compile as a byte constant without a cast, and with a cast it would turn
     * negative: (byte) 0x80 is -128.
     */
    byte CODE_G_107 = 0x6b;


    /**
     * H names 0 to 3 and 5; 4 is skipped.
     */
    byte CODE_H_00 = 0x00;
    byte CODE_H_01 = 0x01;
    byte CODE_H_02 = 0x02;
    byte CODE_H_03 = 0x03;
    byte CODE_H_05 = 0x05;

    byte CODE_I_00 = 0x00;
    byte CODE_I_01 = 0x01;
    byte CODE_I_02 = 0x02;
    byte CODE_I_03 = 0x03;
    byte CODE_I_04 = 0x04;
    byte CODE_I_05 = 0x05;
    byte CODE_I_07 = 0x07;

    /**
     * J names 0 to 4 and 6, leaving out 5.
     */
    byte CODE_J_00 = 0x00;
    byte CODE_J_01 = 0x01;
    byte CODE_J_02 = 0x02;
    byte CODE_J_03 = 0x03;
    byte CODE_J_04 = 0x04;
    byte CODE_J_06 = 0x06;

    /**
     * K has no 0 entry; it names 1 to 3, 6, and 8 to 15.
     */
    byte CODE_K_01 = 0x01;
    byte CODE_K_02 = 0x02;
    byte CODE_K_03 = 0x03;
    byte CODE_K_06 = 0x06;
    byte CODE_K_08 = 0x08;
    byte CODE_K_09 = 0x09;
    byte CODE_K_10 = 0x0a;
    byte CODE_K_11 = 0x0b;
    byte CODE_K_12 = 0x0c;
    byte CODE_K_13 = 0x0d;
    byte CODE_K_14 = 0x0e;
    byte CODE_K_15 = 0x0f;

    /**
     * L covers every value from 0 to 8 without a gap.
     */
    byte CODE_L_00 = 0x00;
    byte CODE_L_01 = 0x01;
    byte CODE_L_02 = 0x02;
    byte CODE_L_03 = 0x03;
    byte CODE_L_04 = 0x04;
    byte CODE_L_05 = 0x05;
    byte CODE_L_06 = 0x06;
    byte CODE_L_07 = 0x07;
    byte CODE_L_08 = 0x08;

    /**
     * M covers every value from 0 to 16 without a gap.
     */
    byte CODE_M_00 = 0x00;
    byte CODE_M_01 = 0x01;
    byte CODE_M_02 = 0x02;
    byte CODE_M_03 = 0x03;
    byte CODE_M_04 = 0x04;
    byte CODE_M_05 = 0x05;
    byte CODE_M_06 = 0x06;
    byte CODE_M_07 = 0x07;
    byte CODE_M_08 = 0x08;
    byte CODE_M_09 = 0x09;
    byte CODE_M_10 = 0x0a;
    byte CODE_M_11 = 0x0b;
    byte CODE_M_12 = 0x0c;
    byte CODE_M_13 = 0x0d;
    byte CODE_M_14 = 0x0e;
    byte CODE_M_15 = 0x0f;
    byte CODE_M_16 = 0x10;

    /**
     * N covers every value from 0 to 15 without a gap.
     */
    byte CODE_N_00 = 0x00;
    byte CODE_N_01 = 0x01;
    byte CODE_N_02 = 0x02;
    byte CODE_N_03 = 0x03;
    byte CODE_N_04 = 0x04;
    byte CODE_N_05 = 0x05;
    byte CODE_N_06 = 0x06;
    byte CODE_N_07 = 0x07;
    byte CODE_N_08 = 0x08;
    byte CODE_N_09 = 0x09;
    byte CODE_N_10 = 0x0a;
    byte CODE_N_11 = 0x0b;
    byte CODE_N_12 = 0x0c;
    byte CODE_N_13 = 0x0d;
    byte CODE_N_14 = 0x0e;
    byte CODE_N_15 = 0x0f;

    /**
     * O starts at 1 rather than 0 and runs to 14.
     */
    byte CODE_O_01 = 0x01;
    byte CODE_O_02 = 0x02;
    byte CODE_O_03 = 0x03;
    byte CODE_O_04 = 0x04;
    byte CODE_O_05 = 0x05;
    byte CODE_O_06 = 0x06;
    byte CODE_O_07 = 0x07;
    byte CODE_O_08 = 0x08;
    byte CODE_O_09 = 0x09;
    byte CODE_O_10 = 0x0a;
    byte CODE_O_11 = 0x0b;
    byte CODE_O_12 = 0x0c;
    byte CODE_O_13 = 0x0d;
    byte CODE_O_14 = 0x0e;

    /**
     * P covers 0 to 3, and the Q group that follows holds only 0.
     */
    byte CODE_P_00 = 0x00;
    byte CODE_P_01 = 0x01;
    byte CODE_P_02 = 0x02;
    byte CODE_P_03 = 0x03;

    byte CODE_Q_00 = 0x00;

    /**
     * R covers every value from 0 to 12 without a gap.
     */
    byte CODE_R_00 = 0x00;
    byte CODE_R_01 = 0x01;
    byte CODE_R_02 = 0x02;
    byte CODE_R_03 = 0x03;
    byte CODE_R_04 = 0x04;
    byte CODE_R_05 = 0x05;
    byte CODE_R_06 = 0x06;
    byte CODE_R_07 = 0x07;
    byte CODE_R_08 = 0x08;
    byte CODE_R_09 = 0x09;
    byte CODE_R_10 = 0x0a;
    byte CODE_R_11 = 0x0b;
    byte CODE_R_12 = 0x0c;

    /**
     * The S group declares only this one value, 2.
     */
    byte CODE_S_02 = 0x02;

    /**
     * T names 0, 4, 6, 22 and 24, with the last two declared 24 first.
     */
    byte CODE_T_00 = 0x00;
    byte CODE_T_04 = 0x04;
    byte CODE_T_06 = 0x06;
    byte CODE_T_24 = 0x18;
    byte CODE_T_22 = 0x16;

    /**
     * U covers 0 to 4 and then 9 to 17; 5 to 8 have no U name.
     */
    byte CODE_U_00 = 0x00;
    byte CODE_U_01 = 0x01;
    byte CODE_U_02 = 0x02;
    byte CODE_U_03 = 0x03;
    byte CODE_U_04 = 0x04;
    byte CODE_U_09 = 0x09;
    byte CODE_U_10 = 0x0a;
    byte CODE_U_11 = 0x0b;
    byte CODE_U_12 = 0x0c;
    byte CODE_U_13 = 0x0d;
    byte CODE_U_14 = 0x0e;
    byte CODE_U_15 = 0x0f;
    byte CODE_U_16 = 0x10;
    byte CODE_U_17 = 0x11;

    /**
     * V covers every value from 0 to 10, the same range as the Z group below.
     */
    byte CODE_V_00 = 0x00;
    byte CODE_V_01 = 0x01;
    byte CODE_V_02 = 0x02;
    byte CODE_V_03 = 0x03;
    byte CODE_V_04 = 0x04;
    byte CODE_V_05 = 0x05;
    byte CODE_V_06 = 0x06;
    byte CODE_V_07 = 0x07;
    byte CODE_V_08 = 0x08;
    byte CODE_V_09 = 0x09;
    byte CODE_V_10 = 0x0a;

    /**
     * Declared as int because 500 does not fit in a byte, whose largest value is 127.
     */
    int TIMEOUT_500 = 500;

    byte CODE_Z_00 = 0x00;
    byte CODE_Z_01 = 0x01;
    byte CODE_Z_02 = 0x02;
    byte CODE_Z_03 = 0x03;
    byte CODE_Z_04 = 0x04;
    byte CODE_Z_05 = 0x05;
    byte CODE_Z_06 = 0x06;
    byte CODE_Z_07 = 0x07;
    byte CODE_Z_08 = 0x08;
    byte CODE_Z_09 = 0x09;
    byte CODE_Z_10 = 0x0a;

    /**
     * Index 0 is the large font, 1 the medium and 2 the small. Each call asks for face 0
     * (Font.FACE_SYSTEM) and style 0 (Font.STYLE_PLAIN), with sizes 16, 0 and 8, the values of
     * SIZE_LARGE, SIZE_MEDIUM and SIZE_SMALL. The calls run once, when the interface is
     * initialized, which happens on first use of a non-constant field such as this array; reading
     * only int or byte constants does not trigger it.
     */
    Font[] fonts = {
            /*0x00*/ Font.getFont(0, 0, 16),  /* SIZE_LARGE */
            /*0x01*/ Font.getFont(0, 0, 0),  /* SIZE_MEDIUM */
            /*0x02*/ Font.getFont(0, 0, 8)   /* SIZE_SMALL */
    };

    /**
     * Has 19 rows, while UNIT_DAMAGE has 17. An index of 17 or 18 is valid here but throws
     * ArrayIndexOutOfBoundsException in B.
     */
    int[][] UNIT_MAX_HP = new int[][]{
            new int[]{100},
            new int[]{400, 600, 1000},
            new int[]{200, 800},
            new int[]{0},
            new int[]{150, 450, 600},
            new int[]{400, 1000},
            new int[]{0},
            new int[]{0},
            new int[]{0},
            new int[]{0},
            new int[]{10000, 30000},
            new int[]{20000},
            new int[]{0},
            new int[]{40000},
            new int[]{50000},
            new int[]{100},
            new int[]{100},
            new int[]{100},
            new int[]{100}
    };

    /**
     * Rows 1, 2, 4 and 5 match UNIT_MAX_HP in length, and each value is a tenth of its A
     * counterpart; for example 400, 600, 1000 here becomes 40, 60, 100. Other rows do not follow
     * that ratio: row 0 is 0 here but 100 in A.
     */
    int[][] UNIT_DAMAGE = new int[][]{
            new int[]{0},
            new int[]{40, 60, 100},
            new int[]{20, 80},
            new int[]{0},
            new int[]{20, 60, 80},
            new int[]{40, 100},
            new int[]{0},
            new int[]{0},
            new int[]{0},
            new int[]{0},
            new int[]{15, 55},
            new int[]{35},
            new int[]{0},
            new int[]{75},
            new int[]{90},
            new int[]{30},
            new int[]{0}
    };

    /**
     * Eight rows of two bytes. Where the first byte is 0 the second is -1 (rows 0, 1, 2 and 7);
     * where it is 1, as in rows 3 to 6, the second runs 1, 2, 3, 4, so row 5 reads {1, 3}. A
     * caller that uses the second byte as an array index meets -1 in four rows.
     */
    byte[][] DIRECTION_PAIRS = new byte[][]{
            {0, -1}, {0, -1}, {0, -1}, {1, 1},
            {1, 2}, {1, 3}, {1, 4}, {0, -1}
    };


    /**
     * Row i holds the stream for hero action i, across 27 rows numbered 0 to 26. Every non-empty
     * row ends with -2, and most hold three values: a leading number, a second number (0 or 1, but
     * 3 in row 26) and that -2. Row 8 chains two pairs (17, 1, 24, 1), and row 25 carries a -9
     * group before its terminator. Rows 1, 12, 15 and 18 to 24 are empty, so a scan for -2 finds
     * none there and ends only at the array length.
     */
    int[][] HERO_SCRIPTS = new int[][]{
            new int[]{0, 0, -2}, /* 0 */
            new int[]{}, /* 1 */
            new int[]{2, 0, -2}, /* 2 */
            new int[]{12, 0, -2}, /* 3 */
            new int[]{13, 0, -2}, /* 4 */
            new int[]{14, 1, -2}, /* 5 */
            new int[]{15, 1, -2}, /* 6 */
            new int[]{16, 0, -2}, /* 7 */
            new int[]{17, 1, 24, 1, -2}, /* 8 */
            new int[]{17, 1, -2}, /* 9 */
            new int[]{3, 0, -2}, /* 10 */
            new int[]{4, 0, -2}, /* 11 */
            new int[]{}, /* 12 */
            new int[]{6, 0, -2}, /* 13 */
            new int[]{7, 0, -2}, /* 14 */
            new int[]{}, /* 15 */
            new int[]{9, 0, -2}, /* 16 */
            new int[]{10, 0, -2}, /* 17 */
            new int[]{}, /* 18 */
            new int[]{}, /* 19 */
            new int[]{}, /* 20 */
            new int[]{}, /* 21 */
            new int[]{}, /* 22 */
            new int[]{}, /* 23 */
            new int[]{}, /* 24 */
            new int[]{2, 0, -9, 20, 0, 0, -2}, /* 25 */
            new int[]{6, 3, -2} /* 26 */
    };

    /**
     * ACTION_SCRIPTS[0] is the HERO_SCRIPTS array itself, not a copy, so a write through either
     * name is seen through the other. The outer index selects a kind (0 to 33) and the inner one a
     * stream. Row counts differ by kind, and kinds 20 to 25 hold no rows, so any inner index there
     * throws ArrayIndexOutOfBoundsException. Negative numbers also occur as operands: kind 11 rows
     * 0 and 1 match except for 75 versus -75 after -9, 5, and for the final -10 operand, 15 versus
     * 14.
     */
    int[][][] ACTION_SCRIPTS = new int[][][]{
            /* 0 */
            HERO_SCRIPTS, /* kind 0, the hero: runScript reads its streams from here */

            /* 1 */
            new int[][]{
                    new int[]{-3, 0, 0, -10, 12, -3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 0, 0, -2},
                    new int[]{-3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 0, 0, -10, 12, -2},
                    new int[]{-3, 2, 1, 0, 0, -2},
                    new int[]{0, 0, -10, 2, -2},
                    new int[]{-13, 3, 1, 0, 0, -2},
                    new int[]{},
                    new int[]{-14, 5, 1, -15, -2},
                    new int[]{}
            },

            /* 2 */
            new int[][]{
                    new int[]{-3, 0, 0, -10, 8, -3, -9, 3, 40, 0, 1, 0, -6, 0, 2, 0, 0, -2},
                    new int[]{-3, -9, 3, 40, 0, 1, 0, -6, 0, 2, 0, 0, -2},
                    new int[]{0, 0, -10, 8, -2},
                    new int[]{-3, 2, 1, -9, 1, 80, 0, 3, 0, -6, 0, 15, 0, 0, -2},
                    new int[]{-3, 4, 1, 0, 0, -2},
                    new int[]{-9, 3, 20, 0, 1, 0, -6, 0, 2, 2, 1, -9, 3, 280, 0, 3, 0, -6, 0, 15, -2},
                    new int[]{-13, 5, 1, 0, 0, -2},
                    new int[]{},
                    new int[]{-14, 7, 1, -15, -2},
                    new int[]{}
            },

            /* 3 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{}
            },

            /* 4 */
            new int[][]{
                    new int[]{-3, -9, 3, 60, 0, 0, 0, -6, 0, 5, -2},
                    new int[]{0, 0, -2},
                    new int[]{-3, 1, 1, -9, 0, 0, 0, 2, 0, -6, 0, 20, -9, 14, 10, -10, 3, 0, -6, 0, 5, -9, 11, 0, 54, 0, 0, -6, 0, 5, -2},
                    new int[]{-3, 1, 1, -9, 0, 0, 0, 2, 0, -6, 0, 20, -9, 14, 10, -10, 3, 0, -6, 0, 5, -9, 11, 0, 60, 0, 0, -6, 0, 5, -2},
                    new int[]{-9, 15, 0, 0, 0, 0, -6, 0, 3, -2},
                    new int[]{-13, 4, 1, 0, 0, -2},
                    new int[]{},
                    new int[]{-14, 6, 1, -15, -2},
                    new int[]{}
            },

            /* 5 */
            new int[][]{
                    new int[]{-3, 1, 0, -2},
                    new int[]{2, 1, -12, 3, 1, 0, -2},
                    new int[]{},
                    new int[]{-13, 3, 1, 1, 0, -2},
                    new int[]{},
                    new int[]{-14, 6, 1, -15, -2},
                    new int[]{},
                    new int[]{-3, 1, 0, -2}
            },

            /* 6 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{-3, 1, 0, -2},
                    new int[]{-13, 3, 1, 1, 0, -2},
                    new int[]{},
                    new int[]{-14, 6, 1, -15, -2},
                    new int[]{}
            },

            /* 7 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{}
            },

            /* 8 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{}
            },

            /* 9 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{}
            },

            /* 10 */
            new int[][]{
                    new int[]{-3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 2, 1, -3, -9, 3, 100, 0, 3, 0, -6, 0, 17, 5, 1, 0, 1, -2},
                    new int[]{0, 1, 6, 1, 8, 1, -19, 1, 1, 0, 0, -10, 10, -2},
                    new int[]{-3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 2, 1, -3, -9, 3, 100, 0, 3, 0, -6, 0, 17, 5, 1, 2, 1, -3, -9, 3, 100, 0, 3, 0, -6, 0, 17, 5, 1, 0, 1, -2},
                    new int[]{0, 1, 6, 1, 8, 1, -19, 1, 2, 0, 0, -10, 10, -2},
                    new int[]{-3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 2, 1, -3, -9, 13, 0, 0, 4, 1, -6, 0, 14, 5, 1, 0, 0, -2},
                    new int[]{-3, -9, 3, 30, 0, 1, 0, -6, 0, 2, 2, 1, -3, -9, 3, 100, 0, 3, 0, -6, 0, 17, 5, 1, 2, 1, -3, -9, 13, 0, 0, 4, 1, -6, 0, 14, 5, 1, 0, 0, -2},
                    new int[]{2, 1, -3, -9, 3, 100, 0, 3, 0, -6, 0, 17, 5, 1, 2, 1, -3, -9, 13, 0, 0, 4, 1, -6, 0, 14, 5, 1, 2, 1, -3, -9, 13, 0, 0, 4, 1, -6, 0, 14, 5, 1, 0, 0, -2},
                    new int[]{0, 1, 6, 1, 8, 1, -19, 2, 0, 0, 0, -10, 10, -2},
                    new int[]{-14, 7, 1, -15, -2},
                    new int[]{-3, 0, 0, -2},
                    new int[]{-3, 6, 1, -2}
            },

            /* 11 */
            new int[][]{
                    new int[]{0, 3, -3, -9, 5, 75, 0, 14, 0, -6, 0, 6, 0, 1, -16, 1, 1, -12, 9, 0, 0, -10, 15, -2},
                    new int[]{0, 3, -3, -9, 5, -75, 0, 14, 0, -6, 0, 6, 0, 1, -16, 1, 1, -12, 9, 0, 0, -10, 14, -2},
                    new int[]{0, 2, -3, 1, 1, -12, 10, 0, 0, -10, 13, -2},
                    new int[]{0, 2, -3, 5, 1, 3, 1, -12, 11, -18, 2, 60, 0, 4, 1, 7, 1, 0, 0, -10, 12, -2},
                    new int[]{-3, -9, 5, -72, 0, 14, 0, -6, 0, 8, 0, 1, -16, 2, 1, -12, 12, 0, 0, -10, 21, -2},
                    new int[]{-3, -9, 17, 0, 0, 15, 1, -6, 0, -28, -9, 18, 0, 0, 16, 1, -6, 0, -25, 5, 1, 3, 1, -12, 11, -18, 2, 60, 0, 4, 1, 7, 1, 0, 0, -10, 20, -2},
                    new int[]{-3, -9, 5, 72, 0, 14, 0, -6, 0, 9, 0, 1, -16, 1, 1, -12, 9, 0, 1, -16, 1, 1, -12, 10, 0, 1, -16, 1, 1, -12, 9, 0, 1, -16, 1, 1, -12, 10, 0, 0, -10, 19, -2},
                    new int[]{-3, -9, 5, 72, 0, 14, 0, -6, 0, 9, 0, 1, -16, 1, 1, -12, 10, -3, -9, 5, -72, 0, 14, 0, -6, 0, 9, 0, 1, -16, 1, 1, -12, 10, 0, 0, -10, 18, -2},
                    new int[]{-14, 8, 1, -15, -2},
                    new int[]{-3, 0, 0, -2}
            },

            /* 12 */
            new int[][]{
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{},
                    new int[]{}
            },

            /* 13 */
            new int[][]{
                    new int[]{0, 4, -3, -9, 5, 72, 0, 14, 0, -6, 0, 9, 0, 1, -16, 1, 1, -12, 9, 0, 0, -10, 10, -2},
                    new int[]{0, 3, -3, -9, 5, -72, 0, 14, 0, -6, 0, 9, 0, 1, -16, 1, 1, -12, 9, 0, 1, -16, 1, 1, -12, 9, 0, 1, -16, 1, 1, -12, 10, 0, 0, -10, 9, -2},
                    new int[]{0, 3, -3, 2, 1, -12, 12, 0, 0, -10, 8, -2},
                    new int[]{-3, -9, 17, 0, 0, 15, 1, -6, 0, -28, -9, 18, 0, 0, 16, 1, -6, 0, -25, 5, 1, 3, 1, -12, 11, -18, 2, 70, 0, 4, 1, 7, 1, 0, 0, -10, 17, -2},
                    new int[]{3, 1, -18, 2, -40, 0, 4, 1, 0, 0, -10, 16, -2},
                    new int[]{5, 1, 3, 1, -12, 11, -18, 2, 70, 0, 4, 1, 7, 1, -9, 18, 0, 0, 16, 1, -6, 0, -22, -3, 2, 1, -12, 12, -9, 17, 0, 0, 15, 1, -6, 0, -28, 0, 0, -10, 15, -2},
                    new int[]{-3, -9, 5, 120, 0, 14, 0, -6, 0, 11, 0, 1, -16, 1, 1, -12, 9, -9, 18, 0, 0, 16, 1, -6, 0, -22, 1, 1, -12, 10, 0, 0, -10, 14, -2},
                    new int[]{3, 1, -10, 5, -18, 2, -70, 0, 4, 1, 0, 1, -16, 1, 1, -12, 10, 3, 1, -10, 5, -18, 2, -70, 0, 4, 1, 0, 1, -16, 1, 1, -12, 10, 0, 0, -10, 13, -2},
                    new int[]{-14, 8, 1, -15, -2},
                    new int[]{-3, 0, 0, -2}
            },

            /* 14 */
            new int[][]{
                    new int[]{0, 3, -3, -9, 5, 88, 88, 1, 0, -6, 0, 5, 0, 1, -16, 2, 1, -12, 13, 0, 0, -10, 10, -2},
                    new int[]{0, 2, 5, 1, 7, 1, -12, 16, 10, 1, 0, 0, -10, 9, -2},
                    new int[]{0, 2, -3, -9, 5, 72, 0, 1, 0, -6, 0, 7, 0, 1, -16, 2, 1, -12, 14, 5, 1, -9, 13, 0, 0, 8, 1, -6, 0, 14, 10, 1, 0, 0, -10, 8, -2},
                    new int[]{0, 10, 5, 1, 7, 1, -12, 16, 5, 1, 15, 1, -12, 17, -29, 10, 1, 0, 0, -10, 17, -2},
                    new int[]{-3, -9, 5, 88, 88, 1, 0, -6, 0, 10, 0, 1, -16, 2, 1, -12, 13, 0, 1, -16, 2, 1, -12, 14, 0, 1, -16, 2, 1, -12, 13, 0, 1, -16, 2, 1, -12, 14, 0, 0, -10, 16, -2},
                    new int[]{-3, -9, 5, 88, 88, 1, 0, -6, 0, 11, 14, 1, -9, 17, 0, 0, 9, 1, -6, 0, 13, -16, -9, 13, 0, 0, 8, 1, -6, 0, 17, 10, 1, 0, 0, -10, 1, -2},
                    new int[]{5, 1, 15, 1, -12, 17, -29, -16, -9, 13, 0, 0, 8, 1, -6, 0, 13, 15, 1, -12, 17, -29, 10, 1, 0, 0, -10, 14, -2},
                    new int[]{-3, -9, 5, 88, 88, 1, 0, -6, 0, 12, 0, 1, -16, 2, 1, -12, 13, -3, -9, 5, 72, 0, 1, 0, -6, 0, 12, 0, 1, -16, 2, 1, -12, 14, 0, 1, -16, 2, 1, -12, 14, 0, 0, -10, 15, -2},
                    new int[]{-14, 13, 1, -15, -2},
                    new int[]{0, 0, -2},
                    new int[]{-3, -9, 5, 88, 88, 1, 0, -6, 0, 7, 5, 1, 15, 1, -12, 17, -29, 0, 0, -10, 10, -2},
                    new int[]{2, 1, -12, 13, -2}
            },

            /* 15 */
            new int[][]{new int[]{}},
            /* 16 */
            new int[][]{new int[]{}},
            /* 17 */
            new int[][]{new int[]{}},
            /* 18 */
            new int[][]{new int[]{}, new int[]{}, new int[]{}},
            /* 19 */
            new int[][]{new int[]{}},
            /* 20 */
            new int[][]{},
            /* 21 */
            new int[][]{},
            /* 22 */
            new int[][]{},
            /* 23 */
            new int[][]{},
            /* 24 */
            new int[][]{},
            /* 25 */
            new int[][]{},
            /* 26 */
            new int[][]{new int[]{}, new int[]{}},
            /* 27 */
            new int[][]{new int[]{}, new int[]{}, new int[]{}, new int[]{}},
            /* 28 */
            new int[][]{new int[]{}, new int[]{}, new int[]{}},
            /* 29 */
            new int[][]{new int[]{}},
            /* 30 */
            new int[][]{new int[]{}},
            /* 31 */
            new int[][]{new int[]{}},
            /* 32 */
            new int[][]{new int[]{}},
            /* 33 */
            new int[][]{new int[]{}}
    };


    /**
     * Twelve rows, one per level index 0 to 11, with rows 8 to 11 empty. Every non-empty row
     * begins with 0x00 and contains 0x22, 0x23 and 0x25. Row lengths vary (8 in row 5, 6 in row 7,
     * 7 elsewhere), so a loop has to use each row's own length. The largest value, 0x25 (37), is
     * below the 47 entries of ROLE_IMAGE_SET.
     */
    byte[][] LEVEL_ROLES = {
            /* 0 */
            new byte[]{0x00, 0x02, 0x04, 0x15, 0x23, 0x25, 0x22},

            /* 1 */
            new byte[]{0x00, 0x02, 0x15, 0x23, 0x25, 0x22, 0x0a},

            /* 2 */
            new byte[]{0x00, 0x04, 0x15, 0x23, 0x25, 0x22, 0x0d},

            /* 3 */
            new byte[]{0x00, 0x01, 0x04, 0x18, 0x22, 0x23, 0x25},

            /* 4 */
            new byte[]{0x00, 0x02, 0x18, 0x22, 0x23, 0x25, 0x0a},

            /* 5 */
            new byte[]{0x00, 0x01, 0x04, 0x05, 0x19, 0x22, 0x23, 0x25},

            /* 6 */
            new byte[]{0x00, 0x04, 0x19, 0x22, 0x23, 0x25, 0x0b},

            /* 7 */
            new byte[]{0x00, 0x19, 0x22, 0x23, 0x25, 0x0e},

            /* 8 */
            new byte[]{},

            /* 9 */
            new byte[]{},

            /* 10 */
            new byte[]{},

            /* 11 */
            new byte[]{}
    };

    /**
     * A single role value, 0x26 (38), held as an int rather than a byte like the LEVEL_ROLES
     * entries; 38 is one above the largest value any level row holds.
     */
    int[] STARTUP_ROLES = {
            /*[0]*/ 0x26,
    };

    /* Type constants */
    byte TYPE_00 = 0x00; // 0
    /**
     * TYPE_00 to TYPE_24 name every value from 0 to 24 with no gap, unlike the MODE_ list, which
     * has no 9.
     */
    byte TYPE_01 = 0x01;
    byte TYPE_02 = 0x02;
    byte TYPE_03 = 0x03;
    byte TYPE_04 = 0x04;
    byte TYPE_05 = 0x05;
    byte TYPE_06 = 0x06;
    byte TYPE_07 = 0x07;
    byte TYPE_08 = 0x08;
    byte TYPE_09 = 0x09;
    /**
     * 0x0A is 10; uppercase and lowercase hex digits give the same value, so TYPE_10 equals
     * CODE_10 (0x0a).
     */
    byte TYPE_10 = 0x0A;

    byte TYPE_11 = 0x0B;
    byte TYPE_12 = 0x0C;
    byte TYPE_13 = 0x0D; // 13
    byte TYPE_14 = 0x0E;
    byte TYPE_15 = 0x0F;
    byte TYPE_16 = 0x10;

    byte TYPE_17 = 0x11;
    byte TYPE_18 = 0x12;
    byte TYPE_19 = 0x13;
    byte TYPE_20 = 0x14;
    byte TYPE_21 = 0x15;
    byte TYPE_22 = 0x16;
    byte TYPE_23 = 0x17;
    byte TYPE_24 = 0x18;


    /* Cosine/sine pairs in 16.16 fixed point */
    int[][] ROTATION_TABLE = {
            {65536, 0},
            {63303, 16962},
            {56756, 32768},
            {46341, 46341},
            {32768, 56756},
            {16962, 63303},
            {0, 65536},
            {-16962, 63303},
            {-32768, 56756},
            {-46341, 46341},
            {-56756, 32768},
            {-63303, 16962},
            {-65536, 0},
            {-63303, -16962},
            {-56756, -32768},
            {-46341, -46341},
            {-32768, -56756},
            {-16962, -63303},
            {0, -65536},
            {16962, -63303},
            {32768, -56756},
            {46341, -46341},
            {56756, -32768},
            {63303, -16962},
            {65536, 0},
    };

    /**
     * Indexed 0 to 46. Each entry equals its index except two: index 6 holds 5 and index 13 holds
     * 11. So indices 5 and 6 both yield 5, indices 11 and 13 both yield 11, and the values 6 and
     * 13 never come out. STARTUP_ROLES' 38 and every LEVEL_ROLES value fall inside its 47 entries.
     */
    byte[] ROLE_IMAGE_SET = {0, 1, 2, 3, 4, 5, 5, 7, 8, 9, 10, 11, 12, 11, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46};
    /**
     * Holds the same 47 values as ROLE_IMAGE_SET. The two arrays are separate objects, so writing
     * into one does not change the other.
     */
    byte[] ROLE_DATA_FILE = {0, 1, 2, 3, 4, 5, 5, 7, 8, 9, 10, 11, 12, 11, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46};

    /**
     * Level configuration; each entry holds eight values.
     */
    int[][][] SKILL_STATS = {
            /*[0]*/
            new int[][]{
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x01, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x01, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x03, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x03, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x05, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x05, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x05, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x16, 0xF0, 0x07, 0x60, 0x32},
            },
            /*[1]*/
            new int[][]{
                    new int[]{0x03, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x03, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x05, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x05, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x07, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x07, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x07, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
                    new int[]{0x09, 0x0C, 0x0C, 0x11, 0xF0, 0x00, 0x360, 0x32},
            },
            /*[2]*/
            new int[][]{
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
                    new int[]{0x01, 0x0C, 0x0C, 0x0C, 0xF0, 0x00, 0x60, 0x32},
            },
            /*[3]*/
            new int[][]{new int[]{0x03, 0x00, 0x00, 0x0C, 0xF0, 0x00, 0x1E, 0x05}},
            /*[4]*/
            new int[][]{new int[]{0x08, 0x00, 0x00, 0x06, 0xF0, 0x00, 0x1E, 0x0A}},
            /*[5]*/
            new int[][]{new int[]{0x01, 0x06, 0x06, 0x06, 0xF0, 0x00, 0x0A, 0x14}},
            /*[6]*/
            new int[][]{new int[]{0x01, 0x08, 0x08, 0x08, 0xF0, 0x00, 0x0A, 0x14}},
            /*[7]*/
            new int[][]{new int[]{0x01, 0x00, 0x08, 0x00, 0xF0, 0x00, 0x0A, 0x14}},
            /*[8]*/
            new int[][]{new int[]{0x01, 0x06, 0x00, 0x00, 0xF0, 0x00, 0x0A, 0x1E}},
            /*[9]*/
            new int[][]{new int[]{0x03, 0x00, 0x00, 0x06, 0x168, 0x00, 0x0A, 0x14}},
            /*[10]*/
            new int[][]{new int[]{0x05, 0x00, 0x00, 0x06, 0x168, 0x00, 0x1E, 0x0F}},
            /*[11]*/
            new int[][]{new int[]{0x08, 0x00, 0x00, 0x06, 0x168, 0x00, 0x1E, 0x14}},
            /*[12]*/
            new int[][]{new int[]{0x01, 0x07, 0x09, 0x00, 0xF0, 0x00, 0x1E, 0x19}},
            /*[13]*/
            new int[][]{new int[]{0x01, 0x07, 0x08, 0x00, 0xF0, 0x00, 0x1E, 0x3C}},
            /*[14]*/
            new int[][]{new int[]{0x01, 0x07, 0x00, 0x00, 0xF0, 0x00, 0x1E, 0x46}},
            /*[15]*/
            new int[][]{new int[]{0x01, 0x0C, 0x0E, 0x00, 0xF0, 0x00, 0x1E, 0x28}},
            /*[16]*/
            new int[][]{new int[]{0x03, 0x0C, 0x0E, 0x00, 0xF0, 0x00, 0x1E, 0x28}},
            /*[17]*/
            new int[][]{new int[]{0x01, 0x0C, 0x0E, 0x00, 0xF0, 0x00, 0x1E, 0x28}},
    };
}
