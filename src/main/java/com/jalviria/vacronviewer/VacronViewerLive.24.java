package com.jalviria.vacronviewer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;
import com.jalviria.vacronviewer.lbs.MapRoute;
import com.jalviria.vacronviewer.lbs.baiduMapRoute;
import com.jalviria.vacronviewer.util.AdvertisingThread;
import com.jalviria.vacronviewer.util.Util;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class VacronViewerLive extends Activity implements Orientation.IRequestedOrientation{

	//当前图片（直播）
	static ImageView currImageView;
	//当前通道编号
	static int currImageViewIdx = 1;
	
	TextView textViewHost;

	 // 当前播放值
    String m_strChannelType = "99";
    
    // 當前是否全螢幕
    boolean isFullScreen;

    // 回復直播模式按钮
    ImageButton restoreScreenBtn1;
    ImageButton restoreScreenBtn2;
    ImageButton restoreScreenBtn3;
    ImageButton restoreScreenBtn4;

    // 显示器
	Display display;

    static String[] XYGPSPosition = { "0000.0000", "0000.0000", "", "000.0", "0" };    // X,Y,數據軌跡

    // 调优后是否加载图片
    boolean isSetBitmap = true;
    
    // 获取GPS数据
    String isVehicleGPS = "0";
    // 添加标识，当用户点击添加新点时，需要送数据到地图界面
    boolean bGoToGPS = false;
    
    public ImageHandler handler;
    private boolean isCreadAD = false;
    RelativeLayout layoutADRow;
    
    private ViewPager viewPager;
    SettingsInfo settingsInfo;

    private Handler mHandler;
    
    // 设置ViewPager切换速度
    private void setViewPagerFixedDuration(ViewPager viewPager, int duration) {
        try {
            AccelerateInterpolator mScrollerInterpolator = new AccelerateInterpolator();
            // Replaces ViewPager's private scroller by reflection; if the field is missing or
            // inaccessible, the exception is swallowed and the default scroll speed remains.
            Field field = ViewPager.class.getDeclaredField("mScroller");//利用反射替换滚动器
            field.setAccessible(true);
            FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller( viewPager.getContext(), mScrollerInterpolator);
            fixedSpeedScroller.setFixedDuration(duration);//实现设置一个固定的滑屏速度
            field.set(viewPager, fixedSpeedScroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }
    
    public boolean creatAD(ArrayList<String[]> arrAD, boolean isNeedDown, int iNewVersion)
	{
    	handler = new ImageHandler(new WeakReference<VacronViewerLive>(this));
		Log.i("creatAD", "creatAD~~~~~~~~");
		
		LayoutInflater inflater = LayoutInflater.from(this);
		ArrayList<ImageView> arrIV = new ArrayList<ImageView>();
		final String languages = Util.getLanguages();
		
		try
		{
			final int AD_ImageCount = arrAD.size();
			int view_Count = 0;
			// Row layout is [0] file path, [1] link, [2] display time in seconds, [3] play count;
			// the first row's count governs the whole rotation. An empty list or non-numeric field
			// lands in the catch and returns false.
			final int iADLength = Integer.valueOf(arrAD.get(0)[3]);	// 图片播放次数
			final int[] iPlayTime = new int[AD_ImageCount];
			int[] iPlayCount = new int[AD_ImageCount];
			boolean isFirst = true;
			
			// With only two images the list is built twice (four views), so the pages around the
			// current one never need the same ImageView at once.
			if (AD_ImageCount == 2)	// 圖片數等於2時 暫定
			{
				view_Count = 2;
			}
			else
			{
				view_Count = 1;
			}
			
			int recycleCount = 0;	// 輪播次數
			for (int j = 0; j < view_Count; j++)
			{
				if(j >= 1)
					isFirst = false;
				
				for (int i = 0; i < AD_ImageCount; i++)
				{
					//获取每张图片的播放时长
					iPlayTime[i] = Integer.valueOf(arrAD.get(i)[2]);
					iPlayCount[i] = Integer.valueOf(arrAD.get(i)[3]);
					
					ImageView view = new ImageView(this);
					if(isNeedDown){
						// When downloading, the thread fills the view later; the view is added now
						// with no bitmap.
						AdvertisingThread adThread = new AdvertisingThread(arrAD.get(i), (ImageView)view, mHandler, i, languages, isFirst);
						adThread.start();
					}else{
						Bitmap bitmap = BitmapFactory.decodeFile(arrAD.get(i)[0]);
						// An image that cannot be decoded gets no page and no click listener.
						if (bitmap != null)	// 如果bitmap==null，有可能被回收了
							view.setImageBitmap(bitmap);
						else
							continue;
					}
					
					//获取广告超链接
					final String sPage_Link = arrAD.get(i)[1];
					view.setTag(i);
					view.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							try
							{
								//跳转到指定页面，并显示页面广告信息
								if (sPage_Link != "" && (!sPage_Link.equals("")))
								{
									Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sPage_Link));
									startActivity(intent);
								}
							}
							catch (ActivityNotFoundException e)
							{
								e.printStackTrace();
							}
						}
                    });
					arrIV.add(view);
				}
			}
			
			viewPager.setAdapter(new ImageAdapter(arrIV));
			final int startIdex = iADLength * recycleCount;
			// Rotation stops after each image has been shown iADLength times: 3 images with a
			// count of 2 give 6.
			handler.setMaxCurrentItem(startIdex + iADLength * AD_ImageCount);
			handler.setMsg_Delay(iPlayTime[recycleCount * AD_ImageCount] * 1000);
			handler.setMsgDelayArray(iPlayTime);
			
			if(arrAD.size() > 1){
				viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
			    {
			    	boolean isStopAD = false;
					@Override
					public void onPageSelected(int position) 
					{
						handler.sendMessage(Message.obtain(handler,ImageHandler.MSG_PAGE_CHANGED,position,0));//通知handler当前的页面
						
						// Maps the endless page number back to an image index for its own display
						// time, e.g. 3 images and page 7 use iPlayTime[1].
						position = position % iPlayTime.length;
						if(position < 0)
							position += iPlayTime.length;
						handler.setMsg_Delay(iPlayTime[position] * 1000);
			        }
				
					@Override
					public void onPageScrollStateChanged(int status) 
					{
						switch (status) 
						{
							// 0 is the idle state: the next automatic step is queued, or rotation
							// stops once the item count reaches the limit.
							case 0:
								// A play count of 99 or more means endless rotation, never stopped
								// by the limit or by dragging.
								if(iADLength >= 99)	// 重0开始的无线播放
								{
									handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
									break;
								}
								
								if(!isStopAD)
								{
									int curItem = (int)handler.getCurrentItem();
									
									if (curItem < iADLength * AD_ImageCount + startIdex)
										handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
									else
									{
										handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
										isStopAD = true;
										handler.setKeepSilent(isStopAD);
										Log.i("AD", " KeepSilent ");
									}
								}
								
								break;
							// 1 is the dragging state: a user drag cancels the pending step and,
							// for a finite count, ends rotation for good.
							case 1:
								handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
								if(iADLength < 99)
								{
									isStopAD = true;
									handler.setKeepSilent(isStopAD);
								}
								break;
			            }
			        }
			        
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
			    });
			}

			viewPager.setCurrentItem(startIdex);
			// A single image or a zero count never starts rotation.
			if(AD_ImageCount > 1 && iADLength > 0)
				handler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);//开始轮播
			else
				handler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
			
			layoutADRow.setVisibility(View.VISIBLE);
			
			// The version is stored only after downloaded ads were built.
			if(isNeedDown)
				Util.WriteStringToFile("Advertising_Version", String.valueOf(iNewVersion));					// 暂存广告新版本
			
			isCreadAD = true;
			
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}
    
	@Override  
	public void setRequestedOrientation() {
	}

    /**
     * Generic-cast trick that lets any Throwable, checked or not, be thrown without a throws
     * clause; the returned RuntimeException type only lets callers write "throw rethrow$(e)".
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
	
    private class ImageAdapter extends PagerAdapter
	{
		private ArrayList<ImageView> viewlist;
		
		public ImageAdapter(ArrayList<ImageView> list)
		{
			super();
			viewlist = list;
		}

		@Override
		public int getCount() {
			if(viewlist.size() <= 1)
				return viewlist.size();
			// With two or more views the pager reports an effectively endless page count so it can
			// keep scrolling forward; instantiateItem maps every position back onto the list.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) 
		{
			try
			{
				// Java's % can be negative, hence the correction; for example 5 views and position
				// 12 give view 2.
				position = position % viewlist.size();  
				if (position<0)
					position = position + viewlist.size(); 
                ImageView view = viewlist.get(position);
                // The same ImageView serves many positions, so it must leave its old parent before
                // being added, or addView throws.
                ViewParent vp = (ViewParent)view.getParent();
                if (vp!=null){
                   ViewGroup parent = (ViewGroup)vp;
                   parent.removeView(view);
                }
                container.addView(view);
                return view;
			}
			catch (Exception e) {
				Log.i("AD_Err_ImageAdapter", e.getMessage());
			}
			
			return null;
		}
		
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) 
		{
		}
	}
	
    public class FixedSpeedScroller extends Scroller {
        private int mDuration = 1000;//滑屏时长，可通过setFixedDuration修改
     
        public FixedSpeedScroller(Context context) {
            super(context);
        }
     
        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
     
        @SuppressLint("NewApi")
		public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }
     
		@Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration passed in is ignored so every page change takes mDuration milliseconds.
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
     
        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, mDuration);
        }
     
        public void setFixedDuration(int duration) {
            mDuration = duration;
        }
    }
    
    private static class ImageHandler extends Handler
	{
		/**
		 * 请求更新显示的View。
		 */
		protected static final int MSG_UPDATE_IMAGE  = 1;
		/**
		 * 请求暂停轮播。
		 */
		protected static final int MSG_KEEP_SILENT   = 2;
		/**
		 * 请求恢复轮播。
		 */
		protected static final int MSG_BREAK_SILENT  = 3;
		/**
		 * 记录最新的页号，当用户手动滑动时需要记录新页号，否则会使轮播的页面出错。
		 * 例如当前如果在第一页，本来准备播放的是第二页，而这时候用户滑动到了末页，
		 * 则应该播放的是第一页，如果继续按照原来的第二页播放，则逻辑上有问题。
		 */
		protected static final int MSG_PAGE_CHANGED  = 4;
 
		//轮播间隔时间  
		protected static long MSG_DELAY = 10000L;
 
        //每条消息的播放时长
        private int[] iDelaTimeArray;
		//使用弱引用避免Handler泄露
		private WeakReference<VacronViewerLive> weakReference;
		private int currentItem = 0;
		int maxcurrentItem = 0;
		boolean isKeepSilent = false;
		
		protected ImageHandler(WeakReference<VacronViewerLive> wk)
		{
			weakReference = wk;
		}
		
        public void setMsg_Delay(int msgDelay)
        {
            MSG_DELAY = msgDelay;
        }
        
        public void setMsgDelayArray(int[] arr)
        {
        	iDelaTimeArray = arr;
        }
		
		public int getCurrentItem() 
		{
			return currentItem;
		}

		public void setCurrentItem(int currentItem) 
		{
			this.currentItem = currentItem;
		}
		
		public void setMaxCurrentItem(int max) 
		{
			maxcurrentItem = max;
		}
		
		public void setKeepSilent(boolean isKeep) 
		{
			isKeepSilent = isKeep;
		}

		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
			VacronViewerLive vvl = weakReference.get();
			if (vvl == null)
			{
				//Activity已经回收，无需再处理UI了
				return ;
			}
			
			//检查消息队列并移除未发的消息，这主要是避免在复杂环境下消息出现重复等问题。
			if (vvl.handler.hasMessages(ImageHandler.MSG_UPDATE_IMAGE))
			{
				vvl.handler.removeMessages(ImageHandler.MSG_UPDATE_IMAGE);
			}
			
			switch (msg.what) 
			{
				case MSG_UPDATE_IMAGE:
					currentItem++;
					vvl.viewPager.setCurrentItem(currentItem);
					vvl.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//准备下次播放
					break;
				case MSG_KEEP_SILENT:
					//只要不发送消息就暂停了
					break;
				case MSG_BREAK_SILENT:
					vvl.handler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);//恢复轮播
					break;
				case MSG_PAGE_CHANGED:
					//记录当前的页号，避免播放的时候顺序出错。
					currentItem = msg.arg1;
					break;
			}	// end switch
		}	// end handleMessage
	}	//end ImageHandler

	// 單畫面顯示
	class BitmapDisplayer implements Runnable {

		Bitmap bitmap;
		ImageView imageView;

		public BitmapDisplayer(Bitmap b, ImageView iv) {
			bitmap = b;
			imageView = iv;
		}

		public void run() {
			if (bitmap != null && imageView != null && isSetBitmap) {
				try {
					imageView.setImageBitmap(bitmap);
					// Cleared so a second run does not set the same bitmap again.
					bitmap = null;
				} catch (Exception e) {
					e.printStackTrace();
					System.gc();
				}
			}
		}
	}

	class PlayStopOnclick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Selected state means the channel is playing, so a click stops it.
			if (v.isSelected()) {
				try
				{
					stopSingleVideo(currImageViewIdx);
				}
				catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗停止錯誤");
				}
			}
			else {
				try
				{
					playSingleVideo(currImageViewIdx);
				}
				catch (Exception e) {
					e.getMessage();
					Log.i("Error", "單視窗播放錯誤");
				}
			}
		}
	}

	// 切換到頻道選擇頁，並記錄當前圖片
	class ChangChannelBtnOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			((VacronViewerActivity) VacronViewerActivity.mainActivity)
					.switchTab(1);
			currImageView = (ImageView) v;
		}
	}

	class FullScreenOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// 設置全螢幕模式
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(
					View.GONE);

			textViewHost.setVisibility(View.GONE);

			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();

			isFullScreen = true;

			// A non-numeric channel type throws NumberFormatException here.
			int iChangType = Integer.valueOf(m_strChannelType);
			switch (iChangType) {
                // Types 160 and 41 to 44 always use the first restore button; other types pick a
                // button by channel index in groups of four, and an index outside 1 to 16 shows
                // none.
                case 160:
                    restoreScreenBtn1.setVisibility(View.VISIBLE);
                    break;
			case 41:
			case 42:
			case 43:
			case 44:
				restoreScreenBtn1.setVisibility(View.VISIBLE);
				break;
			default:
				switch (currImageViewIdx) {
				case 1:
				case 2:
				case 3:
				case 4:
					restoreScreenBtn1.setVisibility(View.VISIBLE);
					break;
				case 5:
				case 6:
				case 7:
				case 8:
					restoreScreenBtn2.setVisibility(View.VISIBLE);
					break;
				case 9:
				case 10:
				case 11:
				case 12:
					restoreScreenBtn3.setVisibility(View.VISIBLE);
					break;
				case 13:
				case 14:
				case 15:
				case 16:
					restoreScreenBtn4.setVisibility(View.VISIBLE);
					break;
				}
				break;
		}
		Log.i("全熒幕", "resetChannels");
		resetChannels(true);
	}
}

	class RestoreScreenOnClick implements android.view.View.OnClickListener {

		@Override
		public void onClick(View arg0) {
			// 設置非全螢幕模式
			restoreScreenBtn1.setVisibility(View.GONE);
			restoreScreenBtn2.setVisibility(View.GONE);
			restoreScreenBtn3.setVisibility(View.GONE);
			restoreScreenBtn4.setVisibility(View.GONE);
			
			VacronViewerActivity.mTabHost.getTabWidget().setVisibility(View.VISIBLE);

			textViewHost.setVisibility(View.VISIBLE);

			display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay();
			
			isFullScreen = false;
			
			Log.i("取消全熒幕", "resetChannels");
			resetChannels(true);
		}
}
	
	class GetGPSPosOnClick implements android.view.View.OnClickListener {
		
		@Override
		public void onClick(View arg0) {
			// Resets the position to the same defaults as the initial array before playGPS runs.
			isVehicleGPS = "0";
			XYGPSPosition[0] = "0000.0000";
			XYGPSPosition[1] = "0000.0000";
			XYGPSPosition[2] = "";
			XYGPSPosition[3] = "000.0";
			XYGPSPosition[4] = isVehicleGPS;
			
			bGoToGPS = true;
			playGPS(currImageViewIdx);
			
			Intent it = new Intent();
			String useBaiduMap = settingsInfo.getUseBaiduMap();
			// Only "Y", in any case, selects the Baidu map; null or any other value falls back to
			// MapRoute.
			if(useBaiduMap != null && useBaiduMap.equalsIgnoreCase("Y"))
				it.setClass(VacronViewerLive.this, baiduMapRoute.class);
			else
				it.setClass(VacronViewerLive.this, MapRoute.class);
			
			startActivity(it);
		}
	}
}
