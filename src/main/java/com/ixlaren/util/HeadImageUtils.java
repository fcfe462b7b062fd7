/*
 * Loads and refreshes avatar images for chat groups and users through a lazily created singleton
 * behind static entry points. Group avatars depend on the group record from ChatGroupUtil.
 * Depending on the view type, a GroupHeadView gets up to four member heads in separate slots,
 * while a CircularImageView gets one combined bitmap built by GroupHeadImgUtils; failures fall
 * back to a default drawable. reloadUserImg downloads a user's new head image into the image cache
 * directory, and its callback replaces that user's cached bitmaps, evicts the cached bitmaps of
 * the user's groups, updates the colleague object and then notifies broadCallback. The member
 * lists used for combined bitmaps are kept in membersCache on the singleton.
 */
package com.ixlaren.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.android.miracle.app.bean.FileNetReq;
import com.android.miracle.app.interfaces.CallbackInterface;
import com.android.miracle.app.util.file.FileNetWorkUtils;
import com.android.miracle.app.util.headimg.GroupHeadImgUtils;
import com.android.miracle.app.util.headimg.UserHeadImageUtils;
import com.android.miracle.app.util.imgload.ImageLoadUtils;
import com.android.miracle.app.util.string.StringUtils;
import com.android.miracle.widget.imageview.CircularImageView;
import com.android.miracle.widget.imageview.GroupHeadView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.ixlaren.androidbusinesslibs.R;
import com.ixlaren.business.db.tables.ChatGroup;
import com.ixlaren.business.db.tables.Colleague;
import com.ixlaren.business.db.util.ChatGroupUtil;
import com.ixlaren.business.db.util.ColleagueUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 头像下载帮助类
 *
 */
public class HeadImageUtils {
	private static HeadImageUtils instance=null;
	protected HeadImageUtils() {
	}
	/**
	 * Created on first use; the second null check inside the lock stops two threads that both saw
	 * null from each creating an instance.
	 */
	protected static HeadImageUtils getInstance(){
		if(null==instance){
			synchronized (HeadImageUtils.class){
				if(null==instance){
					instance=new HeadImageUtils();
				}
			}
		}
		
		return instance;
	}
	/**
	 * Receives the user id once a downloaded head has been applied; while null, nobody is
	 * notified.
	 */
	private CallbackInterface broadCallback;
	public void setBroadCallback(CallbackInterface broadCallback) {
		this.broadCallback = broadCallback;
	}
	
	
	public static void setBroadCallBack(CallbackInterface broadCallback) {
		getInstance().setBroadCallback(broadCallback);
	}
	

	public static void loadGroupImage(Context context,String groupId,GroupHeadView mGroupHeadView) {
		// group_default_head is the fallback used when members are missing or loading fails.
		getInstance().loadGroupHeadImg(context, groupId, mGroupHeadView, context.getResources().getDrawable(R.drawable.group_default_head));
	}

	/**
	 * 加载群组头像
	 * @param context
	 * @param groupId
     * @param mGroupHeadView
     */
	public static void loadGroupImageView(Context context,String groupId,CircularImageView mGroupHeadView) {
		getInstance().loadGroupHeadImageView(context, groupId, mGroupHeadView, context.getResources().getDrawable(R.drawable.group_default_head));
	}
	
	public static void reloadImage(Context context,String userId,String url,String headImg) {
		// Only starts the download; the caches and views are updated later in ChangeHeadCallback.
		getInstance().reloadUserImg(context, userId,url,headImg);
	}
	public static void reloadGroupImage(Context context,String groupId) {
		getInstance().reloadGroupImg(context, groupId);
	}

	public void loadGroupImg(Context context, String groupId) {
		loadGroupHeadImg(context, groupId, null, context.getResources().getDrawable(R.drawable.group_default_head));
	}

	/**
	 * 针对拼图头像
	 * @param context
	 * @param groupId
	 * @param mGroupHeadView
	 * @param defaultImgResourceId
     */
	private synchronized void loadGroupHeadImg(Context context,String groupId,GroupHeadView  mGroupHeadView,Drawable defaultImgResourceId){
		// A blank id or a null view ends the call without touching any view.
		if(StringUtils.isBlank(groupId)||mGroupHeadView==null){
			return ;
		}
		try {
			ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
			if(mChatGroup!=null) {
			    // A system group (getSystem() equal to 1) gets a fixed drawable and its members
			    // are not looked up. When no group record is found, the view is left unchanged.
			    if (mChatGroup.getSystem() == 1) {
                    if (mGroupHeadView != null) {
                        mGroupHeadView.setEntyGroupHead(context.getResources().getDrawable(R.drawable.system_group_head));
                    }
                }else {
			        Map<String, String> groupMember = ChatGroupUtil.getAllGroupMembers(groupId);
                     //如果获取的群组又全部为空，那么则获取默认
                    if(groupMember==null||groupMember.size()==0){
                        if (mGroupHeadView != null) {
                            mGroupHeadView.setEntyGroupHead(defaultImgResourceId);
                        }
                    }else{
                        // The background is shown first, then initView prepares one slot per
                        // member up to four. For example, 6 members give size 4, and 2 members
                        // give size 2, so only imageView1 and imageView2 are filled.
                        mGroupHeadView.setEntyGroupHead( context.getResources().getDrawable(R.drawable.grouphead_backgroud));
                        int count = 0;
                        int size=0;
                        if(groupMember.size()>=4){
                            size=4;
                        }else{
                            size=groupMember.size();
                        }

                        mGroupHeadView.initView(size);
                        Iterator<Map.Entry<String, String>> mIterator = groupMember.entrySet().iterator();
                        while (mIterator.hasNext()) {
                            Map.Entry<String, String> mEntry = mIterator.next();
                            String userid=mEntry.getKey();
                            String userName=mEntry.getValue();
                            // Member heads are requested under the true form of the user URL, the
                            // same key ChangeHeadCallback refills after a download.
                            String bitmapUrl = ConfigUtil.getUserIdImgUrl(true, userid);
                            //根据序号判断
                            if(count==0){
                                UserHeadImageUtils.loadUserHead(context, userid, bitmapUrl,userName,mGroupHeadView.imageView1);
                            }else if(count==1){
                                UserHeadImageUtils.loadUserHead(context, userid, bitmapUrl,userName,mGroupHeadView.imageView2);
                            }else if(count==2){
                                UserHeadImageUtils.loadUserHead(context, userid, bitmapUrl,userName,mGroupHeadView.imageView3);
                            }else if(count==3){
                                UserHeadImageUtils.loadUserHead(context, userid, bitmapUrl,userName,mGroupHeadView.imageView4);
                            }
                            count++;
                            // Stops once every prepared slot is filled; which members appear
                            // follows the map's iteration order.
                            if(count==size){
                               break;
                            }
                        }
                    }

                }
			}
		} catch (Exception e) {
			// Any exception, including from the database lookups, falls back to the caller's
			// default drawable over whatever was already set.
			if (mGroupHeadView != null) {
				mGroupHeadView.setEntyGroupHead(defaultImgResourceId);
			}
		}
	}

    /**
     * 新的群组头像采用拼图方式进行加载
     * @param context
     * @param groupId
     * @param mGroupHeadView
     * @param defaultImgResourceId
     */
    private synchronized void loadGroupHeadImageView(Context context,String groupId,CircularImageView mGroupHeadView,Drawable defaultImgResourceId){
        if(StringUtils.isBlank(groupId)||mGroupHeadView==null){
            return ;
        }
        try {
            ChatGroup mChatGroup = ChatGroupUtil.getOneChatGroup(groupId);
            if(mChatGroup!=null) {
                if (mChatGroup.getSystem() == 1) {
                    if (mGroupHeadView != null) {
                        mGroupHeadView.setImageDrawable(context.getResources().getDrawable(R.drawable.system_group_head));
                    }
                }else {
                    Map<String, String> groupMember = ChatGroupUtil.getAllGroupMembers(groupId);
                    //如果获取的群组又全部为空，那么则获取默认
                    if(groupMember==null||groupMember.size()==0){
                        if (mGroupHeadView != null) {
                            mGroupHeadView.setImageDrawable(defaultImgResourceId);
                        }
                    }else{
                        // A bitmap already kept for this groupId is shown directly; otherwise a
                        // new one is built below.
                        Bitmap bitmap=GroupHeadImgUtils.getGroupHeadImg(groupId);
                        if (bitmap!=null){
                            mGroupHeadView.setImageBitmap(bitmap);
                        }else{
                            //这里需要进行数据的判断,将获取的用户信息进行缓存
                            List<GroupHeadImgUtils.GroupMember> members=membersCache.get(groupId);
                            // Nothing here removes an entry, so the first member list stored for a
                            // group is reused on every later call.
                            if (members==null){
                                Iterator<Map.Entry<String, String>> mIterator = groupMember.entrySet().iterator();
                                int count=0;
                                members=new ArrayList<>();
                                while (mIterator.hasNext()) {
                                    Map.Entry<String, String> mEntry = mIterator.next();
                                    String userid=mEntry.getKey();
                                    String userName=mEntry.getValue();
                                    members.add(new GroupHeadImgUtils.GroupMember(userid,userName,null));
                                    count++;
                                    // Keeps at most the first four members; 9 members give 4
                                    // entries.
                                    if(count>=4){
                                        break;
                                    }
                                }
                                //暂存当前的数据
                                membersCache.put(groupId,members);
                            }
                            // Builds the combined head with group_default_head as the default
                            // bitmap, ARGB_8888 for the result, ARGB_4444 for member tiles and
                            // groupId as the save key, and hands the result to the view.
                            new GroupHeadImgUtils.Builder(context).setDefaultBitmap(context.getResources(), R
                                    .drawable.group_default_head).setConfig(Bitmap.Config.ARGB_8888)
                                    .setMemberConfig(Bitmap.Config.ARGB_4444).setSaveKey(groupId).addGroupMembers(members)
                                    .setImageView(mGroupHeadView).build();
                        }
                    }
                }
            }else{
                // Unlike the GroupHeadView path, a missing group record here shows
                // group_default_head.
                if (mGroupHeadView != null) {
                    mGroupHeadView.setImageDrawable(context.getResources().getDrawable(R.drawable.group_default_head));
                }
            }
        } catch (Exception e) {
            if (mGroupHeadView != null) {
                mGroupHeadView.setImageDrawable(defaultImgResourceId);
            }
        }
    }

    //根据groupId获取的列表，对于获取群聊成员则都是固定的
    private Map<String,List<GroupHeadImgUtils.GroupMember>> membersCache=new HashMap<>();
	
	@SuppressLint("NewApi") 
	private void setImageToView(ImageView imgView,Bitmap bitmap){
		if(null!=imgView&&!bitmap.isRecycled()){
			if (Build.VERSION.SDK_INT >= 14)  
			{  
			    imgView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);  
			}  
			imgView.setImageBitmap(bitmap);
		}
	}

	/**
	 * The file is saved with auto-rename into the ImageLoadUtils cache directory. If
	 * downloadNetWorkFile throws IllegalAccessException, the trace is only printed and nothing is
	 * retried.
	 */
	public void reloadUserImg(Context context,String userId,String url,String headImg){
         FileNetReq fileNetReq=new FileNetReq(url);
           fileNetReq.setAutoRename(true);
			fileNetReq.setContext(context);
           fileNetReq.setFilePath(ImageLoadUtils.getCacheDir().getAbsolutePath());
           fileNetReq.setCallBack(new ChangeHeadCallback(context, userId,headImg));
			try {
				FileNetWorkUtils.downloadNetWorkFile(context,fileNetReq);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
	}
    /**
     * A non-static inner class, so it can reach the singleton's broadCallback and remakeGroupHead.
     */
    private class  ChangeHeadCallback  extends RequestCallBack<File>{
    	private String userId;
    	private String headImg;
    	private Context context;
    	public ChangeHeadCallback(Context context, String userId,String headImg) {
			this.userId=userId;
			this.context=context;
			this.headImg=headImg;
		}
		/**
		 * An empty handler, so a failed download leaves every cached image as it was.
		 */
		@Override
		public void onFailure(HttpException e, String msg) {
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			File file = responseInfo.result;
			// Acts only on a file that exists and is a regular file.
			if (null!=file&&file.exists()&&file.isFile()) {
				  try {
						 FileInputStream in = new FileInputStream(file);
						 // decodeStream yields null for data it cannot decode. The evictions below
						 // still run, but the put and the group refresh are then skipped.
						 Bitmap userBitmap  =BitmapFactory.decodeStream(in);
						 try {
							 // A failed close is ignored, since the bitmap is already decoded into
							 // memory.
							 in.close();
						 } catch (IOException e) {
						 }
						 // Both URL forms for the user are evicted, but only the true form is
						 // refilled with the new bitmap.
						 ImageLoadUtils.removeBitmap(ConfigUtil.getUserIdImgUrl(true, userId));
						 ImageLoadUtils.removeBitmap(ConfigUtil.getUserIdImgUrl(false, userId));
						 if (null!=userBitmap) {
							 ImageLoadUtils.putBitmap(ConfigUtil.getUserIdImgUrl(true, userId), userBitmap);
						  }
						 // Groups whose heads include this user are refreshed so they stop showing
						 // the old head.
						 List<ChatGroupUtil.GroupLocation> datas = ChatGroupUtil.getAllHeadGroup(userId);
						 remakeGroupHead(userId, context, userBitmap, datas);
						 //更新同事对象的头像
						Colleague colleague =ColleagueUtil.getColleague(userId);
                         if (null!=colleague) {
							 colleague.setHeadImg(headImg);
						 }
						 // The callback runs last, after the caches have been updated.
						 if (null!=broadCallback) {
								broadCallback.onCallback(userId);
						    }
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				 
			}
		}
		
	}
	/**
	 * Returns early when there are no groups or the new bitmap failed to decode, so lastestBitmap
	 * serves only as a gate. Otherwise, for each group it evicts the bitmap cached under the bare
	 * groupId and calls loadGroupImg.
	 */
	private void remakeGroupHead(String userId, Context context, Bitmap lastestBitmap,
			List<ChatGroupUtil.GroupLocation>  datas ) {
		if (null==datas||datas.size()==0||lastestBitmap==null) {
			return ;
		}
		for (ChatGroupUtil.GroupLocation grouplocation : datas) {
			String  groupId =grouplocation.getGroupId();
			ImageLoadUtils.removeBitmap(groupId);
			loadGroupImg(context, groupId);
		}
	}
	/**
	 * Same eviction and reload as remakeGroupHead, for a single group.
	 */
	public void reloadGroupImg(Context context, String groupId) {
		ImageLoadUtils.removeBitmap(groupId);
		loadGroupImg(context, groupId);
	}
}
