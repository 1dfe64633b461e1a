package com.fendatro.sdk.net.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * 按ImageView的大小计算图片的压缩比例
 */
public class ImageSizeUtil {

    public static class ImageSize {
        public int width;
        public int height;
    }

    /**
     * 依次取控件的实际宽高、布局宽高、最大宽高，都没有时用屏幕宽高
     */
    public static ImageSize getImageViewSize(ImageView imageView) {
        ImageSize size = new ImageSize();
        DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        size.width = pick(imageView.getWidth(), lp == null ? 0 : lp.width, imageView.getMaxWidth(), metrics.widthPixels);
        size.height = pick(imageView.getHeight(), lp == null ? 0 : lp.height, imageView.getMaxHeight(), metrics.heightPixels);
        return size;
    }

    private static int pick(int actual, int layout, int max, int screen) {
        if (actual > 0) return actual;
        if (layout > 0) return layout;
        if (max > 0 && max < Integer.MAX_VALUE) return max;
        return screen;
    }

    /**
     * 图片宽高超过需要的宽高时，按较大的比例缩小
     */
    public static int caculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0 && (width > reqWidth || height > reqHeight)) {
            int widthRatio = Math.round(width * 1.0f / reqWidth);
            int heightRatio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(1, Math.max(widthRatio, heightRatio));
        }
        return inSampleSize;
    }
}
