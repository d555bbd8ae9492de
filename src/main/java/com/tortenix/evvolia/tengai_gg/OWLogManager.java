/*
 * Wraps android.util.Log. Every overload ends in onSystemOut(String, String, int), which prefixes
 * the message with a bracketed millisecond timestamp and logs it at the given level. Shorter forms
 * default the tag to "DEBUG" or "Exception" and the level to ERROR. The InputStream form logs each
 * UTF-8 line at VERBOSE, and the Exception form logs the whole printed stack trace as one ERROR
 * message.
 */
package com.tortenix.evvolia.tengai_gg;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OWLogManager {

    public static void onSystemOut(String message) {
        onSystemOut("DEBUG",message);
    }

    public static void onSystemOut(String gubun, String message) {

        // The overloads without a log type log at error level.
        onSystemOut(gubun,message,Log.ERROR);
    }

    /**
     * A single int after the message selects the LogType overload instead, so ("Net", "n=%d", 5)
     * logs the unformatted text at level 5, which is WARN. String.format runs before the target's
     * try block, so a bad pattern throws to the caller.
     */
    public static void onSystemOut(String gubun, String message, Object... args) {


        onSystemOut(gubun, String.format(message, args),Log.ERROR);
    }

    public static void onSystemOut(String gubun, int LogType, String message, Object... args) {
        onSystemOut(gubun, String.format(message, args),LogType);
    }

    /**
     * Levels outside VERBOSE to ERROR, such as ASSERT, fall back to verbose, and any failure while
     * logging is swallowed.
     */
    public static void onSystemOut(String gubun, String message,int LogType) {
        try {
            Calendar cal = Calendar.getInstance();

            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            String sDate = df.format(cal.getTime());


            message = "["+sDate+"]" +  message;


            if (LogType == Log.VERBOSE){
                Log.v(gubun, message);
            }else if(LogType == Log.DEBUG){
                Log.d(gubun, message);
            }else if(LogType == Log.INFO) {
                Log.i(gubun, message);
            }else if(LogType == Log.WARN){
                Log.w(gubun, message);
            }else if(LogType == Log.ERROR){
                Log.e(gubun, message);
            }else {
                Log.v(gubun, message);
            }

        } catch (Exception e) {

        }
    }


    public static void onSystemOut(InputStream in) {

        onSystemOut("DEBUG",in);
    }

    public static void onSystemOut(String gubun, InputStream in) {

        try {
            BufferedReader reader = null;

            reader = new BufferedReader(new InputStreamReader(in,"utf-8"));
            String line = null;
            // The loop ends at end of stream; a read error ends it silently after the lines
            // already logged.
            while ((line = reader.readLine()) != null) {

                onSystemOut(gubun, line,Log.VERBOSE);
            }
        }
        catch (Exception e) {

        }
    }

    public static void onSystemOut(Exception e) {

        onSystemOut("Exception",e);
    }

    public static void onSystemOut(String gubun, Exception e) {

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stack trace is captured as text in the platform default charset and sent as a single
        // message.
        e.printStackTrace(new PrintStream(out));
        String message = out.toString();

        onSystemOut(gubun, message, Log.ERROR);
    }
}
