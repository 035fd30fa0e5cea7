/*
 * Builds and reads watermark-tagged file names. getUrlName joins a url and a watermark with
 * DIVIDE_FLAG. getWaterMarkName picks the first path segment that carries the flag. getLabels
 * URL-decodes a path and splits each flagged segment into display labels, turning the first piece
 * into a date-time string.
 */
package com.stfalcon.frescoimageviewer.watermark;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class WaterMarkUtil {
    public static final String DIVIDE_FLAG = "sfawm";
    public static final String FORMAT_YYYYMMDDHHMMSS = "yyyy-MM-dd HH:mm:ss";

    /**
     * A segment "123sfawmA" yields format(123, FORMAT_YYYYMMDDHHMMSS) followed by "A". The first
     * piece of every flagged segment must parse as epoch milliseconds. Otherwise Long.parseLong
     * throws NumberFormatException, which leaves this method because only
     * UnsupportedEncodingException is caught.
     */
    public static List<String> getLabels(String watermark) {
        List<String> labels = new ArrayList<>();
        try {
            String filename = URLDecoder.decode(watermark, "UTF-8");
            // String.split treats File.separator as a regular expression.
            String[] paths = filename.split(File.separator);
            for (String path : paths) {
                if (path.contains(DIVIDE_FLAG)) {
                    String[] keys = path.split(DIVIDE_FLAG);
                    for (int i = 0; i < keys.length; i++) {
                        if (i == 0) {
                            labels.add(format(Long.parseLong(keys[i]), FORMAT_YYYYMMDDHHMMSS));
                        } else {
                            labels.add(keys[i]);
                        }
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // When no segment contains DIVIDE_FLAG, the caller still gets one fixed label and never an
        // empty list.
        if (labels.isEmpty()) {
            labels.add("示例SFA");
        }
        return labels;
    }

    /**
     * 根据路径和水印生成新名称
     *
     * @param url
     * @param watermark
     * @return
     */
    public static String getUrlName(String url, String watermark) {
        return url + DIVIDE_FLAG + watermark;
    }

    /**
     * 根据水印url获取水印名
     *
     * @param watermark
     * @return
     */
    public static String getWaterMarkName(String watermark) {
        String url = "";
        // Unlike getLabels, the input is not URL-decoded here. The result is an empty string when
        // no segment has the flag.
        String[] paths = watermark.split(File.separator);
        for (String path : paths) {
            if (path.contains(DIVIDE_FLAG)) {
                url = path;
                break;
            }
        }
        return url;
    }

    /**
     * 把长整型转为标准格式
     *
     * @param date
     * @param format
     * @return
     */
    public static String format(long date, String format) {
        // The formatter is built per call with Locale.CHINA and the device's default time zone.
        SimpleDateFormat fmt = new SimpleDateFormat(format, Locale.CHINA);
        return fmt.format(new Date(date));
    }
}
