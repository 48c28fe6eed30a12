/*
 * Sends HTTP requests and copies each response body into a caller-supplied byte stream, reporting
 * success through a caller-supplied string map. Both methods open an instrumented connection, read
 * the body in 1024-byte chunks, then put "success" and "status" into the map when the status is
 * 200 (HTTP OK). On any other outcome the map gets no entries, so callers must test for the
 * "success" key rather than expect an exception.
 */
package net.quadetra.dropblocks;

import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class URLLoader {
    private static final String DEBUG_TAG = "URLLoader";

    /**
     * Both the map and the stream are written in place and never cleared, so anything already in
     * them stays; read the body from responseBytes and check results afterwards.
     */
    public void processPostRequest(String url, String params, HashMap<String, String> results, ByteArrayOutputStream responseBytes) {
        try{
            URL objURL = new URL(url);
            HttpURLConnection connection =(HttpURLConnection) FirebasePerfUrlConnection.instrument(objURL.openConnection());

            try {
                byte[] body = params.getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);  // use the connection for output
                // Fixing the length must happen before getOutputStream opens the connection; it is
                // the UTF-8 byte count, not the character count, so "a=é" gives 4 bytes, not 3.
                connection.setFixedLengthStreamingMode(body.length);
                connection.setRequestMethod("POST");		// Set POST method
                DataOutputStream out=new DataOutputStream(connection.getOutputStream());
                // The params go out as UTF-8, and the fixed length is that byte count.
                out.write(body);
                out.flush();
                out.close();
                // Reading the input stream waits for the server's reply, so getResponseCode below
                // returns the status that is already known.
                InputStream urlStream = new BufferedInputStream(connection.getInputStream());
                //-- get status code
                int statusCode = connection.getResponseCode();
                //-- read all stream as bytes

                byte dataBuffer[] = new byte[1024];

                int bytesRead = 0 ;
                //-- everytime read 1024 bytes, until reading all bytes.
                bytesRead = urlStream.read(dataBuffer, 0, 1024);
                // read returns -1 at end of stream, which ends the loop; a 2500-byte body arrives
                // as chunks of 1024, 1024 and 452.
                while(bytesRead > 0 ) {
                    //-- write to local byte stream.
                    responseBytes.write(dataBuffer, 0, bytesRead);
                    bytesRead = urlStream.read(dataBuffer, 0, 1024);
                }
                urlStream.close();
                // The body is already appended to responseBytes before this check, so a non-200
                // reply that still has a readable body leaves bytes in the stream but no "success"
                // entry.
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    results.put("success", "true");
                    results.put("status", "" + statusCode);
                    Log.d(DEBUG_TAG, "URL load success.");
                    Log.d(DEBUG_TAG, "loaded bytes:" + responseBytes.toByteArray().length);
                }
            } catch (FileNotFoundException e) {
                Log.d(DEBUG_TAG, "File not find in server.");
            } finally {
                // Runs on success and on failure, so each connection is released.
                connection.disconnect();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same read-and-report steps as processPostRequest, but it sends no body and keeps the
     * connection's default method.
     */
    public void processRequest(String url, HashMap<String, String> results, ByteArrayOutputStream responseBytes) {
        try{
            URL objURL = new URL(url);
            HttpURLConnection connection =(HttpURLConnection) FirebasePerfUrlConnection.instrument(objURL.openConnection());

            try {
                InputStream urlStream = new BufferedInputStream(connection.getInputStream());

                //-- get status code
                int statusCode = connection.getResponseCode();
                //-- read all stream as bytes

                byte dataBuffer[] = new byte[1024];

                int bytesRead = 0 ;
                //-- everytime read 1024 bytes, until reading all bytes.
                bytesRead = urlStream.read(dataBuffer, 0, 1024);
                while(bytesRead > 0 ) {
                    //-- write to local byte stream.
                    responseBytes.write(dataBuffer, 0, bytesRead);
                    bytesRead = urlStream.read(dataBuffer, 0, 1024);
                }
                urlStream.close();
                if(statusCode == HttpURLConnection.HTTP_OK) {
                    results.put("success", "true");
                    results.put("status", "" + statusCode);
                    Log.d(DEBUG_TAG, "URL load success.");
                    Log.d(DEBUG_TAG, "loaded bytes:" + responseBytes.toByteArray().length);
                }

            } catch (FileNotFoundException e) {
                Log.d(DEBUG_TAG, "File not find in server.");
            } finally {
                connection.disconnect();
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

}
