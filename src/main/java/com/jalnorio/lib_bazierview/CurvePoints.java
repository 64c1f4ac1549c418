/*
 * Shared static storage for two quadratic curves, three x-y points each.
 */
package com.jalnorio.lib_bazierview;

/**
 * 类描述：水滴路径两段二次曲线的点
 */
public class CurvePoints {
    static int[][] firstCurve = new int[3][2];
    static int[][] secondCurve = new int[3][2];
}
