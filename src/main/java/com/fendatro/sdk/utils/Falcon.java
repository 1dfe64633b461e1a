/*
 * Captures the current activity's screen, including dialogs and other windows of the app, by
 * reading the window manager's internal root list through reflection and drawing each visible root
 * view into one ARGB_8888 bitmap. getRootViews pairs each root with its layout params and keeps
 * only shown views. It then shifts all frames so the top-left-most corner sits at (0, 0) and moves
 * each parent activity root in front of its dialog. takeBitmapUnchecked sizes the bitmap to cover
 * every frame and draws the roots in list order on the UI thread; takeScreenshot writes the result
 * as a PNG and recycles it, while takeScreenshotBitmap hands it to the caller.
 */
package com.fendatro.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Screeshooter : take screenshot from inside your apps !
 */
public final class Falcon {
	
	private static final String TAG = "Falcon";
    
    private Falcon() {
        //Utility class
    }
    
    /**
     * Swallows any IOException from close, so cleanup in a finally block never replaces an
     * exception already in flight.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
            // ignore
        }
    }
    
    /**
     * Draws one root onto the shared bitmap at its window frame. When the window dims what is
     * behind it, a translucent black layer is painted first over whatever earlier roots already
     * drew, so a dialog appears above a darkened activity; this is why roots must be drawn bottom
     * to top.
     */
    private static void drawRootToBitmap(ViewRootData rootView, Bitmap bitmap) {

        if ((rootView._layoutParams.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) ==
                WindowManager.LayoutParams.FLAG_DIM_BEHIND) {
            final Canvas canvas = new Canvas(bitmap);
            //adjust the dim level if necessary
            final int alpha = (int)(255 * rootView._layoutParams.dimAmount);
            // dimAmount (0 to 1) is scaled to an alpha of 0-255, e.g. 0.6 gives 153; drawARGB
            // fills the whole bitmap, not just this window's frame.
            canvas.drawARGB(alpha, 0, 0, 0);
        }

        final Canvas canvas = new Canvas(bitmap);
        // Frames were already shifted by offsetRootsTopLeft, so translating by the frame origin
        // places this window where it sits relative to the top-left-most window.
        canvas.translate(rootView._winFrame.left, rootView._winFrame.top);
        rootView._view.draw(canvas);
    }
    
    /**
     * Draw all view roots into the bitmap
     */
    private static void drawRootsToBitmap(List<ViewRootData> viewRoots, Bitmap bitmap) {
        // Each later root paints over the earlier ones, so the list order set by getRootViews
        // decides which window ends up on top.
        for (ViewRootData rootView : viewRoots) {
            drawRootToBitmap(rootView, bitmap);
        }
    }
    
    /**
     * Draw view roots using UI thread
     */
    private static void drawRootsToBitmapOtherThread(Activity activity, final List<ViewRootData> viewRoots, final Bitmap bitmap) throws InterruptedException {
        // Drawing is posted to the UI thread and the caller blocks on the latch until it finishes;
        // the atomic reference carries any exception thrown there back to this thread.
        final AtomicReference<Exception> errorInMainThread = new AtomicReference<Exception>();
        final CountDownLatch latch = new CountDownLatch(1);
        
        activity.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {
                try {
                    drawRootsToBitmap(viewRoots, bitmap);
                } catch (Exception e) {
                    errorInMainThread.set(e);
                } finally {
                    // Counting down in finally releases the waiting thread even when drawing
                    // throws.
                    latch.countDown();
                }
            }
        });
        
        // An InterruptedException from this wait propagates up, and the public entry points wrap
        // it in UnableToTakeScreenshotException.
        latch.await();
        
        Exception e = errorInMainThread.get();
        if (e != null) {
            throw new UnableToTakeScreenshotException(e);
        }
    }
    
    /**
     * Moves each dialog to just after the activity root that owns it, matching the dialog's window
     * token by reference against later activity roots. Example: [dialog(T), other, activity(T)]
     * becomes [activity(T), dialog(T), other]; the activity is removed and inserted at i, pushing
     * the dialog to i + 1, where the next iteration sees it again and finds no later match.
     */
    private static void ensureDialogsAreAfterItsParentActivities(List<ViewRootData> result) {
        // length <= 1 ==> nothing to do
        if (result.size() <= 1) {
            return;
        }
        
        for (int i = 0; i < result.size() - 1; i++) {
            final ViewRootData rootData = result.get(i);
            if (rootData.isDialogType()) {
                // A dialog without a token ends the whole scan, not just this element, so any
                // dialogs after it keep their positions.
                if (rootData.getWindowToken() == null) {
                    // rootData is a dialog with no token so it's not relative to any Activity
                    break;
                }
                
                final IBinder winToken = rootData.getWindowToken();
                for (int j = i + 1; j < result.size(); j++) {
                    final ViewRootData rootData2 = result.get(j);
                    // found an activity whose token is the one we're searching for ? Let's swap
                    if (rootData2.isActivityType() && rootData2.getWindowToken() == winToken) {
                        result.remove(rootData2);
                        result.add(i, rootData2);
                        // OK, next element (rootData at i + 1)
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Walks from klass up through its superclasses, checking declared fields of every visibility,
     * so private fields declared in a parent class are found too. The nearest class wins on a name
     * clash, and Object itself is never searched.
     */
    static Field findField(String name, Class klass) throws NoSuchFieldException {
        Class current = klass;
        
        while (current != Object.class) {
            for (final Field field : current.getDeclaredFields()) {
                if (name.equals(field.getName())) {
                    return field;
                }
            }
            current = current.getSuperclass();
        }
        
        throw new NoSuchFieldException("Field " + name + " not found for class " + klass);
    }
    
    /**
     * Wraps any reflection failure, including a missing field, in UnableToTakeScreenshotException
     * so callers only deal with one unchecked type.
     */
    private static Object getFieldValue(String name, Object instance) {
        try {
            return getFieldValueUnchecked(name, instance);
        } catch (Exception e) {
            throw new UnableToTakeScreenshotException(e);
        }
    }
    
    private static Object getFieldValueUnchecked(String name, Object instance) throws NoSuchFieldException, IllegalAccessException {
        Field field = findField(name, instance.getClass());
        // setAccessible lets the field be read regardless of its declared access; the window
        // manager fields read here are not public.
        field.setAccessible(true);
        return field.get(instance);
    }
    
    /**
     * Returns the app's shown window roots in drawing order, or an empty list. The global window
     * manager keeps roots in mRoots and their layout params in mParams at matching indexes, which
     * viewRootData relies on.
     */
    static List<ViewRootData> getRootViews(Activity activity) {
        
        Object globalWindowManager;
        final int sdkVersion = Build.VERSION.SDK_INT;
        // The field holding the global window manager is read under a different name by API level:
        // mWindowManager up to 16, mGlobal above.
        if (sdkVersion <= 16) {
            globalWindowManager = getFieldValue("mWindowManager", activity.getWindowManager());
        } else {
            globalWindowManager = getFieldValue("mGlobal", activity.getWindowManager());
        }
        
        Object rootObjects = getFieldValue("mRoots", globalWindowManager);
        Object paramsObject = getFieldValue("mParams", globalWindowManager);
        
        final Object[] roots;
        // since kitkat, mRoots is a List; in older android versions it was an array
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            final List<Object> rootList = (List<Object>)rootObjects;
            roots = rootList.toArray();
        } else {
            roots = (Object[]) rootObjects;
        }
        
        final WindowManager.LayoutParams[] params;
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            final List<WindowManager.LayoutParams> paramList = (List<WindowManager.LayoutParams>)paramsObject;
            // A presized typed array yields LayoutParams[] so that params[i] lines up with
            // roots[i].
            params = paramList.toArray(new WindowManager.LayoutParams[paramList.size()]);
        } else {
            params = (WindowManager.LayoutParams[]) paramsObject;
        }
        List<ViewRootData> result = viewRootData(roots, params);
        
        if (result.isEmpty()) {
            // Collections.emptyList is immutable, so callers must not add to an empty result.
            return Collections.emptyList();
        }
        
        // Frames must be normalized here, before takeBitmapUnchecked uses their right and bottom
        // edges as the bitmap size.
        offsetRootsTopLeft(result);
        
        ensureDialogsAreAfterItsParentActivities(result);
        
        return result;
    }
    
    /**
     * Translate roots so top/left corner is (0, 0)
     * @param dataResult
     */
    private static void offsetRootsTopLeft(List<ViewRootData> dataResult) {
        // The two minima are taken independently. Example: frames (0, 63, 1080, 1920) and (60,
        // 700, 1020, 1300) give top 63 and left 0, so every frame moves up by 63 and the first
        // becomes (0, 0, 1080, 1857).
        int top = Integer.MAX_VALUE;
        int left = Integer.MAX_VALUE;
        
        // find the min: i.e. the dialog on the top/left
        for (ViewRootData rootData : dataResult) {
            if (rootData._winFrame.top < top) {
                top = rootData._winFrame.top;
            }
            if (rootData._winFrame.left < left) {
                left = rootData._winFrame.left;
            }
        }
        
        // set all root top/left to 0 so every view is on the 0/0 position
        for (ViewRootData rootData : dataResult) {
            rootData._winFrame.offset(-left, -top);
        }
    }
    
    /**
     * Creates the bitmap from the largest right and bottom edges of the normalized frames, e.g.
     * frames (0, 0, 1080, 1857) and (60, 637, 1020, 1237) give 1080 x 1857.
     */
    private static Bitmap takeBitmapUnchecked(Activity activity) throws InterruptedException {
        final List<ViewRootData> viewRoots = getRootViews(activity);
        
        // Without this check the maxima would stay at Integer.MIN_VALUE and createBitmap would
        // reject them.
        if (viewRoots.isEmpty()) {
            throw new UnableToTakeScreenshotException("Unable to capture any view data in " + activity);
        }
        
        // find the size we need for this View
        int maxRight = Integer.MIN_VALUE;
        int maxBottom = Integer.MIN_VALUE;
        for (ViewRootData rootData : viewRoots) {
            if (rootData._winFrame.right > maxRight) {
                maxRight = rootData._winFrame.right;
            }
            if (rootData._winFrame.bottom > maxBottom) {
                maxBottom = rootData._winFrame.bottom;
            }
        }
        
        final Bitmap result = Bitmap.createBitmap(maxRight, maxBottom, Bitmap.Config.ARGB_8888);
        
        // On the main looper the roots are drawn directly; from any other thread drawing is handed
        // to the UI thread while this thread waits.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // already on the UI thread: draw directly
            drawRootsToBitmap(viewRoots, result);
        } else {
            drawRootsToBitmapOtherThread(activity, viewRoots, result);
        }
        
        return result;
    }
    
    /**
     * Take a screenshot of the current Activity and store it into toFile
     * @param activity
     * @param toFile
     */
    public static void takeScreenshot(Activity activity, File toFile) {
        // The bitmap is recycled in finally whenever one was created, so its pixel memory is freed
        // after both a successful write and a failure.
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity cannot be null.");
        }
        if (toFile == null) {
            throw new IllegalArgumentException("Parameter toFile cannot be null.");
        }
        
        Bitmap bitmap = null;
        try {
            bitmap = takeBitmapUnchecked(activity);
            writeBitmap(bitmap, toFile);
            // cater both for UnableToTakeScreenshotException and IOException here
        } catch (Exception e) {
            final String message = "Unable to take screenshot to file " + toFile.getAbsolutePath() +
                " of activity " + activity.getClass().getName();
            Log.e(TAG, message, e);
            // Every failure, including IOException from writing and InterruptedException from
            // waiting, is logged and rethrown unchecked, with the file path and activity class in
            // the message.
            throw new UnableToTakeScreenshotException(message, e);
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
        Log.d(TAG, "Screenshot captured to " + toFile.getAbsolutePath());
    }
    
    /**
     * Take a screenshot of the current Activity into a Bitmap
     * This can be useful if you want to process this Bitmap directly.
     * Remember to bitmap.recycle() once done.
     * 
     * @param activity
     * @return
     * @throws UnableToTakeScreenshotException
     */
    public static Bitmap takeScreenshotBitmap(Activity activity) {
        // Unlike takeScreenshot, nothing is recycled here because the bitmap is returned to the
        // caller.
        if (activity == null) {
            throw new IllegalArgumentException("Parameter activity cannot be null.");
        }
        
        try {
            return takeBitmapUnchecked(activity);
        } catch (Exception e) {
            final String message = "Unable to take screenshot to bitmap of activity " + activity.getClass().getName();
            Log.e(TAG, message, e);
            throw new UnableToTakeScreenshotException(message, e);
        }
    }
    
    /**
     * Pairs roots[i] with params[i], so params must be at least as long as roots and in the same
     * order. Roots with a null view are logged and skipped; roots whose view is not shown are
     * dropped silently.
     */
    private static List<ViewRootData> viewRootData(Object[] roots, WindowManager.LayoutParams[] params) {
        List<ViewRootData> result = new ArrayList<ViewRootData>();
        
        for (int i = 0; i < roots.length; i++) {
            final Object root = roots[i];
            final View rootView = (View) getFieldValue("mView", root);
            
            if (rootView == null) {
                Log.e(TAG,  "null View stored as root in Global window manager, skipping");
                continue;
            }
            
            if (rootView.isShown()) {
                final int[] xy = new int[2];
                rootView.getLocationOnScreen(xy);
                final int x = xy[0];
                final int y = xy[1];
                // The frame is the view's on-screen position plus its current size, e.g. a view at
                // (60, 700) sized 960 x 600 gives (60, 700, 1020, 1300).
                final Rect r = new Rect(x, y, (rootView.getWidth() + x), (rootView.getHeight() + y));
                
                result.add(new ViewRootData(rootView, r, params[i]));
            }
        }
        
        return result;
    }
    
    private static void writeBitmap(Bitmap bitmap, File toFile) throws IOException {
        BufferedOutputStream out = null;
        
        try {
            // Opening the stream creates or truncates toFile. The explicit close flushes the
            // buffer so a flush error surfaces as IOException, and closeQuietly covers the path
            // where compress threw.
            out = new BufferedOutputStream(new FileOutputStream(toFile));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } finally {
            closeQuietly(out);
        }
    }
    
    /**
     * Structure that stores View root used by WindowManagerGlobal
     *
     */
    static class ViewRootData {
        /**
         * _winFrame is shifted in place by offsetRootsTopLeft, so each entry needs its own Rect.
         */
        final View _view;
        
        // rectangle that positions the DecorView associated with this root
        private final Rect _winFrame;
        
        // layout params of this root window
        private final WindowManager.LayoutParams _layoutParams;
        
        ViewRootData(View view, Rect winFrame, WindowManager.LayoutParams layoutParams) {
            super();
            this._view = view;
            this._winFrame = winFrame;
            this._layoutParams = layoutParams;
        }
        
        Context context() {
            return _view.getContext();
        }
        
        /**
         * ensureDialogsAreAfterItsParentActivities compares this token by reference to link a
         * dialog to its activity.
         */
        IBinder getWindowToken() {
            return _layoutParams.token;
        }
        
        /**
         * @return true if the type of this root is normal Activity root
         */
        boolean isActivityType() {
            return _layoutParams.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
        }
        
        /**
         * @return true if the type of this root is Dialog
         */
        boolean isDialogType() {
            return _layoutParams.type == WindowManager.LayoutParams.TYPE_APPLICATION;
        }
    }
    
    /**
     * Unchecked exception for every capture failure; its constructors are private, so only Falcon
     * creates it.
     */
    public static class UnableToTakeScreenshotException extends RuntimeException {
        private UnableToTakeScreenshotException(Exception cause) {
            super(extractException(cause));
        }
        
        private UnableToTakeScreenshotException(String message) {
            super(message);
        }
        
        private UnableToTakeScreenshotException(String message, Exception cause) {
            super(message, extractException(cause));
        }
        
        /**
         * Unwraps one level when the cause is itself this exception. For example, getFieldValue
         * wraps a NoSuchFieldException; when takeScreenshot wraps that again, the recorded cause
         * is still the NoSuchFieldException.
         */
        private static Throwable extractException(Exception e) {
            // we don't want nested reflection
            if (e instanceof UnableToTakeScreenshotException) {
                return e.getCause();
            } else {
                return e;
            }
        }
    }
}
