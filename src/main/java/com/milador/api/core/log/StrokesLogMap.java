package com.milador.api.core.log;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one StrokesLog per pen id for the life of the process.
 */
public final class StrokesLogMap
{
    private static Map map = new HashMap();
    private static String osName = System.getProperty("os.name");
    private static String separator = System.getProperty("file.separator");

    private StrokesLogMap()
    {
    }

    /**
     * Synchronized so concurrent callers for the same pen get one shared instance.
     */
    public static synchronized StrokesLog find(long penId)
    {
        Long aKey = new Long(penId);

        StrokesLog strokesLog = (StrokesLog) map.get(aKey);

        if (strokesLog == null)
        {
            strokesLog = new StrokesLog();
            strokesLog.setPenId(penId);
            strokesLog.setOsName(osName);
            strokesLog.setSeparator(separator);

            map.put(aKey, strokesLog);
        }

        return strokesLog;
    }
}
