/*
 * Distinct integer codes 101 to 105 for upload events: create role, enter game, level up, exit
 * game and tutorial.
 */
package com.ds.constant;

public class UploadType {
    public static int CREATEROLE = 101;
    public static int ENTERGAME = 102;
    public static int LEVELUP = 103;
    public static int EXITGAME = 104;
    public static int TUTORIAL = 105;
}
