/*
 * Holds the base API URLs for the live and test environments as mutable static strings.
 */
package com.ds.constant;

/**
 * @Description: 接口链接常量
 */
public class Constant {

    public static String BaseUrl = "https://api.game.example/";
    public static String BaseUrl_CENTER_TEST = "https://api.game.example/";
}
