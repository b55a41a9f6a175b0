/*
 * Process-wide logger, created once in a static initializer, that writes to Android logcat and to
 * a separate text file per level on external storage. Each file, joy/Log_<level>.txt under the
 * storage root, is opened in append mode on first use and kept open in the writers map until
 * close. Most methods do nothing unless OPSLogConfig.DEBUG is set; c always writes, and w goes
 * only to logcat. When external storage is not mounted, file output is skipped but logcat output
 * still happens.
 */
package com.galretix.util;

import android.os.Environment;
import android.util.Log;

import com.galretix.constants.OPSLogConfig;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

public class Logger {
    /**
     * Maps a level string to its open BufferedWriter; close empties it so later writes open the
     * files again.
     */
    private HashMap writers;
    private static Logger instance;

    // 日志等级
    private static final String LEVEL_VERBOSE = "v";
    private static final String LEVEL_DEBUG = "d";
    private static final String LEVEL_INFO = "i";
    private static final String LEVEL_ERROR = "e";
    private static final String LEVEL_CRASH = "c";
    private static final String LEVEL_PERF = "p";

    private Logger() {
        writers = new HashMap();
    }

    static {
        instance = new Logger();
    }

    /**
     * Writes one line, with timestamp, TAG and message separated by tabs, and flushes at once so
     * the entry is not left waiting in the buffer.
     */
    private void writeLog(String level, String TAG, String log) {

        BufferedWriter writer;
        try {
            writer = getWriter(level);
            if (writer != null) {
                writer.append(currentTimestamp()).append('\t')
                        .append(TAG).append('\t').append(log).append('\n');
                writer.flush();
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns null when external storage is not mounted; otherwise reuses the cached writer for
     * the level, or creates the folder, the file and an appending writer and caches that writer.
     */
    private BufferedWriter getWriter(String level) throws IOException {
        BufferedWriter buffWriter;
        if (Environment.getExternalStorageState().equalsIgnoreCase(
                Environment.MEDIA_MOUNTED)) {
            if (writers.containsKey(level)) {
                buffWriter = (BufferedWriter) writers.get(level);
            } else {
                StringBuilder sb = new StringBuilder();
                sb.append(
                        Environment.getExternalStorageDirectory()
                                .getAbsolutePath()).append(File.separatorChar)
                        .append("joy/Log_").append(level).append(".txt");

                File logFile = new File(sb.toString());
                File parent = logFile.getParentFile();
                if (!parent.exists()) {
                    parent.mkdirs();
                }
                if (!logFile.exists()) {
                    logFile.createNewFile();
                }
                buffWriter = new BufferedWriter(new FileWriter(logFile, true));
                writers.put(level, buffWriter);
            }
        } else {
            buffWriter = null;
        }

        return buffWriter;
    }

    public static Logger getInstance() {
        return instance;
    }

    private String currentTimestamp() {
        // A new formatter is made on each call, since SimpleDateFormat instances are not safe to
        // share between threads; the output is year-month-day with 24-hour time to the second.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * 记录崩溃日志
     */
    public void c(String TAG, Exception ex) {
        BufferedWriter writer;
        try {
            writer = getWriter(LEVEL_CRASH);
            if (writer != null) {
                // Crash block: a header line with TAG and time, then the message, one line per
                // stack frame, and an END marker; unlike the other methods, this one is not gated
                // by DEBUG.
                writer.append("---------->").append(TAG).append(',')
                        .append(currentTimestamp()).append("<----------")
                        .append('\n').append(ex.getMessage()).append('\n');
                for (StackTraceElement st : ex.getStackTrace()) {
                    writer.append(st.toString()).append('\n');
                }
                writer.append("---------->").append("END").append("<----------");
                writer.flush();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes every cached writer and empties the map, so the next write at any level opens its
     * file again.
     */
    public void close() {
        try {
            Collection buffWriters = writers.values();
            BufferedWriter writer;
            Iterator it = buffWriters.iterator();
            while (it.hasNext()) {
                writer = (BufferedWriter) it.next();
                writer.close();
            }
            buffWriters.clear();
            writers.clear();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void d(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            writeLog(LEVEL_DEBUG, TAG, message);
            Log.d(TAG, message);
        }
    }

    /**
     * Writes to the crash-level file and not to logcat.
     */
    public void downLoad(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            writeLog(LEVEL_CRASH, TAG, message);
        }
    }

    /**
     * Wraps the Error as the cause of a new Exception and passes it to the Exception overload on
     * the shared instance.
     */
    public void e(String TAG, Error error) {
        Logger.getInstance().e(TAG, new Exception(error));
    }

    public void e(String TAG, Exception ex) {
        if (OPSLogConfig.DEBUG) {
            ex.printStackTrace();
            BufferedWriter writer;
            try {
                writer = getWriter(LEVEL_ERROR);
                if (writer != null) {
                    // Same block layout as c, but written to the error file and only when DEBUG is
                    // on.
                    writer.append("---------->").append(TAG).append(',')
                            .append(currentTimestamp()).append("<----------")
                            .append('\n').append(ex.getMessage()).append('\n');
                    for (StackTraceElement st : ex.getStackTrace()) {
                        writer.append(st.toString()).append('\n');
                    }
                    writer.append("---------->").append("END").append("<----------");
                    writer.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void i(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            writeLog(LEVEL_INFO, TAG, message);
            Log.i(TAG, message);
        }
    }

    /**
     * Perf entries go to their own file but show up in logcat at debug priority.
     */
    public void p(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            writeLog(LEVEL_PERF, TAG, message);
            Log.d(TAG, message);
        }
    }

    public void v(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            writeLog(LEVEL_VERBOSE, TAG, message);
            Log.v(TAG, message);
        }
    }

    /**
     * Warnings go only to logcat; no file is written for them.
     */
    public void w(String TAG, String message) {
        if (OPSLogConfig.DEBUG) {
            Log.w(TAG, message);
        }
    }

}
