/*
 * Stores and loads a single file named by a FileIODriver, either as raw text or as a
 * Java-serialized object. getPath picks the directory: the driver's parent path when set, else
 * external storage plus "/<package name>/" when external storage is mounted. Each method appends
 * the driver's file name directly, so a driver path must end with a separator. One stateless
 * instance is shared through getInstance.
 */
package com.fendatro.sdk.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class FileIOUtils
{
	private static FileIOUtils fileIOUtils = new FileIOUtils();

	public static FileIOUtils getInstance()
	{
		return fileIOUtils;
	}

	
	/**
	 * Returns "" when no driver path is set and external storage is not mounted; every public
	 * method treats that as nowhere to read or write.
	 */
	private String getPath(Context context, FileIODriver fileIODriver)
	{
		String path = "";
		if (!TextUtils.isEmpty(fileIODriver.getFileParentPath()))
		{
			return fileIODriver.getFileParentPath();
		} else
		{
			String sdcardPath = Environment.getExternalStorageState();
			if (sdcardPath.equals(Environment.MEDIA_MOUNTED))
			{
				path = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ "/" + context.getPackageName() + "/";
				return path;
			}
		}
		return path;
	}

	/**
	 * 删除file
	 * @param context 上下文
	 * @param fileIODriver File驱动 遵循其规则定义文件名
	 */
	public void delete(Context context, FileIODriver fileIODriver)
	{
		File parent;  
        File fileName;  
  
        String path;  
        path = this.getPath(context,fileIODriver);  
        // A missing path, directory or file each end the call without any error.
        if(TextUtils.isEmpty(path))  
            return ;  
 
        parent = new File(path);// 父目录  
        fileName = new File(path + fileIODriver.getFileName());// 文件路径  
  
        if (!parent.exists())//判断父目录是否存在  
            return;
           
          
        if (fileName.exists())//判断文件是否存在  
        	fileName.delete();
          
	}
	
	/**
	 * 读取数据
	 * @param context 上下文
	 * @param fileIODriver File驱动 遵循其规则定义文件名
	 * @return String型的数据
	 */
	public String read(Context context,FileIODriver fileIODriver)
	{
		File parent;  
        File fileName;  
  
        String path;  
        path = this.getPath(context,fileIODriver);  
        // Note the different results: "" when no directory resolves, but null when the directory
        // had to be created, the file is missing or reading fails.
        if(TextUtils.isEmpty(path))  
            return "";
 
        parent = new File(path);// 父目录  
        fileName = new File(path + fileIODriver.getFileName());// 文件路径  
  
        // The missing directory is created so a later write finds it, but this call still returns
        // null.
        if (!parent.exists())//判断父目录是否存在  
        {  
	        // 创建父文件夹
	        parent.mkdirs();
	        return null;
        }  
        if (!fileName.exists())//判断文件是否存在  
        	return null;
        
        try
		{
			// 读取文件内容
			BufferedReader bufferedReader = new BufferedReader(new FileReader(fileName));  
			try
			{
		        // Reads up to 1024 chars per call until end of stream, e.g. a 2500-char file takes
		        // reads of 1024, 1024 and 452.
		        char[] buffer = new char[1024];
		        int len;
		        StringBuffer sBuf=new StringBuffer();
	 
		        while ((len = bufferedReader.read(buffer)) != -1) 
		        	sBuf.append(buffer, 0, len);  
		        String content=sBuf.toString();
	  
		        return content;  
			} finally
			{
				bufferedReader.close();
			}
		} catch (Exception e)
		{
			return null;
		}  
  
        
        
	}
	
	/**
	 * 读取数据,序列化的方式
	 * @param context 上下文
	 * @param fileIODriver File驱动 遵循其规则定义文件名
	 * @return Object型的数据
	 */
	public Object readObject(Context context,FileIODriver fileIODriver)
	{
		File parent;  
        File fileName;  
  
        String path;  
        path = this.getPath(context,fileIODriver);  
        if(TextUtils.isEmpty(path))  
            return null;  
 
        parent = new File(path);// 父目录  
        fileName = new File(path + fileIODriver.getFileName());// 文件路径  
  
        if (!parent.exists())//判断父目录是否存在  
        {  
	        // 创建父文件夹
	        parent.mkdirs();
	        return null;
        }  
        else if (!fileName.exists())//判断文件是否存在  
        	return null;
        
        
        try {
			FileInputStream inputStream = new FileInputStream(fileName);
			try {
				ObjectInputStream objectInputStream = new ObjectInputStream(inputStream);
				// Reads the first object in the file; any failure, including an unknown class, is
				// printed and yields null.
				Object object = objectInputStream.readObject();
				inputStream.close();
				objectInputStream.close();
				
				return object;
			} finally {
				inputStream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 写入数据
	 * @param context 上下文
	 * @param fileIODriver File驱动 遵循其规则定义文件名
	 * @return 是否写入成功
	 */
	public boolean write(Context context,FileIODriver fileIODriver)
	{
		 // Returns false when no directory resolves or on any exception, which includes a driver
		 // with neither object nor content, since getContent() is then dereferenced.
		 try
		 {  
	        File directory;  
	        File file;  
	        String fileName = fileIODriver.getFileName();  
	  
	        String path;  
	        path = this.getPath(context,fileIODriver); 
	        if(TextUtils.isEmpty(path))  
	            return false;
	  
	        directory = new File(path);// 父目录  
	        file = new File(path + fileName);// 文件路径  
	        if (!directory.exists())//判断父目录是否存在  
	        {  
		         // 创建父文件夹
		         directory.mkdirs();
	        }
	        if(!file.exists())//判断文件是否存在  
	        	file.createNewFile();
        
            // A non-null object takes priority and is serialized; otherwise content is written as
            // bytes in the platform default charset. FileOutputStream truncates, so either way the
            // old content is replaced.
            if(fileIODriver.getObject()!=null)
            {
            	FileOutputStream outputStream = new FileOutputStream(file);
            	try
            	{
            		ObjectOutputStream objectOutputStream=new ObjectOutputStream(outputStream);   
            	
            		objectOutputStream.writeObject(fileIODriver.getObject());
            	
            		outputStream.close();  
            		objectOutputStream.close();
            	} finally
            	{
            		outputStream.close();
            	}
            }
            else
            {
            	FileOutputStream amOutputStream=new FileOutputStream(file);     
            	try
            	{
                	amOutputStream.write(fileIODriver.getContent().getBytes()); 
            	} finally
            	{
                	amOutputStream.close();
            	}
            }

	        return true;  
         } catch (Exception e)  
         {  
	         e.printStackTrace();
	         return false;
         } 
	}
}
