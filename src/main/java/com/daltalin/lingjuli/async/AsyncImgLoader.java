/*
 * Supplies images from an in-memory map, then from a file in imageDir, then from the network.
 * loadDrawable returns a drawable at once if imageName is in imageCache or its file exists.
 * Otherwise it returns null and queues a pool task that downloads through loadImage, stores the
 * result in imageCache and sends it through a Handler created for that call, so imageLoaded runs
 * on the thread that called loadDrawable. A file found on disk is decoded on every call and is not
 * added to the map.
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
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class AsyncImgLoader
{
    private HashMap<String,Drawable> imageCache = null ;
    private BlockingQueue queue = null ;
    private ThreadPoolExecutor executor = null ;
    private Handler handler = null ;
    /**
     * keepAliveTime is in seconds; with an unbounded LinkedBlockingQueue, new tasks wait in the
     * queue once corePoolSize threads are busy, so the pool never grows past corePoolSize.
     */
    public AsyncImgLoader(int corePoolSize,int maximumPoolSize,long keepAliveTime)
    {
        imageCache = new HashMap<String,Drawable>();
        queue = new LinkedBlockingQueue();
        executor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,keepAliveTime,TimeUnit.SECONDS, queue);
    }
    public Drawable loadDrawable(final String tempDir,final String imageDir,final String imageName,final String httpURL,final AsyncImgCallback imageCallback)
    {
        Drawable drawable = null ;
        // Keyed by imageName alone, so two URLs with the same name share one entry.
        if(imageCache.containsKey(imageName))//缓存中有图片
        {
            System.out.println("------------------缓存中有图片------------------");
            drawable = imageCache.get(imageName);
        }
        else//缓存中没有图片
        {
            System.out.println("------------------缓存中没有图片------------------");
            //每次调用使用自己的Handler，回调时图片与文件名对应
            final Handler imageHandler = new Handler()
            {
                public void handleMessage(Message message)
                {
                    imageCallback.imageLoaded((Drawable)message.obj,imageName);
                }
            };
            handler = imageHandler;
            
            // Both folders are created before the existence check so that the download can write
            // into imageDir.
            FileTools.newFolder(tempDir);
            FileTools.newFolder(imageDir);
            final File file = new File(imageDir,imageName);//建立下载文件对象
            // Only a finished download is put under this name (see loadImage).
            if(file.exists())//本地已有图片
            {
                System.out.println("------------------加载本地图片------------------");
                drawable = Drawable.createFromPath(file.toString());
            }
            else//本地没有图片
            {
                // This path returns null; the image, or null if the download failed, arrives later
                // through imageCallback.
                executor.execute(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        System.out.println("------------------工作线程开始------------------");
                        Drawable drawable = loadImage(file,httpURL);
                        imageCache.put(imageName, drawable);
                        // what is 0 and obj is the drawable, which handleMessage casts back to a
                        // Drawable.
                        Message message = imageHandler.obtainMessage(0,drawable);
                        imageHandler.sendMessage(message);
                    }
                });
            }
        }
        return drawable;
    }
    //下载网络中的图片
    public static Drawable loadImage(File file,String httpURL)
    {
        // Downloads into a temp file beside the target and renames it only after the whole stream
        // is copied, so the final name appears only once the data is complete.
        Drawable drawable = null ;
        try
        {
            //建立文件输出流对象
            FileOutputStream fos = null ;
            // The file name is used as the temp prefix, and createTempFile rejects prefixes
            // shorter than three characters with an IllegalArgumentException, which the
            // IOException handler does not catch.
            File part = File.createTempFile(file.getName(), null, file.getParentFile());
            fos = new FileOutputStream(part);
            
            //建立文件输入流对象
            URL url = new URL(httpURL);
            InputStream is = null ;
            is = url.openStream();
            
            // Copies one byte at a time until read returns -1 at the end of the stream.
            int data = is.read();
            while(data != -1)
            {
                fos.write(data);
                data = is.read();
            }
            
            fos.close();
            is.close();
            part.renameTo(file);
            // Decoded from the final path after the rename, so the result matches what later calls
            // will load from disk.
            drawable = Drawable.createFromPath(file.toString());
            System.out.println("---------------下载图片成功--------------------");
            return drawable;
        }
        catch (IOException e)
        {
            // On failure no file is put under the image's name and null is returned.
            System.out.println("---------------下载图片失败--------------------");
        }
        return drawable;
    }
}
