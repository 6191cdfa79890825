/*
 * Decodes an H.264 ("video/avc") stream with Android MediaCodec and renders each decoded frame
 * straight onto the surface of a given SurfaceHolder. The constructor captures the surface,
 * createDecoder must run next to configure and start the codec, and then doDecode or doDecode_PB
 * is called once per chunk of encoded data until release stops the codec. Both decode methods
 * queue the input, then drain decoded output with 10 ms waits and render it rather than copying
 * it. They return true only when at least one frame was rendered.
 */
package com.jalviria.vacronviewer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.nio.ByteBuffer;

@SuppressLint("NewApi")
@TargetApi(16)
public class MediaDecoder {
	private MediaCodec mCodec = null;
	private MediaFormat mFormat = null;
	private Surface mSurface = null;
	private SurfaceHolder holder=null;
	private ByteBuffer[] mCodecInputBuffers = null;
	private ByteBuffer[] mCodecOutputBuffers = null;
	private MediaCodec.BufferInfo mInfo = null;


	private byte[] outData = null;
	private int sWidth=0;
	private int sHeight=0;
	private int vWidth=0;
	private int vHeight=0;
	
	
	public MediaDecoder(SurfaceHolder holder,int surfaceWidth, int surfaceHeight) {
		this.holder=holder;
		// The surface is read once here and createDecoder binds the codec to it, so the holder's
		// surface must already exist when createDecoder runs.
		mSurface = this.holder.getSurface();
		this.holder.setSizeFromLayout();
		this.sWidth=surfaceWidth;
		this.sHeight=surfaceHeight;
			
	}
	public MediaDecoder(SurfaceHolder holder,VacronViewerPlayBack playBack,int surfaceWidth,int surfaceHeight){
		this.holder=holder;
		mSurface = this.holder.getSurface();
		this.holder.setSizeFromLayout();
		this.sWidth=surfaceWidth;
		this.sHeight=surfaceHeight;
	}
	@SuppressLint("NewApi")
	public void createDecoder(int width, int height) {
		this.vWidth=width;
		this.vHeight=height;
		Log.i("TAG", "createDecoder-- sWidth:"+sWidth+",sHeight:"+sHeight);
		Log.i("TAG", "createDecoder-- vWidth:"+vWidth+",vHeight:"+vHeight);
		try {
			mCodec = MediaCodec.createDecoderByType("video/avc");
			// Create video format
			mFormat = MediaFormat.createVideoFormat("video/avc", width,height);
			mInfo = new MediaCodec.BufferInfo();
			// Because a surface is given, frames are shown by releasing output buffers with render
			// set to true, not by reading their bytes.
			mCodec.configure(mFormat, mSurface, null, 0);
			// config video sacling mode to adapt surfaceview
			mCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT);
			//start decoding
			mCodec.start();
		} catch (Exception e) {
			// Errors are only printed; a codec that could not be configured or started is
			// released, so mCodec stays null and the decode methods return false.
			e.printStackTrace();
			if (mCodec != null) {
				mCodec.release();
				mCodec = null;
			}
		}
	}
	
	 @SuppressLint("NewApi")
 	@TargetApi(16)
	 public boolean doDecode (byte[] Data, int length) {
		 	boolean bres=false;
	    	if (mCodec != null) {
	    		mCodecInputBuffers = mCodec.getInputBuffers();
	    		int inIndex = mCodec.dequeueInputBuffer(10 * 1000); // 这里面的参数代表超时时间，单位是微秒
	    		int rcount=0;
	    		while (inIndex < 0) // 如果小于0说明没有可利用的buffer了，再重试
	    		{
	    			rcount++;
		    		inIndex =  mCodec.dequeueInputBuffer(10 * 1000);
	    			// Counting the first try, at most three 10 ms waits are made; if none frees an
	    			// input buffer, the chunk is dropped and false is returned.
	    			if (inIndex < 0 && rcount >=2){
						return bres;
					}
	    		}
	    		
	    		if (inIndex >= 0) {
	    			ByteBuffer buffer = mCodecInputBuffers[inIndex];  // 取出可利用的buffer
	    			buffer.clear();                                   // 清空
	    			buffer.put(Data);                                 // 将需要解码的数据放入buffer
	  
	    			long c_time = System.currentTimeMillis();    // 获取一个时间戳，这个时间戳可以乱真，只要表示一种相对时间就好
	    			mCodec.queueInputBuffer(inIndex, 0, length, c_time, 0);  // 将buffer还回codec中
	    			
	    			int outIndex = mCodec.dequeueOutputBuffer(mInfo, 10 * 1000); // 返回已经解码好的buffer的index，这里也有个timestamp，也可以利用这个属性做一些其他的事情
	    			if (outIndex <  0 )
	    			{
	    				// Together with the first try, this allows up to four 10 ms waits for a
	    				// decoded frame before output is given up for this call.
	    				for(int i=0; i<3;i++)
	    				{
	    					outIndex = mCodec.dequeueOutputBuffer(mInfo, 10 * 1000);// 如果小于0，最多再尝试3次获取解码好的数据的index

	    					if(outIndex >= 0)
	    					{
	    						break;
	    					}
	    				}
	    			}
	    			// Every ready frame is rendered, so output left over from earlier calls is
	    			// drained here too. The loop ends on the first wait that times out or returns
	    			// a negative status code.
	    			while (outIndex >= 0) {
		    			mCodec.releaseOutputBuffer(outIndex, true);   // 释放这个index所代表的资源，true表示渲染这个buffer，false表示不渲染
		    			outIndex = mCodec.dequeueOutputBuffer(mInfo, 10 * 1000);

		    			bres=true;
		    		}
	    		}	    		
	    	}else 
	    	{
	    		Log.i("TAG", "mCodec is null");
	    	}
			return bres;
	   }
	 
	 
	 /**
	  * Works like doDecode but waits less: it makes one try for an input buffer and at most two
	  * for output, and renders one frame per call. A length of 0 or less skips the input step
	  * entirely, so a call with no data can still render a frame the codec already holds.
	  */
	 public boolean doDecode_PB (byte[] Data, int length)
	 {
		 	boolean bres=false;
	    	if(mCodec == null)
	    	{	    		
	    		Log.i("TAG", "mCodec is null");
	    	}else
	    	{
	    		mCodecInputBuffers = mCodec.getInputBuffers();
	    		int nOutIndex = -1;
	    		// A poll (length 0 or less) takes no input buffer, since it would not be queued back.
	    		int inIndex   = length > 0 ? mCodec.dequeueInputBuffer(10 * 1000) : -1; // 这里面的参数代表超时时间，单位是微秒

	    		if (inIndex >= 0) 
	    		{
	    			ByteBuffer buffer = mCodecInputBuffers[inIndex];  // 取出可利用的buffer
	    			buffer.clear();                                   // 清空
	    			buffer.put(Data);                                 // 将需要解码的数据放入buffer
	    			
	    			if (length > 0 ){
	    				long c_time = System.currentTimeMillis();    // 获取一个时间戳，这个时间戳可以乱真，只要表示一种相对时间就好
		    			mCodec.queueInputBuffer(inIndex, 0, length, c_time, 0);  // 将buffer还回codec中
	    			}

	    			
	    			nOutIndex = mCodec.dequeueOutputBuffer(mInfo, 10 * 1000); // 返回已经解码好的buffer的index，这里也有个timestamp，也可以利用这个属性做一些其他的事情
	    		}
	    		
    			if (nOutIndex <  0 )
    			{
    				nOutIndex = mCodec.dequeueOutputBuffer(mInfo, 10 * 1000);// 如果小于0，再尝试一次获取解码好的数据的index
    			}
	    		    			
	    		// Only one output buffer is released per call; any others stay in the codec for a
	    		// later call.
	    		if(nOutIndex >= 0)
	    		{
	    			mCodec.releaseOutputBuffer(nOutIndex, true);   // 释放这个index所代表的资源，true表示渲染这个buffer，false表示不渲染
	    			bres=true;
	    		}
	    	}
			return bres;
	   }
	   public byte[] captureImage()
	   {
		   outData = null;
		   return outData;
	   }
	   /**
	    * Does nothing if the codec was never created or is already released. Afterwards both
	    * decode methods return false until createDecoder runs again.
	    */
	   public void release(){
		   if (mCodec != null) {
			   mCodec.stop();
			   
			   mCodec.release();
			   mCodec = null;
		   }

	   }
}
