/*
 * Empty base callback whose request hooks do nothing unless overridden.
 */
package com.velvadex.utils.http;

public class MyHttpCallback{
    public void onStart(){

    }
    public void onSuccess(String resultString){

    }
    public void onFailure(Throwable ex){

    }
}
