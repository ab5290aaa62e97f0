/*
 * Loads bitmaps from URL strings on new background threads and hands them back through callbacks.
 * Decoded images sit in a process-wide soft-reference cache keyed by the URL string. loaDrawable
 * checks that cache on a worker thread, downloads and decodes on a miss, stores the result, and
 * posts it through a Handler to the caller's ImageCallBack. preLoadIamge only reads the image
 * bounds and passes the options object to its own callback. Both download paths wrap the network
 * stream in FlushedInputStream so that skips during decoding keep making progress.
 */
package cn.com.elneza.mobile.platform.engine.script.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AsyncImageLoader{

	 /**
	  * Created lazily inside the class lock in getInstance, so concurrent first calls still share
	  * one loader and one cache.
	  */
	 private static AsyncImageLoader instance = null;
	 private Map<String, SoftReference<Bitmap>> imageCache = null;   

	 private AsyncImageLoader() {
	  // The map is synchronized because each load runs on its own thread and reads and writes it
	  // concurrently.
	  imageCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	 }

	 public static AsyncImageLoader getInstance() {
	  synchronized (AsyncImageLoader.class) {
	   if (null == instance) {
	    instance = new AsyncImageLoader();
	   }
	  }
	  return instance;
	 }
	 
	 public void clearCache() {
		 imageCache.clear();
		 System.gc();
	 }

	 public Bitmap loaDrawable(final String imgUrl, final ImageCallBack imageCallBack) {

	  // The no-argument Handler binds to the calling thread's Looper, so this method must be
	  // called from a thread that has one, and imageLoaded then runs on that thread, not on the
	  // worker.
	  final Handler handler = new Handler() {
	   public void handleMessage(Message message) {
	    imageCallBack.imageLoaded((Bitmap) message.obj);
	   }
	  };

	  new Thread() {

	   @Override
	   public void run() {
	    SoftReference<Bitmap> softReference = imageCache.get(imgUrl);
	    Bitmap cached = (softReference != null) ? softReference.get() : null;
	    if (cached != null) {

	     // A collected soft reference yields null, so such an entry is fetched again below.
	     Message message = handler.obtainMessage(0, cached);
	     handler.sendMessage(message);
	    } else {
	    
	     Bitmap bitmap = loadImageFromUrl(imgUrl);

	     // A failed download caches null too; later calls for this URL fetch again.
	     imageCache.put(imgUrl, new SoftReference<Bitmap>(bitmap));


	     Message message = handler.obtainMessage(0, bitmap);
	     handler.sendMessage(message);
	    }
	   }

	  }.start();

	  // The bitmap arrives only through the callback, even on a cache hit, because the lookup
	  // itself runs on the worker thread.
	  return null;
	 }
	 
	 public void preLoadIamge(final String mUrl, final ImagePreLoadingCallBack optionsCallBack) {
		 new Thread() {

			   @Override
			   public void run() {
				   InputStream in = null;
		   			try {
		            	URL tempUrl = new URL(mUrl);
		        	    in = (InputStream)tempUrl.getContent();
		        	    BitmapFactory.Options bmOptions =  new BitmapFactory.Options();
		        	    bmOptions.inPurgeable = true;
		        	    bmOptions.inJustDecodeBounds = true;     //只解析图片边沿，获取宽高
		        	    NBSBitmapFactoryInstrumentation.decodeStream(new FlushedInputStream(in), null, bmOptions);
		       
		        	    // The callback runs directly on the worker thread with outWidth and
		        	    // outHeight filled, and it is skipped if the URL or stream throws.
		        	    optionsCallBack.preBitmapOptions(bmOptions);
		    		} catch (Exception e){
		    			e.printStackTrace();
		    		} finally {
						if(in != null) {
				    		try {
					            in.close();
					        } catch (IOException e) {
					            e.printStackTrace();
					        }
				    	}
					}
		  	}
			
		}.start();
	 }

	 private Bitmap loadImageFromUrl(String mUrl) {
	  InputStream in = null;
	  Bitmap bitmap = null;
	  try {
		  URL tempUrl = new URL(mUrl);
		  in = (InputStream)tempUrl.getContent();
		  // Passing null options decodes at full size. Any exception leaves bitmap null, and that
		  // null is what gets cached and delivered.
		  bitmap = NBSBitmapFactoryInstrumentation.decodeStream(new FlushedInputStream(in), null, null);
	  } catch (Exception e) {
	   e.printStackTrace();
	  } finally {
	   if (in != null) {
	    try {
	     in.close();
	    } catch (IOException e) {
	     e.printStackTrace();
	    }
	   }
	  }
	  return bitmap;
	 }

	 public interface ImageCallBack {
	  public void imageLoaded(Bitmap imageDrawable);
	 }
	 
	 public interface ImagePreLoadingCallBack {
		  public void preBitmapOptions(BitmapFactory.Options options);
	 }
	 
	 static class FlushedInputStream extends FilterInputStream {
		 public FlushedInputStream(InputStream inputStream) {
		     super(inputStream);
		 }

		 @Override
		 public long skip(long n) throws IOException {
		     long totalBytesSkipped = 0L;
		     while (totalBytesSkipped < n) {
		         long bytesSkipped = in.skip(n - totalBytesSkipped);
		         if (bytesSkipped == 0L) {
		             int bytes = read();
		             if (bytes < 0) {
		             	break;
		             }
		             bytesSkipped = 1;
		         }
		         totalBytesSkipped += bytesSkipped;
		     }
		     return totalBytesSkipped;
		 }
	 }
}
