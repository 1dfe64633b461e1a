package com.fendatro.sdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片加载：内存缓存 + 线程池，任务按FIFO或LIFO顺序取出，结果在主线程显示
 */
public class ImageLoader {

    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader mInstance;

    private final LruCache<String, Bitmap> mLruCache;
    private final ExecutorService mThreadPool;
    private final LinkedList<Runnable> mTaskQueue = new LinkedList<>();
    private final Type mType;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(int threadCount, Type type) {
        mThreadPool = Executors.newFixedThreadPool(threadCount);
        mType = type;
        mLruCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (mInstance == null) {
            mInstance = new ImageLoader(threadCount, type);
        }
        return mInstance;
    }

    /**
     * @param isFromNet true时path是图片网址，否则是本地文件路径
     */
    public void loadImage(final String path, final ImageView imageView, final boolean isFromNet) {
        imageView.setTag(path);
        Bitmap cached = mLruCache.get(path);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bm = isFromNet ? DownloadImgUtils.downloadImgByUrl(path, imageView) : decodeFile(path, imageView);
                if (bm == null) {
                    return;
                }
                mLruCache.put(path, bm);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // 控件已被用于显示其他图片时不再设置
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bm);
                        }
                    }
                });
            }
        });
    }

    private synchronized void addTask(Runnable task) {
        mTaskQueue.add(task);
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Runnable next;
                synchronized (ImageLoader.this) {
                    next = mType == Type.FIFO ? mTaskQueue.removeFirst() : mTaskQueue.removeLast();
                }
                next.run();
            }
        });
    }

    private static Bitmap decodeFile(String path, ImageView imageView) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSizeUtil.ImageSize size = ImageSizeUtil.getImageViewSize(imageView);
        options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, size.width, size.height);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
