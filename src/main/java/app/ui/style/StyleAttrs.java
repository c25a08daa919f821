/*
 * Groups integer attribute ids into named int[] tables and defines a large set of named int
 * positions into those tables. The tables are filled once by the static initializer when the class
 * is first initialized. A position is only meaningful together with the table it counts into. The
 * class holds no other state and defines no methods, and being final it cannot be subclassed;
 * users read the public static fields directly.
 */
package app.ui.style;

// Styleable attribute tables: each STYLEABLE_* array lists attribute ids,
// and the ATTR_INDEX_* constants are positions within those arrays.
public final class StyleAttrs {
    /**
     * Each ATTR_INDEX_* field is a constant variable, so Java copies its value into every class
     * that reads it at compile time; after changing one, recompile its users or they keep the old
     * position. A value must stay below the length of the table it is used with, for example below
     * 8 for STYLEABLE_a or below 67 for STYLEABLE_f5. Otherwise the array read throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTR_INDEX_A0 = 26;
    /**
     * A1 and B1 (21, 22) extend the lowercase run that starts at ATTR_INDEX_f1 = 0 and climbs by
     * one through ATTR_INDEX_z1 = 20. The top value 22 needs a table of at least 23 entries, and
     * STYLEABLE_e1 has exactly 23.
     */
    public static final int ATTR_INDEX_A1 = 21;
    public static final int ATTR_INDEX_A2 = 8;
    /**
     * A2 and A3 both hold 8, and many other pairs in this list share a value too. A shared value
     * names the same attribute only when both constants are read against the same table, so
     * constants with equal numbers cannot be swapped between tables.
     */
    public static final int ATTR_INDEX_A3 = 8;
    public static final int ATTR_INDEX_A4 = 11;
    public static final int ATTR_INDEX_A5 = 20;
    /**
     * B and C (0, 1) form a two-name run that stops before D. A separate run restarts at
     * ATTR_INDEX_E = 0 and climbs by one to ATTR_INDEX_Y = 20, which needs a table of at least 21
     * entries. Of the tables below, only STYLEABLE_D, _Z, _e1, _V1, _o4 and _f5 are that long.
     */
    public static final int ATTR_INDEX_B = 0;
    public static final int ATTR_INDEX_B0 = 27;
    public static final int ATTR_INDEX_B1 = 22;
    public static final int ATTR_INDEX_B2 = 9;
    public static final int ATTR_INDEX_B3 = 9;
    public static final int ATTR_INDEX_B4 = 12;
    public static final int ATTR_INDEX_B5 = 21;
    public static final int ATTR_INDEX_C = 1;
    public static final int ATTR_INDEX_C0 = 28;
    public static final int ATTR_INDEX_C3 = 10;
    public static final int ATTR_INDEX_C4 = 13;
    public static final int ATTR_INDEX_C5 = 22;
    public static final int ATTR_INDEX_D0 = 29;
    public static final int ATTR_INDEX_D1 = 0;
    public static final int ATTR_INDEX_D2 = 0;
    /**
     * C3 through F3 (10 to 13) finish a run that begins at ATTR_INDEX_s3 = 0 and climbs through z3
     * = 7 and A3 = 8. The top value 13 needs at least 14 entries; STYLEABLE_r3 has exactly 14.
     */
    public static final int ATTR_INDEX_D3 = 11;
    public static final int ATTR_INDEX_D4 = 14;
    public static final int ATTR_INDEX_D5 = 23;
    public static final int ATTR_INDEX_E = 0;
    public static final int ATTR_INDEX_E0 = 30;
    public static final int ATTR_INDEX_E1 = 1;
    public static final int ATTR_INDEX_E2 = 1;
    public static final int ATTR_INDEX_E3 = 12;
    public static final int ATTR_INDEX_E4 = 15;
    public static final int ATTR_INDEX_E5 = 24;
    public static final int ATTR_INDEX_F = 1;
    public static final int ATTR_INDEX_F0 = 31;
    public static final int ATTR_INDEX_F2 = 2;
    public static final int ATTR_INDEX_F3 = 13;
    public static final int ATTR_INDEX_F4 = 16;
    public static final int ATTR_INDEX_F5 = 25;
    public static final int ATTR_INDEX_G = 2;
    public static final int ATTR_INDEX_G0 = 32;
    public static final int ATTR_INDEX_G1 = 0;
    public static final int ATTR_INDEX_G2 = 3;
    public static final int ATTR_INDEX_G4 = 17;
    public static final int ATTR_INDEX_G5 = 26;
    public static final int ATTR_INDEX_H = 3;
    public static final int ATTR_INDEX_H0 = 33;
    public static final int ATTR_INDEX_H1 = 1;
    public static final int ATTR_INDEX_H2 = 4;
    public static final int ATTR_INDEX_H3 = 0;
    public static final int ATTR_INDEX_H4 = 18;
    public static final int ATTR_INDEX_H5 = 27;
    public static final int ATTR_INDEX_I = 4;
    public static final int ATTR_INDEX_I0 = 34;
    public static final int ATTR_INDEX_I2 = 5;
    public static final int ATTR_INDEX_I4 = 19;
    public static final int ATTR_INDEX_I5 = 28;
    public static final int ATTR_INDEX_J = 5;
    public static final int ATTR_INDEX_J0 = 35;
    public static final int ATTR_INDEX_J1 = 0;
    public static final int ATTR_INDEX_J2 = 6;
    public static final int ATTR_INDEX_J3 = 0;
    public static final int ATTR_INDEX_J4 = 20;
    public static final int ATTR_INDEX_J5 = 29;
    public static final int ATTR_INDEX_K = 6;
    public static final int ATTR_INDEX_K0 = 36;
    public static final int ATTR_INDEX_K2 = 7;
    public static final int ATTR_INDEX_K4 = 21;
    public static final int ATTR_INDEX_K5 = 30;
    public static final int ATTR_INDEX_L = 7;
    public static final int ATTR_INDEX_L0 = 37;
    public static final int ATTR_INDEX_L1 = 0;
    public static final int ATTR_INDEX_L2 = 8;
    public static final int ATTR_INDEX_L3 = 0;
    public static final int ATTR_INDEX_L4 = 22;
    public static final int ATTR_INDEX_L5 = 31;
    public static final int ATTR_INDEX_M = 8;
    /**
     * M0 jumps from L0's 37 to 39, and no name in the 0-suffixed run holds 38. The run climbs from
     * ATTR_INDEX_a0 = 0 through z0 = 25 and A0 = 26 up to O0 = 41. Position 41 is the last slot of
     * STYLEABLE_Z, the only table besides STYLEABLE_f5 with more than 26 entries.
     */
    public static final int ATTR_INDEX_M0 = 39;
    public static final int ATTR_INDEX_M1 = 1;
    public static final int ATTR_INDEX_M2 = 9;
    public static final int ATTR_INDEX_M3 = 1;
    public static final int ATTR_INDEX_M4 = 23;
    public static final int ATTR_INDEX_M5 = 32;
    public static final int ATTR_INDEX_N = 9;
    public static final int ATTR_INDEX_N0 = 40;
    public static final int ATTR_INDEX_N3 = 2;
    public static final int ATTR_INDEX_N4 = 24;
    public static final int ATTR_INDEX_N5 = 33;
    public static final int ATTR_INDEX_O = 10;
    public static final int ATTR_INDEX_O0 = 41;
    public static final int ATTR_INDEX_O1 = 0;
    public static final int ATTR_INDEX_O2 = 0;
    public static final int ATTR_INDEX_O3 = 3;
    public static final int ATTR_INDEX_O4 = 25;
    public static final int ATTR_INDEX_O5 = 34;
    public static final int ATTR_INDEX_P = 11;
    public static final int ATTR_INDEX_P1 = 1;
    public static final int ATTR_INDEX_P2 = 1;
    public static final int ATTR_INDEX_P3 = 4;
    public static final int ATTR_INDEX_P5 = 35;
    public static final int ATTR_INDEX_Q = 12;
    /**
     * Q0 restarts the 0-suffixed names at 0 and climbs to W0 = 6, then Y0 and Z0 restart again at
     * 0 and 1. These low values fit even the short tables, so the length check alone does not show
     * which table they belong to.
     */
    public static final int ATTR_INDEX_Q0 = 0;
    public static final int ATTR_INDEX_Q1 = 2;
    public static final int ATTR_INDEX_Q2 = 2;
    public static final int ATTR_INDEX_Q3 = 5;
    public static final int ATTR_INDEX_Q4 = 0;
    public static final int ATTR_INDEX_Q5 = 36;
    /**
     * R through Y continue the run that restarts at ATTR_INDEX_E = 0, one step per letter. S3
     * below starts yet another run at 0, so reading down this list does not give one table's
     * layout.
     */
    public static final int ATTR_INDEX_R = 13;
    public static final int ATTR_INDEX_R0 = 1;
    public static final int ATTR_INDEX_R3 = 6;
    public static final int ATTR_INDEX_R4 = 1;
    public static final int ATTR_INDEX_R5 = 37;
    public static final int ATTR_INDEX_S = 14;
    public static final int ATTR_INDEX_S0 = 2;
    public static final int ATTR_INDEX_S1 = 0;
    public static final int ATTR_INDEX_S2 = 0;
    public static final int ATTR_INDEX_S3 = 7;
    public static final int ATTR_INDEX_S4 = 2;
    public static final int ATTR_INDEX_S5 = 38;
    public static final int ATTR_INDEX_T = 15;
    public static final int ATTR_INDEX_T0 = 3;
    public static final int ATTR_INDEX_T1 = 1;
    public static final int ATTR_INDEX_T2 = 1;
    public static final int ATTR_INDEX_T3 = 8;
    public static final int ATTR_INDEX_T4 = 3;
    public static final int ATTR_INDEX_T5 = 39;
    public static final int ATTR_INDEX_U = 16;
    public static final int ATTR_INDEX_U0 = 4;
    public static final int ATTR_INDEX_U1 = 2;
    public static final int ATTR_INDEX_U3 = 9;
    public static final int ATTR_INDEX_U4 = 4;
    public static final int ATTR_INDEX_U5 = 40;
    public static final int ATTR_INDEX_V = 17;
    public static final int ATTR_INDEX_V0 = 5;
    public static final int ATTR_INDEX_V2 = 0;
    public static final int ATTR_INDEX_V4 = 5;
    public static final int ATTR_INDEX_V5 = 41;
    public static final int ATTR_INDEX_W = 18;
    public static final int ATTR_INDEX_W0 = 6;
    public static final int ATTR_INDEX_W1 = 0;
    public static final int ATTR_INDEX_W2 = 1;
    public static final int ATTR_INDEX_W3 = 0;
    public static final int ATTR_INDEX_W4 = 6;
    public static final int ATTR_INDEX_W5 = 42;
    public static final int ATTR_INDEX_X = 19;
    public static final int ATTR_INDEX_X1 = 1;
    public static final int ATTR_INDEX_X3 = 1;
    public static final int ATTR_INDEX_X4 = 7;
    public static final int ATTR_INDEX_X5 = 43;
    public static final int ATTR_INDEX_Y = 20;
    public static final int ATTR_INDEX_Y0 = 0;
    public static final int ATTR_INDEX_Y1 = 2;
    public static final int ATTR_INDEX_Y2 = 0;
    public static final int ATTR_INDEX_Y3 = 2;
    public static final int ATTR_INDEX_Y4 = 8;
    public static final int ATTR_INDEX_Y5 = 44;
    public static final int ATTR_INDEX_Z0 = 1;
    public static final int ATTR_INDEX_Z1 = 3;
    public static final int ATTR_INDEX_Z2 = 1;
    public static final int ATTR_INDEX_Z3 = 3;
    public static final int ATTR_INDEX_Z4 = 9;
    public static final int ATTR_INDEX_Z5 = 45;
    /**
     * a0 = 0 is the first slot of the longest 0-suffixed run, which continues through z0 = 25 into
     * the uppercase A0 = 26.
     */
    public static final int ATTR_INDEX_a0 = 0;
    public static final int ATTR_INDEX_a2 = 4;
    public static final int ATTR_INDEX_a3 = 2;
    public static final int ATTR_INDEX_a4 = 4;
    public static final int ATTR_INDEX_a5 = 10;
    public static final int ATTR_INDEX_a6 = 46;
    public static final int ATTR_INDEX_b = 0;
    public static final int ATTR_INDEX_b0 = 1;
    public static final int ATTR_INDEX_b1 = 0;
    public static final int ATTR_INDEX_b2 = 5;
    public static final int ATTR_INDEX_b4 = 5;
    public static final int ATTR_INDEX_b5 = 12;
    public static final int ATTR_INDEX_b6 = 47;
    public static final int ATTR_INDEX_c = 1;
    public static final int ATTR_INDEX_c0 = 2;
    public static final int ATTR_INDEX_c1 = 1;
    public static final int ATTR_INDEX_c2 = 6;
    public static final int ATTR_INDEX_c3 = 0;
    public static final int ATTR_INDEX_c4 = 6;
    public static final int ATTR_INDEX_c5 = 14;
    public static final int ATTR_INDEX_c6 = 48;
    public static final int ATTR_INDEX_d = 2;
    public static final int ATTR_INDEX_d0 = 3;
    public static final int ATTR_INDEX_d1 = 2;
    public static final int ATTR_INDEX_d2 = 7;
    public static final int ATTR_INDEX_d3 = 1;
    public static final int ATTR_INDEX_d4 = 9;
    public static final int ATTR_INDEX_d6 = 49;
    public static final int ATTR_INDEX_e = 3;
    public static final int ATTR_INDEX_e0 = 4;
    public static final int ATTR_INDEX_e2 = 8;
    public static final int ATTR_INDEX_e3 = 2;
    public static final int ATTR_INDEX_e4 = 10;
    public static final int ATTR_INDEX_e5 = 0;
    public static final int ATTR_INDEX_e6 = 50;
    public static final int ATTR_INDEX_f = 4;
    public static final int ATTR_INDEX_f0 = 5;
    public static final int ATTR_INDEX_f1 = 0;
    public static final int ATTR_INDEX_f2 = 9;
    public static final int ATTR_INDEX_f6 = 51;
    public static final int ATTR_INDEX_g = 5;
    public static final int ATTR_INDEX_g0 = 6;
    public static final int ATTR_INDEX_g1 = 1;
    public static final int ATTR_INDEX_g2 = 10;
    public static final int ATTR_INDEX_g3 = 0;
    public static final int ATTR_INDEX_g4 = 0;
    /**
     * g5 = 0 opens the longest run in the class. It climbs by one through z5 = 19, A5 = 20 to Z5 =
     * 45, and a6 = 46 to k6 = 56, then skips 57 and 58 and continues from l6 = 59 to s6 = 66.
     */
    public static final int ATTR_INDEX_g5 = 0;
    public static final int ATTR_INDEX_g6 = 52;
    public static final int ATTR_INDEX_h = 6;
    public static final int ATTR_INDEX_h0 = 7;
    public static final int ATTR_INDEX_h1 = 2;
    public static final int ATTR_INDEX_h2 = 11;
    public static final int ATTR_INDEX_h3 = 1;
    public static final int ATTR_INDEX_h4 = 1;
    public static final int ATTR_INDEX_h5 = 1;
    public static final int ATTR_INDEX_h6 = 53;
    public static final int ATTR_INDEX_i = 7;
    public static final int ATTR_INDEX_i0 = 8;
    public static final int ATTR_INDEX_i1 = 3;
    public static final int ATTR_INDEX_i2 = 12;
    public static final int ATTR_INDEX_i3 = 2;
    public static final int ATTR_INDEX_i4 = 2;
    public static final int ATTR_INDEX_i5 = 2;
    public static final int ATTR_INDEX_i6 = 54;
    public static final int ATTR_INDEX_j0 = 9;
    public static final int ATTR_INDEX_j1 = 4;
    public static final int ATTR_INDEX_j2 = 13;
    public static final int ATTR_INDEX_j3 = 3;
    public static final int ATTR_INDEX_j4 = 3;
    public static final int ATTR_INDEX_j5 = 3;
    public static final int ATTR_INDEX_j6 = 55;
    public static final int ATTR_INDEX_k = 0;
    public static final int ATTR_INDEX_k0 = 10;
    public static final int ATTR_INDEX_k1 = 5;
    public static final int ATTR_INDEX_k2 = 14;
    public static final int ATTR_INDEX_k3 = 4;
    public static final int ATTR_INDEX_k4 = 4;
    public static final int ATTR_INDEX_k5 = 4;
    public static final int ATTR_INDEX_k6 = 56;
    public static final int ATTR_INDEX_l = 1;
    public static final int ATTR_INDEX_l0 = 11;
    public static final int ATTR_INDEX_l1 = 6;
    public static final int ATTR_INDEX_l2 = 15;
    public static final int ATTR_INDEX_l4 = 5;
    public static final int ATTR_INDEX_l5 = 5;
    /**
     * The step from k6's 56 to 59 leaves positions 57 and 58 with no name in this run. Code
     * reading those slots must use a literal or add a constant.
     */
    public static final int ATTR_INDEX_l6 = 59;
    public static final int ATTR_INDEX_m = 2;
    public static final int ATTR_INDEX_m0 = 12;
    public static final int ATTR_INDEX_m1 = 7;
    public static final int ATTR_INDEX_m2 = 16;
    public static final int ATTR_INDEX_m3 = 0;
    public static final int ATTR_INDEX_m4 = 6;
    public static final int ATTR_INDEX_m5 = 6;
    public static final int ATTR_INDEX_m6 = 60;
    public static final int ATTR_INDEX_n0 = 13;
    public static final int ATTR_INDEX_n1 = 8;
    /**
     * n2 jumps from m2's 16 to 19; no 2-suffixed name holds 17 or 18, and o2 = 20 follows.
     */
    public static final int ATTR_INDEX_n2 = 19;
    public static final int ATTR_INDEX_n3 = 1;
    public static final int ATTR_INDEX_n4 = 7;
    public static final int ATTR_INDEX_n5 = 7;
    public static final int ATTR_INDEX_n6 = 61;
    public static final int ATTR_INDEX_o = 0;
    public static final int ATTR_INDEX_o0 = 14;
    public static final int ATTR_INDEX_o1 = 9;
    public static final int ATTR_INDEX_o2 = 20;
    public static final int ATTR_INDEX_o3 = 2;
    public static final int ATTR_INDEX_o5 = 8;
    public static final int ATTR_INDEX_o6 = 62;
    public static final int ATTR_INDEX_p = 1;
    public static final int ATTR_INDEX_p0 = 15;
    public static final int ATTR_INDEX_p1 = 10;
    public static final int ATTR_INDEX_p3 = 3;
    public static final int ATTR_INDEX_p4 = 0;
    public static final int ATTR_INDEX_p5 = 9;
    public static final int ATTR_INDEX_p6 = 63;
    public static final int ATTR_INDEX_q = 2;
    public static final int ATTR_INDEX_q0 = 16;
    public static final int ATTR_INDEX_q1 = 11;
    public static final int ATTR_INDEX_q2 = 0;
    public static final int ATTR_INDEX_q3 = 4;
    public static final int ATTR_INDEX_q4 = 1;
    public static final int ATTR_INDEX_q5 = 10;
    public static final int ATTR_INDEX_q6 = 64;
    public static final int ATTR_INDEX_r = 3;
    public static final int ATTR_INDEX_r0 = 17;
    public static final int ATTR_INDEX_r1 = 12;
    public static final int ATTR_INDEX_r2 = 1;
    public static final int ATTR_INDEX_r4 = 2;
    public static final int ATTR_INDEX_r5 = 11;
    public static final int ATTR_INDEX_r6 = 65;
    public static final int ATTR_INDEX_s = 4;
    public static final int ATTR_INDEX_s0 = 18;
    public static final int ATTR_INDEX_s1 = 13;
    public static final int ATTR_INDEX_s2 = 2;
    public static final int ATTR_INDEX_s3 = 0;
    public static final int ATTR_INDEX_s4 = 3;
    public static final int ATTR_INDEX_s5 = 12;
    /**
     * s6 = 66 is the highest position in the class. Only STYLEABLE_f5, with 67 entries (positions
     * 0 to 66), is long enough to read it.
     */
    public static final int ATTR_INDEX_s6 = 66;
    public static final int ATTR_INDEX_t = 5;
    public static final int ATTR_INDEX_t0 = 19;
    public static final int ATTR_INDEX_t1 = 14;
    public static final int ATTR_INDEX_t3 = 1;
    public static final int ATTR_INDEX_t4 = 4;
    public static final int ATTR_INDEX_t5 = 13;
    public static final int ATTR_INDEX_u = 6;
    public static final int ATTR_INDEX_u0 = 20;
    public static final int ATTR_INDEX_u1 = 15;
    public static final int ATTR_INDEX_u2 = 1;
    public static final int ATTR_INDEX_u3 = 2;
    public static final int ATTR_INDEX_u4 = 5;
    public static final int ATTR_INDEX_u5 = 14;
    /**
     * u6, v6 and w6 restart at 0, 1 and 2 rather than following s6. Despite the shared suffix they
     * are not part of the run that ends at 66.
     */
    public static final int ATTR_INDEX_u6 = 0;
    public static final int ATTR_INDEX_v = 7;
    public static final int ATTR_INDEX_v0 = 21;
    public static final int ATTR_INDEX_v1 = 16;
    public static final int ATTR_INDEX_v2 = 2;
    public static final int ATTR_INDEX_v3 = 3;
    public static final int ATTR_INDEX_v4 = 6;
    public static final int ATTR_INDEX_v5 = 15;
    public static final int ATTR_INDEX_v6 = 1;
    public static final int ATTR_INDEX_w = 8;
    public static final int ATTR_INDEX_w0 = 22;
    public static final int ATTR_INDEX_w1 = 17;
    public static final int ATTR_INDEX_w2 = 3;
    public static final int ATTR_INDEX_w3 = 4;
    public static final int ATTR_INDEX_w4 = 7;
    public static final int ATTR_INDEX_w5 = 16;
    public static final int ATTR_INDEX_w6 = 2;
    public static final int ATTR_INDEX_x = 9;
    public static final int ATTR_INDEX_x0 = 23;
    public static final int ATTR_INDEX_x1 = 18;
    public static final int ATTR_INDEX_x2 = 4;
    public static final int ATTR_INDEX_x3 = 5;
    public static final int ATTR_INDEX_x4 = 8;
    public static final int ATTR_INDEX_x5 = 17;
    public static final int ATTR_INDEX_y = 10;
    public static final int ATTR_INDEX_y0 = 24;
    public static final int ATTR_INDEX_y1 = 19;
    public static final int ATTR_INDEX_y2 = 6;
    public static final int ATTR_INDEX_y3 = 6;
    public static final int ATTR_INDEX_y4 = 9;
    public static final int ATTR_INDEX_y5 = 18;
    public static final int ATTR_INDEX_z = 11;
    public static final int ATTR_INDEX_z0 = 25;
    public static final int ATTR_INDEX_z1 = 20;
    public static final int ATTR_INDEX_z2 = 7;
    public static final int ATTR_INDEX_z3 = 7;
    public static final int ATTR_INDEX_z4 = 10;
    public static final int ATTR_INDEX_z5 = 19;
    /**
     * These are blank finals. Java requires each to be assigned exactly once in the static block
     * before class initialization completes, so dropping or repeating an assignment there fails to
     * compile. The final modifier fixes only the reference; the element values stay writable.
     */
    public static final int[] STYLEABLE_a;
    public static final int[] STYLEABLE_j;
    public static final int[] STYLEABLE_n;
    public static final int[] STYLEABLE_A;
    public static final int[] STYLEABLE_D;
    public static final int[] STYLEABLE_Z;
    public static final int[] STYLEABLE_P0;
    public static final int[] STYLEABLE_X0;
    public static final int[] STYLEABLE_a1;
    public static final int[] STYLEABLE_e1;
    public static final int[] STYLEABLE_C1;
    public static final int[] STYLEABLE_F1;
    public static final int[] STYLEABLE_I1;
    public static final int[] STYLEABLE_K1;
    public static final int[] STYLEABLE_N1;
    public static final int[] STYLEABLE_R1;
    public static final int[] STYLEABLE_V1;
    public static final int[] STYLEABLE_p2;
    public static final int[] STYLEABLE_t2;
    public static final int[] STYLEABLE_C2;
    public static final int[] STYLEABLE_N2;
    public static final int[] STYLEABLE_R2;
    public static final int[] STYLEABLE_U2;
    public static final int[] STYLEABLE_X2;
    public static final int[] STYLEABLE_b3;
    public static final int[] STYLEABLE_f3;
    public static final int[] STYLEABLE_l3;
    public static final int[] STYLEABLE_r3;
    public static final int[] STYLEABLE_G3;
    public static final int[] STYLEABLE_I3;
    public static final int[] STYLEABLE_K3;
    public static final int[] STYLEABLE_V3;
    public static final int[] STYLEABLE_f4;
    public static final int[] STYLEABLE_o4;
    public static final int[] STYLEABLE_P4;
    public static final int[] STYLEABLE_d5;
    public static final int[] STYLEABLE_f5;
    public static final int[] STYLEABLE_t6;

    static {
        // Every table in this block lists its ids in strictly ascending order, smaller values
        // first, with no repeats inside one table. Positions count in that order, so inserting or
        // removing an id shifts every later entry, and each constant pointing past it must be
        // renumbered by hand.
        STYLEABLE_a = new int[]{16842964, 16843919, 16844096, 2130968977, 2130969002, 2130969263, 2130969264, 2130969572};
        // Three entries, so only positions 0 to 2 are valid here.
        STYLEABLE_j = new int[]{2130969258, 2130969259, 2130969260};
        // Twelve entries, positions 0 to 11.
        STYLEABLE_n = new int[]{2130968649, 2130968659, 2130968660, 2130968662, 2130968663, 2130968664, 2130969103, 2130969104,
                2130969335, 2130969399, 2130969778, 2130969779};
        STYLEABLE_A = new int[]{16843072, 2130969140};
        // 22 entries. The id 2130969513 sits at position 20 here but at position 0 in
        // STYLEABLE_U2, which shows why a position cannot be carried from one table to another.
        STYLEABLE_D = new int[]{16843039, 16843040, 16843840, 2130968657, 2130968671, 2130968672, 2130968673, 2130968674,
                2130968675, 2130968677, 2130968678, 2130968679, 2130969081, 2130969292, 2130969293, 2130969294,
                2130969411, 2130969413, 2130969414, 2130969417, 2130969513, 2130969516};
        // 42 entries, positions 0 to 41, the second longest table. It is long enough for every
        // value in the run from ATTR_INDEX_a0 to ATTR_INDEX_O0.
        STYLEABLE_Z = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968749, 2130968750,
                2130968754, 2130968755, 2130968757, 2130968758, 2130968759, 2130968761, 2130968762, 2130968763,
                2130968764, 2130968765, 2130968766, 2130968767, 2130968772, 2130968773, 2130968774, 2130968776,
                2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968991,
                2130969094, 2130969107, 2130969111, 2130969479, 2130969513, 2130969516, 2130969526, 2130969674,
                2130969689};
        STYLEABLE_P0 = new int[]{2130968748, 2130968768, 2130968769, 2130968770, 2130969510, 2130969535, 2130969536};
        STYLEABLE_X0 = new int[]{2130968788, 2130968791};
        STYLEABLE_a1 = new int[]{2130968789, 2130969323, 2130969511};
        // 23 entries, positions 0 to 22.
        STYLEABLE_e1 = new int[]{2130968803, 2130968804, 2130968805, 2130968890, 2130969004, 2130969005, 2130969006, 2130969007,
                2130969008, 2130969009, 2130969010, 2130969011, 2130969018, 2130969077, 2130969339, 2130969499,
                2130969501, 2130969573, 2130969714, 2130969716, 2130969717, 2130969724, 2130969728};
        STYLEABLE_C1 = new int[]{2130969188, 2130969189};
        STYLEABLE_F1 = new int[]{2130968669, 2130968670};
        // A single entry, so 0 is its only valid position. The same id is entry 0 of STYLEABLE_F1.
        STYLEABLE_I1 = new int[]{2130968669};
        STYLEABLE_K1 = new int[]{2130969157, 2130969267};
        STYLEABLE_N1 = new int[]{16843017, 16843264, 2130969078};
        STYLEABLE_R1 = new int[]{16843296, 2130969532, 2130969533};
        // 21 entries, positions 0 to 20; it shares several ids with STYLEABLE_C2 and STYLEABLE_V3
        // at different positions.
        STYLEABLE_V1 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968657, 2130968658, 2130968899,
                2130968977, 2130969106, 2130969108, 2130969109, 2130969110, 2130969112, 2130969113, 2130969479,
                2130969513, 2130969516, 2130969574, 2130969575};
        STYLEABLE_p2 = new int[]{2130968747, 2130969510, 2130969536};
        STYLEABLE_t2 = new int[]{16843277, 2130968927, 2130968928, 2130968929, 2130968930, 2130969397, 2130969464, 2130969804,
                2130969805, 2130969806};
        STYLEABLE_C2 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969138, 2130969150, 2130969151, 2130969158,
                2130969159, 2130969163};
        STYLEABLE_N2 = new int[]{2130968714, 2130968741, 2130969775};
        // Equals STYLEABLE_N2 without its middle id. Position 1 here holds the id that
        // STYLEABLE_N2 keeps at position 2, so the same index yields different ids in the two
        // tables.
        STYLEABLE_R2 = new int[]{2130968714, 2130969775};
        // Two entries whose ids also appear near the end of STYLEABLE_D, _Z, _V1, _V3 and _f5.
        STYLEABLE_U2 = new int[]{2130969513, 2130969516};
        STYLEABLE_X2 = new int[]{16843958, 16844159, 2130969266};
        // Differs from STYLEABLE_X2 only in entry 0; positions 1 and 2 hold the same ids in both.
        STYLEABLE_b3 = new int[]{16842804, 16844159, 2130969266};
        STYLEABLE_f3 = new int[]{2130969286, 2130969288, 2130969391, 2130969583, 2130969715};
        STYLEABLE_l3 = new int[]{16843093, 16843097, 16843173, 2130969291, 2130969513};
        // 14 entries, positions 0 to 13.
        STYLEABLE_r3 = new int[]{2130968657, 2130968977, 2130969136, 2130969137, 2130969142, 2130969143, 2130969147, 2130969148,
                2130969149, 2130969161, 2130969162, 2130969163, 2130969172, 2130969343};
        // A single entry; its id is entry 1 of STYLEABLE_a1.
        STYLEABLE_G3 = new int[]{2130969323};
        STYLEABLE_I3 = new int[]{2130968676};
        STYLEABLE_K3 = new int[]{2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968900, 2130968901, 2130968902,
                2130968903, 2130968904};
        STYLEABLE_V3 = new int[]{2130968883, 2130968884, 2130968885, 2130968886, 2130968887, 2130968888, 2130968889, 2130969513,
                2130969516, 2130969574, 2130969575};
        STYLEABLE_f4 = new int[]{16843039, 2130968613, 2130968632, 2130968654, 2130968657, 2130968658, 2130968977, 2130969333};
        // 26 entries, positions 0 to 25. The ids rise by one except the gaps before the last
        // three.
        STYLEABLE_o4 = new int[]{2130969596, 2130969597, 2130969598, 2130969599, 2130969600, 2130969601, 2130969602, 2130969603,
                2130969604, 2130969605, 2130969606, 2130969607, 2130969608, 2130969609, 2130969610, 2130969611,
                2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969619, 2130969621,
                2130969622, 2130969623};
        // 16 entries, positions 0 to 15.
        STYLEABLE_P4 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
                16843108, 16843692, 16844165, 2130969066, 2130969075, 2130969629, 2130969684};
        STYLEABLE_d5 = new int[]{2130969679};
        // 67 entries, positions 0 to 66, the longest table and the only one that can serve indices
        // above 41.
        STYLEABLE_f5 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968690, 2130968691,
                2130968692, 2130968693, 2130968694, 2130968695, 2130968696, 2130968697, 2130968698, 2130968699,
                2130968700, 2130968905, 2130968906, 2130968907, 2130968908, 2130968909, 2130968910, 2130968983,
                2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968993, 2130968994, 2130968995,
                2130968996, 2130968997, 2130968998, 2130968999, 2130969003, 2130969089, 2130969090, 2130969091,
                2130969092, 2130969097, 2130969098, 2130969099, 2130969100, 2130969421, 2130969422, 2130969423,
                2130969424, 2130969425, 2130969435, 2130969436, 2130969437, 2130969449, 2130969450, 2130969451,
                2130969513, 2130969516, 2130969560, 2130969561, 2130969562, 2130969563, 2130969564, 2130969587,
                2130969588, 2130969589};
        // Three entries, positions 0 to 2.
        STYLEABLE_t6 = new int[]{16842804, 2130968989, 2130968990};
    }
}
