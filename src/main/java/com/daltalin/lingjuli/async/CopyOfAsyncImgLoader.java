/*
 * Image loader whose memory map holds SoftReferences, so the garbage collector may clear entries
 * when memory is low. loadDrawable returns a drawable only while its reference is still set; in
 * every other case it returns null and queues a pool task that calls loadImage, stores a new
 * SoftReference and passes the drawable to imageCallback through a Handler bound to the calling
 * thread. Unlike the loader above, the disk check happens inside loadImage on the pool thread, so
 * even an image already on disk is delivered only through the callback.
 */
package com.daltalin.lingjuli.async;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.daltalin.lingjuli.utils.FileTools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CopyOfAsyncImgLoader
{
    private HashMap<String,SoftReference<Drawable>> imageCache = null ;
    private BlockingQueue queue = null ;
    private ThreadPoolExecutor executor = null ;
    private Handler handler = null ;
    /**
     * keepAliveTime is in seconds; the unbounded queue keeps the pool at corePoolSize threads,
     * with extra tasks waiting in line.
     */
    public CopyOfAsyncImgLoader(int corePoolSize,int maximumPoolSize,long keepAliveTime)
    {
        imageCache = new HashMap<String,SoftReference<Drawable>>();
        queue = new LinkedBlockingQueue();
        executor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,TimeUnit.SECONDS, queue);
    }
    public Drawable loadDrawable(final String tempDir,final String imageDir,final String imageName,final String httpURL,final AsyncImgCallback imageCallback)
    {
        // A key whose reference has been cleared falls through to a reload, exactly like a missing
        // key.
        if(imageCache.containsKey(imageName))
        {
            System.out.println("------------------loadDrawable------------------");
            SoftReference<Drawable> softReference = imageCache.get(imageName);
            Drawable drawable = softReference.get();
            if(drawable != null)//缓存中有图片
            {
                System.out.println("------------------缓存中有图片------------------");
                return drawable;
            }
            System.out.println("------------------缓存中无图片------------------");
        }
        else
        {
            System.out.println("------------------没有缓存------------------");
        }
        //每次调用使用自己的Handler，回调时图片与文件名对应
        final Handler imageHandler = new Handler()
        {
            public void handleMessage(Message message)
            {
                imageCallback.imageLoaded((Drawable)message.obj,imageName);
            }
        };
        handler = imageHandler;
        
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                System.out.println("------------------线程开始------------------");
                Drawable drawable = loadImage(tempDir,imageDir,imageName,httpURL);
                // A null result is wrapped too, so a later call finds the key, gets null from the
                // reference and queues another load.
                imageCache.put(imageName, new SoftReference<Drawable>(drawable));
                Message message = imageHandler.obtainMessage(0,drawable);
                imageHandler.sendMessage(message);
            }
        });
        // Every call that misses the memory map returns null, including when the file already
        // exists on disk.
        return null;
    }
    /**
     * Runs on a pool thread; it reads imageDir/imageName if present, and otherwise downloads
     * directly into that file.
     */
    public static Drawable loadImage(String tempDir,String imageDir,String imageName,String httpURL)
    {
        Drawable drawable = null ;
        
        FileTools.newFolder(tempDir);
        FileTools.newFolder(imageDir);
        File file = new File(imageDir,imageName);
        
        if(file.exists())
        {
            drawable = Drawable.createFromPath(file.toString());
        }
        else//本地没有图片
        {
            System.out.println("=======================================");
            try
            {
                // A failure here is only logged; the FileOutputStream below then tries to create
                // the file on its own.
                file.createNewFile();
            } 
            catch (IOException e)
            {
                e.printStackTrace();
                System.out.println("创建图片失败");
            }
            try
            {
                //建立文件输出流对象
                FileOutputStream fos = null ;
                fos = new FileOutputStream(file);
                //建立文件输入流对象
                URL url = new URL(httpURL);
                InputStream is = null ;
                is = url.openStream();
                
                // Byte-by-byte copy until read returns -1 at end of stream.
                int data = is.read();
                while(data != -1)
                {
                    fos.write(data);
                    data = is.read();
                }
                fos.close();
                is.close();
                // Decodes the file just written; if decoding fails, null is passed on to the cache
                // and the callback.
                drawable = Drawable.createFromPath(file.toString());
            }
            catch (IOException e)
            {
                // Any IOException during the download leaves drawable null, and that null is what
                // the caller receives.
                System.out.println("下载图片失败");
            }
        }
        return drawable;
    }
}
