/*
 * Runs a blocking HTTP POST. The URL is percent-encoded except for its structural characters, and
 * HttpPostCallableService is submitted to a single-thread executor made for this call. The caller
 * waits for the resulting InputStream, which is then read in full as UTF-8 into a String.
 * Interruption, the callable's own failure (wrapped in ExecutionException), and read or close
 * errors are all rethrown as AlrorenServiceException.
 */
package com.alroren.android.util.net;

import android.content.Context;
import android.net.Uri;

import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.util.concurrent.HttpPostCallableService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;

/**
 * This class is know for its pretty BOSS POST param uri encoding.
 * 
 * /:=?&;
 * 
 *
 *
 */
public final class HttpPostExecutorServiceRequest {

    /**
     * Unlike the GET request, '%' is not in this list, so a '%' already in the URL is encoded
     * again, as %25.
     */
    private static final String charactersToSkip = "/:=?&;";

    public String doPost(String postRequest, List<NameValuePair> params, Context context)
            throws AlrorenServiceException {

        try {

            // XXX this will take care of the GET url part.
            HttpPostCallableService httpCallableService = new HttpPostCallableService(Uri.encode(postRequest,
                    charactersToSkip), params, context);

            // One executor per call, shut down once the POST is submitted; get() blocks until the
            // POST finishes.
            ExecutorService service = Executors.newSingleThreadExecutor();

            Future<InputStream> futureData = service.submit(httpCallableService);
            service.shutdown();

            InputStream in = futureData.get();

            try {

                char[] buffer = new char[1024];

                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuffer bufferWriter = new StringBuffer();

                // read returns how many chars it filled, up to 1024, or -1 at the end; only that
                // many are appended, so a final read of 300 appends buffer[0..299].
                int c = reader.read(buffer);

                while (c != -1) {

                    bufferWriter.append(buffer, 0, c);

                    c = reader.read(buffer);

                }

                return bufferWriter.toString();

            } catch (IOException e) {

                throw new AlrorenServiceException(e);
            } finally {

                // Both closes run whether reading succeeded or threw; an IOException from close
                // itself reaches the outer catch and is wrapped as well.
                httpCallableService.close();
                in.close();
            }
        } catch (InterruptedException e) {

            throw new AlrorenServiceException(e);
        } catch (ExecutionException e) {

            throw new AlrorenServiceException(e);
        } catch (IOException e) {

            throw new AlrorenServiceException(e);
        }

    }

}
