package com.norvoza.core.util;

import java.awt.Toolkit;
import java.io.File;

/**
 * Reads the Java version and the operating system once, at class load, into static fields.
 */
public class SystemInfo {

    private SystemInfo() {
    }

    /**
     * Stays -1 when the version string cannot be parsed.
     */
    private static double javaVersionNumber = -1D;

    public static char getFileSeparatorChar() {
        return File.separatorChar;
    }

    public static String getJavaVersion() {
        return System.getProperty("java.version");
    }

    public static String getPathSeparator() {
        return System.getProperty("path.separator");
    }

    public static String getOsName() {
        return System.getProperty("os.name");
    }

    private static boolean isOtherWindows = false;

    private static boolean isWindowsNt = false;

    private static boolean isWindows2000 = false;

    private static boolean isWindowsXp = false;

    private static boolean xpThemeActive = false;

    private static boolean isMac = false;

    private static boolean isMacOsX = false;

    private static boolean isUnix = false;

    private static boolean isSolaris = false;

    private static boolean isLinux = false;

    public static boolean isXpThemeActive() {
        return xpThemeActive;
    }

    public static String getUserHome(){
        return System.getProperty("user.home");
    }

    static {
        try {
            // Keeps the part up to the first dot and appends every later digit, so "1.6.0_20"
            // becomes 1.602, "17.0.2" becomes 17.02 and "9" becomes 9.0.
            String version = getJavaVersion();
            int index = version.indexOf('.');
            if (index >= 0) {
                StringBuffer buf = new StringBuffer(version.substring(0, index + 1));
                for (int i = index + 1; i < version.length(); i++) {
                    char ch = version.charAt(i);
                    if (Character.isDigit(ch)) {
                        buf.append(ch);
                    }
                }
                javaVersionNumber = Double.parseDouble(buf.toString());
            } else {
                javaVersionNumber = Double.parseDouble(version);
            }
        } catch (NumberFormatException nfe) {
            // Just use the default value of -1, which specifies that the
            // version wasn't reliably obtained from the System Property
            nfe.printStackTrace();
        }

        // Only one Windows flag is ever set, because "xp" is tested before "2000" and "2000"
        // before "nt".
        String osName = getOsName().toLowerCase();
        // is the OS a Windows one?
        if (osName.startsWith("windows")) {
            // yes
            if (osName.indexOf("xp") >= 0) {
                isWindowsXp = true;
                // The theme property is read only on XP. A missing or false value leaves
                // xpThemeActive false.
                Boolean b = (Boolean) Toolkit.getDefaultToolkit()
                    .getDesktopProperty("win.xpstyle.themeActive");
                if (b != null && (b).booleanValue()) {
                    xpThemeActive = true;
                }
            } else if (osName.indexOf("2000") >= 0) {
                isWindows2000 = true;
            } else if (osName.indexOf("nt") >= 0) {
                isWindowsNt = true;
            } // all others

            else {
                isOtherWindows = true;
            } // end else
        }
        // end if "windows..."
        // is the OS one of the Mac ones?
        else if (osName.startsWith("mac")) {
            // yes. is it OS X?
            isMac = true;
            // Mac names ending in "x" count as OS X and also as Unix.
            if (osName.endsWith("x")) {
                isMacOsX = true;
                // under OS X, not solaris or linux but still unix
                isUnix = true;
            } // end if
        } // end if "mac*"
        // is the OS one of the Unix ones?
        else if (":".equals(getPathSeparator())) {
            // yes. Is it Solaris??
            isUnix = true;
            // Any other OS whose path separator is ':' counts as Unix. Only Solaris and Linux get
            // their own flag.
            if (osName.startsWith("sunos") || osName.startsWith("solaris")) {
                isSolaris = true;
            } // is it linux
            else if (osName.startsWith("linux")) {
                isLinux = true;
            }
        } // end if "unix"
    }
}
