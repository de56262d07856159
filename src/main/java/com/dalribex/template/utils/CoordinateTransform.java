package com.dalribex.template.utils;

public class CoordinateTransform {

    public static double pi = 3.14159265358979324;//圆周率
    /**
     * pi * 3000 / 180, the factor used inside the sin and cos terms of the BD-09 formula.
     */
    public static double xPi = 3.14159265358979324 * 3000.0 / 180.0;

    public static double semiMajorAxis = 6378245.0;// 长半轴
    public static double eccentricity = 0.00669342162296594323; // 偏心率的平方

    /**
     * 火星坐标系 (GCJ-02) 与百度坐标系 (BD-09) 的转换算法 将 BD-09 坐标转换成 GCJ-02 坐标
     *
     * @param bdLat 百度纬度
     * @param bdLon 百度经度
     * @return {纬度, 经度}
     */
    public static double[] transform(double bdLat, double bdLon) {
        // BD-09 shifts GCJ-02 by 0.0065 lon and 0.006 lat, so this first undoes that shift, then
        // the radial and angular terms.
        double x = bdLon - 0.0065, y = bdLat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        double ggLon = z * Math.cos(theta);
        double ggLat = z * Math.sin(theta);
        double[] arr = new double[2];
        // The order is latitude first, then longitude, which differs from the argument order.
        arr[0] = ggLat;
        arr[1] = ggLon;
        return arr;
    }
}
