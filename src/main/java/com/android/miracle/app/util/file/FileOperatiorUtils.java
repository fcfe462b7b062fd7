/*
 * Copies one file to another as a Callable, so the copy can run on an executor. The result is true
 * only when every byte has been written and both streams closed inside the try block. An optional
 * callback hears startCopy first and then success or failed.
 */
package com.android.miracle.app.util.file;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

/***
 * 文件操作辅助类(简单复制)
 */
public class FileOperatiorUtils implements Callable<Boolean>
{
	private File from, to;
	private IFileCopyCallback callback;

	public void setCallback(IFileCopyCallback callback)
	{
		this.callback = callback;
	}

	public FileOperatiorUtils(File from, File to)
	{
		this.from = from;
		this.to = to;
	}

	/***
	 *  @description 开始拷贝文件，通过结果判断是否拷贝成功，同时利用回调函数返回
	 */
	@Override
	public Boolean call()
	{
		boolean result = false;
		if(this.callback!=null){this.callback.startCopy();}
		InputStream in = null;
		OutputStream out = null;
		try
		{
			in = new BufferedInputStream(new FileInputStream(from));
			// FileOutputStream truncates an existing destination; a missing source or an
			// unwritable destination ends in failed and a false result.
			out = new BufferedOutputStream(new FileOutputStream(to));
			byte[] buffer = new byte[1024];
			int len = 0;
			while (-1 != (len = in.read(buffer)))
			{
				out.write(buffer, 0, len);
			}
			out.flush();
			out.close();
			in.close();
			result = true;
			if(this.callback!=null)
			{
				this.callback.success();
			}
		}

		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			if(this.callback!=null){this.callback.failed(e);}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			if(this.callback!=null){this.callback.failed(e);}
		}
		finally
		{
			// On success the streams are already closed, and closing them again has no effect; on
			// the error paths this is where they get closed.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					if(this.callback!=null){this.callback.failed(e);}
					e.printStackTrace();
				}
			}
			if (out != null)
			{
				try
				{
					out.close();
				}
				catch (IOException e)
				{
					if(this.callback!=null){this.callback.failed(e);}
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	public static interface IFileCopyCallback
	{
		void startCopy();
		void success();
		void failed(Exception ex);
	}
}
