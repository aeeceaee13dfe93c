package com.alroren.android.util.net;

import android.net.Uri;

import com.alroren.android.service.AlrorenServiceException;
import com.alroren.android.util.concurrent.HttpGetCallableService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * This class is know for its pretty sick GET URI encoding
 * 
 * /:=?&;%
 * 
 *
 */
public final class HttpGetExecutorServiceRequest {

    /**
     * Uri.encode leaves these characters as they are so the URL structure, query separators and
     * escapes already made by the caller (such as a search text) survive while other characters
     * are percent-encoded.
     */
    private static final String charactersToSkip = "/:=?&;%";

    public String doGet(String getRequest) throws AlrorenServiceException {

        try {

            HttpGetCallableService httpCallableService = new HttpGetCallableService(Uri.encode(getRequest,
                    charactersToSkip));

            // A new single-thread executor is made per call and shut down once the request is
            // submitted, so its thread ends with it; get() blocks the caller until it returns.
            ExecutorService service = Executors.newSingleThreadExecutor();

            Future<InputStream> futureData = service.submit(httpCallableService);
            service.shutdown();

            InputStream in = futureData.get();

            try {

                char[] buffer = new char[1024];

                // The response is decoded as UTF-8 and read 1024 chars at a time until read
                // returns -1, so an empty body gives "".
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                StringBuffer bufferWriter = new StringBuffer();

                int c = reader.read(buffer);

                while (c != -1) {

                    bufferWriter.append(buffer, 0, c);

                    c = reader.read(buffer);

                }

                return bufferWriter.toString();

            } catch (IOException e) {

                throw new AlrorenServiceException(e);
            } finally {

                // Both the callable and the stream are closed even when reading fails; an
                // IOException from close is wrapped by the outer catch.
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
