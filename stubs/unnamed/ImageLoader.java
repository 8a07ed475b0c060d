// Stand-in for an image-loading library's internals (a small replacement, not the library itself):
// the loader that fetches, decodes, caches and shows images.
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one loader of the app (get(Context)). Fetches a request's URI through the HTTP client
 * (UrlFetcher) on a worker thread, or decodes its resource id when there is no URI, keeps the
 * bitmap in a memory cache under the request key, and shows it (or the error image) on the main
 * thread. Each view has at most one pending load: a new one cancels the old, and a result that
 * arrives for a view that has since been given another request is not shown.
 */
public class ImageLoader {
    public enum Priority {
        LOW, NORMAL, HIGH
    }

    public enum LoadedFrom {
        MEMORY, DISK, NETWORK
    }

    /** Changes a request before it is used. */
    public interface RequestTransformer {
        ImageRequest transformRequest(ImageRequest request);

        /** Leaves the request as it is. */
        class Identity implements RequestTransformer {
            @Override
            public ImageRequest transformRequest(ImageRequest request) {
                return request;
            }
        }
    }

    private static ImageLoader singleton;

    public final Context context;
    public boolean shutdown;
    /** Bitmap config of new requests; null lets BitmapFactory choose. */
    public Bitmap.Config defaultBitmapConfig;
    public boolean loggingEnabled;
    public boolean indicatorsEnabled;
    public final RequestTransformer requestTransformer = new RequestTransformer.Identity();
    /** fit() requests waiting for their view's size. Main thread only. */
    public final Map<ImageView, DeferredRequest> deferredRequests = new WeakHashMap<>();
    /** The pending load of each view. Main thread only. */
    final Map<ImageView, ImageViewAction> targetToAction = new WeakHashMap<>();
    final LruCache<String, Bitmap> cache;
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final ExecutorService service = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "ImageLoader");
        thread.setDaemon(true);
        return thread;
    });

    /** The app's one loader; tests may build their own. */
    public ImageLoader(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // One eighth of the VM's maximum heap; the library sizes its default memory cache at about
        // 15% of the app's memory class.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader get(Context context) {
        if (singleton == null) {
            singleton = new ImageLoader(context);
        }
        return singleton;
    }

    /** The cached bitmap of this request key, or null. */
    public Bitmap quickMemoryCacheCheck(String key) {
        return cache.get(key);
    }

    /** Drops the view's pending load and deferred request, if any. Main thread. */
    public void cancelRequest(ImageView view) {
        LoaderUtils.checkMain();
        ImageViewAction action = targetToAction.remove(view);
        if (action != null) {
            action.cancelled = true;
        }
        DeferredRequest deferred = deferredRequests.remove(view);
        if (deferred != null) {
            deferred.cancel();
        }
    }

    /** Makes the action the view's one pending load and starts it on a worker thread. Main thread. */
    public void enqueueAndSubmit(ImageViewAction action) {
        ImageView view = action.target.get();
        if (view == null) {
            return;
        }
        if (targetToAction.get(view) != action) {
            cancelRequest(view);
            targetToAction.put(view, action);
        }
        // Runs straight on the pool with no retry, whereas the library goes through a dispatcher
        // that may retry a failed network load.
        service.execute(() -> {
            Bitmap bitmap = null;
            try {
                bitmap = load(action.request);
            } catch (IOException | RuntimeException e) {
                if (loggingEnabled) {
                    LoaderUtils.log("Worker", "errored", action.request.logId(), String.valueOf(e));
                }
            }
            if (bitmap != null && MemoryPolicy.shouldWriteToMemoryCache(action.memoryPolicy)) {
                cache.put(action.key, bitmap);
            }
            Bitmap result = bitmap;
            mainHandler.post(() -> deliver(action, result));
        });
    }

    /** Fetches or decodes the request's image; null when it cannot be decoded. Worker thread. */
    Bitmap load(ImageRequest request) throws IOException {
        // Decodes the whole image, unlike the library, which also applies the request's size,
        // crop, rotation and transformations; network policy and priority are ignored here too.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = request.config != null ? request.config : Bitmap.Config.ARGB_8888;
        if (request.uri == null) {
            return BitmapFactory.decodeResource(context.getResources(), request.resourceId, options);
        }
        byte[] bytes = ((NetJsonResponse) new UrlFetcher().newCall(
                new UrlRequest.Builder().url(request.uri.toString()).build())).execute().body.bytes();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /** Shows the result unless the view was since cancelled or given another request. Main thread. */
    void deliver(ImageViewAction action, Bitmap bitmap) {
        ImageView view = action.target.get();
        if (action.cancelled || view == null || targetToAction.get(view) != action) {
            return;
        }
        targetToAction.remove(view);
        if (bitmap != null) {
            // Every fetched image counts as NETWORK here, while the library reports DISK when the
            // HTTP client answers from its cache.
            LoadedFrom from = action.request.uri == null ? LoadedFrom.DISK : LoadedFrom.NETWORK;
            action.complete(view, bitmap, from);
            if (loggingEnabled) {
                LoaderUtils.log("Main", "completed", action.request.logId(), "from " + from);
            }
        } else {
            action.error(view);
            if (loggingEnabled) {
                LoaderUtils.log("Main", "errored", action.request.logId(), action.request.toString());
            }
        }
    }
}
