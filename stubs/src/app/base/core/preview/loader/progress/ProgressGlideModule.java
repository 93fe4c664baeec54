/*
 * Stand-in for the image viewer library's download progress (a repackaged big-image pager, not served by a
 * registry): a Glide module, named in the manifest, that loads Glide's http images through OkHttp, tells
 * ProgressManager the bytes read and keeps each image's file in ImageCache.
 */
package app.base.core.preview.loader.progress;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Priority;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import app.base.core.preview.loader.ImageCache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressGlideModule implements GlideModule {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        ImageCache.setDirectory(new File(context.getCacheDir(), "image_preview"));
        registry.replace(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
            @NonNull
            @Override
            public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory factory) {
                return new ModelLoader<GlideUrl, InputStream>() {
                    @Override
                    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl url, int width, int height, @NonNull Options options) {
                        return new LoadData<>(url, new Fetcher(url));
                    }

                    @Override
                    public boolean handles(@NonNull GlideUrl url) {
                        return true;
                    }
                };
            }

            @Override
            public void teardown() {
            }
        });
    }

    /** Reads the image over OkHttp, reporting each read to ProgressManager and copying it to its ImageCache file. */
    private static class Fetcher implements DataFetcher<InputStream> {
        private final GlideUrl url;
        private volatile Call call;
        private Response response;

        Fetcher(GlideUrl url) {
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            Request.Builder request = new Request.Builder().url(url.toStringUrl());
            for (Map.Entry<String, String> header : url.getHeaders().entrySet()) request.addHeader(header.getKey(), header.getValue());
            try {
                call = CLIENT.newCall(request.build());
                response = call.execute();
                if (!response.isSuccessful()) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                callback.onDataReady(new Counting(url.toStringUrl(), response.body().byteStream(), response.body().contentLength()));
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (response != null) response.close();
        }

        @Override
        public void cancel() {
            Call c = call;
            if (c != null) c.cancel();
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }

    private static class Counting extends FilterInputStream {
        private final String url;
        private final long length;
        private final File file;
        private final File part;
        private OutputStream copy;
        private long read;

        Counting(String url, InputStream in, long length) throws IOException {
            super(in);
            this.url = url;
            this.length = length;
            file = ImageCache.fileOf(url);
            part = new File(file.getPath() + ".part");
            part.getParentFile().mkdirs();
            copy = new FileOutputStream(part);
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n = super.read(b, off, len);
            if (n > 0) {
                read += n;
                if (copy != null) copy.write(b, off, n);
            }
            boolean end = n == -1 || (length > 0 && read >= length);
            if (end && copy != null) {
                copy.close();
                copy = null;
                part.renameTo(file);
            }
            if (n > 0 || end) ProgressManager.update(url, read, end ? read : length);
            return n;
        }

        /** Skipped bytes are read, so that the copy stays whole. */
        @Override
        public long skip(long n) throws IOException {
            int r = read(new byte[(int) Math.min(Math.max(n, 0), 8192)]);
            return Math.max(r, 0);
        }

        @Override
        public boolean markSupported() {
            return false;
        }

        @Override
        public void close() throws IOException {
            if (copy != null) copy.close();
            super.close();
        }
    }
}
