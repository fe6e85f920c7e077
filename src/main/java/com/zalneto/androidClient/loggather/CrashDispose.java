/*
 * Replaces the process-wide uncaught-exception handler so that a crash shows a short notice,
 * writes the whole cause chain to the error log through LogRecord, and then ends the process.
 * CreateCrashDispose builds the single instance, and init must then be called on it to install it.
 * LogRecord must already exist, because handleException writes through its instance.
 */
package com.zalneto.androidClient.loggather;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashDispose implements Thread.UncaughtExceptionHandler
{
    private static Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类

    private static CrashDispose mCrashDispose;

    public static void CreateCrashDispose(Context context)
    {
        if (mCrashDispose == null)
        {
            mCrashDispose = new CrashDispose();
            mContext = context;
        }
    }

    public static CrashDispose GetCrashDispose()
    {
        return mCrashDispose;
    }
    /**
     * This only drops the static reference; once init has run, the instance stays registered with
     * Thread.
     */
    public static void RemoveCrashDispose()
    {
        if (mCrashDispose != null)
        {
            mCrashDispose = null;
        }
    }



    public void init(Context context)
    {
        mContext = context;
        // The previous default is kept so that a null throwable can still be handed on to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable errorlog)
    {
        // handleException returns false only for a null throwable. When no earlier default handler
        // was saved, that case also falls through to the shutdown path.
        if (!handleException(errorlog) && mDefaultHandler != null)
        {
            mDefaultHandler.uncaughtException(thread, errorlog);
        }
        else
        {
            try
            {
                // The three-second pause gives the toast thread time to show its message before
                // the process is killed.
                Thread.sleep(3000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private Boolean handleException(Throwable errorlog)
    {
        if (errorlog == null)
        {
            return false;
        }


        // A Toast needs a thread with a Looper, so a new thread prepares one and loops to show the
        // message while the crashing thread goes on writing the log.
        new Thread()
        {
            public void run()
            {
                Looper.prepare();
                Toast.makeText(mContext, "出现异常情况,即将退出", Toast.LENGTH_SHORT).show();
                Looper.loop();
            }

        }.start();

        final Writer writer = new StringWriter();
        final PrintWriter pw = new PrintWriter(writer);

        Throwable cause = errorlog;
        // Each throwable in the cause chain is printed in turn into the same buffer, so the error
        // log gets one combined text.
        while (cause != null)
        {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }

        LogRecord.GetLogRecord().WriterErrorLog(writer.toString());

        try
        {
            writer.close();
            pw.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return true;
    }
}
