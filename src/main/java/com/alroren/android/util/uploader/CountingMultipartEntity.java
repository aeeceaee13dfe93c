package com.alroren.android.util.uploader;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * A multipart entity that tells its listener how many bytes of the body have been written so far,
 * so an upload can show its progress (and be aborted from the listener).
 */
public class CountingMultipartEntity extends MultipartEntity {

	public static interface ProgressListener {
		void transferred(long num);
	}

	private final ProgressListener listener;

	public CountingMultipartEntity(HttpMultipartMode mode, ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		super.writeTo(new FilterOutputStream(outstream) {
			private long transferred = 0;

			// Overridden so a chunk is one write and one report; FilterOutputStream's default
			// writes byte by byte.
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				transferred += len;
				// Reports the running total, e.g. writes of 4096 and 100 bytes report 4096 then
				// 4196.
				listener.transferred(transferred);
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				transferred++;
				listener.transferred(transferred);
			}
		});
	}
}
