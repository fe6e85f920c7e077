/*
 * Keeps daily text logs in an app-specific folder under external storage. Ordinary entries go
 * through one append-mode stream, and errors go to a separate file that is opened for each write.
 * CreateLogRecord must run first, to build the instance and set the folder path. CreateFile then
 * creates the folder, deletes files older than the retention window and opens today's log. Every
 * entry line is the GetDate.getDateEN() timestamp, then " MSC ", the text and CRLF. The path and
 * streams are static, so all callers share them.
 */
package com.zalneto.androidClient.loggather;

import android.content.Context;
import android.os.Environment;

import com.zalneto.androidClient.helper.SystemInfoHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogRecord
{
    private static FileOutputStream mText;

    private static String mPath;
    private static FileOutputStream mErrorText;
    private static LogRecord mLogRecord;

    public static void CreateLogRecord(Context context)
    {
            if (mLogRecord == null)
            {
                mLogRecord = new LogRecord();
            }
            // The path is rebuilt on every call, even when the instance already exists, from the
            // caller's package name.
            mPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator + "LedoSDKLog";
    }

    public static LogRecord GetLogRecord()
    {
        return mLogRecord;
    }

    public static void RemoveLogRecord()
    {
        if (mLogRecord != null)
        {
            mLogRecord = null;
        }
    }

    /**
     * Any failure here is swallowed, including FileDelete throwing on a missing or unreadable
     * folder. mText then stays null, and later ordinary writes do nothing.
     */
    public void CreateFile()
    {
        try
        {
            File file = new File(mPath);
            if (!file.exists())
            {
                file.mkdirs();
            }

            FileDelete();
            CreateText();
        }
        catch (Exception e)
        {

        }
    }

    public void CreateText()
    {
        try
        {
            File file = new File(mPath + File.separator + "LedoSDK" + GetDate.getTodayDate() + ".log");
            // Append mode keeps earlier entries when the app starts again on the same day.
            mText = new FileOutputStream(file, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void WriterDeviceInformation()
    {
        // If CreateText has not succeeded, the device lines are silently dropped.
        if (mText != null)
        {
            try
            {
                String SystemVersion = SystemInfoHelper.getSystemVersion();
                String DeviceTypeAndName = SystemInfoHelper.getDeviceTypeAndName();
                String DeviceIdfa = SystemInfoHelper.makeDeviceIdfa();
                mText.write((GetDate.getDateEN() + " MSC " + SystemVersion + "\r\n").getBytes());
                mText.write((GetDate.getDateEN() + " MSC " + DeviceTypeAndName + "\r\n").getBytes());
                mText.write((GetDate.getDateEN() + " MSC " + DeviceIdfa + "\r\n").getBytes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void WriterLog(String logdata)
    {
        if (mText != null)
        {
            try
            {
                mText.write((GetDate.getDateEN() + " MSC " + logdata + "\r\n").getBytes());
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    public void WriterErrorLog(String errorlogdata)
    {
        // Unlike WriterLog, each call opens, writes and closes its own stream, so it does not
        // depend on CreateText. The folder must still exist.
        File file = new File(mPath + File.separator + "Error" + GetDate.getTodayDate() + ".log");
        try
        {
            mErrorText = new FileOutputStream(file, true);
            if (mErrorText != null)
            {
                mErrorText.write((GetDate.getDateEN() + " MSC " + errorlogdata + "\r\n").getBytes());
                mErrorText.close();
            }
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void FileDelete()
    {
        File file = new File(mPath);
        // file.list() returns null when the folder is missing, and the loop then throws.
        // CreateFile catches that.
        String[] FileName = file.list();
        for (int i = 0; i < FileName.length; i++)
        {
            if (FileName[i].contains("Error"))
            {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date dt1 = null;
                try
                {
                    // The date is the text between "Error" and ".log", read as yyyy-MM-dd. A name
                    // that does not fit throws inside the try, and that file is kept.
                    String getErrorDate = FileName[i].substring(FileName[i].indexOf("Error") + 5, FileName[i].indexOf(".log"));
                    dt1 = format.parse(getErrorDate);
                    Date dt2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
                    // Only files dated strictly before the day from getDateBeforeOrAfterDays(-6)
                    // are deleted, so a file dated exactly on that day is kept.
                    if (dt1.getTime() < dt2.getTime())
                    {
                        File newFile = new File(mPath + File.separator + FileName[i]);
                        if (newFile.exists())
                        {
                            newFile.delete();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                try
                {
                    // Every other name is treated as an ordinary log. Its date is taken from after
                    // the seven-character prefix up to ".log", and the same age rule decides
                    // deletion.
                    String getLogDate = FileName[i].substring(FileName[i].indexOf("LedoSDK") + 7, FileName[i].indexOf(".log"));
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    Date dt1 = format.parse(getLogDate);
                    Date dt2 = format.parse(GetDate.getDateBeforeOrAfterDays(-6));
                    if (dt1.getTime() < dt2.getTime())
                    {
                        File newFile = new File(mPath + File.separator + FileName[i]);
                        if (newFile.exists())
                        {
                            newFile.delete();
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

}
