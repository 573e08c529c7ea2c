/*
 * Gives each thread its own lazily created SimpleDateFormat for four fixed patterns, since one
 * SimpleDateFormat instance is not safe to share between threads; callers call get() on the
 * ThreadLocal. The upper-case names are the same ThreadLocal objects, so DATE.get() and
 * dateFormat.get() return one instance on a given thread.
 */
package app.geodata;

import java.text.SimpleDateFormat;

public abstract class DateFormats {
    public static ThreadLocal<SimpleDateFormat> dateFormat = ThreadLocal.withInitial(() -> {
                return createDateFormat();
            }
    );
    public static ThreadLocal<SimpleDateFormat> exifDateTimeFormat = ThreadLocal.withInitial(() -> {
                return createExifDateTimeFormat();
            }
    );
    public static ThreadLocal<SimpleDateFormat> dateTimeFormat = ThreadLocal.withInitial(() -> {
                return createDateTimeFormat();
            }
    );
    public static ThreadLocal<SimpleDateFormat> timeFormat = ThreadLocal.withInitial(() -> {
                return createTimeFormat();
            }
    );
    // The same formats under the names the screens use.
    public static ThreadLocal<SimpleDateFormat> DATE = dateFormat, DATE_FORMAT = dateFormat,
            EXIF_DATE_TIME = exifDateTimeFormat, DATE_TIME = dateTimeFormat, TIME = timeFormat;

    /**
     * No Locale is passed, so the device's default locale applies when formatting and parsing.
     */
    private static SimpleDateFormat createDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd");
    }

    private static SimpleDateFormat createExifDateTimeFormat() {
        return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss");
    }

    private static SimpleDateFormat createDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }

    private static SimpleDateFormat createTimeFormat() {
        return new SimpleDateFormat("HH:mm");
    }
}
