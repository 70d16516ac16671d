/*
 * Sends HTTP GET and POST requests through URLConnection and returns the whole response body as
 * one string. Both methods follow the same path: build the URL, set the same accept, connection
 * and user-agent headers, open the streams, read the reply in 4096-character chunks, then close
 * the streams in finally. Any exception is printed and swallowed. The caller gets whatever text
 * was read before the failure, which is empty if nothing arrived, and cannot tell a failure from
 * an empty reply. Only sendGet sets a connect timeout, of 5 seconds.
 */
package com.lannoza.utils;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;

public class GetPostUtil {
    // 定义时要注意编码。
    public static String sendGet(String url, String param) {
        String result = "";
        BufferedReader in = null;
        try {
            String urlName = url + "?" + param;
            if ("".equals(param)) {
                urlName = url;
            }
            URL realUrl = new URL(urlName);
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setConnectTimeout(5000);
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 建立实际的连接
            Log.e("tag", "getpostutil");
            // For an HTTP URL, getInputStream below throws on an error status such as 404, and
            // that exception ends the read through the catch.
            conn.connect();


            // 定义 BufferedReader输入流来读取URL的响应
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            // 每次最多读取4096个字符，直到读完
            char[] buffer = new char[4096];
            // Reads until -1, so the whole reply is kept; an empty body leaves "".
            int count = -4;
            do {
                count = in.read(buffer, 0, 4096);
                if (count > 0) {
                    result += new String(buffer, 0, count);
                }
            } while (count != -1);
        } catch (Exception e) {
            System.out.println("get 出错" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输入流
        finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }

    // POST请求相关参数以"参数名=参数值"的形式存放。
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            // param is written unchanged as the request body, for example 'a=1&b=2'; no content
            // type header is set here.
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            // setDoOutput(true) lets getOutputStream below succeed, and for an HTTP URL it turns
            // the request into a POST.
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());
            // 发送请求参数
            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            // 每次最多读取4096个字符，直到读完
            char[] buffer = new char[4096];
            int count = -4;
            do {
                // Same as sendGet: reads until -1 and keeps the whole reply.
                count = in.read(buffer, 0, 4096);
                if (count > 0) {
                    result += new String(buffer, 0, count);
                }
            } while (count != -1);

        } catch (Exception e) {
            System.out.println("post 出错" + e);
            e.printStackTrace();
        }
        // 使用finally块来关闭输出流、输入流
        finally {
            try {
                // PrintWriter.close does not throw IOException, so closing out first can never
                // skip closing in.
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
}
