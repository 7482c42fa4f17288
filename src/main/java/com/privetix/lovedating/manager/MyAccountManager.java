/*
 * Persists the signed-in account's profile and session values in one private SharedPreferences
 * file, with a static getter and setter for each key. Every setter writes through commit, so it
 * blocks until the value is on disk. Every getter falls back to an empty string, false or 0 when
 * its key is absent. getshare opens the file from MyApplication.context on each call, so that
 * context must be set before any method here runs. setpassword reads the stored phone, so setphone
 * has to run first for the hash to cover the right number.
 */
package com.privetix.lovedating.manager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.privetix.lovedating.activity.MyApplication;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MyAccountManager {

    public static String getDownLoadUrl() {
        return  getshare().getString("downloadurl","");
    }
    public static void setDownLoadUrl(String DownLoadUrl) {
        getshare().edit().putString("downloadurl",DownLoadUrl).commit();
    }

    public static String getphone(){
        return  getshare().getString("phone","");
    }
    public static void setphone(String value){
        getshare().edit().putString("phone",value).commit();
    }
    public static String getContact() {
        return  getshare().getString("contact","");
    }

    public static void setContact(String contact) {
        getshare().edit().putString("contact",contact).commit();
    }
    public static String getContactResoult() {
        return  getshare().getString("contactresoult","");
    }

    public static void setContactResoult(String contact) {
        getshare().edit().putString("contactresoult",contact).commit();
    }

    /**
     * Login state defaults to false, so a fresh install reads as logged out until
     * setLoginState(true) is committed.
     */
    public static boolean getLoginState(){
        return  getshare().getBoolean("loginstate",false);
    }
    public static void setLoginState(boolean isLogin){
        getshare().edit().putBoolean("loginstate",isLogin).commit();
    }

    /**
     * Returns the hex digest written by setpassword, or an empty string if none was stored, so
     * callers can only compare hashes and never read the password back.
     */
    public static String getpassword(){
        return  getshare().getString("password","");
    }
    /**
     * Keeps only a SHA-256 of the phone number and password (hex), never the password itself.
     */
    public static void setpassword(String password){
        // The phone is fed to the digest before the password, so the hash covers phone followed by
        // password, and changing either changes the result.
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(getphone().getBytes("UTF-8"));
            // BigInteger with signum 1 reads the digest as a positive number, and toString(16)
            // drops leading zeros, so a digest that starts with zero bits gives fewer than 64 hex
            // characters.
            String hash = new BigInteger(1, digest.digest(password.getBytes("UTF-8"))).toString(16);
            getshare().edit().putString("password",hash).commit();
        } catch (Exception e) {
            // If hashing fails, the exception is only printed and the value stored earlier is left
            // in place.
            e.printStackTrace();
        }
    }

    public static String getNickName(){
        return  getshare().getString("nickname","");
    }
    public static void setNickName(String nickname){
        getshare().edit().putString("nickname",nickname).commit();
    }

    public static String getUserLevel() {
        return  getshare().getString("userlevel","");
    }
    public static void setUserLevel(String value) {
        getshare().edit().putString("userlevel",value).commit();
    }

    public static String getHeadIcon(){
        return  getshare().getString("icon","");
    }
    public static void setHeadIcon(String icon){
        getshare().edit().putString("icon",icon).commit();
    }

    /**
     * Sex is stored as an int and defaults to 0 when unset, unlike the string-valued fields around
     * it.
     */
    public static int getSex(){
        return  getshare().getInt("sex",0);
    }
    public static void setSex(int sex){
        getshare().edit().putInt("sex",sex).commit();
    }

    public static String getAge(){
        return  getshare().getString("age","");
    }
    public static void setAge(String age){
        getshare().edit().putString("age",age).commit();
    }
    public static String getUserId(){
        return  getshare().getString("userid","");
    }
    public static void setUserId(String userId){
        getshare().edit().putString("userid",userId).commit();
    }
    public static String getPuid(){
        return  getshare().getString("puid","");
    }
    public static void setPuid(String puid){
        getshare().edit().putString("puid",puid).commit();
    }

    public static String getCharacterIndex(){
        return  getshare().getString("characterindex","");
    }
    public static void setCharacterIndex(String characterindex){
        getshare().edit().putString("characterindex",characterindex).commit();
    }

    /**
     * Looks up the file named AccountManger in private mode on every call; Android caches the
     * instance per name, so repeated calls share one set of values.
     */
    public static SharedPreferences getshare(){
        SharedPreferences mySharedPreferences= MyApplication.context.getSharedPreferences("AccountManger", Activity.MODE_PRIVATE);
        return mySharedPreferences;
    }
}
