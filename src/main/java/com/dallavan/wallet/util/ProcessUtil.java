package com.dallavan.wallet.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class ProcessUtil {

    /**
     * Check whether the current process is the app's main process.
     *
     * @return true if the current process name equals the package name or cannot be read
     */
    public static boolean checkWalletProcess(Context context) {
        // The main process is named after the package
        String processName = context.getPackageName();
        // Get the current process name
        String currentProcName = getProcessName(android.os.Process.myPid());

        if (currentProcName != null && !currentProcName.equals(processName)) {
            return false;
        }
        return true;
    }

    /**
     * Get the process name from /proc/{pid}/cmdline.
     *
     * @param pid process id
     * @return processName, or null if it cannot be read
     */
    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
        }
        return null;
    }
}
