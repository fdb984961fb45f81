/*
 * Sends HTTP requests and returns the response body as a string. retrieveContent completes
 * relative URLs against a fixed server base, can pass the payload through AesUtils.encrypt, and
 * routes it to postRequest or getRequest, which log the call and delegate to doPost or doGet.
 * Those two apply the caller's headers and 20-second timeouts, read the body or error stream as
 * UTF-8, and map the status to the body (2xx), "NOTAUTH" (401) or null. fetchContent is a separate
 * plain GET with default connection settings. Every path returns null on an exception rather than
 * throwing.
 */
package cn.vallaren.shengqian.net;

import android.util.Log;

import cn.vallaren.shengqian.util.LogUtils;
import cn.vallaren.shengqian.util.StringUtils;

import com.elvishew.xlog.XLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

public class HttpHelper {

	public static String retrieveContent(String url, String content, boolean isEncode, Map<String, String> headers, boolean isPost) {

        // Any URL that does not start with "http" is treated as a path on the app server and
        // prefixed, so both "http" and "https" URLs pass unchanged.
        if (!url.startsWith("http")) {

            url = "http://app-server.example/"+ url;
        }
        LogUtils.log("DirectoryContent", "retrieveContent: isEncode  = " + isEncode);
        // When encoding is on, the same encrypted payload is sent either as the POST body or as
        // the GET query string.
        if (isEncode) {

            if (isPost) {
            
                return postRequest(url, AesUtils.encrypt(content), headers);

            } else {

                return getRequest(url, AesUtils.encrypt(content), headers);
            }

        } else {

            if (isPost) {
            
                return postRequest(url, content, headers);

            } else {

                return getRequest(url, content, headers);
            }
        }
    }
    
	private static String postRequest(String connUrl, String content, Map<String, String> headers) {
		XLog.d("doPost: request url: " + connUrl + "\n参数: " + content + "\nheader: " + headers);
        // Stays null if doPost throws, so callers see failure only as a null result.
        String responseStr = null;
        try {

            responseStr = doPost(connUrl, content, headers);
            LogUtils.log("DirectoryContent", "doPost: resultStr = " + responseStr);
            LogUtils.log("parsedContent=", responseStr);

            XLog.d("doPost: resultStr = " + responseStr);
        } catch (Exception e) {

            e.printStackTrace();
        }
		return responseStr;
	}
	
	private static String getRequest(String connUrl, String content, Map<String, String> headers) {
		XLog.d("doGet: request url:  " + connUrl + "\n参数:  " + content + "\nheader:  " + headers);
        String responseStr = null;
        try {

            responseStr = doGet(connUrl, content, headers);
            LogUtils.log("DirectoryContent", "doPost: resultStr = " + responseStr);
            LogUtils.log("parsedContent=", responseStr);

            XLog.d("doGet: resultStr = " + responseStr);
        } catch (Exception e) {

            e.printStackTrace();
        }
		return responseStr;
	}

    /**
     * Lines are joined without separators, so multi-line responses lose their line breaks; any
     * exception, including a non-2xx status surfacing from getInputStream, yields null.
     */
    public static String fetchContent(String connUrl) {
        LogUtils.log("connUrl=", connUrl);

        HttpURLConnection conn = null;
        InputStreamReader input = null;
        BufferedReader reader = null;
        String result = null;

        try {
            URL url = new URL(connUrl);
			   conn = (HttpURLConnection) url.openConnection();
			   input = new InputStreamReader(conn.getInputStream());
			   reader = new BufferedReader(input);
			   String data;
			   StringBuffer buffer = new StringBuffer();
			   while ((data = reader.readLine()) != null) {
			   	buffer.append(data);
			   }
			   
			   reader.close();
			   
			   result = buffer.toString();
			   
		} catch (Exception e) {
			e.printStackTrace();

            result = null;
		} finally {
            if (conn != null) {

                conn.disconnect();
            }
            if (input != null) {

                try {

                    input.close();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }

        LogUtils.log("result=", result);

        return result;
    }

    /**
     * Copies every header entry onto the connection before the method and timeouts are set; the
     * same connection object is returned.
     */
    private static HttpURLConnection setHeaders(HttpURLConnection conn, Map<String, String> headers) {

        Iterator<String> it = headers.keySet().iterator();

        while(it.hasNext()) {

            String key = it.next();
            conn.setRequestProperty(key, headers.get(key));
        }

        return conn;
    }
    
    //POST请求
    private static String doPost(String connUrl, String content, Map<String, String> headers) {

        HttpURLConnection conn = null;
        OutputStream out = null;

        String parsedContent = null;
        int resCode = 0;

        // A null URL skips the request entirely and returns null.
        if (connUrl != null) {

            StringBuffer sb = new StringBuffer();
            try {
                LogUtils.log("url====",connUrl+"?"+content);
                URL url = new URL(connUrl);
                conn = (HttpURLConnection) url.openConnection();

                // Headers are applied first, so a caller-supplied "Connection" header is
                // overwritten by the Keep-Alive value set below.
                if (headers != null) {

                    conn = HttpHelper.setHeaders(conn, headers);
                }
                
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                out = conn.getOutputStream();
                // Writing the body before getResponseCode is needed, since asking for the response
                // code sends the request.
                out.write(content.getBytes("UTF-8"));
                resCode = conn.getResponseCode();
                LogUtils.log("responseMessage = ", conn.getResponseMessage());
                LogUtils.log("resCode = ", resCode);
                String line;
                // Status codes outside 200–299 are read from the error stream; if that stream is
                // null, building the reader throws and the catch returns null.
                if (resCode >= 300 || resCode < 200) {

                    InputStream is = conn.getErrorStream();
                    InputStreamReader isreader = new InputStreamReader(is, "utf-8");
                    LineNumberReader reader = new LineNumberReader(isreader);
                    line = reader.readLine();
                    while(line != null) {
                       
                        // Lines are appended without newlines, so the returned text is the body
                        // with its line breaks removed.
                        sb.append(line);
                        line = reader.readLine();
                    }

                    reader.close();
                    isreader.close();
                    is.close();
                    conn.disconnect();
                    LogUtils.log(sb.toString());
                } else {

                    InputStream in = conn.getInputStream();
                    InputStreamReader isreader = new InputStreamReader(in, "utf-8");
                    LineNumberReader reader = new LineNumberReader(isreader);
                    line = reader.readLine();
                    while(line != null) {
                       
                        sb.append(line);
                        line = reader.readLine();
                    }
                    reader.close();
                    isreader.close();
                    in.close();
                    conn.disconnect();

                    Log.i("DirectoryContent", "doPost_secure: sb.toString = " + sb.toString());
                }

                // Worked cases: 401 gives the marker "NOTAUTH" even though the error body was
                // read, 204 gives the possibly empty body, and 500 or 302 leaves the result null.
                if (resCode == 401) {
                    
                    parsedContent = "NOTAUTH";
                } else if (resCode/100 == 2) {

                    parsedContent = sb.toString();
                }

            } catch (Exception e) {

                LogUtils.log("DirectoryContent","doPost_secure: 网络异常");
                e.printStackTrace();
            } finally {

                // Disconnects again on every path, including exceptions thrown before the explicit
                // disconnect calls.
                if (conn != null) {

                    conn.disconnect();
                }
            }
        }
        return parsedContent;
    }
     /*GET请求*/
    private static String doGet(String connUrl, String content, Map<String, String> headers) {
        HttpURLConnection conn = null;
        InputStream in = null;
        String parsedContent = null;
        int resCode = 0;

        if (connUrl != null) {
            StringBuffer sb = new StringBuffer();

            try {
                LogUtils.log("url====",connUrl+"?"+content);
                // The content is appended as a raw query string after "?", so it must already be
                // in key=value form and URL-encoded by the caller.
                if (!StringUtils.isEmpty(content)) {

                    connUrl = connUrl + "?" + content;
                }

                URL url = new URL(connUrl);
                conn = (HttpURLConnection) url.openConnection();

                if (headers != null) {

                    conn = HttpHelper.setHeaders(conn, headers);
                }

                conn.setRequestMethod("GET");
                conn.setConnectTimeout(20000);
                conn.setReadTimeout(20000);
                // connect is called explicitly before the status is read; no body is written for
                // GET.
                conn.connect();

                resCode = conn.getResponseCode();
                LogUtils.log("responseMessage = ", conn.getResponseMessage());
                LogUtils.log("resCode = ", resCode);
                String line;
                if (resCode >= 300 || resCode < 200) {

                    InputStream error = conn.getErrorStream();
                    InputStreamReader isreader = new InputStreamReader(error, "utf-8");
                    LineNumberReader reader = new LineNumberReader(isreader);
                    line = reader.readLine();
                    while(line != null) {
                       
                        sb.append(line);
                        line = reader.readLine();
                    }

                    reader.close();
                    isreader.close();
                    error.close();
                    conn.disconnect();
                    LogUtils.log(sb.toString());
                } else {

                    in = conn.getInputStream();
                    InputStreamReader isreader = new InputStreamReader(in, "utf-8");
                    LineNumberReader reader = new LineNumberReader(isreader);
                    line = reader.readLine();
                    while(line != null) {
                       
                        sb.append(line);
                        line = reader.readLine();
                    }
                    reader.close();
                    isreader.close();
                    in.close();
                    conn.disconnect();

                    Log.i("DirectoryContent", "doPost_secure: sb.toString = " + sb.toString());
                }

                // Same status mapping as doPost: 401 gives "NOTAUTH", any 2xx gives the body,
                // everything else gives null.
                if (resCode == 401) {
                    
                    parsedContent = "NOTAUTH";
                } else if (resCode/100 == 2) {

                    parsedContent = sb.toString();
                }

            } catch (Exception e) {

                LogUtils.log("DirectoryContent","doPost_secure: 网络异常");
                e.printStackTrace();
            } finally {

                if (conn != null) {

                    conn.disconnect();
                }
            }
        }
        return parsedContent;
   }
}
